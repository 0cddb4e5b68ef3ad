/*
 * Reports a violation when compareVersion ranks the device's numeric Android release below the
 * condition value in the violation model.
 */
package app.emm;

import android.content.Context;
import android.os.Build;

import com.zenraria.emmsdk.base.model.ProcessStrategyModel;
import com.zenraria.emmsdk.base.model.ViolationModel;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class OsVersionViolation extends ViolationHandler2 {
    public OsVersionViolation(Context context, ViolationModel _violationModel, List<ProcessStrategyModel> _processStrategyModelList) {
        super(context, _violationModel, _processStrategyModelList);
    }

    @Override
    public void prepare() {
        policyName = "The  System  Version  violation  :";
    }

    @Override
    public boolean isViolation() {
        String condition_value = violationModel.getCondition_value();

        // 获取手机版本号
        String os_version = Build.VERSION.RELEASE;
        // A single-letter release of M, N, O or P, in either case, is mapped to 6.0, 7.0, 8.0 or
        // 9.0 so that it can be compared as a number.
        if ("m".equalsIgnoreCase(os_version)) {
            os_version = "6.0";
        }
        if ("n".equalsIgnoreCase(os_version)) {
            os_version = "7.0";
        }
        if ("o".equalsIgnoreCase(os_version)) {
            os_version = "8.0";
        }
        if ("p".equalsIgnoreCase(os_version)) {
            os_version = "9.0";
        }
        NsLog.d("OsVersionViolation", "要求最低版本：" + condition_value + ",本机版本：" + os_version);
        StringBuffer sb = new StringBuffer();
        // Keeps the leading run of digits and dots and drops everything from the first other
        // character, e.g. "8.1.0_r1" becomes "8.1.0" and "10-beta" becomes "10".
        for (int i = 0; i < os_version.length(); i++) {
            char ch = os_version.charAt(i);
            if (Character.isDigit(ch)) {
                sb.append(ch);
            } else if (ch == '.') {
                sb.append(ch);
            } else {
                break;
            }
        }
        os_version = sb.toString();

        //比较版本判断
        if (DeviceUtil.compareVersion(os_version, condition_value) == -1) {
            NsLog.d("OsVersionViolation", "版本判断结果：true");
            return true;
        } else {
            NsLog.d("OsVersionViolation", "版本判断结果：false");
            return false;
        }

    }
}
