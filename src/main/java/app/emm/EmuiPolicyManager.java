/*
 * Holds process-wide policy state in static maps and flags, checks the device manufacturer,
 * reports plugin status to the server, and lifts every device restriction through the plugin
 * controller. All members are static, so every caller shares one copy of the maps and flags. The
 * status report is sent through AccountProcessor, and its outcome is only logged.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.HashMap;
import java.util.Map;

public class EmuiPolicyManager {
    private static final String TAG = "g4";
    /**
     * Name-to-integer lookup tables. Because they are static, one set is shared by the whole
     * process.
     */
    public static Map<String, Integer> pluginStatusMap = new HashMap();
    public static Map<String, Integer> eventCodeMap = new HashMap();
    public static Map<String, Integer> policyCodeMap = new HashMap();
    public static Map<String, Integer> errorCodeMap = new HashMap();
    public static Map<String, Integer> flagMap = new HashMap();
    public static Map<String, Integer> optionMap = new HashMap();
    public static Map<String, Integer> settingMap = new HashMap();
    public static Map<String, Integer> commandMap = new HashMap();
    /**
     * Static flags recording which policy set has been applied. They keep their values for the
     * life of the process.
     */
    public static boolean xiaomiPolicyApplied = false;
    public static boolean huaweiPolicyApplied = false;
    public static boolean emuiPolicyApplied = false;
    public static boolean miuiPolicyApplied = false;

    public static boolean isXiaomiDevice() {
        // The manufacturer comparison ignores case, so any casing of the fixed name matches. Any
        // other device is logged and rejected.
        if ("xiaomi".equalsIgnoreCase(DeviceUtil.getManufacturer())) {
            return true;
        } else {
            NsLog.d(TAG, "current device is illegal!");
            return false;
        }
    }

    public static void reportXiaomiPluginStatus(Context context, int status) {
        NsLog.d(TAG, "上传小米插件状态:" + status);
        AccountProcessor processor = new AccountProcessor(context);
        RequestData data = null;
        // fillParams fills a fresh RequestData from an empty NextActionInfo before the status is
        // added, so the status travels alongside whatever parameters fillParams puts in.
        data = RequestBuilder.fillParams(context, new NextActionInfo(), new RequestData());
        data.contentValues.put("HuaWeiPluginStatus", Integer.valueOf(status));
        // No Handler is passed, and the reply is read from the call's return value.
        ReplyInfo replyInfo = processor.sendCommand(4602, data, (Handler) null);
        StringBuilder append = new StringBuilder().append("上传小米插件状态返回  值:");
        // Logs false when there is no reply or no operInfo, and otherwise logs the server's
        // result.
        Object result = Boolean.valueOf(false);
        if (!(replyInfo == null || replyInfo.operInfo == null)) {
            result = replyInfo.operInfo.result;
        }
        NsLog.d(TAG, append.append(result).toString());
    }

    public static void recoverXiaomiEmuiPolicy(Context ctx) {
        NsLog.d(TAG, "recovery xiaomi EMUI Policy");
        // Shows the plugin app icon again, then lifts each restriction by passing false.
        MiuiPluginController ctrl = MiuiPluginController.getInstance(ctx);
        ctrl.showPluginAppIcon();
        ctrl.restrictGps(false);
        ctrl.restrictNfc(false);
        ctrl.restrictPhoneCallIn(false);
        ctrl.restrictPhoneCallOut(false);
        ctrl.restrictSmsIn(false);
        ctrl.restrictSmsOut(false);
        ctrl.restrictUsbDebug(false);
        ctrl.restrictSafeMode(false);
        ctrl.restrictOtg(false);
        ctrl.restrictMtp(false);
        ctrl.restrictSdCard(false);
        ctrl.restrictWifi(false);
        ctrl.restrictBluetooth(false);
    }
}
