/*
 * Decides whether the SIM card breaks policy by comparing the current IMSI with a stored reference
 * IMSI. Where allowed, it first refreshes that reference from a backup value. The outcome is
 * recorded with ComplianceChecker and also returned.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.ProcessStrategyModel;
import com.zenraria.emmsdk.base.model.ViolationModel;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class SimViolationCheck extends ViolationHandler2 {
    public SimViolationCheck(Context context, ViolationModel violationModel, List<ProcessStrategyModel> policyList) {
        super(context, violationModel, policyList);
    }

    @Override
    public boolean isViolation() {
        String curImsi = DeviceUtil.getImsi(context);
        NsLog.d("SimViolation", "curImsi:" + curImsi);
        // The current IMSI is saved on every check, before any comparison is made.
        SettingInfo.setImsi(curImsi);
        String imsi = SettingInfo.getBackupViolationImsi();
        String violationImsi = "";
        // The reference is refreshed only while getUpdateViolationImsi is false. The backup
        // replaces it only when the backup is non-empty and lacks "/" and the current IMSI is
        // non-empty and contains "/"; otherwise the stored reference is used.
        if (!SettingInfo.getUpdateViolationImsi()) {
            if (TextUtils.isEmpty(imsi) || imsi.contains("/") || TextUtils.isEmpty(curImsi) || !curImsi.contains("/")) {
                violationImsi = SettingInfo.getViolationImsi();
            }else{
                SettingInfo.setViolationImsi(imsi);
                violationImsi = imsi;
            }
            if (!TextUtils.isEmpty(imsi) && !TextUtils.isEmpty(curImsi)) {
                ComplianceChecker.onImsiAvailable();
            }
        }

        // With no stored reference, the current IMSI, if there is one, is saved as the first
        // reference.
        if (TextUtils.isEmpty(SettingInfo.getViolationImsi())) {
            // 违规Imsi为空时保存当前Imsi
            if (!TextUtils.isEmpty(curImsi)) {
                ComplianceChecker.saveInitialImsi(context);
            }
        }

        DeviceInfoSyncer syncer = DeviceInfoSyncer.getInstance(context);
        NsLog.d("SimViolation", "violationImsi:" + violationImsi);
        // violationImsi stays empty when getUpdateViolationImsi is true, so in that case the
        // comparison runs against an empty string.
        boolean result = syncer.isStringChanged(violationImsi, curImsi);
        ComplianceChecker.setSimViolation(result);
        return result;
    }

    @Override
    public void prepare() {
        // Used as the label for this check.
        policyName = "The  Sim  Card   violation  :";
    }
}
