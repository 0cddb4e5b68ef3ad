/*
 * Static helpers for the safe container. They decide whether a package counts as a sandbox app,
 * send that app its configuration JSON through a local broadcast, and route dot-prefixed policy
 * keys and fence models to handlers. They also turn weekday lists into index lists and check
 * whether a package declares the enterprise SDK permission. setAppEnable and setAuditEnable are
 * thin wrappers over setSandboxPolicy. addFence first classifies a FenceInfoModel with
 * getFenceType and then dispatches on that result. popAppInstallActivity opens the system's
 * install screen for a downloaded package file.
 */
package com.zenraria.emmsdk.component.safecontainer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenraria.emm.support.util.DateUtil;
import com.zenraria.emmsdk.base.model.fence.FenceInfoModel;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.safecontainer.model.SafeWrapConfig;
import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.emm.AppConfigUtil;

public class SandBoxUtil {

    private static final String TAG = "SandBoxUtil";
    public static final String SAND_BOX_PASS = "YOUR_SANDBOX_PASS";

    private static final String UNIT_KM = "km";
    private static final String UNIT_MILE = "mile";
    private static final int TIME_FENCE = 0x01;
    private static final int GEO_FENCE = 0x02;
    private static final int ERROR = 0x00;

    public static final String KEY_SHOULD_POP_UNINSTALL = "should_uninstall";

    public static HashMap<String, Integer> LAST_PUSH_VERSIONS = new HashMap<>();

    /**
     * Both audit paths are built from DevicePaths.dingGuardDir and end with '/', so a file name can be
     * appended directly.
     */
    private static final String AUDIT_EXPORT_BASE_PATH = DevicePaths.dingGuardDir + "audit_export" + '/';
    private static final String AUDIT_ZIP_BASE_PATH = DevicePaths.dingGuardDir + "audit_zip" + '/';

    /**
     * Policy keys that setSandboxPolicy compares against its policies argument with exact,
     * case-sensitive equals; every key starts with a dot.
     */
    private static final String CUT = ".cut";
    private static final String FILE = ".file";
    private static final String CAPTURE = ".screenshot";
    private static final String MICRO_PHONE = ".microphone";
    private static final String CAMERA = ".camera";
    private static final String CALL = ".call";
    private static final String BLUETOOTH = ".bluetooth";
    private static final String MEDIA_STORE = ".mediastore";
    private static final String WHITE_LIST = ".list";
    private static final String NETWORK_NO_CONTROL = ".networknocontrol";
    private static final String NETWORK_WIFI_ONY = ".wifionly";
    private static final String NETWORK_WIFI_ONLY_SPECI = ".wifispec";
    private static final String MOBILE_DATA_ONLY_SPECI = ".mobiledataonly";
    private static final String NETWORK_DISABLE = ".networkdisable";
    public static final String KEY_WORDS = ".keywords";
    public static final String KEY_NEARBY = ".nearby";
    public static final String KEY_NEARBYTROOPS = ".nearbygroup";
    public static final String KEY_SHAKE = ".shake";
    public static final String KEY_BOTTLE = ".bottle";
    public static final String KEY_APP_ENABLE_DISABLE = ".appenabledisable";
    public static final String KEY_AUDIT_CONTENT_ENABLE_DISABLE = ".auditContentEnableDisable";


    /**
     * 判断是否是安全容器应用，目前所有应用都视为安全容器应用
     */
    public static boolean isSandboxApp(String packageName) {
        // The lookup uses GET_META_DATA so that metaData is filled in when the manifest has
        // meta-data entries; a NameNotFoundException or any other exception is logged and the
        // method still answers true.
        try {
            PackageManager packageManager = EmmCore.getContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return true;
            }
            Bundle metaData = applicationInfo.metaData;

            if (metaData != null) {
                metaData.getString("cs_app");
                return true;
            } else {
                return true;
            }
        } catch (Exception e) {
            NsLog.d(TAG, "isSandboxApp exception:" + e);
            return true;
        }
    }

    public static void initSandboxAppsConfig(Context context, String packageName) {
        // The config JSON is fetched only when isSandboxApp answers yes, and a null or empty JSON
        // ends the call before any broadcast is built.
        try {
            boolean is_sandbox_app = isSandboxApp(packageName);
            NsLog.d(TAG, "==initSandboxAppsConfig==" + is_sandbox_app);
            if (is_sandbox_app) {
                String json = AppConfigUtil.getConfigJson(context, packageName);
                if (TextUtils.isEmpty(json)) {
                    NsLog.d(TAG, "[initSandboxAppsConfig] config is null");
                    return;
                }
                NsLog.d(TAG, "com.zenraria.sandbox.config:" + json);
                // The JSON travels under the extra KEY_SANDBOX_CONFIG with action
                // com.zenraria.sandbox.config; LocalBroadcastManager hands it only to receivers
                // registered through it in this same process.
                Intent intent = new Intent("com.zenraria.sandbox.config");
                intent.setPackage(packageName);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.putExtra("KEY_SANDBOX_CONFIG", json);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

        } catch (Exception e) {
            // Any failure is logged and swallowed, so the caller gets no signal that the config
            // was not delivered.
            NsLog.d(TAG, "processSafeContainerConfig exception:" + e);
        }
    }

    private static void deleteNetworkPolicy(String packageName) {
    }

    public static void setSandboxPolicy(int flag, String pkg, String policies, SafeWrapConfig wrapConfig) {
        // A negative flag means skip: it is logged and no key is matched, while 0 and positive
        // values go on. setAppEnable passes its value straight through, so a negative value there
        // is ignored as well.
        if (flag < 0) {
            NsLog.i(TAG, "[setSandboxPolicy] ignore policyFile:" + policies + ",packageName:" + pkg + ",value:" + flag);
            return;
        }

        try {
            NsLog.d(TAG, "[setSandboxPolicy] value:" + flag + ",pkg:" + pkg + ",policyFile:" + policies);
            // Keys are tested in this order, and a string matching none of the constants reaches
            // the last branch, where it is only logged as unsupported.
            if (FILE.equals(policies)) {  //文件违规
            } else if (CUT.equals(policies)) {   //剪切板违规
            } else if (CAPTURE.equals(policies)) {  //截图违规
            } else if (CAMERA.equals(policies)) { //摄像头违规
            } else if (MICRO_PHONE.equals(policies)) { //麦克风违规
            } else if (CALL.equals(policies)) { //拨打电话违规
            } else if (BLUETOOTH.equals(policies)) { //蓝牙行为违规
            } else if (MEDIA_STORE.equals(policies)) { //媒体文件访问违规
            } else if (WHITE_LIST.equals(policies)) { //白名单配置
            } else if (NETWORK_WIFI_ONY.equals(policies)) {  //网络策略：允许WIFI上网
            } else if (NETWORK_WIFI_ONLY_SPECI.equals(policies)) {  //网络策略：允许指定WIFI上网的
            } else if (MOBILE_DATA_ONLY_SPECI.equals(policies)) {  //网络策略：允许指定APN接入点接入
            } else if (NETWORK_DISABLE.equals(policies)) {  //网络策略：禁用Wifi与移动网络
            } else if (NETWORK_NO_CONTROL.equals(policies)) {  //网络策略：不控制网络
                deleteNetworkPolicy(pkg);
                NsLog.i(TAG, "[setSandboxPolicy] 不开启网络控制:" + pkg);
            } else if (KEY_WORDS.equals(policies)) { //敏感词Key
            } else if (KEY_NEARBY.equals(policies)) { //附近的人Key
            } else if (KEY_NEARBYTROOPS.equals(policies)) { //附近群组Key
            } else if (KEY_BOTTLE.equals(policies)) { //漂流瓶Key
            } else if (KEY_SHAKE.equals(policies)) { //摇一摇Key
            } else if (KEY_APP_ENABLE_DISABLE.equals(policies)) { // 应用启用禁用
            } else if (KEY_AUDIT_CONTENT_ENABLE_DISABLE.equals(policies)) {
            } else {
                NsLog.i(TAG, "[setSandboxPolicy] 不支持的Policy:" + policies);
            }
        } catch (Exception e) {
            // Exceptions raised while handling a key are logged here and never reach the caller.
            NsLog.d(TAG, "设置沙箱应用策略出错了,错误信息:" + e.toString());
        }

    }

    /**
     * 清除所有APP的缓存
     */
    public static  void clearAllAppData() {
    }

    /**
     * 清除沙箱应用的缓存
     */
    public static  void clearAppData(String pkgName) {
    }

    public static void setAppEnable(String pkgName, int value) {
        setSandboxPolicy(value, pkgName, KEY_APP_ENABLE_DISABLE, null);
    }

    public static void setAuditEnable(String pkgName, boolean value) {
        // true becomes 1 and false becomes 0, so this toggle never triggers the negative-flag
        // early return.
        setSandboxPolicy(value ? 1 : 0, pkgName, KEY_AUDIT_CONTENT_ENABLE_DISABLE, null);
    }

    public static void deleteAuditKeyworks() {
    }

    static boolean addGeoFence(FenceInfoModel fenceInfoModel) {
        return true;
    }

    public static boolean addFence(Context context, FenceInfoModel fenceInfoModel) {
        // A model with both timeFence and geoFence set is handled as a time fence, because
        // getFenceType checks timeFence first; any other type returns false.
        int type = getFenceType(fenceInfoModel);
        if(type == TIME_FENCE)
            return addTimeFence(fenceInfoModel);
        else if(type == GEO_FENCE)
            return addGeoFence(fenceInfoModel);
        else return false;
    }

    public static boolean addTimeFence(FenceInfoModel fenceInfoModel) {
        return false;
    }

    public static boolean deletePolicy(String pkgs) {
        return true;
    }

    public static boolean deletePolicyByPkgName(String pkgName) {
        return false;
    }

    public static List<Integer> getDayList(String days) {
        // Example: "1,7" splits into "1" and "7", each is parsed and passed through
        // DateUtil.toWeekIndex, and the list keeps input order and duplicates. Nothing is caught
        // here: null throws NullPointerException, and "" or "1, 2" throws NumberFormatException
        // from Integer.valueOf.
        String[] dayArray = days.split(",");
        List<Integer> dayList = new ArrayList<>();
        for (String s : dayArray) {
            int day = Integer.valueOf(s);
            dayList.add(DateUtil.toWeekIndex(day));
        }
        return dayList;
    }

    public static boolean setSyncDatetime(long newTime) {
        return true;
    }

    public static boolean setFenceDetectInterval(int seconds) {
        return true;
    }

    public static int getFenceType(FenceInfoModel fenceInfoModel) {
        // A null model is classified as ERROR without touching any field.
        if(fenceInfoModel == null) return ERROR;
        if(fenceInfoModel.timeFence != null)
            return TIME_FENCE;
        else if(fenceInfoModel.geoFence != null)
            return GEO_FENCE;
        else
            return ERROR;
    }

    static boolean isSdk(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            // GET_PERMISSIONS fills packageInfo.permissions with the permissions the package
            // itself declares, not the ones it requests. The result is true only if one of them is
            // named com.zenraria.enterprise.sdk.permission.
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
            PermissionInfo[] permissionInfo = packageInfo.permissions;
            // A package that declares no permissions has a null array and falls through to false,
            // as does an unknown package after its exception is logged.
            if (permissionInfo != null) {
                boolean isSdkApk = false;
                for (PermissionInfo perm : permissionInfo) {
                    if ("com.zenraria.enterprise.sdk.permission".equals(perm.name)) {
                        isSdkApk = true;
                        break;
                    }
                }
                return isSdkApk;
            }
        } catch (PackageManager.NameNotFoundException e) {
            NsLog.e(TAG, "exception:" + e);
        }
        return false;
    }

    /**
     * Opens the system's install screen for the package file downloaded for this app (named as
     * AppUtil names it at download), the installer reading it through the FileProvider.
     */
    public static void popAppInstallActivity(Context context, String fileName, String pkgName, int version) {
        File apk = new File(AppUtil.genDownloadApkFilePath(fileName, pkgName, version));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
    }
}
