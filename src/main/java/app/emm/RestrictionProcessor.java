/*
 * Applies a pushed restriction configuration through DeviceAdminHelper. Only when that succeeds
 * does it record the configuration as the restriction policy for the push's flow number, replacing
 * any earlier record of that flow and type.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

public class RestrictionProcessor extends PushProcessor {

    /**
     * Holds the same Context passed to the superclass, for use by the helper and the policy store.
     */
    private Context appContext;

    public RestrictionProcessor(Context context) {
        super(context);
        appContext = context;
    }

    @Override
    public int process(PushModel pushData) {
        NsLog.d(tag, "  下发限制策略cmd=19");
        String config = pushData.getRestrictionCnt();
        NsLog.d(tag, "config = "+config);
        if (!TextUtils.isEmpty(config)) {
            // The helper's boolean becomes 1 or 0. An empty config skips the call and leaves
            // result as it was.
            result = DeviceAdminHelper.getInstance(appContext).restrictDevice(pushData.getFlownum(), pushData.getRestrictionCnt()) ? 1 : 0;
            if (result == 1) {
                NsLog.d(tag, "更新数据库");
                // Deleting before adding keeps a single restriction record per flow number.
                PolicyUtil.deleteHistoryByFlowAndType(appContext, pushData.getFlownum(), PolicyType.POLICY_RESTRICTION.getCode());
                PolicyUtil.addRestrictionPolicy(appContext, pushData.getFlownum(), pushData.getRestrictionCnt());
            }
        }
        return result;
    }
}
