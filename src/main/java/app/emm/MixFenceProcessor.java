/*
 * Applies and reverses a combined geofence policy carried in a push message. getActionType handles
 * entering: it parses the mix-fence JSON, restricts the device, reports a violation when
 * restriction succeeds, applies Wi-Fi settings, uploads an IN event, and starts prompt and EMUI
 * fence handling. getActionValue handles leaving: it runs the fence-out step for the policy,
 * uploads an OUT event and updates prompts. The inherited enabled flag suppresses the first upload
 * and is then set, so later calls do upload.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.model.fence.DeviceResModel;
import com.zenraria.emmsdk.base.model.fence.FenceInfoModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.consts.NsLog;

public class MixFenceProcessor extends FenceAction {
    private static final String logTag5 = "y1";

    public MixFenceProcessor(Context context, PushModel pushModel) {
        super(context, pushModel);
    }

    @Override
    public int getActionType() {
        int i = 0;
        try {
            String mixFenceConfig = pushModel.getMixFence();
            NsLog.d(logTag5, "processFenceIn mixFenceConfig = " + mixFenceConfig);
            FenceInfoModel fenceInfo = GsonUtil.fromJson(mixFenceConfig, FenceInfoModel.class);
            // The result is 1 only when restrictDevice succeeds, and only that case reports the
            // policy violation. A parse failure or null model throws before this point and returns
            // 0 from the catch.
            if (FenceManager.getInstance(this.context).restrictDevice(fenceInfo, pushModel.getFlownum())) {
                i = 1;
            }
            if (i == 1) {
                NsLog.d(logTag5, "更新数据库");
                reportPolicyViolation(pushModel.getFlownum(), pushModel.getMixFence());
            }
            applyWifiConfig(fenceInfo.wifiConfig, pushModel.getFlownum());
            // The enabled flag is shared with getActionValue through the base class. Whichever
            // call first sees it false skips its upload and sets it to true.
            if (enabled) {
                FenceHelper.uploadFenceEvent(this.context, "3", "IN", fenceInfo);
            } else {
                enabled = true;
            }
            FenceHelper.startPromptService(this.context, fenceInfo);
            if (fenceInfo.huaWeiEMUIFence != null) {
                NsLog.d(logTag5, "PolicyUtil processMixFenceIn    huaWeiEMUIFence==>" + fenceInfo.huaWeiEMUIFence.toString());
                PolicyUtil.processMixFenceIn(this.context, pushModel.getFlownum(), fenceInfo);
                return i;
            }
            return i;
        } catch (Exception e) {
            NsLog.e(logTag5, "execute processMixFenceIn error,exception:" + e.toString());
            return i;
        }
    }

    @Override
    public int getActionValue() {
        int i = 0;
        try {
            String mixFenceConfig = pushModel.getMixFence();
            NsLog.d(logTag5, "processFenceOut mixFenceConfig = " + mixFenceConfig);
            FenceInfoModel fenceInfoModel = GsonUtil.fromJson(mixFenceConfig, FenceInfoModel.class);
            i = executeFenceOut(fenceInfoModel.policyId);
            if (enabled) {
                FenceHelper.uploadFenceEvent(this.context, "3", "OUT", fenceInfoModel);
            } else {
                enabled = true;
            }
            // hasCameraPrompt and hasLocationPrompt record whether the restriction model carries
            // camera and location prompts, and both go to updatePrompt. Without a restriction
            // model, both stay false.
            boolean hasCameraPrompt = false;
            boolean hasLocationPrompt = false;
            DeviceResModel deviceResModel = fenceInfoModel.deviceRestriction;
            if (deviceResModel != null) {
                if (deviceResModel.cameraPrompt != null) {
                    hasCameraPrompt = true;
                }
                if (deviceResModel.locationPrompt != null) {
                    hasLocationPrompt = true;
                }
            }
            FenceHelper.updatePrompt(this.context, hasCameraPrompt, hasLocationPrompt);
            // EMUI fence handling on exit also restarts the policy service, which the enter path
            // does not do.
            if (fenceInfoModel.huaWeiEMUIFence != null) {
                PolicyUtil.processMixFenceOut(this.context, pushModel.getFlownum(), fenceInfoModel);
                PolicyUtil.startPolicyService(this.context);
            }
        } catch (Exception e) {
            NsLog.d(logTag5, "execute processMixFenceOut error,exception:" + e.toString());
            NsLog.e(logTag5, "exception:" + e);
        }
        // The fence-out result is kept even if a later step throws, because i is assigned before
        // the uploads.
        return i;
    }
}
