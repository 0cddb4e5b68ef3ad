/*
 * Handles a pushed system update policy. process parses the push's JSON into GoogleUpdate entries,
 * applies them through DevicePolicyManager when this app is device owner, and then replaces the
 * stored history record for the push's flow number. parseGoogleUpdates yields at most one entry,
 * and each loop pass in applySystemUpdatePolicy reads the first entry. The result field from
 * PushProcessor is returned, and this class sets it to 1 only when history is saved.
 */
package app.emm;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.net.response.info.DeviceConfig;
import com.zenraria.emmsdk.component.net.response.info.DeviceConfig.GoogleUpdate;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleUpdateProcessor extends PushProcessor {

    public GoogleUpdateProcessor(Context context) {
        super(context);
    }

    // 存储History
    private int saveUpdateConfig(String flownum, String value) {
        PolicyUtil.addGoogleUpdateHistory(context, flownum, value);
        return 1;
    }

    @Override
    public int process(PushModel pushData) {
        NsLog.d(tag, "  下发Google的系统更新配置策略cmd= 83");
        NsLog.d(tag, "GoogleConfigUpdateProccessor------>" + pushData.getGoogleAndroidUpdate());
        List<GoogleUpdate> updateTypeList = parseGoogleUpdates(pushData.getGoogleAndroidUpdate());
        NsLog.d(tag, "updateTypeList=" + updateTypeList);
        if (updateTypeList != null) {
            try {
                applySystemUpdatePolicy(updateTypeList);
            } catch (NumberFormatException e) {
                // A missing or non-numeric type or value: nothing is applied or saved.
                return result;
            }
        }
        // History is replaced only when parsing produced an entry. The old record for this flow
        // number is deleted first, so one record per flow remains.
        if (updateTypeList != null && updateTypeList.size() > 0) {
            PolicyUtil.deleteSystemUpdateHistory(context, pushData.getFlownum());
            result = saveUpdateConfig(pushData.getFlownum(), pushData.getGoogleAndroidUpdate());
        }
        // When nothing was saved, result keeps the value it already held.
        return result;
    }

    /**
     * 解析Google系统升级策略
     *
     * @param json
     *            autoUpdateType=0自动安装，1延期更新,2时间窗口，
     *            "installDelayDays":"4",//updateType=1时此参数有效，0-90之间的数字
     *            "startMinutes":"22", //updateType=2时此参数有效，表示本地时间，隶属0-24x60之间，如系统时间转换后也隶属于这个范围
     *            "endMinutes":"10" //updateType=2时此参数有效，表示本地时间，隶属0-24x60之间，如系统时间转换后也隶属于这个范围
     */
    @SuppressWarnings("ResourceType")
    public List<GoogleUpdate> parseGoogleUpdates(String json) {
        List<GoogleUpdate> googleUpdateList = null;
        JSONObject jObject;
        try {
            // Null or empty JSON returns null rather than an empty list.
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            googleUpdateList = new ArrayList<GoogleUpdate>();
            jObject = new JSONObject(json);
            DeviceConfig t = new DeviceConfig();
            // GoogleUpdate is an inner class of DeviceConfig, so creating it needs an outer
            // instance.
            GoogleUpdate m = t.new GoogleUpdate();

            // isNull is true for both missing keys and JSON null, so those fields keep their
            // defaults. Values are read with getString, so numbers arrive as strings.
            if (!jObject.isNull("autoUpdateType")) {
                m.autoUpdateType = jObject.getString("autoUpdateType");
            }
            if (!jObject.isNull("installDelayDays")) {
                m.installDelayDays = jObject.getString("installDelayDays");
            }

            if (!jObject.isNull("startMinutes")) {
                m.startMinutes = jObject.getString("startMinutes");
            }

            if (!jObject.isNull("endMinutes")) {
                m.endMinutes = jObject.getString("endMinutes");
            }

            googleUpdateList.add(m);

        } catch (JSONException e) {
            NsLog.e(tag, "exception:"+e);
            // Any parse error discards the whole list.
            return null;
        }

        return googleUpdateList;
    }

    /**
     * 执行 Google系统升级策略setSystemUpdatePolicy 根据传递过来的参数来控制系统的更新策略
     * "installDelayDays":"2",//updateType=1时此参数有效，0-90之间的数字
     * "startMinutes":"22", //updateType=2时此参数有效，表示本地时间，隶属0-24x60之间，如系统时间转换后也隶属于这个范围
     * "endMinutes":"10" //updateType=2时此参数有效，表示本地时间，隶属0-24x60之间，如系统时间转换后也隶属于这个范围
     *
     * @param applyInfoList
     */
    @SuppressWarnings("ResourceType")
    @SuppressLint("NewApi")
    public void applySystemUpdatePolicy(List<GoogleUpdate> applyInfoList) {
        final DevicePolicyManager dpm = (DevicePolicyManager) EmmCore.getContext().getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName who = AdminReceiver.getComponentName(EmmCore.getContext().getApplicationContext());
        // The platform allows setSystemUpdatePolicy only for a device owner, so nothing is applied
        // otherwise.
        if (DeviceOwnerManagerImpl.getInstance().isDeviceOwnerApp(context)) {
            for (int i = 0; i < applyInfoList.size(); i++) {
                SystemUpdatePolicy policy = null;
                // Integer.valueOf throws NumberFormatException for a non-numeric or null type
                // string; process then reports the push as not applied.
                int autoUpdateType = Integer.valueOf(applyInfoList.get(0).autoUpdateType);
                NsLog.d(tag,"autoUpdateType="+autoUpdateType);

                switch (autoUpdateType) {

                    case 0://自动安装
                        // Type 0 installs updates as soon as they are available.
                        policy = SystemUpdatePolicy.createAutomaticInstallPolicy();
                        break;

                    case 1://延期安装
                        int days = Integer.valueOf(applyInfoList.get(0).installDelayDays);
                        // Type 1 uses the platform postpone policy, which defers updates for a
                        // period the platform fixes.
                        policy = SystemUpdatePolicy.createPostponeInstallPolicy();
                        NsLog.d(tag,"installDelayDays="+days);
                        break;


                    case 2://时间窗口内安装
                        int startMinutes=Integer.valueOf(applyInfoList.get(0).startMinutes);
                        int endMinutes=Integer.valueOf(applyInfoList.get(0).endMinutes);
                        // Type 2 installs only inside a daily window given in minutes after local
                        // midnight, from 0 to 1439. For example, start 1320 and end 240 give a
                        // window from 22:00 to 04:00 that crosses midnight.
                        policy = SystemUpdatePolicy.createWindowedInstallPolicy(startMinutes,endMinutes);
                        NsLog.d(tag, "startMinutes=" + startMinutes);
                        NsLog.d(tag,"endMinutes="+endMinutes);
                        break;
                    // Any other type leaves policy null, and passing null to setSystemUpdatePolicy
                    // clears a policy set earlier.
                    default:
                        break;
                }
                NsLog.d(tag, "在Device-owner模式下执行该方法");
                dpm.setSystemUpdatePolicy(who, policy);

            }
        }

    }
}
