/*
 * Handles pushes that update or revoke a SIM violation. process reads the update-violation JSON
 * and its simOper value. "1" re-checks the SIM when the device is in the SIM violation state, or
 * restores the SIM state when it is not but a violation IMSI is still stored; "0" clears the
 * update-violation state when that state is set. Returns 1 after handling and 0 on any exception.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.consts.NsLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NetAccessControlPushProcessor extends PushProcessor {
    /**
     * Same context given to the base class, kept here for the ComplianceChecker and DeviceUtil
     * calls.
     */
    private Context context2;
    public NetAccessControlPushProcessor(Context mcontext) {
        super(mcontext);
        this.context2 = mcontext;
    }

    /**
     * Returns null for empty JSON, malformed JSON, or a missing or null simOper.
     */
    private String parseSimOper(String jsonMsg) {
        if (TextUtils.isEmpty(jsonMsg)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(jsonMsg);
            if (!obj.isNull("simOper")) {
                String simOper = obj.getString("simOper");
                return simOper;
            }
        } catch (JSONException e) {
            NsLog.e("NetAccessControlPushProcessor","exception:" + e);
        }
        return null;
    }

    @Override
    public int process(PushModel pushMessage) {
        try {
            NsLog.d("NetAccessControlPushProcessor","  下发更新/撤销更新SIM卡违规cmd=71");
            String simOper = pushMessage.getUpdateViolation();
            String dimOper = simOper;
            NsLog.d("NetAccessControlPushProcessor","config = " + simOper);
            if(!TextUtils.isEmpty(simOper)){
                // When the JSON has no simOper, parseSimOper returns null and this call throws, so
                // the catch returns 0.
                if(parseSimOper(dimOper).equals("1")){  //更新
                    if(SettingInfo.getSimViolationStatus()){      //处于违规状态
                        if(TextUtils.isEmpty(DeviceUtil.getImsi(context2))){  //无卡
                            // With no readable IMSI, the stored violation IMSI is handled first;
                            // then the card check, state update and report run.
                            ComplianceChecker.handleViolationImsi(SettingInfo.getViolationImsi());
                        }
                        ComplianceChecker.checkSimCard(context2);
                        ComplianceChecker.updateViolationState(context2);
                        ComplianceChecker.reportViolation(context2);
                    }else {
                        // This branch acts only when a violation IMSI is still stored; otherwise
                        // nothing happens.
                        if(!TextUtils.isEmpty(SettingInfo.getViolationImsi())){
                            ComplianceChecker.restoreSimState(context2);
                            ComplianceChecker.handleViolationImsi(SettingInfo.getViolationImsi());
                        }
                    }
                }else if(parseSimOper(dimOper).equals("0")){  //撤销更新
                    if(SettingInfo.getUpdateViolationImsi()){//处于更新SIM卡违规状态
                        ComplianceChecker.updateViolationState(context2);
                        ComplianceChecker.cancelUpdateViolation();
                    }
                }
            }
            // An empty config is also reported as 1.
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("NetAccessControlPushProcessor","下发更新/撤销更新SIM卡违规 exception:" + e);
        }
        return 0;
    }
}
