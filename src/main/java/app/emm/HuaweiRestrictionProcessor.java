/*
 * Applies a pushed Huawei (EMUI) restriction configuration (47) through DeviceAdminHelper, which
 * drives the Huawei plugin. Only when that succeeds is the configuration recorded as the Huawei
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
 * 华为限制策略
 */
public class HuaweiRestrictionProcessor extends PushProcessor {

    public HuaweiRestrictionProcessor(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel pushModel) {
        NsLog.d(tag, "  下发华为限制策略cmd=47");
        String config = pushModel.getRestrictionCnt();
        NsLog.d(tag, "config = " + config);
        if (TextUtils.isEmpty(config)) {
            return 0;
        }
        result = DeviceAdminHelper.getInstance(context).restrictHuaweiDevice(pushModel.getFlownum(), config) ? 1 : 0;
        if (result == 1) {
            PolicyUtil.deleteHistoryByFlowAndType(context, pushModel.getFlownum(), PolicyType.POLICY_RESTRICTION_HUAWEI.getCode());
            PolicyUtil.addHuaweiRestrictionHistory(context, pushModel.getFlownum(), config);
        }
        return result;
    }
}
