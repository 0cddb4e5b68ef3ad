/*
 * Carries out actions that arrive by server push for a device-management client. It wipes local
 * configuration, merges stored restriction policies into one ComplianceChecker.FenceStatus, sets
 * vendor restriction flags, adds Wi-Fi networks, applies pushed app lists and saves policy rules.
 * Every method is static, and the methods share state only through storage: the ProviderUris
 * content provider, the DaoFactory tables, and settings holders such as SettingInfo, HpnsInfo and
 * SharedPreferenceUtil. The policy loaders read every stored row of the relevant types and fold
 * them so the most restrictive value across rows wins. The only fields are two constant arrays
 * that pair each policy key with a restriction code by index.
 */
package app.emm;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.zenraria.emm.support.util.PreferenceStore;
import com.zenraria.emmsdk.api.UiManager;
import com.zenraria.emmsdk.base.db.dao.DaoFactory;
import com.zenraria.emmsdk.base.db.dao.iface.IAppStraDAO;
import com.zenraria.emmsdk.base.db.dao.iface.IAppStraInfoDAO;
import com.zenraria.emmsdk.base.db.dao.iface.IProcessStrategyDAO;
import com.zenraria.emmsdk.base.db.dao.iface.IPushAppliInfoDAO;
import com.zenraria.emmsdk.base.db.dao.iface.IPushAppliInfoTipDAO;
import com.zenraria.emmsdk.base.db.dao.iface.IUrlListDAO;
import com.zenraria.emmsdk.base.db.dao.iface.IViolationDAO;
import com.zenraria.emmsdk.base.model.AppStraInfoModel;
import com.zenraria.emmsdk.base.model.AppStraModel;
import com.zenraria.emmsdk.base.model.PushAppInfoModel;
import com.zenraria.emmsdk.base.spInfo.DeviceInfo;
import com.zenraria.emmsdk.base.spInfo.HpnsInfo;
import com.zenraria.emmsdk.base.spInfo.ServerInfo;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.mam.util.FileUtil;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.component.net.response.info.DeviceConfig;
import com.zenraria.emmsdk.component.safecontainer.util.SandBoxUtil;
import com.zenraria.emmsdk.component.ui.alert.AlertPushWifiTipActivity;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PushExeUtil {

	/**
	 * EL启用标签
	 */
	private static final String[] samAllowKeys = { "sam-s-allowSDCard",
												   "sam-s-allowBluetooth",
												   "sam-s-allowWifi",
		                                           "sam-s-allowUSB",
												   "sam-s-allowMicroPhone",
		                                           "sam-s-allowNFC",
												   "sam-s-allowGPS",
		                                           "sam-s-allowVPN",
		        									"sam-s-allow3G",
		        									"sam-s-allowOSUpdate",
		        									"sam-s-allowSetting",
		        									"sam-s-allowNativeBrowser",
		        									"sam-s-allowCamera" };

	/**
	 * 对应三星EL限制类型
	 */
	private static final RestrictionType[] restrictionTypes = {RestrictionType.SDCARD,
														       RestrictionType.BLUETOOTH,
														       RestrictionType.WIFI,
														       RestrictionType.USB,
														       RestrictionType.MICROPHONE,
														       RestrictionType.NFC,
														       RestrictionType.GPS,
														       RestrictionType.VPN,
														       RestrictionType.NET,
														       RestrictionType.OSUPDATE,
														       RestrictionType.SETTING,
														       RestrictionType.NATIVEBROWSER,
														       RestrictionType.CAMERA
	                                                            };

	/**
	 * 接收消息广播
	 *
	 * @param context context
	 */
	public final static void sendMessageReceivedBroadcast(Context context) {
		// The broadcast carries no extras, so a receiver learns only that a message arrived and
		// must read the details from storage itself.
		Intent intent = new Intent("com.zenraria.mdm.action.receive.message");
		context.sendBroadcast(intent);
	}

	/**
	 * do nothing
	 */
	public final static void doNothing(Context context, String flowNum) {

	}

	/**
	 * 开启声音警报
	 */
	public final static void openSoundAlert(Context context) {
		// The context argument is not passed on; the alert is raised entirely by UiManager.
		UiManager.openSoundAlertUI();
	}

	/**
	 * Only the stored flag in SettingInfo changes here; nothing on the device is restricted or
	 * released by this call.
	 */
	public static void setSpInfoFlag(boolean mdmDisabled) {
		SettingInfo.setMdmDisabled(mdmDisabled);
	}


	/**
	 * Compliance state is reset before its flags are cleared and before the tables are emptied. An
	 * exception at any step skips the remaining steps and is only printed.
	 */
	public static void resetPolicyConfig(Context context) {
		try {
			ComplianceChecker.resetCompliance(context);
			ComplianceChecker.clearComplianceFlags(context);
			clearDaoTables(context);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
     * 删除客户端配置信息数据库信息，相当于再次安装客户端
     *
     * @param context    上下文
     * @param isClearSd  是否清除格式化SDCARD
     * @param deleteDb   是否删除Db文件
     * @param isKillProc 是否杀死进程
     */
	public static void deleteAllConfigInfo(Context context, boolean isClearSd, boolean deleteDb, boolean isKillProc) {
		// A single try block covers the whole wipe, so an exception at any step skips every later
		// step, including the optional process exit, and is only printed.
		try {
			// 退出审计
			SandBoxUtil.deleteAuditKeyworks();
			// 清理日志
			DebugLogUploader.getInstance(context).clearLogFiles();

			// 清理通知栏
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// cancelAll removes every notification this app has posted.
			mNotificationManager.cancelAll();

			// The shared preference helper must be initialised with a context here, because clear2
			// is called on this same instance further down.
			SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
			prefs.init(context);

			// 清除HPNS推送状态信息
			DeviceInfo.setRegisterDeviceComplete(false);
			// These calls return push registration, the push token, the upload flag and the admin
			// and MAM switches to their fresh-install values.
			DeviceInfo.setDdUserId(null);
			HpnsInfo.setHpnsStatus(0);
			HpnsInfo.setHpnsUploadedToken("");
			SettingInfo.setUploadInitDevice(false);
			SettingInfo.setMamDisabled(false);
			SettingInfo.setUserCancelDeviceAdmin(false);

			// The user id and tenant id are read before the preference wipe and written back right
			// after clear2. This is the only state the wipe keeps, so the next login still knows
			// the last user and tenant.
			String lastLogin = UserInfo2.getUserId();
			String tenantId = ServerInfo.getTenantId();

			// 删除策略
            PolicyUtil.deleteAllPolicies(context);
            // Order matters below: the provider rows and DAO tables are cleared before any
            // database files are removed, and the preferences are cleared after both.
            NsLog.d("PushExeUtil", "deleteAllConfigInfo-----");
			// 清除ContentProvider
			deleteConfigProviderData(context);
            // 清除数据库配置
            clearDaoTables(context);
            // The queue of failed requests is emptied so that nothing recorded before the wipe is
            // sent again afterwards.
            FailedRequestStore.getInstance().clearAll();
            // Each processor is told by its type string to drop its state: device violations are
            // released, app config violations are re-evaluated, and sensitive keywords are
            // cleared.
            new DeviceViolationProcessor(context).releaseViolation("DEVICE_VIOLATION");
            new AppViolationNotifier(context).onViolationChanged("APP_CONFIG");
            new SensitiveWordsProcessor(context).clearKeyword("SENSITIVE_WORDS");
			// When deleteDb is true, deleteAllDbFiles removes the app's private files except the
			// databases folder and a few named entries.
			if (deleteDb) {
				// 清理数据库
				deleteAllDbFiles(context);
			}

			// 删除共享偏好设置
			prefs.clear2();

            // The captured user and tenant ids are written back after clear2, so they survive the
            // wipe.
            UserInfo2.setUserId(lastLogin);
            ServerInfo.setTenantId(tenantId);

			// The external cache is removed whatever flags are passed.
			FileUtil.deleteRecursively(context.getExternalCacheDir());
			// Only the optional format step depends on isClearSd; without it, storage outside the
			// external cache is left as it is.
			if (isClearSd)
				// 格式化SDCARD
				formatSdCard();

			// Other parts of the app are told through this broadcast to close the lock service.
			context.sendBroadcast(new Intent("com.zenraria.lockService.close"));

            // Call records held by EmmCore are cleared, and the app violation config rows are
            // deleted through the EmmCore context rather than the context argument.
            EmmCore.getCallRecords().clear();
            EmmCore.getContext().getContentResolver().delete(ProviderUris.appViolationConfigUri, null, null);

			// System.exit ends the process at once. Because it is the last step, every cleanup
			// above has already run when it is reached.
			if (isKillProc) {
				// 退出进程
				System.exit(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}// func end

	/**
	 * 删除ContentProvider配置信息
	 */
	private static void deleteConfigProviderData(Context context) {
		// A delete with null selection and arguments removes every row behind that URI. All
		// deletes share one try block, so the first failing URI skips the rest and is only logged.
		try {
			context.getContentResolver().delete(ProviderUris.appConfigUri, null, null);
			context.getContentResolver().delete(ProviderUris.safeLauncherSetUri, null, null);
			context.getContentResolver().delete(ProviderUris.safeLauncherAppUri, null, null);
			context.getContentResolver().delete(ProviderUris.requestFailUri, null, null);
			// 删除规则数据
			context.getContentResolver().delete(ProviderUris.policyRuleUri, null, null);

			context.getContentResolver().delete(ProviderUris.trafficDailyUri, null, null);
			context.getContentResolver().delete(ProviderUris.trafficEventUri, null, null);
			context.getContentResolver().delete(ProviderUris.trafficUri, null, null);
            context.getContentResolver().delete(ProviderUris.webAppUri, null, null);
		} catch (Exception ex) {
			NsLog.e("PushExeUtil", "delete all config info exception:" + ex.toString());
		}
	}

	/**
	 * 删除db文件
	 */
	private static void deleteAllDbFiles(Context context) {
		try {
			// The path is built from the package name under /data/data. Only the top-level entries
			// of that folder are examined.
			String filesPath = "/data/data/" + context.getPackageName();
			File file = new File(filesPath);
			if (file.exists() && file.isDirectory()) {
				File[] files = file.listFiles();
				// Entries named databases, nqhpns, lib and nsky.bks are kept; every other
				// top-level entry is deleted recursively. So database files survive this step
				// despite the method's name.
				for (File file2 : files) {
					if (!(file2.getName().equals("databases")
							|| file2.getName().equals("nqhpns")
							|| file2.getName().equals("lib") || file2.getName()
								.equals("nsky.bks"))) {
						FileUtils2.deleteRecursively(file2.getPath());
					}
				}
			}
		} catch (Exception ex) {
			NsLog.e("PushExeUtil", "delete all db files exception:" + ex.toString());
		}
	}

	/**
     * 清空数据表
     *
     * @param context context
     * @return false
     */
    private static boolean clearDaoTables(Context context) {
        // The DAOs are declared outside the try block so that the finally block can close
        // whichever ones were obtained, even after an exception.
        IAppStraDAO appStraDAO = null;
        IAppStraInfoDAO appStraInfoDAO = null;
        IViolationDAO violationDAO = null;
        IProcessStrategyDAO processStrategyDAO = null;
        IPushAppliInfoDAO pushAppliInfoDAO = null;
        IPushAppliInfoTipDAO pushAppliInfoTipDAO = null;
        IUrlListDAO urlListDAO = null;

        try {
            appStraDAO = DaoFactory.getAppStraDAOImpl(context);
            appStraInfoDAO = DaoFactory.getAppStraInfoDAOImpl(context);

            // Tables are truncated in pairs, and only when both DAOs of a pair were obtained. If
            // one factory call returns null, the other table of that pair is left untouched,
            // though its DAO is still closed below.
            if (appStraDAO != null && appStraInfoDAO != null) {
                // 清空所有数据
                appStraDAO.truncate();
                appStraInfoDAO.truncate();
            }

            violationDAO = DaoFactory.getViolationDAOImpl(context);
            processStrategyDAO = DaoFactory
                    .getProcessStrategyDAOImpl(context);
            if (violationDAO != null && processStrategyDAO != null) {
                // 清空所有数据
                violationDAO.truncate();
                processStrategyDAO.truncate();
            }

            pushAppliInfoDAO = DaoFactory
                    .getPushAppliInfoDAOImpl(context);
            pushAppliInfoTipDAO = DaoFactory.getPushAppliInfoTipDAOImpl(context);
            if (pushAppliInfoDAO != null && pushAppliInfoTipDAO != null) {
                // 清空所有数据
                pushAppliInfoDAO.truncate();
                pushAppliInfoTipDAO.truncate();
            }

            urlListDAO = DaoFactory.getUrlListDAOImpl(context);
            if (urlListDAO != null) {
                // 清空所有数据
                urlListDAO.truncate();
            }
            // The local installed-app store is emptied and closed inside the try block. If an
            // earlier truncate throws, this step is skipped.
            LocalAppInstalledManager dba = LocalAppInstalledManager.getInstance(context);
            dba.deleteAll();
            dba.close();
        } catch (Exception ex) {
            NsLog.e("PushExeUtil", "exception:" + ex);
        } finally {
            // Every DAO that was obtained is closed here whether or not truncation succeeded, so
            // connections are not held after the wipe.
            if (appStraDAO != null)
                appStraDAO.close();
            if (appStraInfoDAO != null)
                appStraInfoDAO.close();
            if (violationDAO != null)
                violationDAO.close();
            if (processStrategyDAO != null) {
                processStrategyDAO.close();
            }
            if (pushAppliInfoDAO != null)
                pushAppliInfoDAO.close();
            if (pushAppliInfoTipDAO != null)
                pushAppliInfoTipDAO.close();
            if (urlListDAO != null)
                urlListDAO.close();
        }
        // The result is always false, whatever happened above; the callers in this class ignore
        // it.
        return false;
    }

	/**
	 * 格式化SDCARD
	 *
	 * @return 是否成功
	 */
	public final static boolean formatSdCard() {

		// Any exception from formatStorage is logged and swallowed, and the method returns true in
		// every case.
		try {
			StorageUtil.formatStorage();
		} catch (Exception ex) {
			NsLog.e("PushExeUtil", "formatSDCard exception:" + ex.toString());
		}
		return true;
	}

	/**
	 * 使用File API来删除文件或目录
	 *
	 * @param file 文件或目录
	 */
	public final static void deleteFile(File file) {
		// The File is turned into its absolute path and deleted recursively, so passing a
		// directory removes its whole subtree.
		FileUtils2.deleteRecursively(file.getAbsolutePath());
	}

    /**
     * The method is synchronized on the class, so concurrent callers delete one at a time. The
     * selection puts the numeric type code straight into the string instead of using a bound
     * argument.
     */
    public static synchronized void deletePoliceRestriction(Context context){
        try {
            int deleteResult = context.getContentResolver().delete(ProviderUris.policyHistoryUri,
                    "TYPE=" + PolicyType.POLICY_POLICE_RESTRICTION.getCode(), null);
            // The logged value is the number of rows deleted; 0 means no police restriction policy
            // was stored.
            NsLog.d("PoliceRestriction", "删除公安限制策略：" + deleteResult);
        } catch (Exception ex) {
            NsLog.d("PushExeUtil", "deleteHistory exception," + ex.toString());
        }

    }
    /**
     * 加载限制的策略信息
     *
     * @param context 上下文
     */
    public final static ComplianceChecker.FenceStatus loadRestrictionPolicy(Context context) {
        // Restrictions are collected from five stored policy types: general, two vendor-specific
        // ones, dual restriction and police restriction. They are merged into one status.
        ContentResolver resolver = context.getContentResolver();
        Uri uri = ProviderUris.policyHistoryUri;
        String[] projection = {"DATA"};
        String[] params = new String[5];
        params[0] = PolicyType.POLICY_RESTRICTION.getCode() + "";
        params[1] = PolicyType.POLICY_RESTRICTION_HUAWEI.getCode() + "";
        params[2] = PolicyType.POLICY_TYPE_TD_DUAL_RESTRICTION.getCode() + "";
        params[3] = PolicyType.POLICY_POLICE_RESTRICTION.getCode() + "";
        params[4] = PolicyType.POLICY_RESTRICTION_MIUI.getCode() + "";
        // The five placeholders are matched in order to params, so any type added must grow both
        // the array and the selection.
        Cursor cursor = resolver.query(uri, projection, "TYPE= ? OR TYPE= ? OR TYPE= ? OR TYPE= ? OR TYPE= ? ",
                params, null);

        // A fresh status is the starting point. Each row can only make it stricter: disabled flags
        // latch to true, allowed flags fall to false, and most levels keep the smallest value
        // seen.
        ComplianceChecker.FenceStatus status = new ComplianceChecker.FenceStatus();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String data = cursor.getString(0);
                // isAllowSdCard separates the row formats. Rows it accepts are read only for their
                // sam-s- camera and SD card tags, and every other row is read through the generic
                // tags in the else branch.
                if (PushJsonUtil.isAllowSdCard(data)) {
                    int cameraData = PushJsonUtil.getIntByTag(data, "sam-s-allowCamera");
                    int sdcardData = PushJsonUtil.getIntByTag(data, "sam-s-allowSDCard");

                    // These flags latch. Once any row sets a tag to 0 the device counts as
                    // disabled, and later rows with 1 cannot undo it.
                    if (!status.cameraDisabled) {
                        status.cameraDisabled = cameraData == 0;
                    }
                    if (!status.sdCardDisabled) {
                        status.sdCardDisabled = sdcardData == 0;
                    }

                } else {
                    // Throughout this branch, -1 from getIntByTag is treated as "tag not set", and
                    // most merges skip it.
                    int allowScreenShot = PushJsonUtil.getIntByTag(data,
                            "allowScreenShot");
                    int disableCamera = PushJsonUtil.getIntByTag(data,
                            "disableCamera");
					int allowCamera = PushJsonUtil.getIntByTag(data,
							"allowCamera");
					// When disableCamera is absent it is derived from allowCamera. allowCamera 0
					// gives disableCamera 1, while allowCamera 1 or -1 gives 0. So a row with
					// neither tag never disables the camera.
					if(disableCamera == -1){//取反
						disableCamera  = allowCamera == 0 ? 1 : 0;
					}
					int disableSDCard = PushJsonUtil.getIntByTag(data,
							"disableSDCard");
                    int allowWifi = PushJsonUtil.getIntByTag(data,
                            "allowWifi");
                    int allowCellular = PushJsonUtil.getIntByTag(data,
                            "allowCellular");
                    int allowBluetooth = PushJsonUtil.getIntByTag(data,
                            "allowBluetooth");
                    int allowGps = PushJsonUtil.getIntByTag(data,
                            "allowGps");
                    int gpsNeedOn = PushJsonUtil.getIntByTag(data,
                            "forceOpenGps");
                    int allowMobileHotspot = PushJsonUtil.getIntByTag(data,
                            "allowMobileHotspot");
                    int allowFactoryReset = PushJsonUtil.getIntByTag(data,
                            "allowFactoryReset");
                    int allowAudioRecord = PushJsonUtil.getIntByTag(data,
                            "allowAudioRecord");
                    int allowUsbFileTransfer = PushJsonUtil.getIntByTag(data,
                            "allowUsbFileTransfer");
                    int allowModifyDateAndTime = PushJsonUtil.getIntByTag(data,
                            "allowModifyDateAndTime");
                    int allowInstallUnknownSource = PushJsonUtil.getIntByTag(data,
                            "allowInstallUnknowSource");
                    int allowUsbDebugMode = PushJsonUtil.getIntByTag(data,
                            "allowUsbDebugMode");
                    int allowSafeMode = PushJsonUtil.getIntByTag(data,
                            "allowMobileSafeMode");
                    int allowNfc = PushJsonUtil.getIntByTag(data, "allowNFC");
                    int allowConversation = PushJsonUtil.getIntByTag(data,
                            "allowConversation");
                    int allowPulldownMenu = PushJsonUtil.getIntByTag(data,
                            "allowPulldownMenu");
                    int allowMessage = PushJsonUtil.getIntByTag(data,
                            "allowMessage");
                    int allowAdb = PushJsonUtil.getIntByTag(data,
                            "allowAdb");
                    int allowSombieMode = PushJsonUtil.getIntByTag(data,
                            "allowSafeMode");
                    int allowUsbotg = PushJsonUtil.getIntByTag(data,
                            "allowUSBOtg");

                    // The shared tags are merged by parseRestrictionPolicy before the rest of this
                    // row is read, and status is reassigned to its result.
                    status = parseRestrictionPolicy(data, status);

                    int allowAppOprLog = PushJsonUtil.getIntByTag(data, "allowAppBehaviorLog");

                    int allowAdbInstall = PushJsonUtil.getIntByTag(data, "allowAdbInstall");

                    int allowSysUpdate = PushJsonUtil.getIntByTag(data, "allowSystemUpdate");

                    int allowNetworkTime = PushJsonUtil.getIntByTag(data, "allowNetWorkTime");

                    int allowExternalDevice = PushJsonUtil.getIntByTag(data, "allowExtPeripheral");

                    int allowFlashlight = PushJsonUtil.getIntByTag(data, "allowFlashLamp");

                    int allowSpeaker = PushJsonUtil.getIntByTag(data, "allowSpeaker");

                    int allowMic = PushJsonUtil.getIntByTag(data, "allowMicrophone");

                    int allowUsb = PushJsonUtil.getIntByTag(data, "allowUSB");

                    int allowFingerprint = PushJsonUtil.getIntByTag(data, "allowFingerprint");

                    int allowInfrared = PushJsonUtil.getIntByTag(data, "allowInfrared");

                    int allowExternalStorage = PushJsonUtil.getIntByTag(data, "allowExtStorage");

                    int silentInstall = PushJsonUtil.getIntByTag(data, "allowSilentInstall");

                    int allowApn = PushJsonUtil.getIntByTag(data, "allowAPN");

                    List appCertificateList = PushJsonUtil.getAppCertificateList(data, "silentAppList");

                    int interactiveInstall = PushJsonUtil.getIntByTag(data, "allowInteractiveInstall");

                    List appCertificateList2 = PushJsonUtil.getAppCertificateList(data, "interactiveAppList");
                    // 电话白名单
                    List<String> callWhiteList = PushJsonUtil.getStringListByTag(data, "callWhiteList");
                    // 信息白名单
                    List<String> messageWhiteList = PushJsonUtil.getStringListByTag(data, "messageWhiteList");
                    // 蓝牙白名单
                    List bluetoothMacs = PushJsonUtil.getMacJsonList(data, "bluetoothList");
                    // WIFI黑/白名单
                    List wifiList = PushJsonUtil.getWifiApList(data, "wifiList");

                    List<String> macAddressList = PushJsonUtil.getMacAddressList(data, "deviceMacList");
                    List<String> packNames = PushJsonUtil.getStringListByTag(data, "forbidUninstApp");
                    // 限制运行应用列表
                    List<String> forbitAppList = PushJsonUtil.getStringListByTag(data, "forbitApp");
                    // 限制运行应用列表
                    List<String> strictlyPackages = PushJsonUtil.getStringListByTag(data, "packageName");
                    int allowMTP = PushJsonUtil.getIntByTag(data, "allowMTP");
                    int allowCallIn = PushJsonUtil.getIntByTag(data, "allowCallIn");
                    int allowCallOut = PushJsonUtil.getIntByTag(data, "allowCallOut");
                    int allowMsmIn = PushJsonUtil.getIntByTag(data, "allowMsmIn");
                    int allowMsmOut = PushJsonUtil.getIntByTag(data, "allowMsmOut");
                    // List tags are appended row by row without removing duplicates, so a package
                    // named in two rows appears twice.
                    if (forbitAppList != null && forbitAppList.size() > 0) {
                        status.forbidAppList.addAll(forbitAppList);
                    }
                    if (strictlyPackages != null && strictlyPackages.size() > 0) {
                        status.packageNameList.addAll(strictlyPackages);
                    }
                    if (packNames != null && packNames.size() > 0) {
                        status.forbidUninstallAppList.addAll(packNames);
                    }
					// 限制安装应用
					int allowInstApp = PushJsonUtil.getIntByTag(data, "allowInstApp");
					// Allowed flags start out true and can only fall. Rows that omit the tag (-1)
					// leave them alone. For example, rows with 1 then 0 give false, and rows with
					// 0 then 1 also give false.
					if(status.installAppAllowed && allowInstApp != -1){//如果为-1，则该策略没设置到
						status.installAppAllowed = allowInstApp == 1;
					}
					// 限制卸载应用
					int allowUninstApp = PushJsonUtil.getIntByTag(data, "allowUninstApp");
					if(status.uninstallAppAllowed && allowUninstApp != -1){
						status.uninstallAppAllowed = allowUninstApp == 1;
					}
					// 指纹解锁
					int allowFingerprintForUnlock = PushJsonUtil.getIntByTag(data, "allowFingerprintForUnlock");
					if(status.fingerprintUnlockAllowed && allowFingerprintForUnlock != -1){
						status.fingerprintUnlockAllowed = allowFingerprintForUnlock == 1;
					}
					// 允许通话开关
					int allowCall = PushJsonUtil.getIntByTag(data, "allowCall");
					if(status.callAllowed && allowCall != -1){
						status.callAllowed = allowCall == 1;
					}
					// 允许漫游的开关
					int allowRoaming = PushJsonUtil.getIntByTag(data, "allowRoaming");
					if(status.roamingAllowed && allowRoaming != -1){
						status.roamingAllowed = allowRoaming == 1;
					}
					int allowChgWallpaper = PushJsonUtil.getIntByTag(data, "allowChgWallpaper");
					if(status.changeWallpaperAllowed && allowChgWallpaper != -1){
						status.changeWallpaperAllowed = allowChgWallpaper == 1;
					}
					int allowChgAvatar = PushJsonUtil.getIntByTag(data, "allowChgAvatar");
					if(status.changeAvatarAllowed && allowChgAvatar != -1){
						status.changeAvatarAllowed = allowChgAvatar == 1;
					}
		

                    // This level keeps the minimum over all rows that set the tag.
                    if (status.appBehaviorLogLevel > allowAppOprLog && allowAppOprLog != -1) {
                        status.appBehaviorLogLevel = allowAppOprLog;
                    }
                    // Unlike the other levels, adbInstallLevel keeps the largest value seen among
                    // rows that set the tag.
                    if (status.adbInstallLevel < allowAdbInstall && allowAdbInstall != -1) {
                        status.adbInstallLevel = allowAdbInstall;
                    }
                    // The remaining levels keep the smallest value among rows that set the tag.
                    // For example, rows giving 2, -1 and 1 leave the level at 1.
                    if (status.systemUpdateLevel > allowSysUpdate && allowSysUpdate != -1) {
                        status.systemUpdateLevel = allowSysUpdate;
                    }
                    if (status.usbDebugLevel > allowUsbDebugMode && allowUsbDebugMode != -1){
                        status.usbDebugLevel = allowUsbDebugMode;
                    }
                    if (status.networkTimeLevel > allowNetworkTime && allowNetworkTime != -1){
                        status.networkTimeLevel = allowNetworkTime;
                    }
                    if (status.extPeripheralLevel > allowExternalDevice && allowExternalDevice != -1){
                        status.extPeripheralLevel = allowExternalDevice;
                    }
                    if (status.flashLampLevel > allowFlashlight && allowFlashlight != -1){
                        status.flashLampLevel = allowFlashlight;
                    }
                    // The camera level is taken from the raw allowCamera tag, not from the
                    // disableCamera value derived above.
                    if (status.cameraLevel > allowCamera && allowCamera != -1){
                        status.cameraLevel = allowCamera;
                    }
                    if (status.speakerLevel > allowSpeaker && allowSpeaker != -1){
                        status.speakerLevel = allowSpeaker;
                    }
                    if (status.microphoneLevel > allowMic && allowMic != -1){
                        status.microphoneLevel = allowMic;
                    }
                    if (status.usbLevel > allowUsb && allowUsb != -1){
                        status.usbLevel = allowUsb;
                    }
                    if (status.fingerprintLevel > allowFingerprint && allowFingerprint != -1){
                        status.fingerprintLevel = allowFingerprint;
                    }
                    if (status.infraredLevel > allowInfrared && allowInfrared != -1){
                        status.infraredLevel = allowInfrared;
                    }
                    if (status.extStorageLevel > allowExternalStorage && allowExternalStorage != -1){
                        status.extStorageLevel = allowExternalStorage;
                    }
                    if (status.gpsLevel > allowGps && allowGps != -1){
                        status.gpsLevel = allowGps;
                    }
                    if (status.nfcLevel > allowNfc && allowNfc != -1){
                        status.nfcLevel = allowNfc;
                    }
                    if (status.silentInstallLevel > silentInstall && silentInstall != -1){
                        status.silentInstallLevel = silentInstall;
                    }
                    // Each list in the status stays null until some row supplies entries; it is
                    // created only on the first non-empty list.
                    if (appCertificateList != null && appCertificateList.size() > 0){
                        if (status.silentAppList == null){
                            status.silentAppList = new ArrayList<>();
                        }
                        status.silentAppList.addAll(appCertificateList);
                    }
                    if (status.interactiveInstallLevel > interactiveInstall && interactiveInstall != -1){
                        status.interactiveInstallLevel = interactiveInstall;
                    }
                    if (appCertificateList2 != null && appCertificateList2.size() > 0){
                        if (status.interactiveAppList == null){
                            status.interactiveAppList = new ArrayList<>();
                        }
                        status.interactiveAppList.addAll(appCertificateList2);
                    }
                    if(status.conversationLevel > allowConversation && allowConversation != -1){
                        status.conversationLevel = allowConversation;
                    }
                    if( callWhiteList!=null && callWhiteList.size()>0){
                        if(status.callWhiteList == null){
                            status.callWhiteList = new ArrayList<>();
                        }
                        status.callWhiteList.addAll(callWhiteList);
                    }
                    if(status.messageLevel > allowMessage && allowMessage != -1){
                        status.messageLevel = allowMessage;
                    }
                    if(messageWhiteList != null && messageWhiteList.size()>0){
                        if(status.messageWhiteList == null){
                            status.messageWhiteList = new ArrayList<>();
                        }
                        status.messageWhiteList.addAll(messageWhiteList);
                    }
                    if(status.bluetoothLevel > allowBluetooth && allowBluetooth != -1){
                        status.bluetoothLevel = allowBluetooth;
                    }
                    if(bluetoothMacs != null && bluetoothMacs.size()>0){
                        if(status.bluetoothMacList == null){
                            status.bluetoothMacList = new ArrayList<>();
                        }
                        status.bluetoothMacList.addAll(bluetoothMacs);
                    }
                    if(status.factoryResetLevel > allowFactoryReset && allowFactoryReset != -1){
                        status.factoryResetLevel = allowFactoryReset;
                    }
                    if (status.screenShotLevel > allowScreenShot && allowScreenShot != -1){
                        status.screenShotLevel = allowScreenShot;
                    }
                    if(status.mobileHotspotLevel > allowMobileHotspot && allowMobileHotspot != -1){
                        status.mobileHotspotLevel = allowMobileHotspot;
                    }
                    if(macAddressList != null && macAddressList.size()>0){
                        if(status.deviceMacList == null){
                            status.deviceMacList = new ArrayList<>();
                        }
                        status.deviceMacList.addAll(macAddressList);
                    }
                    if(status.cellularLevel > allowCellular && allowCellular != -1){
                        status.cellularLevel = allowCellular;
                    }
                    if(status.wifiLevel > allowWifi && allowWifi != -1){
                        status.wifiLevel = allowWifi;
                    }
                    if(wifiList != null && wifiList.size()>0){
                        if(status.wifiApList == null){
                            status.wifiApList = new ArrayList<>();
                        }
                        status.wifiApList.addAll(wifiList);
                    }
                    if (status.apnLevel > allowApn && allowApn != -1){
                        status.apnLevel = allowApn;
                    }

                    // These latches compare allow tags with 0 and disable tags with 1. A missing
                    // tag (-1) matches neither, so it never disables anything.
                    if (!status.screenShotDisabled) {
                        status.screenShotDisabled = allowScreenShot == 0;
                    }
                    if (!status.cameraDisabled) {
                        status.cameraDisabled = disableCamera == 1;
                    }
                    if (!status.sdCardDisabled) {
                        status.sdCardDisabled = disableSDCard == 1;

                    }
                    if (!status.wifiDisabled) {
                        status.wifiDisabled = allowWifi == 0;

                    }
                    if (!status.cellularDisabled) {
                        status.cellularDisabled = allowCellular == 0;
                    }
                    if (!status.bluetoothDisabled) {
                        status.bluetoothDisabled = allowBluetooth == 0;
                    }
                    // forceOpenGps is only checked while GPS is not yet disabled. Once a row
                    // disables GPS, the force-open tags of later rows are ignored.
                    if (!status.gpsDisabled) {
                        status.gpsDisabled = allowGps == 0;
                        if (!status.forceOpenGps) {
                            status.forceOpenGps = gpsNeedOn == 1;
                        }

                    }
                    if (!status.mobileHotspotDisabled) {
                        status.mobileHotspotDisabled = allowMobileHotspot == 0;
                    }
                    // Same rule as the allowed flags above: an explicit 0 in any row turns the
                    // permission off for good, and missing tags are ignored.
                    if (status.factoryResetAllowed && allowFactoryReset != -1){
						status.factoryResetAllowed = allowFactoryReset == 1;
                    }
                    if(status.audioRecordAllowed && allowAudioRecord != -1){
						status.audioRecordAllowed = allowAudioRecord == 1;
                    }
                    if (status.usbFileTransferAllowed && allowUsbFileTransfer != -1){
						status.usbFileTransferAllowed = allowUsbFileTransfer == 1;
                    }
                    if (status.dateTimeModifyAllowed && allowModifyDateAndTime != -1){
						status.dateTimeModifyAllowed = allowModifyDateAndTime == 1;
                    }
                    if (status.nfcAllowed && allowNfc != -1){
						status.nfcAllowed = allowNfc == 1;
                    }
                    if (status.conversationAllowed && allowConversation != -1){
						status.conversationAllowed = allowConversation == 1;
                    }
					if (status.pulldownMenuAllowed && allowPulldownMenu != -1){
						status.pulldownMenuAllowed = allowPulldownMenu == 1;
					}
					if (status.messageAllowed && allowMessage != -1){
						status.messageAllowed = allowMessage == 1;
					}
					// These disabled flags latch to true on an explicit 0 and skip rows where the
					// tag is missing.
					if (!status.adbDisabled && allowAdb != -1){
						status.adbDisabled = allowAdb == 0;
					}
					if(!status.safeModeDisabled && allowSombieMode != -1){
						status.safeModeDisabled = allowSombieMode == 0;
					}
					if(!status.usbOtgDisabled && allowUsbotg != -1){
						status.usbOtgDisabled = allowUsbotg == 0;
					}
					if(status.unknownSourcesAllowed && allowInstallUnknownSource != -1){
						status.unknownSourcesAllowed = allowInstallUnknownSource == 1;
					}
					if(status.usbDebugAllowed && allowUsbDebugMode != -1){
						status.usbDebugAllowed = allowUsbDebugMode == 1;
					}
					if(status.safeModeAllowed && allowSafeMode != -1){
						status.safeModeAllowed = allowSafeMode == 1;
					}

                    // MTP, call and message direction flags follow the same latch rule: the first
                    // explicit 0 in any row disables the feature for the merged result.
                    if(!status.mtpDisabled && allowMTP != -1){
						status.mtpDisabled = allowMTP == 0;
                    }
                    if(!status.callInDisabled && allowCallIn != -1){
						status.callInDisabled = allowCallIn == 0;
                    }
                    if(!status.callOutDisabled && allowCallOut != -1){
						status.callOutDisabled = allowCallOut == 0;
                    }
                    if(!status.msmInDisabled && allowMsmIn != -1){
						status.msmInDisabled = allowMsmIn == 0;
                    }
                    if(!status.msmOutDisabled && allowMsmOut != -1){
						status.msmOutDisabled = allowMsmOut == 0;
                    }
                }
            }

            // The cursor is closed only after every row has been merged. If the query returns
            // null, the untouched default status is returned.
            cursor.close();
        }

		return status;
	}

    /**
     * 加载安全策略
     *
     * @param context 上下文
     */
    public static ComplianceChecker.FenceStatus loadSafePolicy(Context context) {
        // Only rows of the POLICY_SAFE type are read here, and they are merged in the same
        // latching way as in loadRestrictionPolicy.
        ContentResolver resolver = context.getContentResolver();
        Uri uri = ProviderUris.policyHistoryUri;
        String[] projection = {"DATA"};
        String[] params = {PolicyType.POLICY_SAFE.getCode() + ""};
        Cursor cursor = resolver.query(uri, projection, "TYPE= ?",
                params, null);

        ComplianceChecker.FenceStatus status = new ComplianceChecker.FenceStatus();

        if (cursor != null) {
            // 数据库中数据存在
            while (cursor.moveToNext()) {
                String data = cursor.getString(0);

                int allowCamera = PushJsonUtil.getIntByTag(data,
                        "allowCamera");
                int allowSdcard = PushJsonUtil.getIntByTag(data,
                        "allowSDCard");
                int allowWifi = PushJsonUtil.getIntByTag(data, "allowWifi");
                int allow3g = PushJsonUtil.getIntByTag(data, "allow3G");
                int allowBluetooth = PushJsonUtil.getIntByTag(data,
                        "allowBluetooth");
                int allowAdb = PushJsonUtil.getIntByTag(data, "allowAdb");
                int allowSafemode = PushJsonUtil.getIntByTag(data,
                        "allowSafeMode");
				int allowUsbotg = PushJsonUtil.getIntByTag(data,
						"allowUSBOtg");

				// The shared tags go through the same parser as the restriction rows, so both
				// loaders treat settings, browser, clipboard and similar tags the same way.
				status = parseRestrictionPolicy(data, status);
				// Each flag latches to true on the first row with an explicit 0. A missing tag
				// (-1) is not 0, so it leaves the flag false. The allow3G tag here controls
				// cellularDisabled.
				if( !status.cameraDisabled )
                    status.cameraDisabled = allowCamera == 0;
                if( !status.sdCardDisabled )
                    status.sdCardDisabled = allowSdcard == 0;
                if( !status.wifiDisabled )
                    status.wifiDisabled = allowWifi == 0;
                if( !status.cellularDisabled )
                    status.cellularDisabled = allow3g == 0;
                if( !status.bluetoothDisabled )
                    status.bluetoothDisabled = allowBluetooth == 0;
                if( !status.adbDisabled )
                    status.adbDisabled = allowAdb == 0;
                if( !status.safeModeDisabled )
                    status.safeModeDisabled = allowSafemode == 0;
				if( !status.usbOtgDisabled )
					status.usbOtgDisabled = allowUsbotg == 0;
            }

            cursor.close();
        }
        return status;
    }

	/**
	 * 解析限制类策略内容
	 *
	 * @param data   json string
	 * @param status fence status
	 * @return fence status
	 */
	public static ComplianceChecker.FenceStatus parseRestrictionPolicy(String data, ComplianceChecker.FenceStatus status) {
		// Empty data or a null status gives null instead of the status passed in, so a caller that
		// reassigns its status from this result loses it in that case.
		if (TextUtils.isEmpty(data) || status == null) {
			return null;
		}
		int allowSettings = PushJsonUtil.getIntByTag(data, "allowSettings");
		int allowBuiltInBrowser = PushJsonUtil.getIntByTag(data, "allowBuiltInBrowser");
		int allowUpgrade = PushJsonUtil.getIntByTag(data, "allowUpgrade");
		int allowSystemUpgrade = PushJsonUtil.getIntByTag(data, "allowSystemUpdate");
		int allowScreenShot = PushJsonUtil.getIntByTag(data, "allowScreenShot");
		int allowClipboard = PushJsonUtil.getIntByTag(data, "allowClipboard");
		int allowSlot2 = PushJsonUtil.getIntByTag(data, "allowSlot2");
		int allowSlot2Data = PushJsonUtil.getIntByTag(data, "allowSlot2Data");
		int allowInstallUnknownSource = PushJsonUtil.getIntByTag(data, "allowInstallUnknowSource");
		int allowWlanLoc = PushJsonUtil.getIntByTag(data, "allowWlanLoc");
		int allowFactoryReset = PushJsonUtil.getIntByTag(data, "allowFactoryReset");
		int allowSetDateTime = PushJsonUtil.getIntByTag(data, "allowSetDateTime");

		// These checks use != 0, so both 1 and a missing tag (-1) count as allowed. A flag can
		// only go from true to false across rows. For example, allowClipboard 0 in any row leaves
		// clipboardAllowed false.
		if (status.screenShotAllowed) status.screenShotAllowed = allowScreenShot != 0;
		if (status.builtInBrowserAllowed) status.builtInBrowserAllowed = allowBuiltInBrowser != 0;
		if (status.settingsAllowed) status.settingsAllowed = allowSettings != 0;
		if (status.upgradeAllowed) status.upgradeAllowed = allowUpgrade != 0;
		if (status.systemUpdateAllowed) status.systemUpdateAllowed = allowSystemUpgrade != 0;
		if (status.clipboardAllowed) status.clipboardAllowed = allowClipboard != 0;
		// Slot2 gets an explicit -1 check before the comparison; because -1 is already non-zero,
		// the outcome matches the other flags.
		if (allowSlot2 != -1 && status.slot2Allowed) {
			status.slot2Allowed = allowSlot2 != 0;
		}
		if (status.slot2DataAllowed) status.slot2DataAllowed = allowSlot2Data != 0;
		if (status.installUnknownSourceAllowed) status.installUnknownSourceAllowed = allowInstallUnknownSource != 0;
		if (status.wlanLocAllowed) status.wlanLocAllowed = allowWlanLoc != 0;
		if (status.factoryResetEnabled) status.factoryResetEnabled = allowFactoryReset != 0;
		if (status.setDateTimeAllowed) status.setDateTimeAllowed = allowSetDateTime != 0;

		return status;
	}

    /**
     * 处理策略历史，并按策略类型执行相应的回调
     *
     * @param context 上下文
     * @param flowNum 流程号
     * @param data    策略内容
     * @param bdelete 是否删除
     */
    public final static void applyVpnPolicy(Context context, String flowNum, String data, boolean bdelete) {
        // One DeviceAdminHelper instance is fetched up front and shared by every callback below.
        DeviceAdminHelper deviceAdminHelper = DeviceAdminHelper.getInstance(context);
        // deletePolicyHistory removes the history for flowNum and decides which of these callbacks
        // to run. This method only supplies the action each one takes.
        PolicyUtil.deletePolicyHistory(context, flowNum, bdelete, data, new PolicyUtil.PolicyCallback() {
            @Override
            public void onPasswordPolicyDeleted() {
                // The password policy is read back from PolicyUtil and reapplied, so the device
                // reflects whatever policy remains stored.
                DeviceConfig.Password pass = PolicyUtil.getPasswordPolicy(context);
                deviceAdminHelper.setPasswordPolicy(pass);
            }

            @Override
            public void onEncryptionPolicyDeleted() {
                // A stored value of 1 turns storage encryption on; any other value turns it off.
                int type = PolicyUtil.getStorageEncryption(context);
                deviceAdminHelper.setEncryption(type == 1);
            }

            @Override
            public void onRestrictionPolicyDeleted(String policyData) {
                deviceAdminHelper.clearAllRestrictions(policyData);
            }

            @Override
            public void onVpnPolicyDeleted() {
                // Connectivity changes are passed on as a bare broadcast; receivers of this action
                // do the actual work.
                context.sendBroadcast(new Intent("vpn.connectivity"));
            }

            @Override
            public void onSafePolicyDeleted(String policyData) {
                // The policy text is handed to SamsungPushManager, which clears the matching
                // vendor settings.
                SamsungPushManager.getInstance(context).clearSafePolicy(policyData);
            }

            @Override
            public void onKnoxPolicyDeleted(String policyData) {
                SamsungPushManager.getInstance(context).clearKnoxPolicy(policyData);
            }

            @Override
            public void onEmuiConfigAppDeleted(List<String> allowedApps) {
                // The allowed-app list from the callback goes straight to the device admin helper.
                deviceAdminHelper.updateAllowedApps(allowedApps);
            }

            @Override
            public void onNewPolicyDeleted(String policyData) {
                deviceAdminHelper.notifyDevice(policyData, context);
            }
        });
    }

	/**
	 * 适用于三星手机设备限制
	 *
	 * @param context  上下文
	 * @param data    策略串
	 * @param isEnable 是否启用或禁用
	 * @return true or false
	 */
	public final static boolean applyDeviceRestrictions(Context context, String data, boolean isEnable) {
		// When bindSamsungService returns false, no flag is touched and the method returns false.
		if (EmmCore.bindSamsungService()) {
			// samAllowKeys and restrictionTypes are read by the same index, so entry i of each
			// must stay paired. Reordering or resizing one array without the other sends a tag's
			// value to the wrong restriction.
			for (int i = 0; i < samAllowKeys.length; i++) {
				int allow = PushJsonUtil.getIntByTag(data, samAllowKeys[i]);
				// When enabling, a key that any stored restriction row sets to 0 blocks this row
				// from switching the feature on. For example, incoming sam-s-allowWifi 1 with a
				// stored 0 is skipped.
				if (isEnable) {
					boolean isDisabled = isRestrictedByPolicy(context, samAllowKeys[i]);
					NsLog.d("PushExeUtil", "该设备类型是否禁用:"+isDisabled);
					if (isDisabled && allow == 1) {
						NsLog.d("PushExeUtil", "该设备类型被其他策略禁用，不允许启用");
						continue;
					}
				}
				try {
					if (isEnable) {
						NsLog.d("PushExeUtil", "禁用或启用");
						// When enabling, the flag is set to allow == 1, so both 0 and a missing
						// tag (-1) set it to false.
						EmmCore.getSamsungService().setFlag(restrictionTypes[i].getCode(), allow == 1);
					} else {

						// When removing, a tag of 0 or -1 sets the flag back to true, and a tag of
						// 1 leaves it as it is.
						if (allow == 0) {//禁用
							NsLog.d("PushExeUtil", "禁用变启用");
							EmmCore.getSamsungService().setFlag(restrictionTypes[i].getCode(), true);
						}else if (allow == -1) {//没有设置，强制启用
							NsLog.d("PushExeUtil", "强制启用");
							EmmCore.getSamsungService().setFlag(restrictionTypes[i].getCode(), true);
						}
					}
				} catch (Exception ex) {
					NsLog.e("PushExeUtil", "exception:" + ex);
					// The first exception stops the loop and returns false. Flags already set for
					// earlier keys stay set.
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 判断该类型是否被其他策略禁用，例如sam-s-allowSDCard是否被其他策略禁用
	 * 只查询限制策略，该类型在其中为禁用时返回true，否则返回false即启用
	 * @param context 上下文
	 * @param key 限制类型标签
	 * @return 是否被禁用
	 */
	private static boolean isRestrictedByPolicy(Context context, String key) {
		// 读取策略
		ContentResolver resolver = context.getContentResolver();
		// Only POLICY_RESTRICTION rows are searched, and only rows that isAllowSdCard accepts are
		// checked for the key.
		Uri uri = ProviderUris.policyHistoryUri;
		String[] projection = {"DATA"};
		String[] params = new String[1];
		params[0] = String.valueOf(PolicyType.POLICY_RESTRICTION.getCode());
		Cursor cursor = resolver.query(uri, projection, "TYPE= ?",
				params, null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				String data = cursor.getString(0);
				if(PushJsonUtil.isAllowSdCard(data)) {
					int allow = PushJsonUtil.getIntByTag(data, key);
					if(allow == 0){//0 为禁用
						// On the first 0 found, the cursor is closed before the early return.
						// Otherwise it is closed after the loop, and the result is false.
						cursor.close();
						return true;
					}
				}
			}

			cursor.close();
		}
		return false;
	}

	/////////////////////////WiFi Begin///////////////////////////

	/**
	 * 添加Wifi配置信息
	 *
	 * @param context 上下文
	 * @param flowNum 流程号
	 * @param list wifi配置信息列表
	 * @return 是否成功
	 */
	public final static boolean addWifiNetworks(Context context, String flowNum, ArrayList<DeviceConfig.Wifi> list) {
		// Networks are added in list order, and the first failure returns false at once. Networks
		// added before it stay configured and recorded.
		for (DeviceConfig.Wifi wifi : list) {
			NsLog.d("PushExeUtil", "开始增加wifi:" + wifi.SSID);
			NsLog.d("addwifilist", "wifi list:" + wifi);
			// Only the exact type string "802.1x Enterprise" takes the enterprise path; a null or
			// any other type is added as a personal network.
			if (wifi.type != null && wifi.type.equals("802.1x Enterprise")) {// 企业级WIFI
				if (!addEnterpriseWifi(context, wifi, flowNum))
					return false;
			} else {
				if (!addPersonalWifi(context, wifi, flowNum))
					return false;
			}
		}
		return true;
	}

	/**
	 * 新增企业级WIFI
	 *
	 * @param context 上下文
	 * @param wifi    WIFI相关信息
	 * @param flowNum 流程号
	 * @return 是否成功
	 */
	@TargetApi(21)
	public final static boolean addEnterpriseWifi(Context context, DeviceConfig.Wifi wifi, String flowNum) {
		// If a certificate id is given but no stored name is found for it, the method returns
		// false before any network configuration is built.
		String caCertName = null;
		// 查找根证书名称
		if (!TextUtils.isEmpty(wifi.caCertId)) {
			NsLog.d("PushExeUtil", "在数据库中查找CA证书：" + wifi.caCertId);
			Cursor cursor = context
					.getContentResolver()
					.query(ProviderUris.certHistoryUri,
							new String[]{"CERT_NAME"},
							"CERT_ID=?",
							new String[]{wifi.caCertId}, null);

			// The cursor is closed on both branches. A missing row counts as failure, just like a
			// null cursor.
			if (cursor != null && cursor.moveToFirst()) {
				caCertName = cursor.getString(0);
				NsLog.d("PushExeUtil", "查找到证书名称为：" + caCertName);
				cursor.close();
			} else {
				NsLog.e("PushExeUtil", "没有查找到相应证书，无法新增wifi！");
				if (cursor != null)
					cursor.close();
				return false;
			}
		}

		String clientCertName = null;
		// 查找客户端证书名称
		if (!TextUtils.isEmpty(wifi.clientCertId)) {
			NsLog.d("PushExeUtil", "在数据库中查找用户证书：" + wifi.clientCertId);
			Cursor cursor = context
					.getContentResolver()
					.query(ProviderUris.certHistoryUri,
							new String[]{"CERT_NAME"},
							"CERT_ID=?",
							new String[]{wifi.clientCertId}, null);

			if (cursor != null && cursor.moveToFirst()) {
				clientCertName = cursor.getString(0);
				NsLog.d("PushExeUtil", "查找到证书名称为：" + clientCertName);
				cursor.close();
			} else {
				NsLog.e("PushExeUtil", "没有查找到相应证书，无法新增wifi！");
				if (cursor != null)
					cursor.close();
				return false;
			}
		}

		// These keystore references are built even when a name is null. They are used only in the
		// reflective branch, and only when the matching name is non-empty.
		final String fCaCertName = "keystore://CACERT_" + caCertName;
		final String fClientCertPath = "keystore://USRCERT_" + clientCertName;
		final String fClientPrivKey = "keystore://USRPKEY_" + clientCertName;

		WifiConfiguration config = new WifiConfiguration();
		// The SSID is wrapped in double quotes, the form in which WifiConfiguration stores
		// plain-text SSIDs.
		config.SSID = "\"" + wifi.SSID + "\"";
		// The priority is a fixed value of 40 for every enterprise network added here.
		config.priority = 40;
		config.hiddenSSID = wifi.hide == 1;
		// Each bit set is cleared before its bits are set, so only the listed key management
		// types, ciphers and protocols are enabled.
		config.allowedKeyManagement.clear();
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
		config.allowedGroupCiphers.clear();
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		config.allowedPairwiseCiphers.clear();
		config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		config.allowedProtocols.clear();
		config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

		// From API 18 on, EAP settings go through the public WifiEnterpriseConfig. Older releases
		// fall back to reflection on hidden fields.
		int rev = Build.VERSION.SDK_INT;
		if (Build.VERSION_CODES.JELLY_BEAN_MR2 <= rev) {
			// The EAP name is matched case-insensitively, and an empty or unknown name selects
			// NONE. SIM and AKA are only set from API 21; below that, the method is left unset.
			if (!wifi.eap.isEmpty()) {
				if (wifi.eap.equalsIgnoreCase("PEAP")) {
					config.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
				} else if (wifi.eap.equalsIgnoreCase("TLS")) {
					config.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.TLS);
				} else if (wifi.eap.equalsIgnoreCase("TTLS")) {
					config.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.TTLS);
				} else if (wifi.eap.equalsIgnoreCase("PWD")) {
					config.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PWD);
				} else if (wifi.eap.equalsIgnoreCase("SIM")) {
					if (Build.VERSION_CODES.LOLLIPOP <= rev) {
						config.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.SIM);
					}
				} else if (wifi.eap.equalsIgnoreCase("AKA")) {
					if (Build.VERSION_CODES.LOLLIPOP <= rev) {
						config.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.AKA);
					}
				} else {
					config.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.NONE);
				}
			} else {
				config.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.NONE);
			}

			// Phase 2 follows the same pattern: PAP, MSCHAP, MSCHAPV2 and GTC are recognised, and
			// anything else selects NONE.
			if (!wifi.phase2.isEmpty()) {
				if (wifi.phase2.equalsIgnoreCase("PAP")) {
					config.enterpriseConfig
							.setPhase2Method(WifiEnterpriseConfig.Phase2.PAP);
				} else if (wifi.phase2.equalsIgnoreCase("MSCHAP")) {
					config.enterpriseConfig
							.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAP);
				} else if (wifi.phase2.equalsIgnoreCase("MSCHAPV2")) {
					config.enterpriseConfig
							.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
				} else if (wifi.phase2.equalsIgnoreCase("GTC")) {
					config.enterpriseConfig
							.setPhase2Method(WifiEnterpriseConfig.Phase2.GTC);
				} else {
					config.enterpriseConfig
							.setPhase2Method(WifiEnterpriseConfig.Phase2.NONE);
				}
			} else {
				config.enterpriseConfig
						.setPhase2Method(WifiEnterpriseConfig.Phase2.NONE);
			}

			// In this branch only password, identity and anonymous identity are set; the
			// certificate references built above are used only in the reflective branch.
			config.enterpriseConfig.setPassword(wifi.pass);// 密码
			config.enterpriseConfig.setIdentity(wifi.ident);// 用户名.
			config.enterpriseConfig.setAnonymousIdentity(wifi.anonIdent);// 匿名身份

		} else {
			// support below android4.3
			try {
				// the following code get hide api form the system
				Class<?> enterpriseField = null;
				// The hidden nested class is found by its binary name. If it is missing, flag
				// becomes true and no enterprise field is written.
				for (Class<?> var : WifiConfiguration.class.getClasses()) {
					if (var.getName().equals("android.net.wifi.WifiConfiguration$EnterpriseField"))
						enterpriseField = var;
				}
				boolean flag = false;
				if (enterpriseField == null)
					flag = true;// 标示 反射类不存在时 走反射get到的数据全部为null，但是走到方法时不会出差错
				// 反射属性
				Field eap = null;
				Field phase2 = null;
				Field identity = null;
				Field anonymous_identity = null;
				Field ca_cert = null;
				Field client_cert = null;
				Field private_key = null;
				Field password = null;
				// Each enterprise setting is a public field found by name. Its value is an
				// EnterpriseField object whose setValue method takes the string.
				for (Field field : WifiConfiguration.class.getFields()) {
					if (field.getName().equals("anonymous_identity")) {
						anonymous_identity = field;
					} else if (field.getName().equals("ca_cert")) {
						ca_cert = field;
					} else if (field.getName().equals("client_cert")) {
						client_cert = field;
					} else if (field.getName().equals("eap")) {
						eap = field;
					} else if (field.getName().equals("identity")) {
						identity = field;
					} else if (field.getName().equals("password")) {
						password = field;
					} else if (field.getName().equals("phase2")) {
						phase2 = field;
					} else if (field.getName().equals("private_key")) {
						private_key = field;
					}
				}
				// 反射方法
				Method setValue = null;
				if (!flag) {
					for (Method method : enterpriseField.getMethods()) {
						if (method.getName().trim().equals("setValue")) {
							setValue = method;
						}
					}
				}
				// 反射所需数据等
				if (!flag) {
					// If any of these fields was not found, the call throws. The catch block only
					// logs, so the network is still added with whatever was set before the
					// failure.
					setValue.invoke(eap.get(config), wifi.eap);
					setValue.invoke(phase2.get(config), wifi.phase2);// phase2
					setValue.invoke(anonymous_identity.get(config),
							wifi.anonIdent);// anon_identity
					if (!TextUtils.isEmpty(caCertName)) {
						setValue.invoke(ca_cert.get(config), fCaCertName);// ca_cert
					}
					if (!TextUtils.isEmpty(clientCertName)) {
						// 增加客户端证书和密钥
						setValue.invoke(private_key.get(config), fClientPrivKey);
						setValue.invoke(client_cert.get(config), fClientCertPath);
					}
					setValue.invoke(identity.get(config), wifi.ident);// identity
					setValue.invoke(password.get(config), wifi.pass);// password
				}

				// adhocSSID and frequency are set through reflection after the enterprise fields.
				// An exception here is also only logged.
				Field fadhocSSID = WifiConfiguration.class.getField("adhocSSID");
				Field ffrequency = WifiConfiguration.class.getField("frequency");
				fadhocSSID.setBoolean(config, false);
				ffrequency.setInt(config, 2462);
			} catch (Exception ex) {
				NsLog.e("PushExeUtil", "exception:" + ex);
			}
		}
		// Wi-Fi is switched on first if it is off, before the network is added.
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (!mWifiManager.isWifiEnabled())
			mWifiManager.setWifiEnabled(true);
		// addNetwork returns the new network id, or -1 when the system rejects the configuration,
		// which makes this method return false.
		int finalret = mWifiManager.addNetwork(config);
		if (finalret != -1) {
			NsLog.d("PushExeUtil", "企业wifi增加成功：" + finalret);
			// With auto == 1 the network is enabled with disableOthers set to true, so the system
			// tries to connect to it.
			if (wifi.auto == 1) {
				mWifiManager.enableNetwork(finalret, true);
			}
			// 插入并记录当前添加的wifi
			PolicyUtil.addWifiHistoryWithNetId(context, flowNum, finalret, "\"" + wifi.SSID + "\"", null);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 添加个人WiFi
	 *
	 * @param context 上下文
	 * @param wifi    WIFI相关信息
	 * @param flowNum 流程号
	 * @return 是否成功
	 */
	public static boolean addPersonalWifi(Context context,
										   DeviceConfig.Wifi wifi, String flowNum) {
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			String ssid = wifi.SSID;
			NsLog.d("PushExeUtil", "==addPersonalWifi==parsedSSID:" + wifi.SSID
					+ "  cur SSID:" + DeviceUtil.getCurrentSsid(context));
			// The current connection is dropped before the configuration is changed.
			wm.disconnect();

			// A saved network with the same SSID is removed first, so adding the new one replaces
			// it instead of creating a second entry.
			WifiConfiguration existWifi = findWifiConfig(wm, wifi.SSID);
			if (existWifi != null) {
				wm.removeNetwork(existWifi.networkId);
			}

			WifiConfiguration config = new WifiConfiguration();
			// As in the enterprise path, the SSID is wrapped in double quotes, the form in which
			// WifiConfiguration stores plain-text SSIDs.
			config.SSID = "\"" + ssid + "\"";
			config.hiddenSSID = wifi.hide == 1;
			// Auto-connect networks are marked CURRENT, and all others ENABLED.
			config.status = wifi.auto == 1 ? WifiConfiguration.Status.CURRENT : WifiConfiguration.Status.ENABLED;
			if (wifi.type != null) {
				// An empty type string means an open network: key management NONE, with an empty
				// WEP key at index 0. A null type or an unrecognised type sets no security fields
				// at all.
				if (wifi.type.equals("")) {
					// has no password
					config.wepKeys[0] = "";
					config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
					config.wepTxKeyIndex = 0;
				} else if (wifi.type.equals("WEP") || wifi.type.equals("WPA/WPA2") || wifi.type.equals("WPA")) {
					// 指定protocols
					config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
					config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
					// 指定Pairwise Ciphers
					config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
					config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
					// 指定group Ciphers
					config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
					config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
					config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
					config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

					if (wifi.type.equals("WEP")) {
						// has wep password
						config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
						config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
						config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

						// A WEP key of 10, 26 or 58 hex digits is stored raw; anything else is
						// stored as quoted ASCII. For example, "abc12" becomes "\"abc12\"". An
						// empty password leaves no key set.
						if (!TextUtils.isEmpty(wifi.pass)) {
							if (isValidWepKey(wifi.pass)) {
								// A HEX WEP password
								config.wepKeys[0] = wifi.pass;
							} else {
								// An ASCII WEP password
								config.wepKeys[0] = "\"" + wifi.pass + "\"";
							}
							config.wepTxKeyIndex = 0;
						}
					} else if (wifi.type.equals("WPA/WPA2") || wifi.type.equals("WPA")) {
						// has wpa/wpa2 without enterprise password
						if (!TextUtils.isEmpty(wifi.pass)) {
							// The WPA pre-shared key is always wrapped in quotes, which marks it
							// as a passphrase rather than a raw hex key.
							config.preSharedKey = "\"" + wifi.pass + "\"";
						}
					}
				}
			}

			int netWorkId = wm.addNetwork(config);
			if (netWorkId != -1) {
				NsLog.d("PushExeUtil", "成功增加本地wifi配置:" + netWorkId);

				if (wifi.auto == 1) {
					// 该机型上强制禁用之前配置的wifi
					if("Le X820".equals(DeviceUtil.getDeviceModel())){
						List<WifiConfiguration> configs = wm.getConfiguredNetworks();
						if (configs != null && configs.size() > 0) {
							for (WifiConfiguration conf : configs) {
								wm.disableNetwork(conf.networkId);
							}
						}
					}
					// The connection is dropped only when the current SSID differs from the
					// target, so an existing connection to this network is kept.
					if(!ssid.equals(DeviceUtil.getCurrentSsid(context))) {
						// 当前未连接该wifi时先断开，再连接
						wm.disconnect();
					}
					wm.enableNetwork(netWorkId, true);
					// On another specific model, the connection is dropped once more if the device
					// is still not on the target SSID after enabling it.
					if("MIX 3".equals(DeviceUtil.getDeviceModel()) && !ssid.equals(DeviceUtil.getCurrentSsid(context))) {
						// 该机型上仍未连接该wifi时再次断开
						wm.disconnect();
					}
				}
				// The history row keeps the netId, the SSID as stored and the pushed MAC address.
				PolicyUtil.addWifiHistoryWithNetId(context, flowNum, netWorkId, config.SSID, wifi.macAddress);
				return true;
			} else {
				NsLog.d("PushExeUtil", "增加本地wifi配置时失败！");
				return false;
			}

		} catch (Exception ex) {
			// Any exception is logged and the method returns false below, the same as a rejected
			// addNetwork.
			NsLog.e("PushExeUtil", "addPersonalWifi exception:" + ex);
		}
		return false;
	}

	private static boolean isValidWepKey(String password) {
		// Only lengths 10, 26 and 58 count, and every character must be hex. For example,
		// "0123456789" is valid, while "012345678Z" and a 9-digit key are not.
		final int len = password.length();
		// WEP-40, WEP-104, and some vendors using 256-bit WEP (WEP-232?)
		if ((len == 10 || len == 26 || len == 58) && isHexString(password)) {
			return true;
		}
		return false;
	}

	// 通过判断被检查的String是否是16进制的字符串
	private static boolean isHexString(String s) {
		// The string is scanned from its end, and the scan stops at the first non-hex character.
		// An empty string gives true.
		boolean result = true;
		for (int i = s.length() - 1; i >= 0; i--)
			if (!(isHexChar(s.charAt(i)))) {
				result = false;
				break;
			}
		return result;
	}

	// 通过判断给定的char值，是否是16进制中的值
	private static boolean isHexChar(char c) {
		// Both upper-case and lower-case letters A to F are accepted.
		if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F')
				|| (c >= 'a' && c <= 'f')) {
			return true;
		}
		return false;
	}

	/**
	 * 查找是否存在WiFi
	 *
	 * @param manager WifiManager
	 * @param ssid    WIFI的SSID
	 * @return 如果存在，则返回，否则，返回null
	 */
	public static WifiConfiguration findWifiConfig(WifiManager manager, String ssid) {
		try {
			// A null list from the manager, for example when the saved networks cannot be read,
			// gives null.
			List<WifiConfiguration> existingConfigs = manager.getConfiguredNetworks();
			if (existingConfigs == null)
				return null;

			for (WifiConfiguration existingConfig : existingConfigs) {
				// The pushed SSID is wrapped in quotes before comparison, so it matches configs
				// stored in quoted form. An exception such as a config with a null SSID is caught
				// below and gives null.
				if (existingConfig.SSID.equals("\"" + ssid + "\"")) {
					return existingConfig;
				}
			}
		} catch (Exception ex) {
			NsLog.e("PushExeUtil", "check wifi exists exception:" + ex);
			return null;
		}

		return null;
	}
	/////////////////////////WiFi End///////////////////////////

	/**
	 * 应用应用程序配置信息
	 *
	 * @param context     上下文
	 * @param siList 应用列表
	 */
	public final static void applyAppInfos(Context context, AppInfo[] siList) {
		// A null or empty array does nothing; no preferences are touched and no install is
		// started.
		if (siList != null && siList.length > 0) {
			KeyguardManager km = (KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE);

			SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
			prefs.init(context);

			List<AppInfo> instAppList = new ArrayList<>();
			boolean needWifiDownloadTip = false;
			ArrayList<PushAppInfoModel> needWifiDownloadTipAppInfo = new ArrayList<>();

			// The follow number and its package are read once. An app whose package matches
			// memPkgName is queued for install whenever a follow number is stored.
			boolean hasFollowNumber = !TextUtils
					.isEmpty(prefs.getString("mem_follow_number"));
			String memPkgName = prefs.getString("mem_pkg_name");
			for (AppInfo item : siList) {
			    // Receiving this package in the list resets the stored flag that marks it as
			    // deleted by the server.
			    if(item.packageName.equals("com.zenraria.emmshell")){
                    PreferenceStore.init(context.getApplicationContext());
                    PreferenceStore.getInstance().putBoolean("is_emm_del_by_server", Boolean.FALSE);
                }
				// 保存应用配置信息
				AppConfigUtil.saveAppConfig(context, item.appId + "", item.packageName, item.appConfig);
				// 解析应用配置信息
				AppConfigUtil.parseAppConfig(item.appId + "", item.packageName, item.appConfig);

				if ("com.zenraria.safelauncher".equals(item.packageName)) {
					AppConfigUtil.updateSafeLauncherIcon(context);
				}

				// 应用安装后的版本号
				int versionCode = AppUtil.getInstalledAppVersionCode(context, item.packageName);
				int inKnox = item.inKnox;
				boolean needKnoxInstall = false;
				if (DeviceUtil.isKnoxSupported()) {
					boolean isKnoxApp = KnoxManager.isAppInKnoxList(item.packageName);
					//如果应用程序在Knox中已经安装且设置为在Knox中不安装，尝试先卸载之
					if (isKnoxApp && inKnox == 0) {
						boolean result = KnoxManager.getInstance(context)
								.uninstallPackage(item.packageName);
						NsLog.d("PushExeUtil", "application already installed in knox,"
								+ "now uninstall from knox and install outside knox,"
								+ "result:" + result);
					}

					// An app pushed with inKnox 1 that is already installed on the device is
					// uninstalled there. needKnoxInstall is set when it is not yet in
					// KnoxManager's list.
					if (inKnox == 1 && versionCode > 0) {
						try {
							boolean result = EmmCore.getSamsungService()
									.uninstallApp(item.packageName);
							NsLog.d("PushExeUtil", "application already installed in "
									+ "device,now uninstall it"
									+ " and install in knox,result:" + result);
						} catch (Exception ex) {
							NsLog.d("PushExeUtil", "exception while uninstall apps" + ex);
						}
					}
					NsLog.d("PushExeUtil", item.packageName + "程序在Knox中状态:" + isKnoxApp);
					if (inKnox == 1 && !isKnoxApp) {
						needKnoxInstall = true;
					}
				}
				int inUemContainerData = item.inUemContainer;
				int domainTypeData = item.domainType;
				SharedPreferenceUtil prefUtil = SharedPreferenceUtil.getInstance();
				// These preferences are overwritten on every pass, so after the loop they hold the
				// values of the last app in the list.
				prefUtil.putInt("inUemContainer", inUemContainerData);
				prefUtil.putInt("domainType", domainTypeData);
				boolean isInstalledInUemContainer = false;
				NsLog.d("PushExeUtil", item.packageName + "程序在UEM容器是否安装:"
						+ isInstalledInUemContainer);
				// A sandbox app pushed with inUemContainer 1 is uninstalled first, and
				// needUemInstall then queues it for install again.
				if (SandBoxUtil.isSandboxApp(item.packageName) && inUemContainerData == 1) {
					try {
						AppUtil.uninstallApp(context, item.appId + "", item.packageName);
						NsLog.d("PushExeUtil", "application is wrapping");
					} catch (Exception ex) {
						NsLog.d("PushExeUtil", "exception while uninstall apps" + ex);
					}
				}
				boolean needUemInstall = inUemContainerData == 1;
				LocalAppInstalledManager dba = LocalAppInstalledManager.getInstance(context);
				// An app not yet in the local installed-app table is saved with its class and
				// domain type. The store is closed on every pass.
				int id = dba.getIdByPkgName(item.packageName);
				if (id == -1) {
					dba.saveApp(item.packageName, item.appClass, item.domainType);
				}
				dba.close();

				// When the installed version is older than the pushed one, both update flags are
				// set. One of them is keyed by the current user name.
				if (versionCode != -1 && versionCode < item.versionCode) {
					String currentUserName = prefs.getString("user_name_key");
					Boolean hasAppUpdate = Boolean.TRUE;
					prefs.putBoolean(currentUserName + "_" + "has_new_message", hasAppUpdate);
					prefs.putBoolean("has_updatable_app", hasAppUpdate);
				}

				// An app is queued when it is missing, differs in version, matches the follow
				// package, needs KnoxManager or container install, or is a third-party input
				// method. For example, installed version 5 with pushed version 5 and none of the
				// others goes to the sync branch.
				if (versionCode == -1
						|| versionCode != item.versionCode
						|| (hasFollowNumber && item.packageName.equals(memPkgName))
						|| needKnoxInstall || needUemInstall
						|| InputMethodUtil.isThirdPartyInputMethod(context, item.packageName)) {
					instAppList.add(item);


					// needWifiDownloadTip latches on the first queued app with wifiDownload 1.
					// That app and every later queued app are added to the tip list; queued apps
					// before it are not.
					if (!needWifiDownloadTip && (item.wifiDownload == 1))
						needWifiDownloadTip = true;

					if (needWifiDownloadTip) {
						needWifiDownloadTipAppInfo.add(new PushAppInfoModel(item));
					}
					addEnterpriseAppInfo(context, item);
				} else {
					// 如果已安装，直接同步状态即可
					NsLog.d("PushExeUtil", "该程序已安装，直接同步状态");
					// An installed app is marked as installed without reinstalling, and its status
					// is reported. Broadcasts then announce the config update and the added
					// package.
					AppUtil.dealAppInstallSuccess(context, item.appId + "",
							item.packageName, false);
					AppUtil.reportAppStatus(context, item.appId + "", 7);
					addEnterpriseAppInfo(context, item);

					NsLog.d("PushExeUtil", "发送广播：应用配置更新及应用安装");
					Intent it = new Intent(
							"com.zenraria.enterprise.sdk.appconfigupdate." + item.packageName);
					context.sendBroadcast(it);

					SandBoxUtil.initSandboxAppsConfig(context.getApplicationContext(), item.packageName);

					Intent intent = new Intent(
							"com.zenraria.mdm.broadcast.appadded");
					intent.putExtra("pkg_name", item.packageName);
					context.sendBroadcast(intent);
				}
			}//for end

			// The Wi-Fi tip is kept only when some app asked for it and Wi-Fi is not active;
			// otherwise the install path below is taken.
			if (needWifiDownloadTip && !AppUtil.isWifiActive(context)) {
				needWifiDownloadTip = true;
			} else {
				needWifiDownloadTip = false;
			}
			NsLog.d("PushExeUtil", "needWifiDownloadTip2 = " + needWifiDownloadTip);
			if (needWifiDownloadTip) {
				// While the keyguard is on, the tip apps are stored through the tip DAO instead of
				// showing a dialog. In both tip cases the install list is not passed on here.
				if (km.inKeyguardRestrictedInputMode()) {
					NsLog.d("PushExeUtil", "keyguard on 屏幕关闭");
					// 1、屏幕关闭 直接更新数据库
					IPushAppliInfoTipDAO dao;
					dao = DaoFactory
							.getPushAppliInfoTipDAOImpl(context);
					if (dao != null) {
						for (PushAppInfoModel info : needWifiDownloadTipAppInfo) {
							NsLog.d("PushExeUtil", "needWifiDownloadTip info = "
									+ info);
							dao.addAppInfo(info);
						}
						dao.close();
					}

				} else {
					NsLog.d("PushExeUtil", "keyguard off 屏幕打开");
					// 2、屏幕打开，显示对话框
					Intent intent = new Intent(context,
							AlertPushWifiTipActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is required because the context here may not be an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("type", 2);
					intent.putParcelableArrayListExtra("push_list",
							needWifiDownloadTipAppInfo);
					context.startActivity(intent);
				}
			} else {
				// 启动应用安装服务
				AppInfo[] apps = new AppInfo[instAppList.size()];
				for (int i = 0; i < instAppList.size(); i++) {
					apps[i] = instAppList.get(i);
				}
				AppUtil.startForceAppListUpdate(context, apps);
			}

		}
	}

	/**
	 * 添加企业程序信息
	 *
	 * @param context 上下文
	 * @param item    应用配置信息
	 */
	public final static void addEnterpriseAppInfo(Context context,
			AppInfo item) {
		// A null item or one without a package name is ignored.
		if(item == null || TextUtils.isEmpty(item.packageName)){
			return;
		}
		IAppStraDAO appStraDAO = null;
		IAppStraInfoDAO appStraInfoDAO = null;
		try {
			appStraDAO = DaoFactory.getAppStraDAOImpl(context);
			appStraInfoDAO = DaoFactory.getAppStraInfoDAOImpl(context);
			if (appStraDAO != null && appStraInfoDAO != null) {
				// Every pushed app is linked to one shared record with type 3 and number -1. That
				// record is inserted on first use and reused afterwards.
				AppStraModel item2 = new AppStraModel();
				item2.setStra_type(3);
				// 标记为-1
				NsLog.d("PushExeUtil", "addEnterpriseAppInfo setStra_no");
				item2.setStra_no(-1);

				AppStraModel exist = appStraDAO.findOnlyByStraNo(
						item2.getStra_no(), item2.getStra_type());
				if (exist != null && exist.getId() > 0) {
					// 已存在则沿用已有记录
					item2 = exist;
				} else {
					// insert returns the new row id, which becomes the record's id so the link
					// built next can refer to it.
					item2.setId(appStraDAO.insert(item2));
				}

				AppStraInfoModel item3 = new AppStraInfoModel(item2, item);
				AppStraInfoModel exist2 = appStraInfoDAO.findByAppId(
						item3.getApp_id(), item3.getStra_id());
				// If a link for this app and record already exists, its id is reused so
				// addAppStraInfo updates it instead of adding a duplicate.
				if (exist2 != null) {
					item3.setId(exist2.getId());
				}
				appStraInfoDAO.addAppStraInfo(item3);
			}
		} catch (Exception ex) {
			NsLog.e("PushExeUtil", "exception:" + ex);
		} finally {
			if (appStraDAO != null)
				appStraDAO.close();
			if (appStraInfoDAO != null)
				appStraInfoDAO.close();
		}
	}// func end


	/**
	 * 保存策略规则配置
	 *
	 * @param context  上下文
	 * @param flowNum  流程号
	 * @param policy   策略内容
	 * @param timeRule 时间规则
	 * @param geoRule  地理规则
	 * @param mixRule  时间和地理规则
	 */
	public static void saveRuleConfig(Context context, String flowNum, String policy, String timeRule, String geoRule, String mixRule) {
		NsLog.d("PushExeUtil", "保存策略规则配置：" + timeRule + "," + geoRule + "," + mixRule);
		// Earlier rules for this flowNum are always deleted first. A call with all three rules
		// empty therefore only removes the old rules.
		context.getContentResolver().delete(ProviderUris.policyRuleUri,
				"FLOW_NUM=?", new String[]{flowNum});
		if (!TextUtils.isEmpty(timeRule) || !TextUtils.isEmpty(geoRule) || !TextUtils.isEmpty(mixRule)) {
			NsLog.d("PushExeUtil", "----存入CONTENT_URI_POLICY_RULE");
			// Only the geoFence and timeFence parts are pulled out of their rule strings; mixRule
			// is stored whole.
			String geoRuleTx = PushJsonUtil.getStringByTag(geoRule, "geoFence");
			String timeRuleTx = PushJsonUtil.getStringByTag(timeRule, "timeFence");
			NsLog.d("PushExeUtil", "time fence rule :" + timeRuleTx);
			NsLog.d("PushExeUtil", "geo fence rule :" + geoRule);
			NsLog.d("PushExeUtil", "mix fence rule :" + mixRule);
			ContentValues values = new ContentValues();
			values.put("TIME_RULE", timeRuleTx);
			values.put("LOC_RULE", geoRuleTx);
			values.put("MIX_RULE", mixRule);
			values.put("DATA", policy);
			values.put("FLOW_NUM", flowNum);
			// Each new rule row is stored inactive, with ACTIVED set to 0.
			values.put("ACTIVED", Integer.valueOf(0));
			context.getContentResolver().insert(ProviderUris.policyRuleUri,
					values);
		}
	}
}
