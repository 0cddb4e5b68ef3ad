/*
 * Flags a violation when a required app is missing or, if the condition names a version code, when
 * the installed version is not exactly that code. The condition string comes from the violation
 * model and is also used as both the violation and the compliance message.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.ProcessStrategyModel;
import com.zenraria.emmsdk.base.model.ViolationModel;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

/**
 * 必装应用检查
 * <p/>
 * conditionValue = "包名" 或 "包名:判断类型:VersionCode"
 * <p/>
 * 只有包名时默认条件为有应用即可，不检查版本
 */
public class MustInstalledAppCheck extends ViolationHandler2 {
    public MustInstalledAppCheck(Context context,
                                 ViolationModel violation, List<ProcessStrategyModel> processList) {
        super(context, violation, processList);
    }

    /**
     * Accepts "pkg" or "pkg:op:code". Any other number of colon-separated parts, an empty string
     * or an empty package name counts as not installed. The middle part is not read: only exact
     * equality is tested, so "a.b:x:120" is met by version 120 but not 130.
     */
    private boolean isAppInstalled(Context context, String conditionValue) {
        NsLog.d("MustInstalledApp", "checkApkExist,conditionValue is" + conditionValue);
        if (TextUtils.isEmpty(conditionValue)) return false;

        String apkName = null;
        int destVersionCode = -1;
        String[] spl = conditionValue.split(":");

        if (spl.length == 1) {//只有包名，不检查版本
            apkName = spl[0];
        } else if (spl.length == 3) {//应用：运算符：versionCode
            apkName = spl[0];
            try {
                // A non-numeric code leaves destVersionCode at -1, so the check falls back to
                // presence only.
                destVersionCode = Integer.parseInt(spl[2]);
            } catch (NumberFormatException e) {
                NsLog.e("MustInstalledApp", "exception:" + e);
            }
        } else {
            return false;
        }

        if (TextUtils.isEmpty(apkName)) return false;

        int localVersionCode = AppUtil.getInstalledAppVersionCode(context, apkName);
        NsLog.d("MustInstalledApp", "  localVersionCode :" + localVersionCode);

        // A negative version from AppUtil is checked again through KnoxManager before deciding.
        if (localVersionCode < 0) {
            localVersionCode = KnoxManager.getAppInstallStatus(apkName);
            NsLog.d("MustInstalledApp", "  knox localVersionCode :" + localVersionCode);
        }

        // Without a target version, any local result other than -1 counts as installed.
        if (destVersionCode == -1) {
            return localVersionCode != -1;
        } else {
            return localVersionCode == destVersionCode;
        }
    }

    @Override
    public boolean isViolation() {
        String conditionValue = violationModel.getCondition_value();
        return !isAppInstalled(context, conditionValue);
    }

    @Override
    public void prepare() {
        policyName = "must installed app violation:";
    }

    @Override
    protected String getViolationMessage() {
        return violationModel.getCondition_value();
    }

    @Override
    protected String getComplianceMessage() {
        return violationModel.getCondition_value();
    }
}
