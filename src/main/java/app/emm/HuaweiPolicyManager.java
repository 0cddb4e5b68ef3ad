/*
 * Holds state and actions for device policy on builds that use the vendor plugin. Fence pushes
 * arrive as FenceModel JSON. applyFence parses them with PushJsonUtil and GsonUtil, records the
 * allowed-app list in policy history through PolicyUtil, and stores four per-push settings in the
 * public static maps, keyed by the push's flow number, with one group of maps per fence kind. The
 * other methods talk to the companion plugin by broadcast or by starting its activities, report
 * plugin status to the server, delete stored policy history, and lift restrictions through
 * HuaweiDevicePolicy. All state is static and shared by every caller.
 */
package app.emm;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.model.fence.FenceInfoModel;
import com.zenraria.emmsdk.base.model.fence.FenceModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.component.huawei.model.HuaweiEMUIModel;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.component.net.response.info.OperInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 华为定制版的策略管理，用于处理华为定制版的相关策略
 */
public class HuaweiPolicyManager {

    private static final String TAG = "p2";
    /**
     * Each fence kind (time, geo, mix) has four maps: conversation, message, allow-GPS and
     * force-GPS values taken from the fence's EMUI section, keyed by flow number. A later push
     * with the same flow number overwrites the entry; PolicyUtil rebuilds the maps when a fence is
     * entered and removes a flow's entries when it is left.
     */
    public static Map<String, Integer> timeFenceConversation = new HashMap<>();
    public static Map<String, Integer> timeFenceMessage = new HashMap<>();
    public static Map<String, Integer> geoFenceConversation = new HashMap<>();
    public static Map<String, Integer> geoFenceMessage = new HashMap<>();
    public static Map<String, Integer> timeFenceAllowGps = new HashMap<>();
    public static Map<String, Integer> geoFenceAllowGps = new HashMap<>();
    public static Map<String, Integer> timeFenceForceGps = new HashMap<>();
    public static Map<String, Integer> geoFenceForceGps = new HashMap<>();
    public static Map<String, Integer> mixFenceConversation = new HashMap<>();
    public static Map<String, Integer> mixFenceMessage = new HashMap<>();
    public static Map<String, Integer> mixFenceAllowGps = new HashMap<>();
    public static Map<String, Integer> mixFenceForceGps = new HashMap<>();
    public static boolean huaweiEmuiEnabled = false;
    public static boolean telSmsEnabled = false;
    public static boolean gpsForced = false;
    public static boolean mixFenceActive = false;
    public static boolean geoFenceActive = false;
    public static boolean timeFenceActive = false;
    /**
     * Set by PolicyUtil when the last active fence of a kind is left, so the restrictions that
     * kind held are lifted once the other kinds are inactive too; cleared when a fence of the
     * kind is entered again.
     */
    public static boolean lastTimeFence = false;
    public static boolean lastGeoFence = false;
    public static boolean lastMixFence = false;

    /**
     * 应用组合电子围栏
     *
     * @param context  上下文
     * @param fenceModel 围栏数据模型
     */
    public static void applyMixFence(Context context, FenceModel fenceModel) {
        // Type 2 selects the mix fence text, the mix history record and the mix maps.
        applyFence(context, fenceModel, 2);
    }

    /**
     * 应用时间电子围栏
     *
     * @param context 上下文
     * @param fenceModel fenceModel
     */
    public static void applyTimeFence(Context context, FenceModel fenceModel) {
        // Type 0 selects the time fence text and the time maps.
        applyFence(context, fenceModel, 0);
    }

    /**
     * 应用地理电子围栏
     *
     * @param context 上下文
     * @param fenceModel fenceModel
     */
    public static void applyGeoFence(Context context, FenceModel fenceModel) {
        // Type 1 selects the geo fence text and the geo maps.
        applyFence(context, fenceModel, 1);
    }

    /**
     * @param context  上下文
     * @param type     策略类型：0--时间电子围栏  1--地理电子围栏  2--组合电子围栏(mix)
     * @param fenceModel 策略数据模型
     */
    private static void applyFence(Context context, FenceModel fenceModel, int type) {
        // Returns silently whenever a stage yields nothing: fenceInfo cannot be parsed, the push
        // has no fence string of the requested kind, the Gson parse gives null, or there is no
        // EMUI section. Any exception during parsing or storage is only logged.
        PushModel pushModel = PushJsonUtil.parseMessage(fenceModel.fenceInfo);
        if (null == pushModel) {
            return;
        }
        String fencesStr = null;
        switch (type) {
            case 0:
                fencesStr = pushModel.getTimeFence();
                break;
            case 1:
                fencesStr = pushModel.getGeoFence();
                break;
            case 2:
                fencesStr = pushModel.getMixFence();
                break;
            // An unknown type leaves fencesStr null, so the method returns at the check below.
            default:
        }

        if (null == fencesStr) {
            return;
        }

        try {
            FenceInfoModel fenceInfoModel = GsonUtil.fromJson(fencesStr, FenceInfoModel.class);
            if (null == fenceInfoModel) {
                return;
            }

            HuaweiEMUIModel emuiModel = fenceInfoModel.huaWeiEMUIFence;
            if (emuiModel == null) {
                return;
            }

            // Joins packageName values, each followed by a space, e.g. two apps give "a.b c.d ";
            // an entry without that key appends "null ". With no list or an empty one, builder
            // stays null and the literal "NULL" is recorded instead.
            StringBuilder builder = null;
            List<Map<String, String>> appMapList = emuiModel.appWhiteList;
            if (appMapList != null && appMapList.size() != 0) {
                builder = new StringBuilder();
                for (Map<String, String> appMap : appMapList) {
                    builder.append(appMap.get("packageName") + " ");
                }
            }

            switch (type) {
                case 0:
                    PolicyUtil.addTimeFenceAllowRunningAppHistory(context, pushModel.getFlownum(),
                            builder == null ? "NULL" : builder.toString());
                    HuaweiPolicyManager.timeFenceConversation.put(pushModel.getFlownum(), emuiModel.conversation);
                    HuaweiPolicyManager.timeFenceMessage.put(pushModel.getFlownum(), emuiModel.message);
                    HuaweiPolicyManager.timeFenceAllowGps.put(pushModel.getFlownum(), emuiModel.allowGPS);
                    HuaweiPolicyManager.timeFenceForceGps.put(pushModel.getFlownum(), emuiModel.forceOpenGPS);
                    break;
                case 1:
                    PolicyUtil.addGeoFenceAllowRunningAppHistory(context, pushModel.getFlownum(),
                            builder == null ? "NULL" : builder.toString());
                    HuaweiPolicyManager.geoFenceConversation.put(pushModel.getFlownum(), emuiModel.conversation);
                    HuaweiPolicyManager.geoFenceMessage.put(pushModel.getFlownum(), emuiModel.message);
                    HuaweiPolicyManager.geoFenceAllowGps.put(pushModel.getFlownum(), emuiModel.allowGPS);
                    HuaweiPolicyManager.geoFenceForceGps.put(pushModel.getFlownum(), emuiModel.forceOpenGPS);
                    break;
                case 2:
                    PolicyUtil.addMixFenceAllowRunningAppHistory(context, pushModel.getFlownum(),
                            builder == null ? "NULL" : builder.toString());
                    HuaweiPolicyManager.mixFenceConversation.put(pushModel.getFlownum(), emuiModel.conversation);
                    HuaweiPolicyManager.mixFenceMessage.put(pushModel.getFlownum(), emuiModel.message);
                    HuaweiPolicyManager.mixFenceAllowGps.put(pushModel.getFlownum(), emuiModel.allowGPS);
                    HuaweiPolicyManager.mixFenceForceGps.put(pushModel.getFlownum(), emuiModel.forceOpenGPS);
                    break;
                default:
            }
        } catch (Exception e) {
            NsLog.e(TAG, "analysisFenceModel exception:" + e);
        }
    }


    /**
     * 获取所有被禁止运行的应用（不含本应用）
     *
     * @param context 上下文
     * @return List<String> 应用packageName list
     */
    public static List<String> getForbiddenLaunchApps(Context context) {
        // Returns ComplianceChecker's forbidden-running list with this app's package removed, or
        // null when the checker returns null; the removal changes the list object the checker
        // returned.
        List<String> allAppsPackageName;
        allAppsPackageName = ComplianceChecker.getForbiddenRunningApps(context);
        if (null == allAppsPackageName) {
            return null;
        }
        if (allAppsPackageName.contains(context.getPackageName())) {
            allAppsPackageName.remove(context.getPackageName());
        }
        NsLog.d(TAG, "getAppsPackageName 禁止启动应用个数：" + allAppsPackageName.size());
        return allAppsPackageName;
    }

    /**
     * 发送广播，告知插件当前EMM状态
     *
     * @param context context
     * @param status  状态
     */
    public static void sendEmmStatusToPlugin(Context context, boolean status) {

        // Broadcasts the status as a boolean extra on a fixed action.
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped apps get it too.
        NsLog.d(TAG, "send emm status to plugin," + "status:" + status);
        Intent intent = new Intent();
        intent.setAction("com.zenraria.emm.status");
        intent.putExtra("zenraria_emm_status", status);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    /**
     * The three report methods differ only in their log text; each sends the same request with the
     * same parameter name.
     */
    public static void reportHuaweiPluginStatus(Context context, int status) {
        NsLog.d(TAG, "上传华为插件状态:" + status);
        uploadPluginStatus(context, status);
    }

    public static void reportSecondaryPluginStatus(Context context, int status) {
        NsLog.d(TAG, "上传元心插件状态:" + status);
        uploadPluginStatus(context, status);
    }

    public static void reportTertiaryPluginStatus(Context context, int status) {
        NsLog.d(TAG, "上传鼎桥插件状态:" + status);
        uploadPluginStatus(context, status);
    }

    /**
     * 上传插件状态到服务端并输出返回结果
     *
     * @param context 上下文
     * @param status  插件状态
     */
    private static void uploadPluginStatus(Context context, int status) {
        // Sends request code 4602 with the common parameters plus HuaWeiPluginStatus and no
        // Handler. The reply is only logged: operInfo.result when both the reply and operInfo
        // exist, otherwise FALSE. Nothing is returned to the caller and nothing is retried.
        AccountProcessor client = new AccountProcessor(context);
        RequestData params = RequestBuilder.fillParams(context, new NextActionInfo(), new RequestData());
        params.contentValues.put("HuaWeiPluginStatus", Integer.valueOf(status));
        ReplyInfo replyInfo = client.sendCommand(4602, params, (Handler) null);
        OperInfo operInfo;
        Object result;
        if (replyInfo != null && (operInfo = replyInfo.operInfo) != null) {
            result = operInfo.result;
        } else {
            result = Boolean.FALSE;
        }
        NsLog.d(TAG, "上传插件状态返回  值:" + result);
    }


    /**
     * 删除华为电子围栏策略
     *
     * @param context 上下文
     */
    public static void deleteHuaweiPolicies(Context context) {
        // The seven deletions share one try block, so an exception in any of them skips all later
        // ones and is only logged.
        try {
            NsLog.d(TAG, "start delete all hua wei policy");
            PolicyUtil.deletePolicyHistoryByType(context, PolicyType.POLICY_RESTRICTION_HUAWEI.getCode());
            PolicyUtil.deletePolicyHistoryByType(context, PolicyType.POLICY_TIMEFENCEALLOWRUNNINGAPP.getCode());
            PolicyUtil.deletePolicyHistoryByType(context, PolicyType.POLICY_GEOFENCEALLOWRUNNINGAPP.getCode());
            PolicyUtil.deletePolicyHistoryByType(context, PolicyType.POLICY_MIXFENCEALLOWRUNNINGAPP.getCode());
            PolicyUtil.deletePolicyHistoryByType(context, PolicyType.POLICY_EMUI_CONFIG_APP.getCode());
            PolicyUtil.deletePolicyHistoryByType(context, PolicyType.POLICY_EMUI_CONFIG_APN.getCode());
            PolicyUtil.deletePolicyHistoryByType(context, PolicyType.POLICY_EMUI_CONFIG_NET_WHITE_LIST.getCode());
        } catch (Exception e) {
            NsLog.e(TAG, "delete hua wei policy exception:" + e);
        }
    }

    /**
     * 恢复华为EMUI策略
     *
     * @param context 上下文
     */
    public static void resetHuaweiEmuiPolicy(Context context) {
        // Lifts each restriction in turn, re-enables every app the policy reports as disallowed,
        // and hands the current install and network whitelists back to their remove methods. It
        // then deletes each APN stored in policy history by its description. No step is guarded
        // here, so an exception stops every later step.
        NsLog.d(TAG, "recoveryHuaweiEMUIPolicy");

        HuaWeiPolicyManager huaWeipm = HuaWeiPolicyManager.getInstance(context);

        huaWeipm.restrictVoice(false);
        huaWeipm.restrictSms(false);
        DeviceAdminHelper.getInstance(context).restrictGps(1, 0);
        huaWeipm.restrictBluetooth(false);
        huaWeipm.restrictAdbPort(false);
        huaWeipm.restrictSafeMode(false);
        huaWeipm.restrictUsbOtg(false);
        huaWeipm.restrictSystemSettingsApp(false);
        huaWeipm.restrictSystemUpdate(false);
        huaWeipm.restrictSystemBrowser(false);
        huaWeipm.restrictClipboard(false);
        huaWeipm.restrictScreenCapture(false);
        huaWeipm.restrictNetworkLocation(false);
        huaWeipm.restrictRestoreFactory(false);
        huaWeipm.restrictTimeAndDate(false);
        huaWeipm.restrictUnknownSourceAppInstall(false);
        huaWeipm.restrictSlot2(false);
        huaWeipm.restrictSlot2Data(false);
        huaWeipm.restrictWifi(false);
        huaWeipm.restrictHotspot(1);
        huaWeipm.restrictSdcard(false);
        huaWeipm.restrictCellular(false);
        huaWeipm.restrictNfc(false);
        huaWeipm.restrictUsbData(false);
        huaWeipm.restrictGps(false);
        huaWeipm.restrictSbep(false);
        DeviceAdminHelper.getInstance(context).setAppEnabled(huaWeipm.getDisallowedRunningApps(), true);
        huaWeipm.removeInstallPackageWhiteList(huaWeipm.getInstallPackageWhiteList());
        huaWeipm.removeNetworkAccessWhiteList(huaWeipm.getNetworkAccessWhiteList());
        huaWeipm.removeBluetoothDevicesFromWhiteList(null);

        //APN
        List<PushModel> apns = PolicyUtil.getApnPushModels(context);
        // A null or empty APN list skips the deletion loop.
        if (apns != null && apns.size() > 0) {
            for (PushModel apn : apns) {
                huaWeipm.deleteApn(
                        apn.getDesc()
                );
            }
        }
    }

    /**
     * 华为插件已安装且没有服务在运行时，启动插件的空Activity
     *
     * @param context 上下文
     */
    public static void launchHuaweiEmptyActivity(Context context) {
        // Starts the plugin's empty activity through an implicit action, but only when the plugin
        // is installed and none of its services is running. FLAG_ACTIVITY_NEW_TASK is needed
        // because the context need not be an activity; a failed start, such as no matching
        // activity, is caught and logged.
        NsLog.d(TAG, "startHuaWeiEmptyActivity");
        if (AppUtil.getInstalledAppVersionCode(context, "com.zenraria.emm.huaweiplugin") > 0) {
            //判断emm华为插件是否已运行
            if (isServiceRunning(context,"com.zenraria.emm.huaweiplugin"))
                return;
            Intent mIntent = new Intent();
            mIntent.setAction("com.zenraria.emm.action.HuaWeiEmptyActivity");
            mIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(mIntent);
            } catch (Exception e) {
                NsLog.d(TAG, "start hua-wei empty activity error" + e);
            }
        }
    }

    /**
     * 检测指定应用是否有服务在运行
     *
     * @param context 上下文
     * @param packageName 应用包名
     */
    public static boolean isServiceRunning(Context context, String packageName) {

        // Scans at most 1000 running services and returns true at the first one whose component
        // belongs to packageName; a null list gives false.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (packageName.equals(service.service.getPackageName()))
                    return true;
            }
        }
        return false;
    }

    /**
     * @param context - Context object to use
     * @param enable  - TRUE to enable Tel/SMS function, FALSE to disable
     */
    public static void setTelSmsEnable(Context context, boolean enable) {

        // Uses the same gate as launchHuaweiEmptyActivity, so nothing happens when the plugin is
        // missing or already has a running service. Otherwise it starts the plugin's function
        // activity with functionType 101 and the enable flag as extras, and a failed start is only
        // logged. Unlike the status broadcast, this intent sets no FLAG_INCLUDE_STOPPED_PACKAGES.
        NsLog.d(TAG, "setTelSmsEnable");
        if (AppUtil.getInstalledAppVersionCode(context, "com.zenraria.emm.huaweiplugin") > 0) {
            //判断emm华为插件是否已运行
            if (isServiceRunning(context,"com.zenraria.emm.huaweiplugin"))
                return;
            Intent mIntent = new Intent();
            mIntent.setAction("com.zenraria.emm.action.FunctionActivity");
            mIntent.putExtra("functionType", 101);
            mIntent.putExtra("enable", enable);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(mIntent);
            } catch (Exception e) {

                NsLog.d(TAG, "setTelSmsEnable error" + e);
            }
        }
    }

}
