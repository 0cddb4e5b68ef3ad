/*
 * Returns the SIM operator code from TelephonyManager, or an empty string when DeviceUtil reports
 * device info as restricted or when the lookup throws.
 */
package app.emm;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.zenraria.emmsdk.base.util.DeviceUtil;

/**
 * 提供获取sim卡运营商相关信息
 */
public class SimOperatorUtil {
    public static String getSimOperator2(Context context) {
        if (DeviceUtil.isDeviceInfoRestricted()) {
            return "";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getSimOperator();
        } catch (Exception e) {
        }
        return "";
    }
}
