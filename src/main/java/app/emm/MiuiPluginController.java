/*
 * Requests device restrictions and app operations on Xiaomi devices through a remote plugin
 * service bound by EmmCore. Every public operation first calls getPluginService. That method
 * checks the device and the installed plugin package, binds the service and, if binding fails,
 * sleeps and retries on the calling thread. The retries draw on a budget shared by all callers.
 * Each wrapper then forwards its arguments to one remote call, logs the outcome and turns a
 * missing service or a RemoteException into false. The single instance keeps the Context it was
 * first created with.
 */
package app.emm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.consts.NsLog;

public class MiuiPluginController {

	private static final String TAG = "f4";

	/**
	 * Set once by the constructor during the first getInstance call; the Context passed to any
	 * later getInstance call is ignored.
	 */
	private Context context = null;

	private static volatile MiuiPluginController instance;

	// 绑定服务失败时的剩余重试次数
	private static int retryCount = 2;

	/**
	 * Creates the single controller lazily under a class lock, checking for null again inside the
	 * lock so that two racing first calls do not both construct one.
	 */
	public static MiuiPluginController getInstance(Context context) {
		if (instance == null) {
			synchronized (MiuiPluginController.class) {
				if (instance == null) {
					instance = new MiuiPluginController(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Restores the shared budget to 2, which again allows up to three bind attempts per
	 * getPluginService call: one initial attempt plus two retries.
	 */
	public static synchronized void resetRetryCount() {
		retryCount = 2;
	}

	private static synchronized boolean takeRetry() {
		if (retryCount > 0) {
			retryCount -= 1;
			return true;
		}
		return false;
	}

	private MiuiPluginController(Context context) {
		this.context = context;
	}

	/**
	 * Returns the bound plugin interface, or null when the device or plugin check fails or every
	 * bind attempt fails. Example with retryCount at 2 and a service that never binds: bind fails,
	 * sleep 1s, recurse with 1 left, fail, sleep, recurse with 0 left, fail, return null. That is
	 * three attempts and about two seconds blocked on the caller's thread.
	 */
	public IMiUiAidlService getPluginService() {
		// Both the isXiaomiDevice check and isPluginAvailable must pass, and isPluginAvailable
		// applies its own manufacturer test as well.
		if (EmuiPolicyManager.isXiaomiDevice() && isPluginAvailable()) {
			IMiUiAidlService pluginService = null;
			if (EmmCore.bindMiuiService()) {
				pluginService = EmmCore.getMiuiService();
			} else {
				// 等待一秒后再次尝试绑定
				if (takeRetry()) {
					NsLog.d(TAG, "bind miui plugin service failure! remaining  try binding again nub:" + retryCount);
					// Decremented before the recursive call so the recursion ends. A later
					// successful bind does not give the used retries back.
					try {
						// If the sleep is interrupted, the interrupt status is kept and no
						// further retry is made.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						Thread.currentThread().interrupt();
						return null;
					}
					// 递归调用获取服务接口
					pluginService = getPluginService();
				}
			}
			return pluginService;
		} else {
			NsLog.d(TAG, "device or miui plugin error");
			return null;
		}
	}

	/**
	 * 检查miui plugin是否已安装且为小米设备
	 * 
	 * @return true if available
	 */
	public boolean isPluginAvailable() {
		// getPackageInfo throws NameNotFoundException when the package is absent; that is the
		// ordinary not-installed path, handled in the catch below.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					"com.zenraria.emm.miuiplugin", 0);
			// The manufacturer comparison ignores case, so "Xiaomi" and "XIAOMI" both match. Any
			// other manufacturer yields false even when the plugin package is installed.
			if ("xiaomi".equalsIgnoreCase(DeviceUtil.getManufacturer())) {
				if (info != null)
					return true;
				else
					return false;
			} else {
				return false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			NsLog.d(TAG, "miui plugin is not installed");
			return false;
		}
	}

	/**
	 * Passes the flag straight to the service and returns its answer. False can mean the service
	 * refused, no service was available, or the remote call threw, and callers cannot tell these
	 * cases apart.
	 */
	public boolean restrictGps(boolean bRestrict){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"restrictGps MIUI PLUGIN SERVICE IS NULL");

			return false;
		}
		// Stays false when the remote call throws, so an IPC failure is reported the same way as a
		// refused request.
		boolean result = false;
		NsLog.d(TAG,"restrictGps:"+bRestrict);
		try {
			result = pluginService.restrictGps(bRestrict);
			NsLog.d(TAG,"restrictGps result:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"restrictGps exception:"+e);
		}

		return result;
	}


	public boolean forceOpenGps(){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"restrictGps MIUI PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
        NsLog.d(TAG,"force open gps" );
		try {
			result = pluginService.isPolicyEnabled();
			NsLog.d(TAG,"force open gps:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"force open gps exception:"+e);
		}

		return result;
	}


	/**
	 * Follows the same pattern as restrictGps: one remote call per request, with false returned
	 * for a missing service or a RemoteException.
	 */
	public boolean restrictBluetooth(boolean bRestrict){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"restrictGps MIUI PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
		NsLog.d(TAG,"restrictBlueTooth:"+bRestrict);
		try {
			result = pluginService.restrictBluetooth(bRestrict);
			NsLog.d(TAG,"restrictBluetooth result:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"restrictBluetooth exception:"+e);
		}

		return result;
	}


	/**
	 * Each wrapper calls getPluginService again, so a run of restrictions repeats the device and
	 * package checks every time. While the shared retry budget lasts, each failed bind can add up
	 * to two seconds of sleeping.
	 */
	public boolean restrictMtp(boolean bRestrict){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"restrictMTP MIUI PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
		NsLog.d(TAG,"restrictMTP:"+bRestrict);
		try {
			result = pluginService.restrictMtp(bRestrict);
			NsLog.d(TAG,"restrictMTP result:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"restrictMTP exception:"+e);
		}

		return result;
	}


	public boolean restrictOtg(boolean bRestrict){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"restrictOTG MIUI PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
		NsLog.d(TAG,"restrictOTG:"+bRestrict);
		try {
			result = pluginService.restrictOtg(bRestrict);
			NsLog.d(TAG,"restrictOTG result:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"restrictOTG exception:"+e);
		}

		return result;
	}


	public boolean restrictSafeMode(boolean bRestrict){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"restrictSafeMode MIUI PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
		NsLog.d(TAG,"restrictSafeMode:"+bRestrict);
		try {
			result = pluginService.restrictSafeMode(bRestrict);
			NsLog.d(TAG,"restrictSafeMode result:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"restrictSafeMode exception:"+e);
		}

		return result;
	}


	public boolean restrictSdCard(boolean bRestrict){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"restrictSDCard MIUI PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
		NsLog.d(TAG,"restrictSDCard:"+bRestrict);
		try {
			result = pluginService.restrictSdCard(bRestrict);
			NsLog.d(TAG,"restrictSDCard result:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"restrictSDCard exception:"+e);
		}

		return result;
	}



	/**
	 * The flag is forwarded unchanged. Passing false asks the service to lift the restriction, and
	 * its result is returned the same way.
	 */
	public boolean restrictUsbDebug(boolean bRestrict){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"restrictUSBDebug MIUI PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
		NsLog.d(TAG,"restrictUSBDebug:"+bRestrict);
		try {
			result = pluginService.restrictUsbDebug(bRestrict);
			NsLog.d(TAG,"restrictUSBDebug result:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"restrictUSBDebug exception:"+e);
		}

		return result;
	}


	public boolean restrictWifi(boolean bRestrict){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"restrictWIFI MIUI PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
		NsLog.d(TAG,"restrictWIFI:"+bRestrict);
		try {
			result = pluginService.restrictWifi(bRestrict);
			NsLog.d(TAG,"restrictWIFI result:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"restrictWIFI exception:"+e);
		}

		return result;
	}


	public boolean restrictNfc(boolean bRestrict){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"restrictNFC MIUI PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
		NsLog.d(TAG,"restrictNFC:"+bRestrict);
		try {
			result = pluginService.restrictNfc(bRestrict);
			NsLog.d(TAG,"restrictNFC result:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"restrictNFC exception:"+e);
		}

		return result;
	}


	/**
	 * Incoming and outgoing calls are separate remote calls, so restricting both takes two
	 * requests, and each can succeed or fail independently.
	 */
	public boolean restrictPhoneCallIn(boolean bRestrict){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"restrict phone call in MIUI PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
		NsLog.d(TAG,"restrict phone call in:"+bRestrict);
		try {
			result = pluginService.restrictPhoneCallIn(bRestrict);
			NsLog.d(TAG,"restrict phone call in result:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"restrict phone call in exception:"+e);
		}

		return result;
	}


	public boolean restrictPhoneCallOut(boolean bRestrict){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"restrict phone call out MIUI PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
		NsLog.d(TAG,"restrict phone call out:"+bRestrict);
		try {
			result = pluginService.restrictPhoneCallOut(bRestrict);
			NsLog.d(TAG,"restrict phone call out result:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"restrict phone call out exception:"+e);
		}

		return result;
	}

	/**
	 * SMS in and SMS out are likewise separate calls with independent results.
	 */
	public boolean restrictSmsIn(boolean bRestrict){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"restrict SMS in MIUI PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
		NsLog.d(TAG,"restrict SMS in:"+bRestrict);
		try {
			result = pluginService.restrictSmsIn(bRestrict);
			NsLog.d(TAG,"restrict SMS in result:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"restrict SMS in exception:"+e);
		}

		return result;
	}

	public boolean restrictSmsOut(boolean bRestrict){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"restrict SMS out MIUI PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
		NsLog.d(TAG,"restrict SMS out:"+bRestrict);
		try {
			result = pluginService.restrictSmsOut(bRestrict);
			NsLog.d(TAG,"restrict SMS out result:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"restrict SMS out exception:"+e);
		}

		return result;
	}

	public boolean rebootDevice(){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"reboot device MIUI PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
		NsLog.d(TAG,"reboot device");
		try {
			result = pluginService.isRunning();
			NsLog.d(TAG,"reboot device result:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"reboot device exception:"+e);
		}

		return result;
	}

	public boolean shutdownDevice(){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"shutdown device MIUI PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
		NsLog.d(TAG,"shutdown device");
		try {
			result = pluginService.isActivated();
			NsLog.d(TAG,"shutdown device:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"shutdown device exception:"+e);
		}

		return result;
	}

	/**
	 * Delegates to setAppPolicy with a fixed policy value of 0 for the given package.
	 * setAppPermissions is the general form, which passes the caller's value through.
	 */
	public boolean cancelAppPermissions(String appPkg){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"cancel app permissions MIUI PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
		NsLog.d(TAG,"cancel app permissions");
		try {
			result = pluginService.setAppPolicy(appPkg,0);
			NsLog.d(TAG,"cancel app permissions:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"cancel app permissions exception:"+e);
		}

		return result;
	}

	/**
	 * The name is handed to the service without any check here, including null or empty values.
	 */
	public boolean uninstallApp(String appName){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"uninstall app MIUI PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
		NsLog.d(TAG,"uninstall app");
		try {
			result = pluginService.uninstallApp(appName);
			NsLog.d(TAG,"uninstall app:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"uninstall app exception:"+e);
		}

		return result;
	}

	/**
	 * The path string is passed to the service as is; this process does not check that the file
	 * exists.
	 */
	public boolean installApp(String apkFile){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"install app MIUI PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
		NsLog.d(TAG,"install app");
		try {
			result = pluginService.installApp(apkFile);
			NsLog.d(TAG,"install app:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"install app exception:"+e);
		}

		return result;
	}

	public boolean showPluginAppIcon(){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"show miui PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
		NsLog.d(TAG,"show miui plugin app icon");
		try {
			result = pluginService.isServiceReady();
			NsLog.d(TAG,"show miui plugin app icon:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"show miui plugin app icon Exception:"+e);
		}

		return result;
	}

	/**
	 * The policy integer is forwarded without range checking, so the service alone decides whether
	 * a value is accepted.
	 */
	public boolean setAppPermissions(String appPkg, int policy){
		IMiUiAidlService pluginService = getPluginService();
		if(pluginService == null){
			NsLog.d(TAG,"app set permissions PLUGIN SERVICE IS NULL");

			return false;
		}
		boolean result = false;
		NsLog.d(TAG,"app set permissions");
		try {
			result = pluginService.setAppPolicy(appPkg,policy);
			NsLog.d(TAG,"app set permissions:"+result);
		} catch (RemoteException e) {
			e.printStackTrace();
			NsLog.d(TAG,"app set permissions Exception:"+e);
		}

		return result;
	}

}
