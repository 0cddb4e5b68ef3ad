/*
 * Applies a pushed Xiaomi (MIUI) restriction configuration (110) through DeviceAdminHelper, which
 * drives the MIUI plugin. Only when that succeeds is the configuration recorded as the MIUI
 * restriction policy of the push's flow number, replacing any earlier record of that flow, so
 * PluginInstallHandleService can apply it again when the plugin is (re)installed and the policy
 * removal can undo it.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

/**
 * 小米限制策略
 */
public class MiuiRestrictionPolicyHandler extends PushProcessor {

    public MiuiRestrictionPolicyHandler(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel pushModel) {
        NsLog.d(tag, "  下发小米限制策略cmd=110");
        String config = pushModel.getRestrictionCnt();
        NsLog.d(tag, "config = " + config);
        if (TextUtils.isEmpty(config)) {
            return 0;
        }
        result = DeviceAdminHelper.getInstance(context).restrictXiaomiDevice(config) ? 1 : 0;
        if (result == 1) {
            PolicyUtil.deleteHistoryByFlowAndType(context, pushModel.getFlownum(), PolicyType.POLICY_RESTRICTION_MIUI.getCode());
            PolicyUtil.addMiuiRestrictionHistory(context, pushModel.getFlownum(), config);
        }
        return result;
    }
}
