/*
 * Acts as a static internal facade of the SDK, sitting between the host app's UI and the core. It
 * forwards open-page requests to a registered InternalUiCallback. It guards sensitive actions
 * (clearing safe restrictions, collecting logs, password deactivation) behind
 * DaemonNative.isValidCaller. It stores vendor permission and launcher flags in
 * SharedPreferenceUtil, parses key=value config files packed inside the app's own APK, and answers
 * industry-type and device-owner queries. The shared state is mContext, captured from EmmCore when
 * the class loads, plus the UI callback and lock listener; until those two are set, the calls that
 * use them do nothing.
 */
package com.zenraria.emmsdk.api;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Messenger;
import android.os.ServiceManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.api.model.AppBasic;
import com.zenraria.emmsdk.api.model.UpdateInfo;
import com.zenraria.emmsdk.base.model.PresetDeviceOwnerConfigModel;
import com.zenraria.emmsdk.base.spInfo.AppListInfo2;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.spInfo.DeviceInfo;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.base.util.DebugUtil;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.base.util.ZipUtil;
import com.zenraria.emmsdk.business.EmmSDKImpl;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.ui.ReplyActivity;
import com.zenraria.emmsdk.component.ui.widget.SelectLauncherDialog;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.daemon.DaemonNative;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import app.emm.CommonUtil;
import app.emm.EmmShellUtil;
import app.emm.HuaWeiPolicyManager;
import app.emm.LauncherUtil;
import app.emm.HuaweiPolicyManager;
import app.emm.SmsAppUtil;
import app.emm.InternationalComplianceManager;
import app.emm.DeviceOwnerManagerImpl;
import app.emm.WhetstoneManager;
import app.emm.FenceManager;
import app.emm.SafeLauncherNotifier;
import app.emm.SafeUtil;
import app.emm.PolicyUtil;
import app.emm.AppConfigUtil;

public class EmmInternal {

    public static final String setAutoUninstallAppEnableAction = "setAutoUninstallAppEnableAction";
    public static final String setAutoUninstallAppEnableResult = "setAutoUninstallAppEnableResult";
    public static final String setAutoInstallAppEnableAction = "setAutoInstallAppEnableAction";
    public static final String setAutoInstallAppEnableResult = "setAutoInstallAppEnableResult";

    private static final String TAG = "EmmInternal";
    private static final String CONFIG_FILE_NAME = "autoActive.conf";
    /**
     * Read once at class initialisation, so EmmCore must already hold its context before
     * EmmInternal is first touched; every method below that uses mContext instead of a parameter
     * depends on this value.
     */
    private static Context mContext = EmmCore.getContext();// ToDo 持有context对象可能会导致内存溢出

    /**
     * Value of SettingInfo.getEmmForbidUnload() that means unbinding is forbidden; both
     * isDeactivatable and isForbiddenUninstall compare against it.
     */
    private static String mForbidUninstall = "0";

    /**
     * Static single slot: each setLockUserCallback call replaces the previous listener, and
     * passing null disables lockUser.
     */
    private static UserManager.OnUserLockedListener mOnUserLockedListener;

    /**
     * Static single slot filled by setUiCallback; the latest registration wins and null turns all
     * open*UI calls into no-ops.
     */
    private static InternalUiCallback uiCallback;
    public static void setUiCallback(InternalUiCallback uiCallback) {
        EmmInternal.uiCallback = uiCallback;
    }

    public static void setLockUserCallback(UserManager.OnUserLockedListener mOnUserLockedListener) {
        EmmInternal.mOnUserLockedListener = mOnUserLockedListener;
    }

    /**
     * Matched by comparing each constant's toString() with EmmSDKImpl.getIndustryType(), so a
     * constant name must equal the returned string exactly, including case.
     */
    public enum IndustryType {
        standard,
        police,
        international,
        wework,
        mexico,
        market
    }

    /**
     * Implemented by the host UI layer; the static open*UI methods of this class forward their
     * arguments here unchanged.
     */
    public interface InternalUiCallback {
        void openLoginUI(boolean repeat, Messenger messenger);
        void openSSOUI(boolean mdmV2, boolean helperV2, String userData);
        void openUpdateUI(UpdateInfo data);
        void openLockUI(String title, String message);
    }

    // 打开登录页面
    public static void openLoginUI(boolean repeat, Messenger messenger) {
        // With no callback registered, the request is dropped silently; nothing is queued for a
        // later registration.
        if (uiCallback != null) {
            uiCallback.openLoginUI(repeat, messenger);
        }
    }

    public static void  lockUser() {
        // The logged-in flag is cleared only when a listener exists, so without a listener even
        // the login state is left untouched.
        if (mOnUserLockedListener != null) {
            UserInfo2.setHasLoggedIn(false);
            mOnUserLockedListener.onUserLocked();
        }
    }

    // 打开SSO登录页面
    public static void openSsoUI(boolean mdmV2, boolean helperV2, String userData) {
        if (uiCallback != null) {
            uiCallback.openSSOUI(mdmV2, helperV2, userData);
        }
    }

    // 打开应用更新页面
    public static void openUpdateUI(UpdateInfo data) {
        if (uiCallback != null) {
            uiCallback.openUpdateUI(data);
        }
    }

    // 打开锁定页面
    public static void openLockUI(String title, String message) {
        if (uiCallback != null) {
            uiCallback.openLockUI(title, message);
        }
    }


    // 取消安全限制
    public static void cancelSafeRestriction() {
        // Both gates must pass before anything happens; the single vibration runs before the
        // restrictions are cleared, as feedback that the request was accepted.
        if (!DaemonNative.isValidCaller(mContext)) {
            return;
        }
        if (!DeviceUtil.isRestrictionCancelable(mContext)) {
            return;
        }
        simpleVibrateOnce(mContext);
        SafeUtil.getInstance(mContext).clearSafeRestrictions();
    }

    // log 收集日志
    public static void logDebugInfo() {
        if (!DaemonNative.isValidCaller(mContext)) {
            return;
        }
        DebugUtil.exportLogs(mContext);
    }

    // 安装 shell 应用
    public static int installEmmShellApp() {
        return EmmShellUtil.scheduleInstall();
    }

    // 本地校验调用者的合法性
    public static boolean isValidCaller(Context context) {
        return DaemonNative.isValidCaller(context);
    }

    // 当前是否设备可以解绑
    public static boolean isDeactivatable() {
        // Checks run in order: a forbid setting first, then a missing short UDID, then the
        // persisted cancel flag; either of the first two branches also sets that flag as a side
        // effect.
        String isForbbiden = SettingInfo.getEmmForbidUnload();

        if (mForbidUninstall.equals(isForbbiden)) {
            // 管理员解绑密码作废
            SettingInfo.setCancelDeviceAdminPwd(true);
            return false;
        }

        if (TextUtils.isEmpty(DeviceInfo.getShortUdid())) {
            // 无法在客户端比对解绑密码，将管理员密码标记为作废
            SettingInfo.setCancelDeviceAdminPwd(true);

            return false;
        }

        // This flag is persisted, so once either branch above has set it, later calls keep
        // returning false even after the forbid setting or the UDID changes, unless something else
        // clears it.
        boolean forbidCancelAdmin = SettingInfo.isCancelDeviceAdminPwd();

        if (forbidCancelAdmin) {
            return false;
        }

        return true;
    }

    public static boolean isForbiddenUninstall() {
        // Same comparison as the first check in isDeactivatable, but without marking the admin
        // password as cancelled.
        return mForbidUninstall.equals(SettingInfo.getEmmForbidUnload());
    }

    /**
     * 提交密码取消激活
     * @param adminConfigPwd
     */
    public static void deActivateByPwd(String mMdmPwd, String adminConfigPwd) {
        if (!DaemonNative.isValidCaller(mContext)) {
            return;
        }

        // Deactivation succeeds when the MD5 of adminConfigPwd equals the short UDID, or when
        // adminConfigPwd equals mMdmPwd as plain text. If md5 throws, curPwdMd5 stays null and
        // only the plain-text match can succeed.
        String mShortUdid = DeviceInfo.getShortUdid();

        String curPwdMd5 = null;
        try {
            curPwdMd5 = CommonUtil.md5(adminConfigPwd);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }

        if (mShortUdid.equals(curPwdMd5) || adminConfigPwd.equals(mMdmPwd)) {
            // On success the kiosk screen is told to exit first; the user-cancel flag, the toast
            // and the notifications to the Huawei plugin and safe launcher follow, and the device
            // owner is removed last.
            broadcastToKioskActivty();
            SettingInfo.setUserCancelDeviceAdmin(true);
            Toast.makeText(mContext, R.string.zenraria_cancel_activate_success, Toast.LENGTH_SHORT).show();
            HuaweiPolicyManager.sendEmmStatusToPlugin(mContext, false);
            SafeLauncherNotifier.sendUninstallStatus(mContext, true, null);
            DeviceOwnerManagerImpl.getInstance().removeDeviceOwner(mContext);
        } else {
            Toast.makeText(mContext, R.string.zenraria_cancel_activate_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 管理员密码解绑后，通知kioskActivity退出
     */
    private static void broadcastToKioskActivty() {
        Intent intent = new Intent("com.zenraria.mdm.kiosk.exit");
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
        NsLog.d(TAG, "EmmInternal send broadcast to kiosk activity to exit ");
    }

    /**
     * 触发一次性震动
     *
     * @param context
     */
    private static void simpleVibrateOnce(Context context) {
        // Android reads the pattern as alternating off/on durations in milliseconds, starting with
        // off: no delay, 100 ms of vibration, then zero-length pauses. Repeat index -1 plays it
        // once.
        long[] pattern = {0, 100, 0, 0};

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, -1);
    }

    public static UpdateManager getUpdateManager() {
        return EmmSDKImpl.getInstance().getUpdateManager();
    }

    public static void initCallWhiteList() {
        // 初始化通话白名单
        PolicyUtil.collectCallWhiteList(mContext);
    }

    public static void setDefaultDesktop(Context context, String mPackageName) {
    }

    public static boolean isEMUIDefaultDesktop() {
        return false;
    }

    public static boolean isPoliceIndustry() {
        return false;
    }

    public static boolean isInternationalIndustry() {
        // Returns true for either the international or the mexico industry string;
        // getIndustryType() is called again for each comparison.
        NsLog.d(TAG, "====isInternationalIndustry====" + EmmSDKImpl.getInstance().getIndustryType());
        return IndustryType.international.toString().equals(EmmSDKImpl.getInstance().getIndustryType())
                || IndustryType.mexico.toString().equals(EmmSDKImpl.getInstance().getIndustryType());
    }

    public static boolean isInternationalWorkProfile() {
        // True only when the industry check passes and this app is a profile owner; a device owner
        // alone does not count.
        return isInternationalIndustry()
            && (DeviceOwnerManagerImpl.getInstance().isProfileOwnerApp(mContext));
    }

    public static boolean isDeviceOrWorkProfileOwner() {
        return DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(mContext);
    }

    public static boolean isGoogleType() {
        NsLog.d(TAG, "====isGoogleType===="
                + "is international:" + isInternationalIndustry()
                + "==has google token==" + !TextUtils.isEmpty(getGoogleAuthToken()));
        // Both conditions are required; an international device without a stored Google auth
        // token, or with an empty one, is not treated as Google type.
        return isInternationalIndustry()
            && !TextUtils.isEmpty(getGoogleAuthToken());
    }

    public static boolean isWeworkIndustry() {
        return IndustryType.wework.toString().equals(EmmSDKImpl.getInstance().getIndustryType());
    }

    /**
     * Preference keys for vendor permission and launcher flags. The set* methods for auto start,
     * associated startup, power manager and app trust can only write true, so through this class
     * those flags never return to false; the vivo and launcher flags take an explicit value.
     */
    public static final String AUTO_START_IS_OPEN = "auto_start_is_open";
    public static final String ASSOCIATED_STARTUP_IS_OPEN = "associated_startup_is_open";
    public static final String POWER_MANAGER_OPTIMIZATION_IS_OPEN = "power_manager_optimization_is_open";
    public static final String APP_TRUST_IS_OPEN = "app_trust_is_open";
    public static final String VIVO_PERMISSION_IS_OPEN = "vivo_permission_is_open";// vivo开启后台启动的权限字段
    public static final String IS_Set_ShortCut_OPEN = "is_set_shortcut_open";
    public static final String USAGE_STATE_PERMISSION_OPEN = "usage_state_permission_open";
    public static final String SAMSUNG_DEFAULT_LAUNCHER_OPEN = "samsung_default_launcher_open";
    // 获取 小米开启自动启动状态
    public static boolean isAutoStartPermissionOn() {
        // The getters fall back to false when SharedPreferenceUtil.getInstance() returns null; a
        // stored value is read with false as its default.
        SharedPreferenceUtil mSharedPreferenceUtil = SharedPreferenceUtil.getInstance();
        if (mSharedPreferenceUtil == null) {
            return  false;
        }
        return mSharedPreferenceUtil.getBoolean(AUTO_START_IS_OPEN, false);
    }
    // 设置 小米开启自动启动状态
    public static void setAutoStartPermissionOn() {
        SharedPreferenceUtil.getInstance().putBoolean(AUTO_START_IS_OPEN, true);
    }
    // 设置 vivo后台启动按钮 开关状态
    public static void seVivoPermissionStatus(boolean status) {
        SharedPreferenceUtil.getInstance().putBoolean(VIVO_PERMISSION_IS_OPEN, status);
    }
    // 获取 华为开启关联自启动状态
    public static boolean isAssociatedStartupPermissionOn() {
        SharedPreferenceUtil mSharedPreferenceUtil = SharedPreferenceUtil.getInstance();
        if (mSharedPreferenceUtil == null) {
            return  false;
        }
        return mSharedPreferenceUtil.getBoolean(ASSOCIATED_STARTUP_IS_OPEN, false);
    }
    // 设置 华为开启关联自启动状态
    public static void setAssociatedStartupPermissionOn() {
        SharedPreferenceUtil.getInstance().putBoolean(ASSOCIATED_STARTUP_IS_OPEN, true);
    }
    // 获取 华为开启电池管理按钮的状态
    public static boolean isPowerManagerPermissionOn() {
        SharedPreferenceUtil mSharedPreferenceUtil = SharedPreferenceUtil.getInstance();
        if (mSharedPreferenceUtil == null) {
            return  false;
        }
        return mSharedPreferenceUtil.getBoolean(POWER_MANAGER_OPTIMIZATION_IS_OPEN, false);
    }
    // 设置 设置华为开启电池管理按钮的状态
    public static void setPowerManagerPermissionOn() {
        SharedPreferenceUtil.getInstance().putBoolean(POWER_MANAGER_OPTIMIZATION_IS_OPEN, true);
    }

    public static void setDefaultLauncherFlag(boolean flag) {
        // Writes the same key that isUEMAsDefaultLauncher reads.
        SharedPreferenceUtil.getInstance().putBoolean(SAMSUNG_DEFAULT_LAUNCHER_OPEN, flag);
    }

    /**
     * Kept apart from the SAMSUNG key: setEMUIDefaultLauncherFlag and isEMUIDefaultLauncher use
     * this key, while isEMUIDefaultDesktop always returns false.
     */
    public static final String EMUI_DEFAULT_LAUNCHER_FLAG = "emui_default_launcher_flag";

    /**
     * 标记是否设为华为默认桌面
     * @param flag
     */
    public static void setEMUIDefaultLauncherFlag(boolean flag) {
        SharedPreferenceUtil.getInstance().putBoolean(EMUI_DEFAULT_LAUNCHER_FLAG, flag);
    }

    /**
     * 获取华为默认桌面标记
     * @return
     */
    public static boolean isEMUIDefaultLauncher() {
        SharedPreferenceUtil mSharedPreferenceUtil = SharedPreferenceUtil.getInstance();
        if (mSharedPreferenceUtil == null) {
            return  false;
        }
        return mSharedPreferenceUtil.getBoolean(EMUI_DEFAULT_LAUNCHER_FLAG, false);
    }
    // 获取 华为开启应用信任状态
    public static boolean isAppTrustPermissionOn() {
        SharedPreferenceUtil mSharedPreferenceUtil = SharedPreferenceUtil.getInstance();
        if (mSharedPreferenceUtil == null) {
            return  false;
        }
        return mSharedPreferenceUtil.getBoolean(APP_TRUST_IS_OPEN, false);
    }
    // 设置 华为应用信任状态
    public static void setAppTrustPermissionOn() {
        SharedPreferenceUtil.getInstance().putBoolean(APP_TRUST_IS_OPEN, true);
    }

    public static boolean isUEMAsDefaultLauncher() {
        SharedPreferenceUtil mSharedPreferenceUtil = SharedPreferenceUtil.getInstance();
        if (mSharedPreferenceUtil == null) {
            return  false;
        }
        return mSharedPreferenceUtil.getBoolean(SAMSUNG_DEFAULT_LAUNCHER_OPEN, false);
    }

    public static void saveCacheInstalledAppList(List<AppBasic> models) {
        AppListInfo2.saveAppList(models);
    }

    public static List<AppBasic> getCacheInstalledAppList() {
        return AppListInfo2.getAppList();
    }

    public static String beanToJson(Object bean) {
        return GsonUtil.toJson(bean);
    }

    public static void lockedAppToSystem() {
        // Applies only when the manufacturer is "xiaomi", compared case-insensitively. The binder
        // for "whetstone.activity" is fetched from ServiceManager and wrapped; when that wrapper
        // is null, nothing is done.
        if ("xiaomi".equalsIgnoreCase(DeviceUtil.getManufacturer())) {
            IBinder mBinder = ServiceManager.getService("whetstone.activity");
            WhetstoneManager mWhetstoneManager = WhetstoneManager.WhetstoneStub.asInterface(mBinder);
            if (mWhetstoneManager != null) {
                try {
                    mWhetstoneManager.setPolicy(mContext.getPackageName(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                    NsLog.e(TAG, "exception=" + e.getMessage());
                }
            }
        }
    }

    public static HashMap<String, String> getAutoActivationInfoFromConfigFile(Context context) {
        NsLog.d(TAG, "===getAutoActivationInfoFromConfigFile===");
        final String fileName = CONFIG_FILE_NAME;

        // Reads autoActive.conf from inside the installed APK; see getInfoFromConfigFile for the
        // format and the null cases.
        return getInfoFromConfigFile(context, fileName);
    }

    public static HashMap<String, String> getServerInfoFromConfigFile(Context context) {
        NsLog.d(TAG, "===getServerInfoFromConfigFile===");
        final String fileName = "server.conf";

        return getInfoFromConfigFile(context, fileName);
    }

    /**
     * Opens fileName from the META-INF folder of the ZIP at sourceDir, which is the app's own APK
     * (extracted once into the files directory), or else from the assets. Returns null when
     * neither has it, otherwise a map of trimmed key to trimmed value.
     */
    public static HashMap<String, String> getInfoFromConfigFile(Context context, String fileName) {
        HashMap<String, String> configMap = null;

        try {
            InputStream configFile = ZipUtil.openCertStream(context,
                    context.getApplicationInfo().sourceDir, fileName);
            if (configFile == null) {
                return null;
            }
            configMap = new HashMap<>();
            Scanner scanner = new Scanner(configFile);
            while (scanner.hasNextLine()) {
                String currentLine = scanner.nextLine();
                // Blank lines are skipped; lines without exactly one '=' produce no entry.
                if (TextUtils.isEmpty(currentLine)) {
                    continue;
                }
                // For example, " key = value " gives "key" -> "value". "a=b=c" splits into three
                // parts and "a=" into just ["a"] because split drops trailing empty strings, so
                // both lines are ignored. A repeated key keeps its last value.
                String[] keyValue = currentLine.split("=");
                if (keyValue != null && keyValue.length == 2) {
                    configMap.put(keyValue[0].trim(), keyValue[1].trim());
                    NsLog.d(TAG, "===key===" + keyValue[0].trim());
                }
            }
            // Closing the Scanner also closes the entry stream. When an exception is thrown, this
            // line is skipped and the partly filled map is returned, or null if the failure came
            // before the map was created.
            scanner.close();
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.e(TAG, "===getInfoFromConfigFile===" + e);
        }
        return configMap;
    }

    public static boolean needAutoActivateByConfig() {
        PresetDeviceOwnerConfigModel presetDeviceOwnerConfigModel = DeviceOwnerManagerImpl.getInstance()
                .getPresetConfig(mContext);
        if (presetDeviceOwnerConfigModel != null) {
            // Auto activation is required only when a preset device-owner config exists and its
            // autoRegister value is exactly 1.
            return presetDeviceOwnerConfigModel.getAppConfig().getAutoRegister() == 1;
        }
        return false;
    }

    public static void removeDeviceOwner(Context context) {
        DeviceOwnerManagerImpl.getInstance().removeDeviceOwner(context);
    }

    public static void toggleAccessbilityLog() {
    }

    public static String getSMSPkgName() {
        return SmsAppUtil.getDefaultSmsPackage();
    }

    public static boolean isReplying() {
        return SharedPreferenceUtil.getInstance().getBoolean("key_replying", false);
    }

    public static void reLaunchReplyActivity() {
        // FLAG_ACTIVITY_NEW_TASK lets the start work even when mContext is not an Activity
        // context.
        Intent intent = new Intent(mContext, ReplyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static boolean isRegionDevice(Context context) {
        // Always false below API 24. Above it, the device must support multiple users, this app
        // must be device owner, and the preset config must have isRegionProject equal to 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            boolean supportMultiUsers = android.os.UserManager.supportsMultipleUsers();
            boolean ownerApp = DeviceOwnerManagerImpl.getInstance().isDeviceOwnerApp(context);

            NsLog.d(TAG, "supportMultiUsers = " + supportMultiUsers + "   ownerApp=" + ownerApp);
            if (supportMultiUsers && ownerApp) {
                PresetDeviceOwnerConfigModel config = DeviceOwnerManagerImpl.getInstance()
                        .getPresetConfig(context);

                if (config != null && config.getAppConfig().getIsRegionProject() == 1) {
                    NsLog.d(TAG, "isRegionDevice = true");
                    return  true;
                }
            }
        }

        return false;
    }

    private static final String ENTER_SAFE_REGION_RESULT="isPushToSafeRegion";
    public static boolean isPushEnterSafeRegion() {
        return SharedPreferenceUtil.getInstance().getBoolean(ENTER_SAFE_REGION_RESULT, false);
    }

    public static boolean isHuaweiPluginActive(Context context) {
        return HuaWeiPolicyManager.getInstance(context).isPluginActive();
    }

    public static void installPresetApk(Context context, boolean isLifeProfile) {
        AppUtil.installPresetApk(context, isLifeProfile);
    }

    public static void setNoMoreNetNotify(boolean noMoreNetNotify) {
        SettingInfo.setNoMoreNetNotify(noMoreNetNotify);
    }

    public static boolean isNoMoreNetNotify() {
        return SettingInfo.isNoMoreNetNotify();
    }

    public static void setNetNotifyMonth(int month) {
        SettingInfo.setNetNotifyMonth(month);
    }

    public static int getNetNotifyMonth() {
        return SettingInfo.getNetNotifyMonth();
    }

    public static boolean isNeedShowDesktop() {
        List mCallRecords = EmmCore.getCallRecords();
        List mJailApps = EmmCore.getJailAppList();

        // The desktop is needed when FenceManager finds an installed desktop app using the call
        // records, or when the jail app list is non-empty; a null list counts as empty.
        if(FenceManager.hasInstalledDesktopApp(mContext,mCallRecords)){
            return  true;
        }
        if (null != mJailApps && mJailApps.size() > 0) {
            return  true;
        }
        return false;
    }

    public static void enableSystemApp(String packageName) {
        InternationalComplianceManager.getInstance().enableSystemApp(packageName);
    }

    public static String getGoogleAuthToken() {
        return UserInfo2.getGoogleAuthToken();
    }

    public static String getGoogleDeviceType() {
        return UserInfo2.getGoogleDeviceType();
    }

    public static void initSafeRegionData(Context context, boolean isLifeProfile) {
        // One-time setup guarded by the persisted "hasInitRegion" flag. The flag is saved only
        // after the region is initialised, so if a step throws before that, the next call runs the
        // whole setup again.
        boolean hasInitRegion = AppConfigUtil.getBoolean2(context, "hasInitRegion");
        if (!hasInitRegion) {
            // A life profile makes the profile's life region visible; otherwise the primary life
            // region is made visible.
            if (isLifeProfile) {
                AppUtil.setProfileLifeRegionVisible(context, true);
            } else {
                AppUtil.setLifeRegionVisible(context, true);
            }
            AppUtil.initSafeRegion(context);
            AppConfigUtil.saveBoolean(context, "hasInitRegion", true);
        }
    }

    public static int getWorkInProfileValue(Context context )
    {
      return  AppConfigUtil.getInt3(context,"workInProfile");
    }
    public static void showSelectLauncher(FragmentManager fragmentManager, String tag, boolean cancel,
                                          SettingManager.OnChooseLauncherListener listener) {
        SelectLauncherDialog SelectLauncherDialog = new SelectLauncherDialog();
        SelectLauncherDialog.show(fragmentManager, tag);
        SelectLauncherDialog.setCancelable(cancel);
        SelectLauncherDialog.setChooseListener(listener);
    }

  public static  boolean  forceActiveDevAdmin(){
        // Returns true only when the user's deviceAdminType is "1" (forced activation) and the
        // device admin is not yet active. For example, type "1" with the admin already active
        // gives false, and any other type gives false.
        UserManager userManager=EmmSDK.getUserManager();
        if(userManager==null){
            return false;
        }
        //1：强制激活设备管理器
        String deviceAdminType= userManager.getUserInfo().deviceAdminType;
        if("1".equals(deviceAdminType)){
            if (EmmSDK.getDevAdmin().isActivate()){
                return  false;
            }
            return  true;
        }
        return false;
  }

    public static void tryStartAfterBoot(Context context) {
        LauncherUtil.tryStartAfterBoot(context);
    }

    public static ArrayList<String> getLauncherPkgToStart(Context context) {
        // Delegates to LauncherUtil and returns the launcher package names it lists for the given
        // context.
        return LauncherUtil.getLauncherPackages(context);
    }
}
