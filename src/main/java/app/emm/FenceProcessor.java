/*
 * Push handler of the fence policies (cmd 43, 44, 59): a policy whose device, app, Wi-Fi and
 * desktop restrictions hold only inside a time, geographic or mixed fence. As a PushHandler its
 * policy is not run when pushed; PushCommandManager stores the fence rules and the fence checkers
 * call back through analyzeJsonByRule: checkPush when the device enters the fence (the
 * restrictions are enforced, the fence history written, the IN event uploaded), applyPush when it
 * leaves or the policy is removed (the restrictions are cancelled, the OUT event uploaded). The
 * fence section present in the policy selects the action: TimeFenceProcessor, MixFenceProcessor,
 * or the geographic action below.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.model.fence.DeviceResModel;
import com.zenraria.emmsdk.base.model.fence.FenceInfoModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

public class FenceProcessor extends PushProcessor implements PushHandler {

    public FenceProcessor(Context context) {
        super(context);
    }

    /**
     * Reached only for a policy without any fence section (a policy with one is left to the fence
     * checkers), so there is nothing this command could apply: 0.
     */
    @Override
    public int process(PushModel model) {
        NsLog.d(tag, "fence policy without fence rule, flowNum:" + model.getFlownum());
        return 0;
    }

    /** The device is inside the fence: every fence section of the policy is entered. */
    @Override
    public int checkPush(PushModel model) {
        List<FenceAction> actions = actionsOf(model);
        int result = actions.isEmpty() ? 0 : 1;
        for (FenceAction action : actions) {
            if (action.getActionType() != 1) {
                result = 0;
            }
        }
        NsLog.d(tag, "fence in, flowNum:" + model.getFlownum() + ",result:" + result);
        return result;
    }

    /** The device has left the fence or the policy is removed: every fence section is left. */
    @Override
    public int applyPush(PushModel model) {
        List<FenceAction> actions = actionsOf(model);
        int result = actions.isEmpty() ? 0 : 1;
        for (FenceAction action : actions) {
            if (action.getActionValue() != 1) {
                result = 0;
            }
        }
        NsLog.d(tag, "fence out, flowNum:" + model.getFlownum() + ",result:" + result);
        return result;
    }

    private List<FenceAction> actionsOf(PushModel model) {
        List<FenceAction> actions = new ArrayList<>();
        if (!TextUtils.isEmpty(model.getTimeFence())) {
            actions.add(new TimeFenceProcessor(context, model));
        }
        if (!TextUtils.isEmpty(model.getGeoFence())) {
            actions.add(new GeoFenceAction(context, model));
        }
        if (!TextUtils.isEmpty(model.getMixFence())) {
            actions.add(new MixFenceProcessor(context, model));
        }
        return actions;
    }

    /**
     * Entering and leaving a geographic fence, in the same steps as the time fence: restrict the
     * device and record the fence history, apply the fence Wi-Fi, upload the event (fence type
     * "2"), start or update the prompts, and hand the Huawei EMUI section to PolicyUtil.
     */
    private static class GeoFenceAction extends FenceAction {
        private static final String TAG = "GeoFenceAction";

        GeoFenceAction(Context context, PushModel pushModel) {
            super(context, pushModel);
        }

        @Override
        public int getActionType() {
            int result = 0;
            try {
                FenceInfoModel fenceInfo = GsonUtil.fromJson(pushModel.getGeoFence(), FenceInfoModel.class);
                if (FenceManager.getInstance(context).restrictDevice(fenceInfo, pushModel.getFlownum())) {
                    result = 1;
                    reportPolicyViolation(pushModel.getFlownum(), pushModel.getGeoFence());
                }
                applyWifiConfig(fenceInfo.wifiConfig, pushModel.getFlownum());
                FenceHelper.uploadFenceEvent(context, "2", "IN", fenceInfo);
                FenceHelper.startPromptService(context, fenceInfo);
                if (fenceInfo.huaWeiEMUIFence != null) {
                    PolicyUtil.processGeoFenceIn(context, pushModel.getFlownum(), fenceInfo);
                }
            } catch (Exception e) {
                NsLog.e(TAG, "geo fence in error:" + e);
            }
            return result;
        }

        @Override
        public int getActionValue() {
            int result = 0;
            try {
                FenceInfoModel fenceInfo = GsonUtil.fromJson(pushModel.getGeoFence(), FenceInfoModel.class);
                result = executeFenceOut(fenceInfo.policyId);
                FenceHelper.uploadFenceEvent(context, "2", "OUT", fenceInfo);
                DeviceResModel device = fenceInfo.deviceRestriction;
                FenceHelper.updatePrompt(context, device != null && device.cameraPrompt != null,
                        device != null && device.locationPrompt != null);
                if (fenceInfo.huaWeiEMUIFence != null) {
                    PolicyUtil.processGeoFenceOut(context, pushModel.getFlownum(), fenceInfo);
                    PolicyUtil.startPolicyService(context);
                }
            } catch (Exception e) {
                NsLog.e(TAG, "geo fence out error:" + e);
            }
            return result;
        }
    }
}
