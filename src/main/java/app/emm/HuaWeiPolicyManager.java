/*
 * Forwards device-restriction, app-policy, APN, network-access and mail settings to a separate
 * plugin app through a bound AIDL service obtained from EmmCore. Every public operation first
 * calls getPluginService, which requires the plugin package to be installed and active as a device
 * admin, then binds and retries failed binds after a one-second pause while a shared static budget
 * lasts. With no service, boolean operations return false, list queries return null and void ones
 * do nothing. A remote failure is logged and the method's default result is returned. Several
 * methods change the caller's list before sending it on.
 */
package app.emm;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.net.response.info.HuaWeiMailConfig;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Usually reached through getInstance, but every instance shares the static retry budget, so a
 * bind failure in one instance reduces retries for all.
 */
public class HuaWeiPolicyManager {
    /**
     * Context used for the device policy service, the default whitelist, the app's package name
     * and IP lookups; for the singleton it is whatever the first getInstance caller passed.
     */
    private Context context;
    /**
     * Bind retry budget shared by every instance and call. getPluginService lowers it by one on
     * each failed bind and never raises it again, so after three failures later failed binds
     * return null at once until resetRetryCount runs.
     */
    private static int retryCount = 3;
    /**
     * Lazily created singleton; stays null until the first getInstance call.
     */
    private static volatile HuaWeiPolicyManager instance = null;

    /**
     * Public, so separate instances can exist beside the singleton, each holding its own context
     * but the same retry counter.
     */
    public HuaWeiPolicyManager(Context context) {
        this.context = context;
    }

    public static HuaWeiPolicyManager getInstance(Context context) {
        // Double-checked creation: only the first call builds the instance, and the context passed
        // by any later call is ignored.
        if (instance == null) {
            synchronized (HuaWeiPolicyManager.class) {
                if (instance == null) {
                    instance = new HuaWeiPolicyManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Restores the shared budget to three attempts; without this call, once it reaches zero every
     * later bind failure skips the pause and retry.
     */
    public static void resetRetryCount(){
        retryCount = 3;
    }
    /**
     * Returns a bound plugin service or null. It checks, in order, that the plugin package is
     * installed, that it is an active device admin, and that EmmCore can bind and then hand back a
     * non-null service. Only a bind failure uses the retry budget, and each retry runs all three
     * checks again.
     */
    public HuaWeiAidlService getPluginService(){
        HuaWeiAidlService agent = null;
        // A missing plugin returns null straight away without waiting or using a retry.
        if(AppUtil.getPackageInfo("com.zenraria.emm.huaweiplugin")==null) {
            NsLog.d("HuaWeiPolicyManager", " PluginConsts.HUAWEI_PLUGIN_PKGNAME is  not  install ");
            return null;
        }
        // Activation is read through the singleton, so its context is used rather than this
        // instance's own.
        if(!getInstance(context).isPluginActive()){
            NsLog.d("HuaWeiPolicyManager","bind huawei plugin service failure, because huawei plugin is not installed or not activated");
            return null;
        }

        boolean result = false;
        // A successful bind alone is not enough; EmmCore must also return a non-null service, or
        // the call counts as a failure.
        result = EmmCore.bindHuaweiService();
        if(result && EmmCore.getHuaweiService()!=null){
            agent = EmmCore.getHuaweiService();
        }else {
            NsLog.d("HuaWeiPolicyManager","bind huawei plugin service failure! remaining "+retryCount+" times try binding ...");
            // retry after a short pause while attempts remain
            if (retryCount > 0) {
                // Example: starting from 3, three failed binds in a row lower the budget to 0
                // after about three seconds of sleeping, and the fourth failure returns null. That
                // is four bind attempts in all.
                retryCount -= 1;
                try {
                    // Blocks the calling thread for one second per retry. An interruption is only
                    // printed, and the retry goes ahead anyway.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Recursive retry; its result, possibly null, becomes this call's result.
                agent = getPluginService();
            }
        }
        return agent;
    }

    /**
     * Returns the plugin's install whitelist. It returns null when no service is bound and the
     * empty list from below when the remote call fails.
     */
    public List<String> getInstallPackageWhiteList() {
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "getInstallPackageWhiteList HUA WEI PLUGIN SERVICE IS NULL");
            return null;
        }
        // Starts as an empty list so that a remote failure returns an empty result rather than
        // null.
        List<String> packageNameList = new ArrayList<>();
        try {
            packageNameList = mAgent.getPolicyList();
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }

        NsLog.d("HuaWeiPolicyManager", "getInstallPackageWhiteList -- return whitelist = " + packageNameList.toString());
        return packageNameList;
    }

    /**
     * Same pattern as the install whitelist: null with no service, the plugin's running-app list
     * on success, and an empty list after a remote failure.
     */
    public List<String> getDisallowedRunningApps(){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "getDisallowedRunningApp HUA WEI PLUGIN SERVICE IS NULL");
            return null;
        }
        List<String> appList = new ArrayList<>();
        try {
            appList = mAgent.getRunningApps();
        } catch (RemoteException e) {
            NsLog.d("HuaWeiPolicyManager", "removeDisallowUninstallApps Exception:"+e.getMessage()+"***"+e.toString());
        }
        return appList;
    }
    /**
     * Passes pkgList to the plugin unchanged, null included. Returns the plugin's answer, or false
     * when there is no service or the remote call fails.
     */
    public boolean addInstallPackageWhiteList(List<String> pkgList) {
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "addInstallPackageWhiteList HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }

        // A null list is logged as an empty string, so the log alone cannot tell null apart from a
        // list whose text is empty.
        NsLog.d("HuaWeiPolicyManager", "addInstallPackageWhiteList -- para pkgList = " + (pkgList != null? pkgList.toString() : ""));

        boolean ret = false;
        try {
            ret = mAgent.addApp(pkgList);
            NsLog.d("HuaWeiPolicyManager", "addInstallPackageWhiteList huawei plugin return " + ret);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return ret;
    }

    /**
     * Mirror of addInstallPackageWhiteList: the list goes unchanged to removeApp, with the same
     * false result on no service or remote failure.
     */
    public boolean removeInstallPackageWhiteList(List<String> pkgList) {
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "removeInstallPackageWhiteList HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }

        NsLog.d("HuaWeiPolicyManager", "removeInstallPackageWhiteList -- para pkgList = " + (pkgList != null? pkgList.toString() : ""));

        boolean ret = false;
        try {
            ret = mAgent.removeApp(pkgList);
            NsLog.d("HuaWeiPolicyManager", "removeInstallPackageWhiteList huawei plugin return " + ret);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return ret;
    }


    /**
     * True when any active device admin component belongs to the plugin package. It asks
     * DevicePolicyManager directly and does not need the bound service.
     */
    public boolean isPluginActive() {
        boolean isHUAWEIActive = false;
        DevicePolicyManager mDPM = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);

        // getActiveAdmins returns null when no admin is active, so the null check gives false in
        // that case.
        List<ComponentName> mDeviceAdminList = mDPM.getActiveAdmins();
        if(	mDeviceAdminList!= null ){
            // The loop does not stop at the first match; each matching component sets the flag and
            // writes another log line.
            for (int i = 0; i < mDeviceAdminList.size(); i++) {
                ComponentName cn = mDeviceAdminList.get(i);
                if ("com.zenraria.emm.huaweiplugin".equals(cn.getPackageName())) {
                    isHUAWEIActive = true;
                    NsLog.d("HuaWeiPolicyManager", "HUA WEI plugin status is active");
                }
            }
        }
        return isHUAWEIActive;
    }

    /**
     * The flag goes unchanged to setWifiEnabled. The result is false both when no service is bound
     * and when the remote call throws.
     */
    public boolean restrictWifi(boolean disable) {
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictWifi HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "start restrict wifi for hua wei plugin");
        boolean reault = false;
        try {
            NsLog.d("HuaWeiPolicyManager", "HUA WEI SERVICE is not null,start set wifi status: " + disable);
            reault = mAgent.setWifiEnabled(disable);
            NsLog.d("HuaWeiPolicyManager", "restrict wifi result:" + reault);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return reault;
    }

    /**
     * Same pass-through as restrictWifi, for setCellularEnabled.
     */
    public boolean restrictCellular(boolean disable) {
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictCellular HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        boolean reault = false;
        NsLog.d("HuaWeiPolicyManager", "start restrict Cellular for hua wei plugin");
        try {
            NsLog.d("HuaWeiPolicyManager", "HUA WEI SERVICE is not null,start set Cellular status: " + disable);
            reault = mAgent.setCellularEnabled(disable);
            NsLog.d("HuaWeiPolicyManager", "restrict Cellular result:" + reault);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return reault;
    }
    /**
     * Takes an int, unlike its neighbours, and turns it into the boolean the plugin expects.
     */
    public boolean restrictHotspot(int disable) {
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictHotspot HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        boolean reault = false;
        NsLog.d("HuaWeiPolicyManager", "start restrict Hotspot for hua wei plugin");
        // Only 0 maps to true. Example: disable = 0 passes true to setHotspotEnabled, while 1 or
        // -1 passes false.
        boolean isEnable = disable == 0;
        try {
            NsLog.d("HuaWeiPolicyManager", "HUA WEI SERVICE is not null,start set Hotspot status: " + disable);
            reault = mAgent.setHotspotEnabled(isEnable);
            NsLog.d("HuaWeiPolicyManager", "restrict Hotspot result:" + reault);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return reault;
    }
    /**
     * Flag goes unchanged to setSdcardEnabled; false on no service or remote failure.
     */
    public boolean restrictSdcard(boolean disable) {
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictSDcard HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        boolean reault = false;
        NsLog.d("HuaWeiPolicyManager", "start restrict SDCard for hua wei plugin");
        try  {
            NsLog.d("HuaWeiPolicyManager", "HUA WEI SERVICE is not null,start set SDCard status: " + disable);
            reault = mAgent.setSdcardEnabled(disable);
            NsLog.d("HuaWeiPolicyManager", "restrict SDCard result:" + reault);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return reault;
    }

    /**
     * Entries from the default whitelist are removed from packageNameList before the rest is sent
     * to the plugin, so whitelisted apps are never passed on by this method.
     */
    public void setAppDisable(List<String> packageNameList) {
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "setAppDisable HUA WEI PLUGIN SERVICE IS NULL");
            return;
        }
        NsLog.d("HuaWeiPolicyManager", "start restrict AppDisable for hua wei plugin");
        if (packageNameList != null) {
            // Needed only when a list is given; a null list skips the filtering and reaches the
            // remote call as null.
            List<String> apps = PolicyUtil.getDefaultWhitelist(context);
            NsLog.d("HuaWeiPolicyManager", "setAppDisable -- before remove appStoreNames from packageNameList ...");
            NsLog.d("HuaWeiPolicyManager", String.format("setAppDisable -- appStoreNames = %s", new Object[]{apps.toString()}));
            NsLog.d("HuaWeiPolicyManager", String.format("setAppDisable -- packageNameList = %s", new Object[]{packageNameList.toString()}));

            // Changes the caller's list in place. Example: [a, b] with a default whitelist holding
            // b leaves the caller holding [a], and [a] is what the plugin receives.
            packageNameList.removeAll(apps);
            NsLog.d("HuaWeiPolicyManager", String.format("setAppDisable -- removed appStoreNames from packageNameList, packageNameList = %s", new Object[]{packageNameList.toString()}));

            // When filtering leaves nothing, the plugin is not called at all, so an
            // all-whitelisted request changes no state.
            if (packageNameList.isEmpty()) {
                NsLog.d("HuaWeiPolicyManager", "setAppDisable -- return when packageNameList is empty.");
                return;
            }
        }
        try {
            NsLog.d("HuaWeiPolicyManager", "HUA WEI SERVICE is not null,start set AppDisable status: " + packageNameList);
            mAgent.setAppDisable(packageNameList);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }

    }
    /**
     * Sends the caller's list to the plugin after appending a fixed shell package name. A null
     * list makes no remote call.
     */
    public void setAppEnable(List<String> packageNameList) {
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "setAppEnable HUA WEI PLUGIN SERVICE IS NULL");
            return;
        }
        if (packageNameList != null) {
            // Appended to the caller's list on every call, so reusing a list or passing one that
            // already holds the name leaves duplicate entries.
            packageNameList.add("com.zenraria.emmshell");
            try {
                NsLog.d("HuaWeiPolicyManager", "HUA WEI SERVICE is not null,start setAppEnable status: " + packageNameList);
                mAgent.setAppEnable(packageNameList);
            } catch (RemoteException e) {
                NsLog.e("HuaWeiPolicyManager", "exception:" + e);
            }
        }
    }


    /**
     * Wraps one package name in a new list; a null name becomes a one-element list holding null.
     */
    public void addDisallowUninstallApp(String packageName){
        NsLog.d("HuaWeiPolicyManager", "addDisallowUninstallApps pkgName:"+packageName);
        List<String> pkgList = new ArrayList<>();
        pkgList.add(packageName);
        setDisallowUninstallApps(pkgList);
    }
    /**
     * Sends the list as given; a null list skips the remote call, and a remote failure is only
     * logged.
     */
    public void setDisallowUninstallApps(List<String> pkgList){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "setDisallowUninstallApps HUA WEI PLUGIN SERVICE IS NULL");
            return;
        }
        NsLog.d("HuaWeiPolicyManager", "bindHuaWeiService,start add disallowed uninstall app");
        if(pkgList != null){
            try {
                NsLog.d("HuaWeiPolicyManager", "setDisallowUninstallApps pkgList:"+pkgList.toString());
                mAgent.addDisallowUninstallApps(pkgList);
            } catch (RemoteException e) {
                NsLog.d("HuaWeiPolicyManager", "setDisallowUninstallApps Exception:"+e.getMessage()+"***"+e.toString());
            }
        }
    }
    /**
     * Single-name wrapper, same as addDisallowUninstallApp, for the removal path.
     */
    public void removeDisallowUninstallApp(String packageName){
        NsLog.d("HuaWeiPolicyManager", "removeDisallowUninstallApps pkgName:"+packageName);
        List<String> pkgList = new ArrayList<>();
        pkgList.add(packageName);
        removeDisallowUninstallApps(pkgList);
    }
    /**
     * Counterpart of setDisallowUninstallApps: null list means no call, and failures are only
     * logged.
     */
    public void removeDisallowUninstallApps(List<String> pkgList){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "removeDisallowUninstallApps HUA WEI PLUGIN SERVICE IS NULL");
            return;
        }
        if (pkgList != null) {
            try {
                NsLog.d("HuaWeiPolicyManager", "removeDisallowUninstallApps pkgList:" + pkgList.toString());
                mAgent.removeDisallowUninstallApps(pkgList);
            } catch (RemoteException e) {
                NsLog.d("HuaWeiPolicyManager", "removeDisallowUninstallApps Exception:" + e.getMessage() + "***" + e.toString());
            }
        }
    }

    /**
     * Flag goes unchanged to setNfcEnabled; false on no service or remote failure.
     */
    public boolean restrictNfc(boolean disable) {
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictNfc HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "running to restrictNfc -- disable = " + disable);

        boolean ret = false;
        try {
            ret = mAgent.setNfcEnabled(disable);
            NsLog.d("HuaWeiPolicyManager", "huawei plugin return " + ret);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return ret;
    }

    /**
     * Flag goes unchanged to setVoiceEnabled; false on no service or remote failure.
     */
    public boolean restrictVoice(boolean disable) {
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictVoice HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "running to restrictVoice -- disable = " + disable);

        boolean ret = false;
        try {
            ret = mAgent.setVoiceEnabled(disable);
            NsLog.d("HuaWeiPolicyManager", "huawei plugin return " + ret);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return ret;
    }

    /**
     * Flag goes unchanged to setSbepEnabled; false on no service or remote failure.
     */
    public boolean restrictSbep(boolean disable) {
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictSbep HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "running to restrictSbep -- disable = " + disable);

        boolean ret = false;
        try {
            ret = mAgent.setSbepEnabled(disable);
            NsLog.d("HuaWeiPolicyManager", "huawei plugin return " + ret);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return ret;
    }

    /**
     * Flag goes unchanged to setSmsEnabled; false on no service or remote failure.
     */
    public boolean restrictSms(boolean disable) {
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictSms HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "running to restrictSms -- disable = " + disable);

        boolean ret = false;
        try {
            ret = mAgent.setSmsEnabled(disable);
            NsLog.d("HuaWeiPolicyManager", "huawei plugin return " + ret);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return ret;
    }

    /**
     * Flag goes unchanged to setUsbEnabled; false on no service or remote failure.
     */
    public boolean restrictUsbData(boolean disable) {
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictUsbData HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "running to restrictUsbData -- disable = " + disable);

        boolean ret = false;
        try {
            ret = mAgent.setUsbEnabled(disable);
            NsLog.d("HuaWeiPolicyManager", "huawei plugin return " + ret);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return ret;
    }

    /**
     * From here on, most methods catch Exception rather than only RemoteException, so runtime
     * errors from the plugin proxy also become a false result instead of reaching the caller.
     */
    public boolean restrictBluetooth(boolean isEnable){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictBlueTooth HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictBlueTooth:" + isEnable);
        boolean ret = false;
        try {
            ret = mAgent.setBluetoothEnabled(isEnable);
            NsLog.d("HuaWeiPolicyManager", "restrictBlueTooth result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictBlueTooth exception:" + e);
        }
        return ret;
    }
    /**
     * isEnable goes unchanged to setGpsEnabled; false on no service or any exception.
     */
    public boolean restrictGps(boolean isEnable){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictGps HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictGps:" + isEnable);
        boolean ret = false;
        try {
            ret = mAgent.setGpsEnabled(isEnable);
            NsLog.d("HuaWeiPolicyManager", "restrictGps result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictGps exception:" + e);
        }
        return ret;
    }
    /**
     * Always sends true and takes no argument, so it cannot be used to turn the forced state off.
     */
    public boolean forceOpenGps(){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "forceOpenGps HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        boolean ret = false;
        try {
            ret = mAgent.forceOpenGps(true);
            NsLog.d("HuaWeiPolicyManager", "forceOpenGps result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "forceOpenGps exception:" + e);
        }
        return ret;
    }
    /**
     * isEnable goes unchanged to setBackButtonEnabled; false on no service or any exception.
     */
    public boolean restrictBackButton(boolean isEnable){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictTaskButton HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictBackButton:" + isEnable);
        boolean ret = false;
        try {
            ret = mAgent.setBackButtonEnabled(isEnable);
            NsLog.d("HuaWeiPolicyManager", "restrictBackButton result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictBackButton exception:" + e);
        }
        return ret;
    }

    /**
     * isEnable goes unchanged to setAdbPortEnabled; false on no service or any exception.
     */
    public boolean restrictAdbPort(boolean isEnable){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictAdbPort HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictAdbPort:" + isEnable);
        boolean ret = false;
        try {
            ret = mAgent.setAdbPortEnabled(isEnable);
            NsLog.d("HuaWeiPolicyManager", "restrictAdbPort result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictAdbPort exception:" + e);
        }
        return ret;
    }
    /**
     * isEnable goes unchanged to setUsbOtgEnabled; false on no service or any exception.
     */
    public boolean restrictUsbOtg(boolean isEnable){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictUsbOtg HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictUsbOtg:" + isEnable);
        boolean ret = false;
        try {
            ret = mAgent.setUsbOtgEnabled(isEnable);
            NsLog.d("HuaWeiPolicyManager", "restrictUsbOtg result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictUsbOtg exception:" + e);
        }
        return ret;
    }

    /**
     * isEnable goes unchanged to setSafeModeEnabled; false on no service or any exception.
     */
    public boolean restrictSafeMode(boolean isEnable){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictSafeMode HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictSafeMode:" + isEnable);
        boolean ret = false;
        try {
            ret = mAgent.setSafeModeEnabled(isEnable);
            NsLog.d("HuaWeiPolicyManager", "restrictSafeMode result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictSafeMode exception:" + e);
        }
        return ret;
    }

    /**
     * A null map returns false without a remote call, but only after the service has already been
     * bound, so a retry pause can still happen.
     */
    public boolean addApn(Map<String, String> map){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "addAPN HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        boolean ret = false;
        if(map!=null){
            try {
                ret = mAgent.addApn(map);
                NsLog.d("HuaWeiPolicyManager", "addAPN result:" + ret);
            } catch (Exception e) {
                e.printStackTrace();
                NsLog.d("HuaWeiPolicyManager", "addAPN exception:" + e);
            }
            return ret;
        }
        return false;

    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either key returns false with no remote call.
     */
    public boolean deleteApn(String key){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "deleteAPN HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        boolean ret = false;
        if(!TextUtils.isEmpty(key)){
            try {
                ret = mAgent.deleteApn(key);
                NsLog.d("HuaWeiPolicyManager", "deleteAPN result:" + ret);
            } catch (Exception e) {
                e.printStackTrace();
                NsLog.d("HuaWeiPolicyManager", "deleteAPN exception:" + e);
            }
            return ret;
        }
        return false;
    }

    /**
     * Needs both a non-empty where string and a non-null map; if either is missing it returns
     * false without calling the plugin.
     */
    public boolean updateApn(Map<String, String> map, String where){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "updateApn HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        boolean ret = false;
        if(!TextUtils.isEmpty(where) && map!=null){
            try {
                ret = mAgent.updateApn(map, where);
                NsLog.d("HuaWeiPolicyManager", "updateApn result:" + ret);
            } catch (Exception e) {
                e.printStackTrace();
                NsLog.d("HuaWeiPolicyManager", "updateApn exception:" + e);
            }
            return ret;
        }
        return false;
    }

    /**
     * Returns null in three cases: no service, a null map, or an exception. The plugin's own null
     * result is also passed through, so callers cannot tell these apart.
     */
    public List<String> queryApn(Map<String, String> map){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "queryApn HUA WEI PLUGIN SERVICE IS NULL");
            return null;
        }
        List<String> apns = null;
        if(map!=null){
            try {
                apns = mAgent.queryApn(map);
                NsLog.d("HuaWeiPolicyManager", "queryApn result:" + (apns!=null? apns.size() : 0));
            } catch (Exception e) {
                e.printStackTrace();
                NsLog.d("HuaWeiPolicyManager", "queryApn exception:" + e);
            }
            return apns;
        }
        return null;
    }
    /**
     * An empty or null key returns false without a remote call; otherwise it returns the plugin's
     * answer.
     */
    public boolean setPreferApn(String key){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "setPreferApn HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        boolean ret = false;
        if(!TextUtils.isEmpty(key)){
            try {
                ret = mAgent.setPreferApn(key);
                NsLog.d("HuaWeiPolicyManager", "setPreferApn result:" + ret);
            } catch (Exception e) {
                e.printStackTrace();
                NsLog.d("HuaWeiPolicyManager", "setPreferApn exception:" + e);
            }
            return ret;
        }
        return false;
    }

    /**
     * Adds addresses to the plugin's network-access list, always adding the server and proxy
     * addresses too. A null or empty list returns false without a call.
     */
    public boolean addNetworkAccessWhiteList(List<String> ips) {
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "addNetworkAccessWhiteList HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        boolean ret = false;
        if(ips!=null && ips.size()>0){
            // Appends to the caller's list. Example: ["x"] becomes ["x", each server IP from
            // IpResolver, the proxy IP], and that whole list is sent.
            ips.addAll(IpResolver.getPnServerIpList(context));
            ips.add(IpResolver.getProxyIp());
            try {
                ret = mAgent.addNetworkAccess(ips);
                NsLog.d("HuaWeiPolicyManager", "addNetworkAccessWhiteList result:" + ret);
            } catch (Exception e) {
                e.printStackTrace();
                NsLog.d("HuaWeiPolicyManager", "addNetworkAccessWhiteList exception:" + e);
            }
            return ret;
        }
        return false;
    }

    /**
     * Removes the addresses in ips from the plugin's network-access list. How it treats the server
     * and proxy addresses depends on the stored local list below. A null or empty ips returns
     * false.
     */
    public boolean removeNetworkAccessWhiteList(List<String> ips) {
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "removeNetworkAccessWhiteList HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        boolean ret = false;
        if(ips!=null && ips.size()>0){
            try {
                List<String> whiteIps = new ArrayList<>();
                whiteIps.addAll(IpResolver.getPnServerIpList(context));
                whiteIps.add(IpResolver.getProxyIp());
                // The choice depends only on whether the stored local list is non-empty; its
                // contents are not sent to the plugin.
                List<String> localWhiteIPList = PolicyUtil.getEmuiWhiteIpList(context);
                if(localWhiteIPList!=null&&localWhiteIPList.size()>0){
                    NsLog.d("HuaWeiPolicyManager", "removeNetworkAccessWhiteList localWhiteIPList is not NULL");
                    // Removal and re-adding are two calls. The removal result is ignored, so ret
                    // reports only whether the server and proxy addresses were added back.
                    mAgent.removeNetworkAccess(ips);
                    ret = mAgent.addNetworkAccess(whiteIps);
                }else {
                    NsLog.d("HuaWeiPolicyManager", "removeNetworkAccessWhiteList localWhiteIPList is NULL");
                    // With no stored local list, the server and proxy addresses are appended to
                    // the caller's list and removed along with the requested ones in a single
                    // call.
                    ips.addAll(whiteIps);
                    ret = mAgent.removeNetworkAccess(ips);
                }
                NsLog.d("HuaWeiPolicyManager", "removeNetworkAccessWhiteList result:" + ret);
            } catch (Exception e) {
                e.printStackTrace();
                NsLog.d("HuaWeiPolicyManager", "removeNetworkAccessWhiteList exception:" + e);
            }
            return ret;
        }
        return false;
    }

    /**
     * Returns the plugin's network-access list: null with no service, an empty list after an
     * exception, and the plugin's value, even null, otherwise.
     */
    public List<String> getNetworkAccessWhiteList() {
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "getNetworkAccessWhiteList HUA WEI PLUGIN SERVICE IS NULL");
            return null;
        }
        List<String> ips = new ArrayList<>();
        try {
            ips = mAgent.getNetworkAccess();
            // Logs "false" for both a null and an empty list, and "true" only for a non-empty one.
            NsLog.d("HuaWeiPolicyManager", "getNetworkAccessWhiteList result:" + (ips==null?"false":(ips.size()!=0)));
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "getNetworkAccessWhiteList exception:" + e);
        }
        return ips;
    }

    /**
     * A request to lift the restriction is sent only if SettingInfo records the settings app as
     * currently disabled; otherwise the call does nothing and reports success.
     */
    public boolean restrictSystemSettingsApp(boolean isEnable) {
        boolean settingDisabled = SettingInfo.isDisableSetting();
        // Example: isEnable false with nothing recorded returns true at once, with no bind.
        // isEnable false with the disabled flag recorded clears it and calls the plugin.
        if (isEnable || settingDisabled) {
            // The flag is stored before binding, so it changes even when the service turns out to
            // be unavailable and the method returns false.
            SettingInfo.setDisableSetting(isEnable);
            HuaWeiAidlService mAgent = getPluginService();
            if (mAgent == null){
                NsLog.d("HuaWeiPolicyManager", "restrictSystemSettingsApp HUA WEI PLUGIN SERVICE IS NULL");
                return false;
            }
            NsLog.d("HuaWeiPolicyManager", "restrictSystemSettingsApp:" + isEnable);
            boolean ret = false;
            try {
                ret = mAgent.setSystemSettingsEnabled(isEnable);
                NsLog.d("HuaWeiPolicyManager", "restrictSystemSettingsApp result:" + ret);
            } catch (Exception e) {
                e.printStackTrace();
                NsLog.d("HuaWeiPolicyManager", "restrictSystemSettingsApp exception:" + e);
            }
            return ret;
        } else {
            return true;
        }
    }

    /**
     * isEnable goes unchanged to setClipboardEnabled; false on no service or any exception.
     */
    public boolean restrictClipboard(boolean isEnable){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictClipboard HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictClipboard:" + isEnable);
        boolean ret = false;
        try {
            ret = mAgent.setClipboardEnabled(isEnable);
            NsLog.d("HuaWeiPolicyManager", "restrictClipboard result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictClipboard exception:" + e);
        }
        return ret;
    }
    /**
     * isEnable goes unchanged to setBrowserEnabled; false on no service or any exception.
     */
    public boolean restrictSystemBrowser(boolean isEnable){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictSystemBrowser HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictSystemBrowser:" + isEnable);
        boolean ret = false;
        try {
            ret = mAgent.setBrowserEnabled(isEnable);
            NsLog.d("HuaWeiPolicyManager", "restrictSystemBrowser result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictSystemBrowser exception:" + e);
        }
        return ret;
    }
    /**
     * isEnable goes unchanged to setSystemUpdateEnabled; false on no service or any exception.
     */
    public boolean restrictSystemUpdate(boolean isEnable){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictSystemUpdate HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictSystemUpdate:" + isEnable);
        boolean ret = false;
        try {
            ret = mAgent.setSystemUpdateEnabled(isEnable);
            NsLog.d("HuaWeiPolicyManager", "restrictSystemUpdate result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictSystemUpdate exception:" + e);
        }
        return ret;
    }
    /**
     * isEnable goes unchanged to setScreenshotEnabled; false on no service or any exception.
     */
    public boolean restrictScreenCapture(boolean isEnable){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictScreenCapture HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictScreenCapture:" + isEnable);
        boolean ret = false;
        try {
            ret = mAgent.setScreenshotEnabled(isEnable);
            NsLog.d("HuaWeiPolicyManager", "restrictScreenCapture result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictScreenCapture exception:" + e);
        }
        return ret;
    }
    /**
     * isEnable goes unchanged to setNetworkLocationEnabled; false on no service or any exception.
     */
    public boolean restrictNetworkLocation(boolean isEnable){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictNetworkLocation HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictNetworkLocation:" + isEnable);
        boolean ret = false;
        try {
            ret = mAgent.setNetworkLocationEnabled(isEnable);
            NsLog.d("HuaWeiPolicyManager", "restrictNetworkLocation result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictNetworkLocation exception:" + e);
        }
        return ret;
    }
    /**
     * isEnable goes unchanged to setFactoryResetEnabled; false on no service or any exception.
     */
    public boolean restrictRestoreFactory(boolean isEnable){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictRestoreFactory HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictRestoreFactory:" + isEnable);
        boolean ret = false;
        try {
            ret = mAgent.setFactoryResetEnabled(isEnable);
            NsLog.d("HuaWeiPolicyManager", "restrictRestoreFactory result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictRestoreFactory exception:" + e);
        }
        return ret;
    }

    /**
     * isEnable goes unchanged to setTimeAndDateEnabled; false on no service or any exception.
     */
    public boolean restrictTimeAndDate(boolean isEnable){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictTimeAndDate HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictTimeAndDate:" + isEnable);
        boolean ret = false;
        try {
            ret = mAgent.setTimeAndDateEnabled(isEnable);
            NsLog.d("HuaWeiPolicyManager", "restrictTimeAndDate result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictTimeAndDate exception:" + e);
        }
        return ret;
    }
    /**
     * isEnable goes unchanged to setUnknownSourcesEnabled; false on no service or any exception.
     */
    public boolean restrictUnknownSourceAppInstall(boolean isEnable){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictUnknownSourceAppInstall HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictUnknownSourceAppInstall:" + isEnable);
        boolean ret = false;
        try {
            ret = mAgent.setUnknownSourcesEnabled(isEnable);
            NsLog.d("HuaWeiPolicyManager", "restrictUnknownSourceAppInstall result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictUnknownSourceAppInstall exception:" + e);
        }
        return ret;
    }
    /**
     * isEnable goes unchanged to setSlot2Enabled; false on no service or any exception.
     */
    public boolean restrictSlot2(boolean isEnable){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictSlot2 HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictSlot2:" + isEnable);
        boolean ret = false;
        try {
            ret = mAgent.setSlot2Enabled(isEnable);
            NsLog.d("HuaWeiPolicyManager", "restrictSlot2 result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictSlot2 exception:" + e);
        }
        return ret;
    }
    /**
     * isEnable goes unchanged to setSlot2DataEnabled; false on no service or any exception.
     */
    public boolean restrictSlot2Data(boolean isEnable){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "restrictSlot2Data HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictSlot2Data:" + isEnable);
        boolean ret = false;
        try {
            ret = mAgent.setSlot2DataEnabled(isEnable);
            NsLog.d("HuaWeiPolicyManager", "restrictSlot2Data result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictSlot2Data exception:" + e);
        }
        return ret;
    }

    /**
     * Asks the plugin to register this app's AdminReceiver component as a device admin. It returns
     * the plugin's answer, or false on no service or any exception.
     */
    public boolean setSilentActiveAdmin(){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "setSilentActiveAdmin HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "======setSilentActiveAdmin=======");
        boolean ret = false;
        try {
            // The component is built from this instance's context, so it names the package that
            // context belongs to.
            ret = mAgent.setDeviceAdmin(new ComponentName(context, AdminReceiver.class));
            NsLog.d("HuaWeiPolicyManager", "setSilentActiveAdmin result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "setSilentActiveAdmin exception:" + e);
        }
        return ret;
    }

    /**
     * The list goes unchanged to the plugin with no null check; the plugin's answer is returned,
     * and false on no service or any exception.
     */
    public boolean addBluetoothDevicesToWhiteList(List<String> pdiList){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "addBluetoothDevicesToWhiteList HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        boolean ret = false;
        try {
            ret = mAgent.addBluetoothWhiteList(pdiList);
            NsLog.d("HuaWeiPolicyManager", "addBluetoothDevicesToWhiteList result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "addBluetoothDevicesToWhiteList exception:" + e);
        }
        return ret;
    }

    /**
     * Mirror of addBluetoothDevicesToWhiteList, sending the list unchanged to
     * removeBluetoothWhiteList.
     */
    public boolean removeBluetoothDevicesFromWhiteList(List<String> pdiList){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "removeBluetoothDevicesFromWhiteList HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        boolean ret = false;
        try {
            ret = mAgent.removeBluetoothWhiteList(pdiList);
            NsLog.d("HuaWeiPolicyManager", "removeBluetoothDevicesFromWhiteList result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "removeBluetoothDevicesFromWhiteList exception:" + e);
        }
        return ret;
    }

    /**
     * Sends nineteen fixed integer codes, one per call, each for this app's package with mode 1.
     * It returns true only if every call completes without throwing; the return values of
     * setAppPermission are not checked.
     */
    public boolean setAppPermissionMode(){
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "setAppPermissionMode HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        try {
            String packageName = context.getPackageName();
            int mode = 1;
            // Calls run in a fixed order, and an exception stops the sequence, so codes sent
            // before the failure stay applied even though false is returned.
            mAgent.setAppPermission(2097152,packageName,mode);
            mAgent.setAppPermission(4194304,packageName,mode);
            mAgent.setAppPermission(8388608,packageName,mode);
            mAgent.setAppPermission(64,packageName,mode);
            mAgent.setAppPermission(32,packageName,mode);
            mAgent.setAppPermission(8192,packageName,mode);
            mAgent.setAppPermission(1,packageName,mode);
            mAgent.setAppPermission(16384,packageName,mode);
            mAgent.setAppPermission(131072,packageName,mode);
            mAgent.setAppPermission(4,packageName,mode);
            mAgent.setAppPermission(2,packageName,mode);
            mAgent.setAppPermission(32768,packageName,mode);
            mAgent.setAppPermission(262144,packageName,mode);
            mAgent.setAppPermission(2048,packageName,mode);
            mAgent.setAppPermission(8,packageName,mode);
            mAgent.setAppPermission(16,packageName,mode);
            mAgent.setAppPermission(1024,packageName,mode);
            mAgent.setAppPermission(128,packageName,mode);
            mAgent.setAppPermission(Integer.MIN_VALUE,packageName,mode);
            NsLog.d("HuaWeiPolicyManager", " ===========setAppPermissionMode============");
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "setAppPermissionMode exception:" + e);
            return false;
        }
        return true;
    }

    /**
     * Applies the same hide flag to five fixed package and activity pairs, one remote call each,
     * and reports nothing back to the caller.
     */
    public void hideSysApplication(boolean hide){
        NsLog.d("HuaWeiPolicyManager", "hideSysApplication  hide="+hide);
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null){
            NsLog.d("HuaWeiPolicyManager", "hideSysApplication HUA WEI PLUGIN SERVICE IS NULL");
            return;
        }
        try {
            // An exception on any pair skips the pairs after it, so a partial failure can leave
            // some activities changed and others not.
            mAgent.setActivityHidden("com.android.systemui",
                    "com.android.systemui.flashlight.FlashlightActivity", hide);
            mAgent.setActivityHidden("com.huawei.systemmanager",
                    "com.huawei.systemmanager.mainscreen.MainScreenActivity", hide);
            mAgent.setActivityHidden("com.huawei.android.thememanager",
                    "com.huawei.android.thememanager.HwThemeManagerActivity", hide);
            mAgent.setActivityHidden("com.android.mediacenter",
                    "com.android.mediacenter.PageActivity", hide);
            mAgent.setActivityHidden("com.android.soundrecorder",
                    "com.android.soundrecorder.SoundRecorder", hide);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "hideSysApplication exception:" + e);
        }

    }

    /**
     * The flag goes unchanged to setEmuiApnEnabled; the plugin's result is only logged, and the
     * caller gets no result.
     */
    public void restrictEmuiApn(boolean disable) {
        NsLog.d("HuaWeiPolicyManager", "restrictEMUIApn : " + disable);
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictEMUIApn HUA WEI PLUGIN SERVICE IS NULL");
            return;
        }
        try {
            boolean result = mAgent.setEmuiApnEnabled(disable);
            NsLog.d("HuaWeiPolicyManager", "restrictEMUIApn  result=" + result);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "restrictEMUIApn exception:" + e);
        }
    }

    /**
     * The list, null included, is sent unchanged to addPersistentApps. The result is only logged.
     */
    public void addPersistentApp(List<String> pkgList) {
        NsLog.d("HuaWeiPolicyManager", "addPersistentApp : "+(pkgList==null?"null":pkgList.size()));

        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null) {
            NsLog.d("HuaWeiPolicyManager", "addPersistentApp HUA WEI PLUGIN SERVICE IS NULL");
            return;
        }
        try {
            NsLog.d("HuaWeiPolicyManager", "addPersistentApp pkgList: "+(pkgList==null?"null":pkgList.toString()));
            boolean result = mAgent.addPersistentApps(pkgList);
            NsLog.d("HuaWeiPolicyManager", "addPersistentApp  result= " + result);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "addPersistentApp exception:" + e);
        }
    }

    /**
     * Counterpart of addPersistentApp: the list is sent unchanged to removePersistentApps, and the
     * result is only logged.
     */
    public void removePersistentApp(List<String> pkgList) {
        NsLog.d("HuaWeiPolicyManager", "removePersistentApp : "+(pkgList==null?"null":pkgList.size()));

        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null) {
            NsLog.d("HuaWeiPolicyManager", "removePersistentApp HUA WEI PLUGIN SERVICE IS NULL");
            return;
        }
        try {
            NsLog.d("HuaWeiPolicyManager", "removePersistentApp pkgList: "+(pkgList==null?"null":pkgList.toString()));
            boolean result = mAgent.removePersistentApps(pkgList);
            NsLog.d("HuaWeiPolicyManager", "removePersistentApp  result= " + result);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "removePersistentApp exception:" + e);
        }
    }


    /**
     * The list, null included, goes unchanged to removeSuperWhiteList. The result and any remote
     * failure are only logged.
     */
    public void removeSuperWhiteListForHwSystemManager(List<String> pkgList) {
        NsLog.d("HuaWeiPolicyManager", "removeSuperWhiteListForHwSystemManger : "+(pkgList==null?"null":pkgList.size()));

        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null) {
            NsLog.d("HuaWeiPolicyManager", "removeSuperWhiteListForHwSystemManger HUA WEI PLUGIN SERVICE IS NULL");
            return;
        }
        try {
            NsLog.d("HuaWeiPolicyManager", "removeSuperWhiteListForHwSystemManger pkgList: "+(pkgList==null?"null":pkgList.toString()));
            boolean result = mAgent.removeSuperWhiteList(pkgList);
            NsLog.d("HuaWeiPolicyManager", "removeSuperWhiteListForHwSystemManger  result= " + result);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "removeSuperWhiteListForHwSystemManger exception:" + e);
        }
    }

    /**
     * The name goes unchanged to addSingleApp; the plugin's answer is returned, and false on no
     * service or any exception.
     */
    public boolean addSingleApp(String pkgname) {
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null) {
            NsLog.d("HuaWeiPolicyManager", "addSingleApp HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        boolean ret = false;
        try {
            ret = mAgent.addSingleApp(pkgname);
            NsLog.d("HuaWeiPolicyManager", "addSingleApp result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "addSingleApp exception:" + e);
        }
        return ret;
    }

    /**
     * The name goes unchanged to clearSingleApp; the plugin's answer is returned, and false on no
     * service or any exception.
     */
    public boolean clearSingleApp(String pkgname) {
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null) {
            NsLog.d("HuaWeiPolicyManager", "clearSingleApp HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        boolean ret = false;
        try {
            ret = mAgent.clearSingleApp(pkgname);
            NsLog.d("HuaWeiPolicyManager", "clearSingleApp result:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "clearSingleApp exception:" + e);
        }
        return ret;
    }

    /**
     * mailConfig must not be null: it is turned into a string for the log before the service
     * check, so null throws before any binding.
     */
    public void addExchangeEmailConfig(HuaWeiMailConfig mailConfig){
        NsLog.d("HuaWeiPolicyManager", " ++ addExchangeEmailConfig  ++ " + mailConfig.toString());
        HuaWeiAidlService mAgent = getPluginService();
        if (mAgent == null) {
            NsLog.d("HuaWeiPolicyManager", "addExchangeEmailConfig HUA WEI PLUGIN SERVICE IS NULL");
            return;
        }
        try {
            // Five config fields are sent as separate arguments in a fixed order (address, user,
            // domain, server address, password); the call returns nothing the caller can check.
            mAgent.addExchangeEmailConfig(mailConfig.emailAddress,mailConfig.easUser,mailConfig.easDomain,
                    mailConfig.serverAddress, mailConfig.serverPassword);
            NsLog.d("HuaWeiPolicyManager", "addExchangeEmailConfig  over ");
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "addExchangeEmailConfig exception:" + e);
        }
    }




}
