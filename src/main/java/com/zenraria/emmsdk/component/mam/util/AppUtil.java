/*
 * Gathers the app-store helpers that decide whether to download, install, uninstall or open an
 * app, and that report each outcome. Install requests pass through installApp. It either skips an
 * already matching version, starts an AppInstallThread for a silent install through whichever
 * management channel is active, or falls back to the install prompt. uninstallApp likewise picks a
 * channel in a fixed order and ends in dealAppUninstallSuccess, dealAppUninstallFailed or the
 * uninstall prompt. Static state is shared between calls: appType is written by
 * checkAllTypeAppRealStatus and read by checkAppStatus, the work-in-profile flags are cached for
 * the life of the process, and mPackageLock serializes package lookups.
 */
package com.zenraria.emmsdk.component.mam.util;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.model.AppConfigModel;
import com.zenraria.emmsdk.base.model.LocalAppInstalledModel;
import com.zenraria.emmsdk.base.model.PresetDeviceOwnerConfigModel;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.spInfo.ServerInfo;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.business.devAdmin.DevAdminImpl;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.component.safecontainer.util.SafeContainerSharedPreferenceUtil;
import com.zenraria.emmsdk.component.safecontainer.util.SandBoxUtil;
import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;
import com.zenraria.emmsdk.service.AppDownloadService;
import com.zenraria.emmsdk.service.AppStatusSyncService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.emm.AppConfigUtil;
import app.emm.CacheStore;
import app.emm.ComplianceChecker;
import app.emm.DeviceAdminHelper;
import app.emm.DeviceAdminUtil;
import app.emm.DeviceOwnerManager2;
import app.emm.DeviceOwnerManagerImpl;
import app.emm.DownloadTask2;
import app.emm.EmuiPolicyManager;
import app.emm.EventSender;
import app.emm.FenceSender;
import app.emm.FileUtils2;
import app.emm.HuaWeiAidlService;
import app.emm.HuaWeiPolicyManager;
import app.emm.HuaweiPolicyManager;
import app.emm.InputMethodUtil;
import app.emm.KnoxAidlService;
import app.emm.KnoxManager;
import app.emm.LocalAppInstalledManager;
import app.emm.MiuiPluginController;
import app.emm.PolicyType;
import app.emm.PolicyUtil;
import app.emm.EmmShellUtil;
import app.emm.YuanXinPolicyManager;

/**
 * 应用商店工具类
 */
public class AppUtil {
    private static final String TAG = "AppUtil";
    /**
     * Monitor for getInstalledAppInfo, so only one thread at a time runs its chain of
     * PackageManager lookups.
     */
    private static final Object mPackageLock = new Object();

    /**
     * 应用程序类型 -安全容器
     */
    public static final int APP_TYPE_SANDBOX = 2;

    /**
     * Cached result for isWorkInProfileByProfileOwner; -1 means not yet resolved, and once it
     * holds another value it is not read again for the rest of the process.
     */
    private static int workInProfile = -1;
    /**
     * Same cache pattern for isWorkInProfileByDeviceOwner, kept apart from workInProfile although
     * both are loaded from the same stored "workInProfile" key.
     */
    private static int workInProfileValue = -1;
    /**
     * Domain type of the app last passed to checkAllTypeAppRealStatus; checkAppStatus reads it, so
     * a direct checkAppStatus call sees the type of whichever app was checked before.
     */
    private static int appType;

    public static final String PKG_EMM_SHELL = "com.zenraria.emmshell";
    private static final String CLASS_EMM_FIRST = "com.zenraria.ui.view.MdmFirstActivity";
    private static final String CLASS_EMM_ENTRY = "com.zenraria.mdm.EntryActivity";
    /**
     * Type codes that delay2Uninstall compares to choose which deferred uninstall step to run.
     */
    private static final int UNINSTALL_HUAWEI_PLUGIN = 100;
    private static final int UNINSTALL_SAMSUNG_PLUGIN = 101;

    /**
     * Skips the download only when the installed version code equals app.versionCode and the
     * package is not a third-party input method. getInstalledAppVersionCode returns -1 for a
     * missing package, so a fresh install always proceeds. Example: installed 5, server 5,
     * ordinary app -> return; installed 5, server 6 -> DownloadTask2 runs; input method at 5 and 5
     * -> still downloaded, matching the reinstall done for input methods in installApp.
     */
    public static void startDownload(Context context, AppInfo app, boolean isForceApp) {
        NsLog.d(TAG, "startDownload,appId:" + app.appId + " ,packageName:" + app.packageName + " ,version:"
                + app.version + " ,fileHash:" + app.fileHash + " ,versioncode: " + app.versionCode + " ,url:" + app.url);
        int versioncode = AppUtil.getInstalledAppVersionCode(context, app.packageName);
        if (versioncode != -1) {
            if (versioncode == app.versionCode && !InputMethodUtil.isThirdPartyInputMethod(context, app.packageName)) {
                NsLog.d(TAG, "app already installed in device,stop force install");
                return;
            }
        }
        new DownloadTask2(context, app, isForceApp).execute();

    }

    /**
     * Walks every network reported by ConnectivityManager and returns true as soon as one whose
     * type name is "WIFI" is connected; a missing service or a null array gives false.
     */
    public static boolean isWifiActive(Context icontext) {
        Context context = icontext.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 暂停下载apk
     *
     * @param app
     */
    public static void pauseDownload(Context context, AppInfo app) {

        // Asks AppDownloadService to act on this download: the appId is sent as a string and
        // action 3 is the pause request, while cancelDownload sends action 2 for the same id.
        Intent intent = new Intent(context, AppDownloadService.class);
        intent.putExtra("id", app.appId + "");
        intent.putExtra("action", 3);
        context.startService(intent);

    }

    /**
     * 取消下载apk
     *
     * @param appInfo
     */
    public static void cancelDownload(Context context, AppInfo appInfo) {

        // Same service call as pauseDownload, but with action 2, which the method's javadoc names
        // cancel.
        Intent intent = new Intent(context, AppDownloadService.class);
        intent.putExtra("id", appInfo.appId + "");
        intent.putExtra("action", 2);
        context.startService(intent);

    }

    /**
     * 打开应用程序
     *
     * @param packageName
     */
    public static void openApp(Context context, String packageName) {

        // Refuses to open a package whose enabled setting is DISABLED or any later constant
        // (DISABLED_USER, DISABLED_UNTIL_USED), since those values are numerically at least
        // DISABLED. Any exception here, for instance for an unknown package, is swallowed and the
        // launch attempt continues.
        try {
            int status = context.getPackageManager().getApplicationEnabledSetting(packageName);
            if (status >= PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                Toast.makeText(context,
                        context.getString(R.string.zenraria_app_open_error_disabled),
                        Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {

        }

        // The shell package is never launched from here; the user is told to open it from the home
        // screen instead.
        if (PKG_EMM_SHELL.equals(packageName)) {
            Toast.makeText(context,
                    context.getString(R.string.zenraria_app_open_on_launcher),
                    Toast.LENGTH_LONG).show();
            return;
        }

        final PackageManager pm = context.getPackageManager();
        // Prefers the package's own launch intent; when it has none, findActivitiesForPackage
        // builds an explicit intent to a matching MAIN/DEFAULT activity. If both give null, the
        // generic error toast is shown.
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            NsLog.d(TAG, "getLaunchIntentForPackage intent is null,packagename: " + packageName);
            intent = findActivitiesForPackage(pm, packageName);
        }
        if (intent != null) {
            // startActivity failures are caught, logged with the intent and turned into the
            // generic error toast, so the caller never sees the exception.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e + "intent=" + intent);
                NsLog.e(TAG, e.toString());
                Toast.makeText(context,
                        context.getString(R.string.zenraria_app_open_error),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            NsLog.e(TAG, "exception: openApp intent is null,packagename: " + packageName);
            Toast.makeText(context,
                    context.getString(R.string.zenraria_app_open_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 查找Activity
     *
     * @param packageManager
     * @param packageName
     * @return
     */
    private static Intent findActivitiesForPackage(PackageManager packageManager, String packageName) {
        // Queries MAIN activities in the DEFAULT category restricted to the package and returns an
        // explicit component intent for the first result that belongs to it, or null when the
        // query finds none.
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mainIntent.setPackage(packageName);


        final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);

        ResolveInfo mainAct = null;
        if (apps != null) {
            final int size = apps.size();
            for (int i = 0; i < size; i++) {
                final ResolveInfo r = apps.get(i);
                // Although the package is already set on the intent, each result's package is
                // checked again before it is accepted.
                if (packageName.equals(r.activityInfo.packageName)) {
                    mainAct = r;
                    break;
                }
            }
        }

        if (mainAct == null) {
            return null;
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, mainAct.activityInfo.name));
        return intent;
    }

    /**
     * 打开应用程序
     *
     * @param context
     * @param packageName
     * @param appType
     */
    public static void openApp(Context context, String packageName, int appType) {
        // Only domain type APP_TYPE_SANDBOX is routed to the container; every other type opens the
        // given package directly.
        if (appType == APP_TYPE_SANDBOX) {
            openSandBoxApp(context);
        } else {
            openApp(context, packageName);
        }
    }

    /**
     * 打开安全容器应用
     *
     * @param context
     */
    public static void openSandBoxApp(Context context) {
        // When the container package is present it is opened through openApp, ignoring the sandbox
        // app's own package name; otherwise a short tip toast is shown.
        boolean isSandboxInstalled = isSafeContainerInstalled(context);
        NsLog.d(TAG, "打开沙箱应用,是否已安装安全容器:" + isSandboxInstalled);
        if (isSandboxInstalled) {
            openApp(context, "com.zenraria.sdkcontainer");
        } else {
            String tip = context.getString(R.string.zenraria_dialog_app_tip_content);
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getInstalledAppVersionCode returns -1 when the package is absent, so only a real version
     * code above 0 counts as installed.
     */
    public static boolean isSafeContainerInstalled(Context context) {
        return getInstalledAppVersionCode(context, "com.zenraria.sdkcontainer") > 0;
    }

    /**
     * 返回下载Apk文件路径
     *
     * @param appId
     * @param packageName
     * @param versioncode
     * @return
     */
    public static String genDownloadApkFilePath(String appId, String packageName, int versioncode) {

        // In an international work profile the APK goes to the app-private "download" directory
        // from Context.getDir, otherwise to the shared DevicePaths.mdmDownloadDir; both use the
        // type-1 name from getDownloadFileName. Example: appId "12", package a.b, version 3 gives
        // <dir>/12_3_a.b.apk.
        if (EmmInternal.isInternationalWorkProfile()) {
            File fileDir = EmmCore.getContext().getDir("download",
                    Context.MODE_PRIVATE);
            String workProfilePath = fileDir
                    .getAbsolutePath()
                    + "/"
                    + AppUtil.getDownloadFileName(appId, versioncode, packageName, null, 1);
            NsLog.d(TAG, "===workProfilePath===" + workProfilePath);
            return workProfilePath;
        }
        return DevicePaths.mdmDownloadDir + AppUtil.getDownloadFileName(appId, versioncode, packageName, null, 1);
    }

    /**
     * 下载apkg格式文件名
     *
     * @param appId
     * @param versioncode
     * @param type        1为应用类型，2为安全启动台背景
     * @return
     */
    public static String getDownloadFileName(String appId, int versioncode, String packageName, String url, int type) {
        // Type 1 builds appId_versionCode_packageName.apk, e.g. ("12", 3, "a.b") -> 12_3_a.b.apk,
        // which getDownloadApkInfo splits back on underscores. Types 2 and 3 return fixed
        // wallpaper file names. Any other type takes the text after the last slash of the url, or
        // null for an empty url.
        if (type == 1) {
            return appId + "_" + String.valueOf(versioncode) + "_" + packageName + ".apk";
        } else if (type == 2) {
            return "safe_launcher_bg.png";
        } else if (type == 3) {
            return "custom_launcher_bg.png";
        } else {
            if (!TextUtils.isEmpty(url)) {
                // With no slash in the url, lastIndexOf gives -1 and the whole url is returned.
                return url.substring(url.lastIndexOf("/") + 1);
            }
            return null;
        }
    }

    /**
     * 去除文件名中的元素，并去除后缀
     *
     * @param file
     * @return
     */
    public static AppInfo getDownloadApkInfo(File file) {
        // Reverses the type-1 name: the first two underscore-separated fields become appId and
        // versionCode, e.g. 12_3_a.b.apk -> appId 12, versionCode 3, and the package name is not
        // restored. A missing file or a name with fewer than three fields gives null; a
        // non-numeric first or second field throws NumberFormatException out of this method.
        if (!file.exists()) {
            return null;
        }
        String[] array = file.getName().split("_");
        if (array == null || array.length < 3) {
            return null;
        }

        AppInfo info = new AppInfo();
        info.appId = Integer.valueOf(array[0]);
        info.versionCode = Integer.valueOf(array[1]);
        return info;

    }

    /**
     * 安装app
     *
     * @param context
     * @param appInfo 应用程序信息
     * @return
     */
    public static void installApp(Context context, AppInfo appInfo) {
        // Records the package in the local installed-apps table only if it has no row yet, so
        // repeated installs keep the first appClass and domainType; the manager is closed before
        // the install work starts.
        LocalAppInstalledManager dbManager = LocalAppInstalledManager.getInstance(context);
        if (dbManager.getIdByPkgName(appInfo.packageName) == -1) {
            dbManager.saveApp(appInfo.packageName, appInfo.appClass, appInfo.domainType);
        }
        dbManager.close();

        String id = String.valueOf(appInfo.appId);
        String pkg = appInfo.packageName;
        int versionCode = appInfo.versionCode;
        // Server integer flags become booleans by comparing with 1; any other value counts as
        // false.
        boolean inKnox = (appInfo.inKnox == 1);
        boolean inUemContainer = appInfo.inUemContainer == 1;
        boolean showIconOnSysDesktop = appInfo.showIconOnSysDesktop == 1;
        boolean enableUninstall = appInfo.enableUninstall;
        installApp(context, id, pkg, versionCode, inKnox, inUemContainer, showIconOnSysDesktop, enableUninstall);
    }

    /**
     * Core install decision. It reads the installed version, reinstalls third-party input methods
     * by uninstalling them first, and returns early when the same version is already present. It
     * then applies the app-store policy, resets launcher and kiosk settings when the target is
     * this app or the safe launcher, and chooses between a silent install on AppInstallThread
     * (owner mode, police industry, any bound service, or a Knox target) and the user-confirmed
     * install screen. A UEM-container target is only logged.
     */
    public static void installApp(Context context, String appId, String packageName, int versionCode, boolean inKnox, boolean inUemContainer,
                                  boolean showIconOnSysDesktop, boolean enableUninstall) {
        NsLog.i(TAG, "installApp('" + appId + "','" + packageName + "',versionCode" + versionCode + ")");

        // Read before the input-method uninstall below, so the early-return comparison and
        // AppInstallThread both see the version that was installed when the call began; -1 means
        // not installed.
        int loacancleequipId = AppUtil.getInstalledAppVersionCode(context, packageName);

        //第三方输入法，因为有可能升级的版本就是内置的版本，所以每次都要删除一下
        boolean isThirdPartyIme = InputMethodUtil.isThirdPartyInputMethod(context, packageName);
        if (isThirdPartyIme) {
            uninstallApp(context, packageName.hashCode() + "", packageName);
        }
        // Example: an ordinary app installed 5 and target 5 -> return without installing; an absent
        // package (-1) or a third-party input method never returns here.
        if (loacancleequipId == versionCode && loacancleequipId != -1 && !isThirdPartyIme) {
            NsLog.d(TAG, "app already installed in device,stop install app");
            return;
        }
        PolicyUtil.applyAppStore(context, packageName);
        // When the target is this very app, any default-launcher setting is cleared and kiosk mode
        // is left before installing.
        if (packageName.equals(context.getPackageName())) {
            clearDefaultLauncher();
            disableSamSungKioskMode();
        }
        if (packageName.equals("com.zenraria.safelauncher")) {
            disableSamSungKioskMode();
        }
        // Path where the downloaded APK is expected, built by the same rule that named the file at
        // download time.
        final String path = genDownloadApkFilePath(appId, packageName, versionCode);
        NsLog.i(TAG, "versionCode:" + versionCode + ",inKnox:" + inKnox + ",inUemContainer:" + inUemContainer + ",showIconOnSysDesktop:" + showIconOnSysDesktop);
        if (inUemContainer) {
            //安装到安全容器中
            NsLog.d(TAG, "安装到UEM容器中");
        } else if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)
                || EmmInternal.isPoliceIndustry()
                || EmmCore.isMdmBound() || EmmCore.isSamsungBound() || inKnox
                || EmmCore.isHuaweiBound() || EmmCore.isMiuiBound()) {
            //在后台线程中静默安装
            AppInstallThread installThread = new AppInstallThread(inKnox, context, packageName, path, appId, versionCode,
                    loacancleequipId, enableUninstall);
            // The install runs on its own thread; this method returns at once and the thread
            // reports success, failure or the prompt itself.
            installThread.start();

        } else {
            SharedPreferenceUtil.getInstance();
            boolean isUemContainer = false;
            // Only the stored domain type is read and logged here; the prompt below is shown
            // whatever its value is.
            boolean isSandBoxApp = SharedPreferenceUtil.getInstance().getInt2("domainType") == APP_TYPE_SANDBOX;
            NsLog.d(TAG, "isUemContainer:" + isUemContainer + ",isSandBoxApp:" + isSandBoxApp);

            //弹框安装
            popAppInstallActivity(context, appId, packageName, versionCode);
        }
    }

    /**
     * Linear scan of all installed packages with a case-insensitive name match;
     * isApplicationAvilible does the same scan with an exact match.
     */
    public static boolean isAppLocalInstalled(Context context, String packageName) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            if (packageInfos.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 用户确认安装的Activity
     *
     * @param context
     * @param id
     * @param versionCode
     */
    public static void popAppInstallActivity(Context context, String id, String packageName, int versionCode) {
        // While MAM is disabled the install prompt is suppressed, except for id "-1", which still
        // reaches the sandbox install screen.
        if (SettingInfo.isMamDisabled() && !id.equals("-1")) {
            return;
        }
        SandBoxUtil.popAppInstallActivity(context, id, packageName, versionCode);
    }

    /**
     * 用户确认卸载的Activity
     *
     * @param context
     * @param id
     * @param bundle  data
     */
    public static void popAppUnInstallActivity(Context context, String id, String packageName, Bundle bundle) {
        // Uninstall confirmation is handed to EventSender with the id, package and bundle; every
        // caller in this file passes a null bundle.
        EventSender.sendEvent(context, id, packageName, bundle);
    }

    /**
     * 应用安装成功之后处理动作
     *
     * @param context
     * @param id
     * @param packageName
     */
    public static void dealAppInstallSuccess(Context context, String id, String packageName, boolean inKnox) {
        // Marks the app enabled in CacheStore, passes it to HuaWeiPolicyManager.setAppEnable as a
        // one-item list, then reports status 7, which the reportAppStatus javadoc names install
        // success.
        NsLog.d(TAG, "app " + packageName + "install success");
        CacheStore.enableAppStatus(context, packageName);
        List<String> pkgList = new ArrayList<>();
        pkgList.add(packageName);
        HuaWeiPolicyManager.getInstance(context).setAppEnable(pkgList);
        //反馈安装成功 状态为安装成功
        reportAppStatus(context, id, 7);
    }

    /**
     * 应用安装失败之后处理动作
     *
     * @param context
     * @param id
     * @param packageName
     */
    public static void dealAppInstallFailed(Context context, String id, String packageName) {
        // Sends an ordered install-status broadcast with success false, reports status 10 for the
        // failed install and lets ComplianceChecker react to the package.
        NsLog.d(TAG, "程序没有安装！");
        Intent broadCastIntent = new Intent("com.zenraria.mam.broadcast.appinstallstatus");
        broadCastIntent.putExtra("id", id);
        broadCastIntent.putExtra("success", false);
        context.sendOrderedBroadcast(broadCastIntent, null);

        //反馈成功为安装失败
        reportAppStatus(context, id, 10);

        ComplianceChecker.handleInstallFailure(context, packageName);

    }

    /**
     * 卸载安全容器中的应用
     */
    private static void uninstallUemSpaceApp(Context context, String id, String packageName) {
    }

    /**
     * 私有云卸载应用程序
     *
     * @param context
     * @param id
     * @param packageName
     */
    public static void uninstallPoliceIndustryApp(Context context, String id, String packageName) {
        // In police-industry mode no uninstall call is made here; the package is reported as
        // uninstalled straight away with inKnox 0.
        dealAppUninstallSuccess(context, id, packageName, 0, false);

    }

    /**
     * 卸载三星插件应用程序
     *
     * @param context     Context
     * @param id          应用Id
     * @param packageName 包民
     */
    public static void uninstallSamsungPluginApp(Context context, String id, String packageName) {

        // Membership in the Knox list decides whether the container uninstall is tried before the
        // device-level one.
        boolean inKnox = KnoxManager.isAppInKnoxList(packageName);


        // Removing the safe launcher package first calls resetDevice on the bound service; a
        // RemoteException is only logged and the uninstall continues.
        if ("com.zenraria.safelauncher".equals(packageName)) {
            try {
                EmmCore.getSamsungService().resetDevice();
            } catch (RemoteException e) {
                NsLog.e(TAG, "exception:" + e);
            }

        }

        try {
            boolean uninstalled = false;
            int inKnoxFlag = 0;
            // Knox path: a successful container uninstall sets inKnoxFlag to 1 and finishes
            // through dealAppUninstallSuccess; a failure falls through to the device-level paths
            // below.
            if (DeviceUtil.isKnoxSupported() && inKnox) {

                uninstalled = KnoxManager.getInstance(context).uninstallPackage(packageName);
                if (uninstalled) {
                    inKnoxFlag = 1;
                }
            }
            if (uninstalled) {
                dealAppUninstallSuccess(context, id, packageName, inKnoxFlag, false);
                return;
            }

            // The plugin package itself, while still an active admin, is not removed at once: the
            // cancel-admin broadcast goes out and delay2Uninstall opens the uninstall prompt 3000
            // ms later.
            if (packageName.equals("com.zenraria.emm.samsungplugin") && DeviceAdminUtil.isSamsungPluginActive(context)) {
                //需要延迟卸载。否则在删除设备管理器时，插件可能被直接强关。导致卸载失败
                DeviceAdminUtil.sendCancelAdminBroadcast(context);
                delay2Uninstall(UNINSTALL_SAMSUNG_PLUGIN, packageName, context, id);
                return;
            }
            try {
                // Device-level silent uninstall through the service from
                // EmmCore.getSamsungService; an exception is logged and leaves uninstalled false.
                uninstalled = EmmCore.getSamsungService().uninstallApp(packageName);
                NsLog.d(TAG, "application installed in device,now uninstall it,result:" + uninstalled);
            } catch (Exception e) {
                NsLog.d(TAG, "exception while uninstall apps" + e);
            }
            // A true result is reported as success and ends the method here; any other result
            // opens the uninstall prompt.
            if (uninstalled) {
                dealAppUninstallSuccess(context, id, packageName, 0, false);
                return;
            }
            popAppUnInstallActivity(context, id, packageName, null);
        } catch (Exception e) {
            // Any unexpected exception above is treated as an uninstall failure, which also drops
            // the package from the app-info cache.
            NsLog.e(TAG, "exception:" + e);
            dealAppUninstallFailed(context, id, packageName);
        }
    }

    /**
     * 卸载华为插件应用程序
     *
     * @param context     Context
     * @param id          应用Id
     * @param packageName 包民
     */
    public static void uninstallHuaWeiPluginApp(Context context, String id, String packageName) {
        // Stays false when a RemoteException occurs, which routes to the uninstall prompt below.
        boolean uninstalled = false;
        try {
            // The active plugin gets the same treatment as the UNINSTALL_SAMSUNG_PLUGIN case: its
            // policy is reset, it is told management is off, and the real uninstall runs 3000 ms
            // later through delay2Uninstall.
            if (packageName.equals("com.zenraria.emm.huaweiplugin") && HuaWeiPolicyManager.getInstance(context).isPluginActive()) {
                //需要延迟卸载。否则在删除设备管理器时，插件可能被直接强关。导致卸载失败
                HuaweiPolicyManager.resetHuaweiEmuiPolicy(context);
                HuaweiPolicyManager.sendEmmStatusToPlugin(context, false);
                delay2Uninstall(UNINSTALL_HUAWEI_PLUGIN, packageName, context, id);
                return;
            }
            // The package is taken off the disallow-uninstall list first, the list
            // AppInstallThread adds it to when enableUninstall is false, so that policy does not
            // block the service uninstall.
            HuaWeiPolicyManager.getInstance(context).removeDisallowUninstallApp(packageName);
            uninstalled = EmmCore.getHuaweiService().uninstallApp(packageName);
        } catch (RemoteException e) {
            NsLog.e(TAG, "exception:" + e);
        }
        if (!uninstalled) {
            //弹出确认卸载Activity
            popAppUnInstallActivity(context, id, packageName, null);
        } else {
            //卸载成功时返回成功信息
            dealAppUninstallSuccess(context, id, packageName, 0, false);
        }
    }

    /**
     * 小米卸载应用
     *
     * @param context
     * @param id
     * @param packageName
     */
    public static void uninstallMIUIPluginApp(Context context, String id, String packageName) {
        // Revokes the package's permissions before uninstalling; for the plugin package itself,
        // this app's own permissions are revoked and the device policy restored as well. An
        // exception is only logged.
        try {
            MiuiPluginController.getInstance(context).cancelAppPermissions(packageName);
            if (packageName.equals("com.zenraria.emm.miuiplugin") && MiuiPluginController.getInstance(context).isPluginAvailable()) {
                MiuiPluginController.getInstance(context).cancelAppPermissions(context.getPackageName());
                EmuiPolicyManager.recoverXiaomiEmuiPolicy(context);
                if (!MiuiPluginController.getInstance(context).uninstallApp(packageName)) {
                    popAppUnInstallActivity(context, id, packageName, null);
                } else {
                    dealAppUninstallSuccess(context, id, packageName, 0, false);
                }
            } else {
                if (!MiuiPluginController.getInstance(context).uninstallApp(packageName)) {
                    popAppUnInstallActivity(context, id, packageName, null);
                } else {
                    dealAppUninstallSuccess(context, id, packageName, 0, false);
                }
            }
        } catch (Exception e) {
            NsLog.e(TAG, "uninstallXiaomiEnterpriseSDKApp" + e);
        }
    }

    /**
     * 卸载应用
     *
     * @param context     Context
     * @param id          应用数据库主键
     * @param packageName 包名
     */
    public static synchronized void uninstallApp(Context context, String id, String packageName) {

        // Synchronized on AppUtil.class together with checkAppStatus, so the two never run at
        // once. Local records are cleared first, namely plugin policy, the installed-apps row, the
        // stored app config rows and the container notice, even when the package turns out not to
        // be installed and the method returns early.
        clearPluginPolicy(context, packageName);
        LocalAppInstalledManager dbManager = LocalAppInstalledManager.getInstance(context);

        dbManager.deleteByPkgName(packageName);
        dbManager.close();
        context.getContentResolver().delete(ProviderUris.appConfigUri, "PKG_NAME=?", new String[]{packageName});
        FenceSender.sendToSandbox(context, packageName, 5);

        // The package counts as present when it is in the Knox list, has a version code of 0 or
        // more, or, in owner mode, is marked disallowed by the owner manager.
        boolean inKnox = KnoxManager.isAppInKnoxList(packageName);
        int versionCode = AppUtil.getInstalledAppVersionCode(context, packageName);
        boolean isDisallowApp = false;
        if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            isDisallowApp = DeviceOwnerManagerImpl.getInstance().isAppDisallowed(context, packageName);
        }
        if (inKnox || versionCode >= 0 || isDisallowApp) {

            Map<String, AppInfo> infoCache = (Map<String, AppInfo>) EmmCore.getAppInfoCache();
            // Caches an AppInfo under the package name, which dealAppUninstallFailed removes
            // again; an empty id becomes 0, and a non-numeric id throws NumberFormatException.
            infoCache.put(packageName, new AppInfo(TextUtils.isEmpty(id) ? 0 : Integer.valueOf(id), packageName));
        } else {
            NsLog.d(TAG, "app未安装,取消卸载操作,package:" + packageName);
            return;
        }

        // Channel priority: police industry, device or profile owner, then the bound services in
        // the order checked, and finally the MDM service through uninstallAppSilence; each channel
        // reports its own success, failure or prompt.
        if (EmmInternal.isPoliceIndustry()) {
            uninstallPoliceIndustryApp(context, id, packageName);
        } else if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            uninstallAppByOwner(context, id, packageName);
        } else if (EmmCore.isSamsungBound()) {
            //使用三星服务卸载
            uninstallSamsungPluginApp(context, id, packageName);
        } else if (EmmCore.isHuaweiBound()) {
            //调用华为插件提供方式卸载应用
            uninstallHuaWeiPluginApp(context, id, packageName);
        } else if (EmmCore.isMiuiBound()) {
            uninstallMIUIPluginApp(context, id, packageName);
        } else {
            // Before removing the yuanxin plugin, its switch is turned off, but only when the
            // device supports it and its service is bound.
            if (packageName.equalsIgnoreCase("com.zenraria.emm.yuanxinplugin")) {
                if (DeviceUtil.isYuanxinSupported() && EmmCore.isYuanxinBound()) {
                    YuanXinPolicyManager.getInstance(context).disableSwitch();
                }
            }

            if (!uninstallAppSilence(context, packageName)) {
                popAppUnInstallActivity(context, id, packageName, null);
            } else {
                //卸载成功时返回成功信息
                dealAppUninstallSuccess(context, id, packageName, 0, false);
            }
        }
    }

    /**
     * Owner-mode uninstall. The active plugin gets the same reset-and-delay treatment as in
     * uninstallHuaWeiPluginApp, through delayOwnerUninstall; any other package is removed silently
     * by the owner manager, with the prompt as fallback.
     */
    private static void uninstallAppByOwner(Context context, String id, String packageName) {
        if (packageName.equals("com.zenraria.emm.huaweiplugin") && HuaWeiPolicyManager.getInstance(context).isPluginActive()) {
            HuaweiPolicyManager.resetHuaweiEmuiPolicy(context);
            HuaweiPolicyManager.sendEmmStatusToPlugin(context, false);
            delayOwnerUninstall(packageName, context, id);
            return;
        }
        if (!DeviceOwnerManagerImpl.getInstance().uninstallAppSilent(context, packageName)) {
            popAppUnInstallActivity(context, id, packageName, null);
        } else {
            //卸载成功时返回成功信息
            dealAppUninstallSuccess(context, id, packageName, 0, false);
        }
    }

    /**
     * Posts one deferred uninstall step to the main looper 3000 ms later, so the runnable runs on
     * the UI thread whatever thread called this. UNINSTALL_HUAWEI_PLUGIN retries the service
     * uninstall and reports success or prompts; UNINSTALL_SAMSUNG_PLUGIN only opens the prompt. A
     * RemoteException in the first case is logged and nothing further is reported.
     */
    private static void delay2Uninstall(final int type, final String packageName, final Context context,
                                        final String id) {
        NsLog.d(TAG, "delay2Uninstall   type:" + type + "      packageName:" + packageName);
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                NsLog.d(TAG, "delay2Uninstall   type:" + type);

                if (type == UNINSTALL_HUAWEI_PLUGIN) {
                    try {
                        boolean uninstalled = EmmCore.getHuaweiService().uninstallApp(packageName);
                        NsLog.d(TAG, "delay2Uninstall   uninstalled:" + uninstalled);
                        if (uninstalled) {
                            dealAppUninstallSuccess(context, id, packageName, 0, false);
                        } else {
                            popAppUnInstallActivity(context, id, packageName, null);
                        }
                    } catch (RemoteException e) {
                        NsLog.d(TAG, "delay2Uninstall   RemoteException:" + e.getMessage());
                        e.printStackTrace();
                    }

                } else if (type == UNINSTALL_SAMSUNG_PLUGIN) {
                    popAppUnInstallActivity(context, id, packageName, null);
                }
            }
        };
        handler.postDelayed(runnable, 3000);
    }

    /**
     * Owner-mode counterpart of delay2Uninstall: after 3000 ms on the main looper the owner
     * manager tries the silent uninstall, then reports success or opens the prompt.
     */
    private static void delayOwnerUninstall(final String packageName, final Context context,
                                            final String id) {
        NsLog.d(TAG, "delayOwnerUninstall        packageName:" + packageName);
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                boolean uninstalled = DeviceOwnerManagerImpl.getInstance().uninstallAppSilent(context, packageName);
                NsLog.d(TAG, "delayOwnerUninstall :" + uninstalled);
                if (!uninstalled) {
                    popAppUnInstallActivity(context, id, packageName, null);
                } else {
                    //卸载成功时返回成功信息
                    dealAppUninstallSuccess(context, id, packageName, 0, false);
                }
            }

        };
        handler.postDelayed(runnable, 3000);
    }

    /**
     * 遍历已安装的EMM应用并记录日志
     */
    public static void removeAllAppsFromUninstallList(Context context) {

        // Works on the core context rather than the argument. Packages whose version lookup gives
        // -1 are skipped and the others are logged, with no other change.
        List<AppConfigModel> appList = AppConfigUtil.getAllAppConfigs(EmmCore.getContext());
        if (appList == null) {
            NsLog.i(TAG, "[removeAllAppsFromUninstallList] list is null");
            return;
        }
        int status = -1;
        for (AppConfigModel appInfo : appList) {
            status = getInstalledAppVersionCode(EmmCore.getContext(), appInfo.getPkgName());
            if (status == -1) {
                continue;
            }
            NsLog.d(TAG, "removeAllAppsFromUninstallList,pkg:" + appInfo.getPkgName());
        }
    }

    /**
     * 卸载APP成功之后处理动作
     *
     * @param context
     * @param id
     * @param packageName
     */
    public static void dealAppUninstallSuccess(Context context, String id, String packageName, int inKnox, boolean inUemContainer) {
        // The per-package "uemContainerEnable" preference is removed only for container uninstalls
        // whose stored value is 0.
        if (SafeContainerSharedPreferenceUtil.getInstance(context).getI("uemContainerEnable" + packageName) == 0
                && inUemContainer) {
            SafeContainerSharedPreferenceUtil.getInstance(context).remove("uemContainerEnable" + packageName);
        }

        // Marks the app disabled in CacheStore before the result is broadcast.
        CacheStore.disableAppStatus(context, packageName);
        // Ordered broadcast of the uninstall result, with id, success true and the inKnox and
        // inUemContainer values as extras.
        Intent broadCastIntent = new Intent("com.zenraria.mam.broadcast.appuninstallstatus");
        broadCastIntent.putExtra("id", id);
        broadCastIntent.putExtra("success", true);
        broadCastIntent.putExtra("inKnox", inKnox);
        broadCastIntent.putExtra("inUemContainer", inUemContainer);
        context.sendOrderedBroadcast(broadCastIntent, null);
        NsLog.d(TAG, "dealAppUninstallSuccess,id:" + id + ",inKnox:" + inKnox);
        // 反馈卸载成功 (status 9, sent as the uninstall report 1006)
        reportAppStatus(context, id, 9);
    }

    /**
     * 卸载APP失败之后处理动作
     *
     * @param context
     * @param id
     * @param packageName
     */
    public static void dealAppUninstallFailed(Context context, String id, String packageName) {
        // The failure broadcast uses the same action with success false and no space extras, then
        // removes the entry that uninstallApp put in the app-info cache.
        Intent broadCastIntent = new Intent("com.zenraria.mam.broadcast.appuninstallstatus");
        broadCastIntent.putExtra("id", id);
        broadCastIntent.putExtra("success", false);
        context.sendOrderedBroadcast(broadCastIntent, null);
        EmmCore.getAppInfoCache().remove(packageName);
    }

    /**
     * 通过包名获取已安装此应用程序的版本号
     *
     * @param context
     * @param packageName
     * @return
     */
    public static int getInstalledAppVersionCode(Context context, String packageName) {
        // Returns the installed versionCode, or -1 for an empty name or when every lookup in
        // getInstalledAppInfo fails. Example: an empty string gives -1 without touching
        // PackageManager.
        int versioncode = -1;
        if (TextUtils.isEmpty(packageName)) {
            return versioncode;
        }
        PackageInfo packageInfo = getInstalledAppInfo(context, packageName);
        if (packageInfo == null) {
            return -1;
        }
        versioncode = packageInfo.versionCode;
        NsLog.d(TAG, "versioncode: " + versioncode);
        return versioncode;
    }

    /**
     * 依次使用不同的标志查询已安装应用的包信息，均失败时返回null
     */
    public static PackageInfo getInstalledAppInfo(Context context, String packageName) {

        // Holds mPackageLock for the whole chain. Each getPackageInfo call asks for a different
        // component set (providers, receivers, services, activities), and a later one runs only
        // when every earlier call threw or returned null. The result is the first non-null
        // PackageInfo, or null when all four fail.
        synchronized (mPackageLock) {
            try {
                int versioncode = -1;
                if (TextUtils.isEmpty(packageName)) {
                    return null;
                }
                PackageInfo packageInfo = null;
                try {
                    packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(packageName,
                            PackageManager.GET_PROVIDERS);
                } catch (Exception e) {
                }
                if (packageInfo == null) {
                    try {
                        packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(packageName,
                                PackageManager.GET_RECEIVERS);
                    } catch (Exception e) {
                    }
                }
                if (packageInfo == null) {
                    try {
                        packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(packageName,
                                PackageManager.GET_SERVICES);
                    } catch (Exception e) {
                    }
                }
                if (packageInfo == null) {
                    try {
                        packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(packageName,
                                PackageManager.GET_ACTIVITIES);
                    } catch (Exception e) {
                    }
                }
                NsLog.d(TAG, "versioncode: " + versioncode + ",packageName:" + packageName);
                return packageInfo;
            } catch (Exception e) {
                NsLog.d(TAG, "getInstalledAppInfo exception: " + e);
                return null;
            }
        }
    }

    /**
     * Installed version inside Knox, as returned by KnoxManager.getAppInstallStatus;
     * checkAppStatus uses it when the normal lookup gives a negative value.
     */
    public static int getAppInKnoxVersionCode(Context context, String packageName) {
        int versioncode = -1;
        versioncode = KnoxManager.getAppInstallStatus(packageName);
        return versioncode;
    }

    /**
     * 将应用的安装状态同步到服务器
     *
     * @param context
     * @param result  应用状态，如安装成功为7
     */
    public static void reportAppStatus(Context context, String appId, int result) {

        // Hands the id and status code to AppStatusSyncService as intent extras; the sync itself
        // happens in that service. Codes used in this file: 0, 1 and 2 from the status checks, 7
        // after an install success, 10 after an install failure and 9 after an uninstall.
        Intent intent = new Intent(context, AppStatusSyncService.class);
        intent.putExtra("id", appId);
        intent.putExtra("appStatus", result);
        context.startService(intent);
    }

    /**
     * 检查所有应用的安装状态
     *
     * @param context
     * @param appInfo
     */
    public static int checkAllTypeAppRealStatus(Context context, AppInfo appInfo) {

        // Stores the domain type in the static appType before any check, for checkAppStatus to
        // read in its not-installed branch.
        String id = appInfo.appId + "";
        appType = appInfo.domainType;
        int status = -1;
        // Knox apps: the status is 1 when the package is in the Knox list and 0 otherwise, and it
        // is reported only when it differs from the server status.
        if (appInfo.inKnox == 1) {
            boolean isExist = KnoxManager.isAppInKnoxList(appInfo.packageName);
            status = isExist ? 1 : 0;
            if (appInfo.status != status) {
                reportAppStatus(context, id, status);
            }
        } else if (appInfo.inUemContainer == 1) {
            // Container apps count as not installed (0) unless this app is profile owner; with
            // profile owner they go through the normal version comparison.
            if (!DeviceOwnerManagerImpl.getInstance().isProfileOwnerApp(context)) {
                status = 0;
                if (appInfo.status != status) {
                    reportAppStatus(context, id, status);
                }
            } else {
                status = checkAppStatus(context, id, appInfo.status, appInfo.packageName, appInfo.versionCode);
            }
        } else {
            status = checkAppStatus(context, id, appInfo.status, appInfo.packageName, appInfo.versionCode);
        }

        NsLog.d(TAG, "checkAllTypeAppRealStatus, app:" + id + ", " + appInfo.appName + " ,server status:" + appInfo.status + " ,localStatus:" + status);
        // Writes the local status back into the AppInfo, so the caller's object holds the
        // reconciled value as well as the return value.
        appInfo.status = status;
        return status;
    }

    /**
     * 启动强制应用的下载，企业应用需要先激活设备管理器
     *
     * @param context
     */
    public static void startForceAppListUpdate(final Context context, AppInfo[] appInfos) {

        // Downloads each non-null app in array order. The first enterprise app met while
        // needActiveDeviceAdmin is true stops the loop: a callback registration is posted to the
        // main looper, and the apps after it are not downloaded in this call.
        if (appInfos != null && appInfos.length > 0) {

            for (final AppInfo appInfo : appInfos) {
                if (appInfo != null) {
                    if (AppInfo.APP_TYPE_ENTERPRISE == appInfo.type) {
                        if (needActiveDeviceAdmin()) {
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    CallbackHelper.register(context, new CallbackHelper.Callback() {
                                        @Override
                                        public void onCallback(Object result) {
                                        }
                                    });
                                }
                            });
                            return;
                        }
                    }
                    startDownload(context, appInfo, false);
                }
            }
        }
    }

    /**
     * Creates the Handler on the calling thread, so that thread must have a Looper;
     * AppPushTipThread posts its delayed tip back to it.
     */
    public static void forceAppInstallTip(Context context) {
        Handler handler = new Handler();
        AppPushTipThread thread = new AppPushTipThread(context, handler);
        thread.start();

    }

    /**
     * 检查应用状态，若本地应用版本与远程版本不一致时，告知服务器
     *
     * @param context
     * @return
     */
    public static int checkAppStatus(Context context, AppInfo appInfo) {
        // Convenience overload; the static appType from the last checkAllTypeAppRealStatus call
        // still applies to it.
        return checkAppStatus(context, appInfo.appId + "", appInfo.status, appInfo.packageName, appInfo.versionCode);
    }

    /**
     * Reconciles a server status (0 not installed, 1 installed, 2 version mismatch) with the local
     * version code and reports only when the status changes. A negative local code falls back to
     * the Knox version, and sVersionCode -1 means there is no server version to compare. Examples:
     * server 1 with version 6 and local 5 -> 2 reported; server 2 with 6 and 6 -> 1 reported;
     * server 1 with nothing installed -> 0 reported; server 0 with local 0 -> 0 and nothing sent.
     */
    public static synchronized int checkAppStatus(Context context, String id, int status, String packageName, int sVersionCode) {
        // An empty package name returns the server status unchanged, without reporting.
        if (TextUtils.isEmpty(packageName)) {
            return status;
        }
        int locVersionCode = getInstalledAppVersionCode(context, packageName);
        if (locVersionCode < 0) {
            locVersionCode = getAppInKnoxVersionCode(context, packageName);
        }
        NsLog.d(TAG, "checkAppStatus: appid:" + id + "#serverStatus:" + status + "#pkg:" + packageName + "#sVersionCode:" + sVersionCode + "#locVersionCode:" + locVersionCode);
        // 状态: 0 未安装, 1 已安装, 2 版本不匹配
        if (locVersionCode <= 0) {
            if (status == 0) {
                return status;
            }

            status = 0;
            reportAppStatus(context, id, status);
            return status;
        } else {
            if (status == 0) {
                // When the last checked domain type is sandbox and this package is not a sandbox
                // app, a server status of 0 is kept and nothing is reported.
                if (!(SandBoxUtil.isSandboxApp(packageName)) && appType == APP_TYPE_SANDBOX) {
                    return status;
                }

                if (sVersionCode != -1 && sVersionCode != locVersionCode) {
                    //服务器上版本与手机上版本不同时，反馈版本不匹配状态
                    status = 2;
                    reportAppStatus(context, id, status);
                    return status;
                } else {
                    //反馈安装状态
                    status = 1;
                    reportAppStatus(context, id, status);
                    return status;
                }

            } else if (status == 1) {
                //服务器上应用已安装在手机上时
                if (sVersionCode != -1 && sVersionCode != locVersionCode) {
                    status = 2;
                    reportAppStatus(context, id, status);
                    return status;
                } else {
                    return status;
                }

            } else if (status == 2) {
                //如果本地应用版本号等于服务器上版本时，将状态修改为已安装
                if (sVersionCode == locVersionCode) {
                    status = 1;
                    reportAppStatus(context, id, status);
                    return status;
                } else {
                    return status;
                }
            }

            // Reached only for server status values other than 0, 1 and 2, which are returned
            // unchanged without reporting.
            return status;
        }
    }


    /**
     * For an existing file, returns what FileInputStream.available() gives for a freshly opened
     * stream, that is the bytes left to read; a missing or unopenable file gives 0.
     */
    public static long getFileSize(File file) {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                NsLog.e(TAG, "exception:" + e);
            }
            if (fis != null) {
                try {
                    size = fis.available();
                } catch (IOException e) {
                    NsLog.e(TAG, "exception:" + e);
                } finally {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        NsLog.e(TAG, "exception:" + e);
                    }
                }
            }
        }
        return size;
    }

    public static void deleteApkFile(String id) {
        File file = new File(DevicePaths.mdmDownloadDir + id + ".apk");
        if (file.exists()) {
            file.renameTo(file);
            file.delete();
        }
    }

    public static void installApp(Context context, String packageName) {
    }

    /**
     * 卸载指定已安装的应用
     *
     * @param context
     * @param packageName 需要卸载的应用程序包名
     */
    public static void uninstallApp(Context context, String packageName) {
        // Opens the system uninstall screen for the package; FLAG_ACTIVITY_NEW_TASK lets a
        // non-activity context start it, and any failure is only logged.
        try {
            Uri packageURI = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(uninstallIntent);
        } catch (Exception e) {
            NsLog.d(TAG, "uninstall app exception:" + e);
        }
    }

    /**
     * 静默卸载应用
     *
     * @param context     Context
     * @param packageName 包名
     * @return true，卸载成功；false 卸载失败
     */
    public static boolean uninstallAppSilence(Context context, String packageName) {
        // Only the bound MDM service can uninstall silently here; when it is not bound the result
        // is false and uninstallApp falls back to the prompt. Exceptions also give false.
        try {


            boolean result = false;
            if (EmmCore.isMdmBound()) {
                result = EmmCore.getMdmService().uninstallApp(packageName);
                NsLog.d(TAG, "uninstallAppSilence result:" + result + ",pkg:" + packageName);
            }

            return result;
        } catch (Exception e) {
            NsLog.d(TAG, "uninstallAppSilence exception:" + e);
            return false;
        }

    }

    /**
     * 检查信令系统插件是否安装
     *
     * @param context
     * @return
     */
    public static boolean isSignaturePluginInstalled(Context context) {
        // Same above-zero test as isSafeContainerInstalled, applied to the signaling-system plugin
        // package.
        return getInstalledAppVersionCode(context, "com.zenraria.mdm.admin") > 0;
    }


    /**
     * Returns the application label from PackageManager, or null when the lookup throws, for
     * example for an unknown package.
     */
    public static String getAppNameByPackageName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = null;
        String name = null;
        if (TextUtils.isEmpty(name)) {
            try {
                info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                name = pm.getApplicationLabel(info).toString();
            } catch (Exception e1) {
                NsLog.e(TAG, "exception:" + e1);
            }
        }
        return name;
    }

    /**
     * versionCode of this app, or 0 if its own package cannot be found; isNeedUpdateHuaweiPlugin
     * compares it with the stored value.
     */
    public static int getLocalVersion(Context ctx) {
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
            NsLog.d("TAG", "本软件的版本。。" + localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            NsLog.e("TAG", "getLocalVersion exception:" + e);
        }
        return localVersion;
    }

    /**
     * 获取本机的当前版本号，如1.0.0
     *
     * @param ctx
     * @return
     */
    public static String getLocalVersionName(Context ctx) {
        String localVersion = "";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;
            NsLog.d("TAG", "本软件的版本。。" + localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            NsLog.e("TAG", "getLocalVersionName exception:" + e);
        }
        return localVersion;
    }

    /**
     * 获取包信息
     *
     * @param packageName
     * @return
     */
    public static PackageInfo getPackageInfo(String packageName) {
        // Looks up a package through the core context, trying activities, then services, then
        // receivers; null when all three fail. This order differs from getInstalledAppInfo, and no
        // lock is taken.
        Context context = EmmCore.getContext();
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getApplicationContext()
                    .getPackageManager().getPackageInfo(packageName,
                            PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
        }
        if (packageInfo == null) {
            try {
                packageInfo = context.getApplicationContext()
                        .getPackageManager().getPackageInfo(packageName,
                                PackageManager.GET_SERVICES);
            } catch (Exception e) {
            }
        }
        if (packageInfo == null) {
            try {
                packageInfo = context.getApplicationContext()
                        .getPackageManager().getPackageInfo(packageName,
                                PackageManager.GET_RECEIVERS);
            } catch (Exception e) {
            }
        }
        return packageInfo;
    }


    public static void setAppIconEnable(Context context, boolean flag) {
        try {
            // Acts only when the running package is the one queried below; in any other host app
            // it returns without changes.
            if (!context.getPackageName().equals("com.zenraria.mdm")) {
                return;
            }

            int appStatus;
            // true restores the manifest default state and false disables the component;
            // DONT_KILL_APP keeps this process alive while the setting changes.
            if (flag) {
                appStatus = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
            } else {
                appStatus = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            }
            PackageManager pm = context.getApplicationContext().getPackageManager();
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage("com.zenraria.mdm");
            // GET_DISABLED_COMPONENTS makes the query also find launcher activities that are
            // already disabled, so they can be enabled again.
            List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(resolveIntent, PackageManager.GET_DISABLED_COMPONENTS);
            for (int i = 0; i < resolveinfoList.size(); i++) {
                String launcherActivityName = resolveinfoList.get(i).activityInfo.name;
                NsLog.i(TAG, i + "====launcherActivityName: " + launcherActivityName);
                // Substring match on the two entry class names, so every launcher activity whose
                // name contains either one is switched.
                if (launcherActivityName.contains(CLASS_EMM_ENTRY) ||
                        launcherActivityName.contains(CLASS_EMM_FIRST)) {
                    NsLog.i(TAG, i + "====last need activity: " + launcherActivityName);
                    ComponentName com = new ComponentName(context.getPackageName(), launcherActivityName);
                    pm.setComponentEnabledSetting(com, appStatus, PackageManager.DONT_KILL_APP);
                }
            }

        } catch (Exception e) {
            NsLog.e(TAG, "====setAppIconEnable-===exception: " + e);
        }
    }

    public static boolean isAccessibilityOpen(Context context) {
        // A stored skip flag in the multi-process preferences makes the check pass at once.
        // Otherwise accessibility must be globally enabled (value 1; a missing setting leaves ok
        // at 0), and the enabled-services list must contain this package name as a
        // case-insensitive substring.
        SharedPreferences mPreferences = context.getSharedPreferences(context.getPackageName() + "_mPreferences",
                Context.MODE_MULTI_PROCESS);
        boolean skip = mPreferences.getBoolean("guide_skip_assit", false);
        if (skip) {
            return true;
        }
        int ok = 0;
        try {
            ok = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Exception e) {
            NsLog.i(TAG, "exception:" + e.toString());
        }

        if (ok == 1) {
            String settingValue = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            if (!TextUtils.isEmpty(settingValue)) {
                return settingValue.toLowerCase().contains(context.getPackageName().toLowerCase());
            }
        }

        return false;
    }

    /**
     * 配置默认的桌面程序
     *
     * @param context
     * @param packageName
     * @param className
     */
    public static void setDefaultDesktop(Context context, String packageName, String className) {

        // Nothing to do when this app is already the configured home launcher. Otherwise the owner
        // manager is tried first, and only when it reports failure are the bound services asked.
        if (context.getPackageName().equals(EmmShellUtil.getHomeLauncherPackage(context))) {
            return;
        }


        boolean result = EmmSDK.getDeviceOwnerManager().setUEMAsDefaultLauncher(context, className);
        if (result) {
            return;
        }

        if (EmmCore.isSamsungBound()) {
            KnoxAidlService iSamsungService = EmmCore.getSamsungService();
            NsLog.d(TAG, "ISamsungAidlService " + iSamsungService);
            if (iSamsungService != null) {
                try {
                    // Stores the launcher component, then calls resetDevice on the same service; a
                    // RemoteException from either is logged.
                    iSamsungService.putSetting(packageName, className);
                    iSamsungService.resetDevice();
                } catch (RemoteException e) {
                    NsLog.d(TAG, "set default launcher  fail");
                    NsLog.e(TAG, "exception:" + e);
                }
            }
        } else if (EmmCore.isHuaweiBound()) {
            EmmInternal.isEMUIDefaultDesktop();
        }
    }

    /**
     * 清除默认启动项
     */
    public static void clearDefaultLauncher() {
        // Clears the launcher setting through the service from EmmCore.getSamsungService when that
        // one is bound; in the isHuaweiBound case the code calls reboot on that service instead.
        // Nothing happens when neither is bound.
        if (EmmCore.isSamsungBound()) {
            KnoxAidlService iSamsungService = EmmCore.getSamsungService();
            NsLog.d(TAG, "ISamsungAidlService " + iSamsungService);
            if (iSamsungService != null) {
                try {
                    iSamsungService.putSetting("", "");
                } catch (RemoteException e) {
                    NsLog.d(TAG, "Samsung cancel default launcher  fail");
                    NsLog.e(TAG, "exception:" + e);
                }
            }
        } else if (EmmCore.isHuaweiBound()) {
            try {
                HuaWeiAidlService iHuaweiService = EmmCore.getHuaweiService();
                NsLog.d(TAG, "IHuaWeiAidlService " + iHuaweiService);
                if (iHuaweiService != null) {
                    iHuaweiService.reboot();
                }
            } catch (RemoteException e) {
                NsLog.d(TAG, "huawei cancel default launcher  fail" + e.toString());
            }
        }


    }

    /**
     * 启动安全启动台
     *
     * @param context
     */
    public static void launchSafeLauncher(Context context) {

        try {
            // When the safe launcher is not installed the launch intent is null and startActivity
            // throws; that and any other failure is only printed.
            Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage("com.zenraria.safelauncher");
            context.startActivity(LaunchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 设置没有添加到设置->辅助功能里面
     */
    public static boolean startGuide(Context context) {
        try {
            // Calls the static startGuide(Context) by reflection, so the code compiles without
            // that class; any Throwable, including a missing class or method, gives false.
            Class<?> guideUtil = Class.forName("com.zenraria.util.GuideUtil");
            Method ms = guideUtil.getMethod("startGuide", android.content.Context.class);
            ms.setAccessible(true);
            return (boolean) ms.invoke(null, context);
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 解决重启无法出现安全启动台
     */
    public static void disableSamSungKioskMode() {
        // Calls resetDevice only when the service from EmmCore.getSamsungService is bound and
        // non-null; installApp calls this before updating this app or the safe launcher.
        if (EmmCore.isSamsungBound()) {
            KnoxAidlService iSamsungService = EmmCore.getSamsungService();
            if (iSamsungService != null) {
                try {
                    iSamsungService.resetDevice();
                } catch (RemoteException e) {
                    NsLog.d(TAG, "set default launcher  fail");
                    NsLog.e(TAG, "exception:" + e);
                }
            }
        }
    }

    /**
     * 允许分屏
     *
     * @param allowMultiWindow Indicates whether to allow or disallow multi-window mode.
     *                         true — allow multi-window mode.
     *                         false — disallow multi-window mode.
     */
    public static void allowMultiWindowMode(boolean allowMultiWindow) {
        // Passes the flag to setDebugMode on the bound service and logs its result; when the
        // service is not bound nothing happens.
        NsLog.i(TAG, "allowMultiWindowMode     :" + allowMultiWindow);
        boolean status = EmmCore.isSamsungBound();
        NsLog.i(TAG, "EmmCore.bindSamsungService() :" + status);
        if (status) {
            try {
                boolean allow = EmmCore.getSamsungService().setDebugMode(allowMultiWindow);
                NsLog.i(TAG, "deal   allowMultiWindowMode   :" + allow);
            } catch (RemoteException e) {
                e.printStackTrace();
                NsLog.e(TAG, "deal   allowMultiWindowMode fail");
            }


        }
    }


    //主要是清楚相应插件的策略。
    private static void clearPluginPolicy(Context context, String packageName) {

        // Called at the start of uninstallApp. Removing the signaling plugin clears its data;
        // removing the huaweiplugin package resets its policy and deletes the three related stored
        // application configs.
        if ("com.zenraria.mdm.admin".equals(packageName)) {
            //删除信令系统相关的东西
            DeviceAdminHelper.getInstance(context).clearPluginData();
        } else if ("com.zenraria.emm.huaweiplugin".equals(packageName)) {
            HuaweiPolicyManager.resetHuaweiEmuiPolicy(context);
            PolicyUtil.deletePolicyHistoryByType(context, PolicyType.POLICY_EMUI_CONFIG_APP.getCode());
            PolicyUtil.deletePolicyHistoryByType(context, PolicyType.POLICY_EMUI_CONFIG_APN.getCode());
            PolicyUtil.deletePolicyHistoryByType(context, PolicyType.POLICY_EMUI_CONFIG_NET_WHITE_LIST.getCode());
        }
    }

    /**
     * 通过别名打开/隐藏图标
     *
     * @param context Context
     * @param flag
     */
    public static void setIconEnableByAlias(Context context, boolean flag) {
    }

    /**
     * 是否跳过应用卸载
     *
     * @param context Context
     * @return ture 跳过，false 不跳过
     */
    public static boolean skipUninstall(Context context, String pkgName) {
        // Returns true only for a package recorded in the local installed table with domain type
        // APP_TYPE_SANDBOX that SandBoxUtil does not treat as a sandbox app; packages without a
        // record are never skipped.
        LocalAppInstalledModel localAppInstalled =
                LocalAppInstalledManager.getInstance(context).getByPkgName(pkgName);
        if (null == localAppInstalled) {
            return false;
        }
        //还是要拦截特别应用的卸载
        boolean skip = (APP_TYPE_SANDBOX == localAppInstalled.getDomainType())
                && !SandBoxUtil.isSandboxApp(pkgName);

        return skip;
    }

    public static String getAppName(PackageManager pm, PackageInfo info) {

        ApplicationInfo applicationInfo = info.applicationInfo;

        // A label that starts with "com" is read again through getApplicationInfo with
        // GET_META_DATA; if that lookup throws, the first label is kept.
        String appName = applicationInfo.loadLabel(pm).toString();

        if (appName.startsWith("com")) {

            try {
                ApplicationInfo ai = pm.getApplicationInfo(info.packageName, PackageManager.GET_META_DATA);
                appName = pm.getApplicationLabel(ai).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return appName;

    }

    public static void deleteSafeBG() {

        // Deletes the downloaded background, which has the same fixed name as getDownloadFileName
        // type 2, and sends the change broadcast only when a file was actually there.
        File imgFile = new File(DevicePaths.safeLauncherBgDownloadDir, "safe_launcher_bg.png");
        if (imgFile.exists()) {
            imgFile.delete();
            Intent intent = new Intent("com.zenraria.safelauncher.bgchanged");
            EmmCore.getContext().sendBroadcast(intent);
        }
    }

    /**
     * 是否需要激活设备管理
     *
     * @return true：需要，false：不需要
     */
    public static boolean needActiveDeviceAdmin() {
        // True when the stored device-admin flag equals "2" and the admin component is not yet
        // active; startForceAppListUpdate uses it to hold back enterprise apps.
        return "2".equals(UserInfo2.getDeviceAdminActive())
                && !DevAdminImpl.getInstance().isActivate();
    }


    /**
     * 通过包名获取进程id
     *
     * @param packageName 包名
     * @return
     */
    public static int getPidByPackageName(String packageName) {

        // Runs ps and scans its output until the first empty line or the end of the stream,
        // skipping lines that start with USER. The first line whose last column equals the package
        // gives the PID from its second column; 0 means no match or an IOException.
        LineNumberReader psReader = null;
        InputStreamReader psIs = null;

        try {

            Process process = Runtime.getRuntime().exec("ps");

            // 获取命令执行后的结果
            psIs = new InputStreamReader(process.getInputStream());
            psReader = new LineNumberReader(psIs);
            String str = psReader.readLine();

            while (!TextUtils.isEmpty(str)) {
                NsLog.d(TAG, "process str :" + str);
                if (!str.startsWith("USER")) {
                    String[] processInfo = getPidAndPkgName(str);
                    if (processInfo != null && processInfo[1].equals(packageName)) {
                        // Integer.valueOf throws NumberFormatException when the second column is
                        // not numeric, and that exception is not caught in this method.
                        return Integer.valueOf(processInfo[0]);
                    }
                }
                str = psReader.readLine();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            // Both readers are closed in finally, which also runs on the early return from inside
            // the loop.
            try {
                if (psIs != null) {
                    psIs.close();
                }
                if (psReader != null) {
                    psReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return 0;

    }

    /**
     * 通过进程信息字符串获取包名和进程id
     *
     * @param str 包名和进程id
     * @return [0]:进程id,[1]:包名
     */
    private static String[] getPidAndPkgName(String str) {

        // Splits on runs of whitespace; a line with fewer than three fields gives null. Example:
        // "u0_a12 1234 567 ... com.example.app" -> ["1234", "com.example.app"].
        if (!TextUtils.isEmpty(str)) {
            String[] itemInfos = str.split("\\s+");
            if (itemInfos.length > 2) {
                String[] data = new String[2];
                data[0] = itemInfos[1];
                data[1] = itemInfos[itemInfos.length - 1];
                return data;
            }
        }

        return null;

    }

    /**
     * 发送应用商店开启关闭静默卸载广播
     *
     * @param context
     */
    public static void sendAutoUninstallAppBroadcast(Context context) {

        // Unordered broadcast of the enable action with a constant true result extra.
        Intent intent = new Intent("setAutoUninstallAppEnableAction");
        intent.putExtra("setAutoUninstallAppEnableResult", true);
        context.sendBroadcast(intent);
    }


    /**
     * 获取联系人APP的包名
     *
     * @param context
     * @return
     */
    public static List<String> getContactsPkg(Context context) {
        // Collects the package of every activity that answers the contacts list action; a package
        // with several such activities appears more than once.
        PackageManager mPackageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction("com.android.contacts.action.LIST_CONTACTS");
        List<ResolveInfo> mResolveInfos = mPackageManager.queryIntentActivities(intent, 0);
        List<String> mPkgLists = new ArrayList<String>();
        for (ResolveInfo mResolveInfo : mResolveInfos) {
            ActivityInfo mActivityInfo = mResolveInfo.activityInfo;
            if (null == mActivityInfo) {
                continue;
            }
            mPkgLists.add(mActivityInfo.packageName);
        }
        return mPkgLists;
    }

    /**
     * 判断安全启动台是否被激活
     *
     * @param context
     * @return
     */
    public static boolean isSafeLauncherActivated(Context context) {

        // True when any active device admin belongs to the safe launcher package; a null admin
        // list gives false.
        DevicePolicyManager mDpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        boolean flag = false;
        List<ComponentName> componentNames = mDpm.getActiveAdmins();
        if (componentNames != null) {
            for (int i = 0; i < componentNames.size(); i++) {
                ComponentName componentName = componentNames.get(i);
                String pkg = componentName.getPackageName();
                if ("com.zenraria.safelauncher".equals(pkg)) {
                    flag = true;
                    NsLog.d(TAG, "safelauncher status is active");
                }
            }
        }
        return flag;
    }

    /**
     * Success counterpart of the broadcast in dealAppInstallFailed, sent unordered through the
     * core context and also carrying the package name.
     */
    public static void notifyAppStore(String id, String packageName) {
        NsLog.d(TAG, "发送自定义广播：com.zenraria.mam.broadcast.appinstallstatus");
        Intent broadCastIntent = new Intent("com.zenraria.mam.broadcast.appinstallstatus");
        broadCastIntent.putExtra("packageName", packageName);
        broadCastIntent.putExtra("success", true);
        broadCastIntent.putExtra("id", id);
        EmmCore.getContext().sendBroadcast(broadCastIntent);
    }

    public static String getPackageInstaller() {
        // Finds the APK handler by querying a VIEW intent with the package-archive MIME type and
        // returns the first non-empty package name, or an empty string when nothing answers.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://"), "application/vnd.android.package-archive");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> resolveLists = EmmCore.getContext().getPackageManager().queryIntentActivities(intent, 0);
        String pkg = "";
        for (ResolveInfo ri : resolveLists) {
            if (!TextUtils.isEmpty(ri.activityInfo.packageName)) {
                pkg = ri.activityInfo.packageName;
                break;
            }
        }
        return pkg;
    }


    /**
     * True for system apps and for updated system apps; any lookup failure, such as an unknown
     * package, gives false.
     */
    public static boolean isSystemApplication(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            if ((packageInfo.applicationInfo.flags
                    & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            NsLog.i(TAG, "exception:" + e.toString());
            return false;
        }

    }

    /**
     * @param context
     * @param result  true:打开;false:隐藏;
     */
    public static void setLifeRegionVisible(Context context, boolean result) {
        // Enables or disables the SwitchProfileOneActivity entry, then calls
        // killBackgroundProcesses for every package that answers the home intent; that call needs
        // the KILL_BACKGROUND_PROCESSES permission and affects only processes that are not in the
        // foreground.
        NsLog.d(TAG, "setLifeRegionVisible");
        PackageManager pm = context.getApplicationContext().getPackageManager();
        if (result) {
            pm.setComponentEnabledSetting(
                    new ComponentName(context, "com.zenraria.emmsdk.component.ui.SwitchProfileOneActivity"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } else {
            pm.setComponentEnabledSetting(
                    new ComponentName(context, "com.zenraria.emmsdk.component.ui.SwitchProfileOneActivity"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(homeIntent, 0);
        for (ResolveInfo resInfo : resInfoList) {
            if (resInfo.activityInfo != null) {
                ActivityManager mActivityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                mActivityMgr.killBackgroundProcesses(resInfo.activityInfo.packageName);
            }
        }
    }

    /**
     * 私有化工作空间入口
     *
     * @param context
     * @param result  true:打开;false:隐藏;
     */
    public static void setProfileSafeRegionVisible(Context context, boolean result) {
        // EntryActivity is always disabled first, whatever the flag is; only
        // SwitchProfileTwoActivity follows the flag, followed by the same home-app process kill.
        NsLog.d(TAG, "setProfileSafeRegionVisible");
        PackageManager pm = context.getApplicationContext().getPackageManager();
        pm.setComponentEnabledSetting(
                new ComponentName(context,
                        "com.zenraria.mdm.EntryActivity"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        if (result) {
            pm.setComponentEnabledSetting(
                    new ComponentName(context,
                            "com.zenraria.emmsdk.component.ui.SwitchProfileTwoActivity"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } else {
            pm.setComponentEnabledSetting(
                    new ComponentName(context,
                            "com.zenraria.emmsdk.component.ui.SwitchProfileTwoActivity"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }

        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(homeIntent, 0);
        for (ResolveInfo resInfo : resInfoList) {
            if (resInfo.activityInfo != null) {
                ActivityManager mActivityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                mActivityMgr.killBackgroundProcesses(resInfo.activityInfo.packageName);
            }
        }
    }

    /**
     * 私有化生活区入口
     *
     * @param context
     * @param result  true:打开;false:隐藏;
     */
    public static void setProfileLifeRegionVisible(Context context, boolean result) {
        // Like setLifeRegionVisible but for SwitchDeviceTwoActivity; EntryActivity is not touched
        // here.
        NsLog.d(TAG, "setProfileLifeRegionVisible");
        PackageManager pm = context.getApplicationContext().getPackageManager();
        if (result) {

            pm.setComponentEnabledSetting(
                    new ComponentName(context,
                            "com.zenraria.emmsdk.component.ui.SwitchDeviceTwoActivity"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } else {

            pm.setComponentEnabledSetting(
                    new ComponentName(context,
                            "com.zenraria.emmsdk.component.ui.SwitchDeviceTwoActivity"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }

        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(homeIntent, 0);
        for (ResolveInfo resInfo : resInfoList) {
            if (resInfo.activityInfo != null) {
                ActivityManager mActivityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                mActivityMgr.killBackgroundProcesses(resInfo.activityInfo.packageName);
            }
        }
    }

    /**
     * 设置是否启用应用图标当工作区
     *
     * @param context
     * @param result  true:打开;false:隐藏;
     */
    public static void setSafeRegionVisible(Context context, boolean result) {
        // Disables EntryActivity unconditionally and switches SwitchDeviceOneActivity by the flag,
        // then kills the background processes of the home apps.
        NsLog.d(TAG, "setSafeRegionVisible");
        PackageManager pm = context.getApplicationContext().getPackageManager();

        pm.setComponentEnabledSetting(
                new ComponentName(context,
                        "com.zenraria.mdm.EntryActivity"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        if (result) {
            pm.setComponentEnabledSetting(
                    new ComponentName(context,
                            "com.zenraria.emmsdk.component.ui.SwitchDeviceOneActivity"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } else {
            pm.setComponentEnabledSetting(
                    new ComponentName(context,
                            "com.zenraria.emmsdk.component.ui.SwitchDeviceOneActivity"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }

        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(homeIntent, 0);
        for (ResolveInfo resInfo : resInfoList) {
            if (resInfo.activityInfo != null) {
                ActivityManager mActivityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                mActivityMgr.killBackgroundProcesses(resInfo.activityInfo.packageName);
            }
        }

    }

    /**
     * 迁入迁出时显示生活区入口并隐藏工作区入口
     *
     * @param context
     */
    public static void setLifeVisibleAndSafeDis(Context context) {
        // Fixed pair of changes: the safe-region entry is disabled and the life-region entry
        // enabled, then each home app's background process is killed and logged.
        NsLog.d(TAG, "setLifeVisibleAndSafeDis");
        PackageManager pm = context.getApplicationContext().getPackageManager();


        //使用ComponentEnabledSetting机制控制桌面图标显示
        pm.setComponentEnabledSetting(
                new ComponentName(context,
                        "com.zenraria.emmsdk.component.ui.SwitchSafeRegionActivity"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(
                new ComponentName(context,
                        "com.zenraria.emmsdk.component.ui.SwitchLifeRegionActivity"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(homeIntent, 0);
        for (ResolveInfo resInfo : resInfoList) {
            if (resInfo.activityInfo != null) {
                ActivityManager mActivityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                mActivityMgr.killBackgroundProcesses(resInfo.activityInfo.packageName);
                NsLog.d(TAG, "setLifeVisibleAndSafeDis     killBackgroundProcesses:" + resInfo.activityInfo.packageName);
            }
        }

    }

    /**
     * 安装预制apk
     *
     * @param context
     */
    public static void installPresetApk(final Context context, boolean NeedUpdate) {

        // Installs the bundled plugin when it is absent (version -1) or when an update is
        // requested: the preset APK is copied into DOWNLOAD_DIR and installApp is called with an
        // AppInfo that only has its package name set. When the plugin is installed and no update
        // is asked for, it is opened if not yet active.
        if (AppUtil.getInstalledAppVersionCode(context, "com.zenraria.emm.huaweiplugin") == -1 || NeedUpdate) {
            final boolean releasesuccess = FileUtils2.copyPresetApk(context,
                    "com.zenraria.emm.huaweiplugin", DevicePaths.mdmDownloadDir);

            NsLog.d(TAG, "release huawei plugin  success :" + releasesuccess + "  needUpdate=" + NeedUpdate);
            AppInfo appInfo = new AppInfo();
            appInfo.packageName = "com.zenraria.emm.huaweiplugin";
            installApp(context, appInfo);

            NsLog.d(TAG, "installApp huawei plugin  app ");

        } else {
            if (!HuaWeiPolicyManager.getInstance(context).isPluginActive()) {
                AppUtil.openApp(context, "com.zenraria.emm.huaweiplugin");
            }
        }
    }

    /**
     * 缩放bitmap，以保证在全面屏手机上铺满屏幕
     */
    public static Bitmap switchBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
        // Scales width and height independently to the screen size, so the aspect ratio is not
        // kept. Example: a 1080x1920 image on a 1080x2340 screen is scaled by 1.0 and 1.21875,
        // with filtering on.
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = (float) screenWidth / oldWidth;
        float scaleHeight = (float) screenHeight / oldHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
    }

    /**
     * 根据本应用版本号的变化判断华为插件是否需要更新
     *
     * @param context
     */
    public static boolean isNeedUpdateHuaweiPlugin(Context context) {

        // On first run (stored value 0 or less) the current version is recorded and false is
        // returned; after that, true is returned once per version increase and the new value is
        // stored. Example: stored 100, current 101 -> store 101 and return true; the next call at
        // 101 -> false.
        int lastMdmVersionCode = SharedPreferenceUtil.getInstance().getInt2("lastMdmVersionCode");
        int currentVersionCode = AppUtil.getLocalVersion(context);

        NsLog.d(TAG, "lastMdmVersionCode=" + lastMdmVersionCode + "   currentVersionCode=" + currentVersionCode);
        if (lastMdmVersionCode <= 0) {
            SharedPreferenceUtil.getInstance().putInt("lastMdmVersionCode", currentVersionCode);
            return false;
        } else if (lastMdmVersionCode < currentVersionCode) {
            SharedPreferenceUtil.getInstance().putInt("lastMdmVersionCode", currentVersionCode);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取并记录屏幕尺寸
     */
    public static void initSafeRegion(Context context) {


        // Reads the screen size through DeviceUtil and logs it.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        Point p = DeviceUtil.getScreenSize(context);

        NsLog.d(TAG, " screenWidth=" + p.x + "   screenHeight=" + p.y);
    }

    /**
     * Profile-owner case. The cache is loaded from the stored workInProfile config. When nothing
     * is stored, DeviceOwnerManager2 is asked and a result other than -1 is saved; when a stored
     * value exists, the device owner service is bound instead. Only the value 1 gives true.
     */
    private static boolean isWorkInProfileByProfileOwner(Context context) {
        if (workInProfile == -1) {
            workInProfile = AppConfigUtil.getInt3(context, "workInProfile");
            NsLog.d(TAG, "ConfigInfo.isWorkInProfileByProfileOwner = " + workInProfile);
            if (workInProfile == -1) {
                workInProfile = DeviceOwnerManager2.getInstance(context).isWorkInProfile();
                NsLog.d(TAG, "isWorkInProfileByProfileOwner = " + workInProfile);
                if (workInProfile != -1) {
                    AppConfigUtil.saveInt(context, "workInProfile", workInProfile);
                }
            } else {
                //绑定服务
                DeviceOwnerManager2.getInstance(context).bindDeviceOwnerService();
            }
        }

        return workInProfile == 1;
    }

    /**
     * Device-owner case: uses the stored config, or falls back to getWorkInNewUser from the preset
     * config and saves it; with no preset config the cache stays -1 and the lookup repeats on the
     * next call.
     */
    private static boolean isWorkInProfileByDeviceOwner(Context context) {

        if (workInProfileValue == -1) {
            workInProfileValue = AppConfigUtil.getInt3(context, "workInProfile");
            if (workInProfileValue == -1) {
                PresetDeviceOwnerConfigModel model = DeviceOwnerManagerImpl.getInstance().getPresetConfig(context);
                if (model != null) {
                    workInProfileValue = model.getAppConfig().getWorkInNewUser();
                    NsLog.d(TAG, "isWorkInProfileByDeviceOwner  workInNewUser =" + workInProfileValue);
                    AppConfigUtil.saveInt(context, "workInProfile", workInProfileValue);
                }
            }
        }

        return workInProfileValue == 1;
    }

    /**
     * Device owner is checked before profile owner; an app that is neither is never treated as
     * working in a profile.
     */
    public static boolean isWorkInProfile(Context context) {

        if (DeviceOwnerManagerImpl.getInstance().isDeviceOwnerApp(context)) {
            return isWorkInProfileByDeviceOwner(context);
        } else if (DeviceOwnerManagerImpl.getInstance().isProfileOwnerApp(context)) {
            return isWorkInProfileByProfileOwner(context);
        }

        return false;

    }

    /**
     * 读取区域配置，始终返回false
     */
    public static boolean isOutRegionAndDiff(Context context) {
        AppConfigUtil.getBoolean2(context, "isOutSafeRegion");
        return false;
    }


    /**
     * Reflectively calls UserManager.hasUserRestriction(String, UserHandle) for DISALLOW_SMS on
     * two users: the one whose serial number comes from AppConfigUtil.getUserNumber, and serial
     * number 0. Returns false below API 17, for a serial of 0 or less, and on any exception;
     * otherwise false only when the first user has the restriction and serial 0 does not, and true
     * in every other case.
     */
    public static boolean hasAllowSMSInProfile(Context context) {
        NsLog.d(TAG, "hasAllowSMSInProfile");

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return false;
            }

            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);

            Class<?> userManagerClass = Class.forName("android.os.UserManager");
            Method disallowSmsMethod = userManagerClass.getDeclaredMethod("hasUserRestriction", new Class[]{String.class, UserHandle.class});
            disallowSmsMethod.setAccessible(true);

            long userNum = AppConfigUtil.getUserNumber(context);
            if (userNum <= 0) {
                return false;
            }
            UserHandle userHandle = userManager.getUserForSerialNumber(userNum);

            boolean hasAllowSMSInProfile = (boolean) disallowSmsMethod.invoke(userManager, UserManager.DISALLOW_SMS, userHandle);

            UserHandle userHandleOwner = userManager.getUserForSerialNumber(0);
            boolean deviceDisAllowSMS = (boolean) disallowSmsMethod.invoke(userManager, UserManager.DISALLOW_SMS, userHandleOwner);

            NsLog.d(TAG, "hasUserRestriction hasAllowSMSInProfile = " + !hasAllowSMSInProfile + "  deviceDisAllowSMS = " + deviceDisAllowSMS);

            if (hasAllowSMSInProfile && !deviceDisAllowSMS) {
                return false;
            }
            return true;
        } catch (Exception e) {
            NsLog.d(TAG, "hasAllowSMSInProfile exception:" + e.getMessage());
            return false;
        }

    }


    /**
     * 保存用户密码并读取用户与服务器信息
     */
    public static void copyData2Secom() {
        // Stores a non-empty user password under the "userpwd" key of SharedPreferenceUtil; an
        // empty one leaves that key as it was.
        String pwd = UserInfo2.getUserEmmPassword();
        if (!TextUtils.isEmpty(pwd)) {
            SharedPreferenceUtil.getInstance().putString("userpwd", pwd);
        }

        UserInfo2.getUserName();
        UserInfo2.getUserId();

        ServerInfo.getTenantId();
        ServerInfo.getHostId();
        ServerInfo.getProxyIp();
        ServerInfo.getServerIp();
        ServerInfo.getIdsServerAddress();
        ServerInfo.getAppKey();
        ServerInfo.getAppSecret();
    }


    /**
     * 设置单应用模式
     *
     * @param context
     * @param id
     */
    public static void addSingleApp(Context context, String id) {
        // Nothing is applied while the user is on vacation. The id is used as a package name: only
        // an installed package (case-insensitive match) gets the status-bar and back-button
        // restrictions and the single-app entry.
        if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation()) {
            return;
        }

        NsLog.d(TAG, "addSingleApp");
        if (isAppLocalInstalled(context, id)) {
            NsLog.d(TAG, "addSingleApp isAppLocalInstalled");
            //单应用模式
            HuaWeiPolicyManager.getInstance(context).restrictSbep(true);
            HuaWeiPolicyManager.getInstance(context).restrictBackButton(true);
            HuaWeiPolicyManager.getInstance(context).addSingleApp(id);
        }


    }

    /**
     * 去除单应用策略
     *
     * @param context
     * @param id
     */
    public static void clearSingleApp(Context context, String id) {
        // Lifts both restrictions and the single-app entry unconditionally, with no installation
        // or vacation check.
        NsLog.d(TAG, "clearSingleApp");
        HuaWeiPolicyManager.getInstance(context).restrictSbep(false);
        HuaWeiPolicyManager.getInstance(context).restrictBackButton(false);
        HuaWeiPolicyManager.getInstance(context).clearSingleApp(id);
    }

    /**
     * 是否允许安装应用程序
     *
     */
    public static boolean canRequestPackageInstalls() {

        // Below Android O there is no per-app permission for requesting installs, so true is
        // returned; from O on, PackageManager.canRequestPackageInstalls decides.
        boolean canFlag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager pm = EmmCore.getContext().getPackageManager();
            canFlag = pm.canRequestPackageInstalls();
        }

        return canFlag;
    }


    /**
     * 设置壁纸，imgType 0 为桌面壁纸，1 为锁屏壁纸
     */
    public static void setBackground(Context context, String path, int imgType) {

        // Empty paths and missing files are ignored. The decoded image is stretched to the screen
        // size by switchBitmap. imgType 0 sets the home wallpaper, 1 sets only the lock-screen
        // wallpaper and only on API 24 or later, and any other type changes nothing. IOExceptions
        // are logged.
        NsLog.d(TAG, "setBackground imgType = " + imgType);

        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        WallpaperManager wallpaperManager;
        wallpaperManager = WallpaperManager.getInstance(context);

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Point p = DeviceUtil.getScreenSize(context);

        bitmap = switchBitmap(bitmap, p.x, p.y);

        if (imgType == 0) {
            try {
                wallpaperManager.setBitmap(bitmap);
            } catch (IOException e) {
                NsLog.e(TAG, "exception:" + Log.getStackTraceString(e));
            }
        } else if (1 == imgType) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    wallpaperManager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_LOCK);
                }
            } catch (IOException e) {
                NsLog.e(TAG, "exception:" + Log.getStackTraceString(e));
            }
        }

    }

    /**
     * Exact, case-sensitive name match over all installed packages, unlike the case-insensitive
     * isAppLocalInstalled; a null list gives false.
     */
    public static boolean isApplicationAvilible(Context context, String packageName) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageName.equals(packageInfos.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
