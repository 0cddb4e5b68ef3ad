/*
 * Runs one fence pass. When any fence policy is stored, it handles each mix fence that has no
 * geoFence part, then checks all time fences; geo fences are only logged. With no stored fence
 * policy it does nothing.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.fence.FenceModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class FenceDetectTask implements Runnable {
    private static final String TAG = FenceDetectTask.class.getSimpleName();
    private Context context;

    public FenceDetectTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        NsLog.i("TaskFenceDetect", "围栏检测");
        FencePolicyStore fenceStore = new FencePolicyStore();
        if (fenceStore.hasFencePolicy(context)) {
            boolean hasMixFence = fenceStore.hasMixFencePolicy(context);
            NsLog.d(TAG, "has mix fence?" + hasMixFence);
            if (hasMixFence) {
                List<FenceModel> fences = fenceStore.getMixFencePolicies(context);
                if (fences != null && fences.size() > 0) {
                    for (FenceModel fence : fences) {
                        String mixRule = fence.mixRule;
                        NsLog.d(TAG, "hasMixFencePolicy mixRule = " + mixRule);
                        // Mix rules with a geo part are skipped here, matching
                        // PushCommandManager.handleFenceRules, which also leaves them out of
                        // immediate handling.
                        if (TextUtils.isEmpty(PushJsonUtil.getStringByTag(mixRule, "geoFence"))) {
                            FenceHelper.handleFencePolicy(context, fence.flowNum);
                        }
                    }
                }
            }

            boolean hasTimeFence = fenceStore.hasTimeFencePolicy(context);
            NsLog.d(TAG, "has time fence?" + hasTimeFence);
            if (hasTimeFence) {
                new FenceChecker(context).checkTimeFence();
            }

            // The geo check result only goes to the log; nothing in this pass acts on it.
            boolean hasGeoFence = fenceStore.hasGeoFencePolicy(context);
            NsLog.d(TAG, "has geo fence?" + hasGeoFence);
        } else {
            NsLog.d(TAG, "no fence policy,exist fence check");
        }
    }
}
