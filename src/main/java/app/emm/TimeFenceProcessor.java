/*
 * Applies a pushed time-fence policy: getActionType handles entering the fence and getActionValue
 * handles leaving it. Each call parses the fence JSON from pushModel into a FenceInfoModel and
 * returns 1 or 0. Entry applies device restrictions, Wi-Fi settings, an event upload and the
 * prompt service. Exit runs executeFenceOut, uploads an event and resets prompt flags. Both hand
 * an optional extra fence section to PolicyUtil.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.model.fence.DeviceResModel;
import com.zenraria.emmsdk.base.model.fence.FenceInfoModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.consts.NsLog;

/**
 * 处理时间围栏的进入与退出
 */
public class TimeFenceProcessor extends FenceAction {

    private static final String TAG = "z1";

    public TimeFenceProcessor(Context context, PushModel pushModel) {
        super(context, pushModel);
    }

    @Override
    public int getActionType() {
        int result = 0;
        try {
            String timeFenceConfig = pushModel.getTimeFence();
            NsLog.d(TAG,"processFenceIn timeFenceConfig = "+timeFenceConfig);
            FenceInfoModel tempFenceModel  = GsonUtil.fromJson(timeFenceConfig, FenceInfoModel.class);
            // The result is 1 only when restrictDevice reports that it applied restrictions for
            // this flow number.
            boolean isSetDeviceRestriction = FenceManager.getInstance(context).restrictDevice(tempFenceModel, pushModel.getFlownum());
            if(isSetDeviceRestriction){
                result = 1;
            }else {
                result = 0;
            }

            // Only a successful restriction is recorded, with the flow number and the raw fence
            // JSON.
            if(result==1){
                NsLog.d(TAG,"更新数据库");
                //有执行，则更新数据库
                reportPolicyViolation(pushModel.getFlownum(), pushModel.getTimeFence());
            }

            // From here the steps run whatever restrictDevice returned.
            applyWifiConfig(tempFenceModel.wifiConfig,pushModel.getFlownum());

            //uploadFenceEvent
            FenceHelper.uploadFenceEvent(context,"1","IN",tempFenceModel);

            FenceHelper.startPromptService(context,tempFenceModel);

            // The optional fence section is passed to the history store only when the parsed model
            // carries it.
            if (tempFenceModel.huaWeiEMUIFence != null) {
                NsLog.d(TAG, "PolicyUtil processTimeFenceIn    huaWeiEMUIFence==>" + tempFenceModel.huaWeiEMUIFence.toString());
                PolicyUtil.processTimeFenceIn(context,pushModel.getFlownum(),tempFenceModel);
            }
        } catch (Exception e) {
            // Failures are only logged; if one comes after result is set, 1 can still be returned
            // with the later steps not done.
            NsLog.e(TAG, "execute processTimeFenceIn error,exception:" + e.toString());
        }
        return result;
    }

    @Override
    public int getActionValue() {
        int result = 0;
        try {
            String timeFenceConfig = pushModel.getTimeFence();
            NsLog.d(TAG, "processFenceOut timeFenceConfig = " + timeFenceConfig);
            FenceInfoModel tempFenceModel = GsonUtil.fromJson(timeFenceConfig, FenceInfoModel.class);
            // The exit result is whatever executeFenceOut returns for the policy id.
            result = executeFenceOut(tempFenceModel.policyId);

            //upload
            FenceHelper.uploadFenceEvent(context,"1","OUT",tempFenceModel);

            //update status
            DeviceResModel deviceResModel = tempFenceModel.deviceRestriction;
            // Each flag is true only when deviceRestriction carries that prompt field at all,
            // whatever its value; with no deviceRestriction both stay false.
            boolean cameraPrompt = false;
            boolean locationPrompt = false;
            if(deviceResModel!=null){
                if(deviceResModel.cameraPrompt!=null){
                    cameraPrompt = true;
                }

                if(deviceResModel.locationPrompt!=null){
                    locationPrompt = true;
                }
            }
            FenceHelper.updatePrompt(context,cameraPrompt,locationPrompt);

            // For the optional section, the exit is recorded first and the policy service is
            // started after it.
            if (tempFenceModel.huaWeiEMUIFence != null) {
                PolicyUtil.processTimeFenceOut(context,pushModel.getFlownum(),tempFenceModel);

                PolicyUtil.startPolicyService(context);
            }
        } catch (Exception e) {
            // Errors are logged, and result keeps whatever executeFenceOut returned before the
            // failure.
            NsLog.d(TAG, "execute processTimeFenceOut error,exception:" + e.toString());
            NsLog.e(TAG, "exception:" + e);
        }
        return result;
    }
}
