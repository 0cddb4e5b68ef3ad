/*
 * Helpers that check whether one particular plugin package holds active device-admin rights, and
 * that broadcast a request asking it to give those rights up.
 */
package app.emm;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class DeviceAdminUtil {
    private static final String TAG = "v3";

    // 判断插件是否注册
    public static boolean isSamsungPluginActive(Context context) {
        boolean isActive = false;
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // getActiveAdmins can return null when no admin is active, hence the null check. The loop
        // never stops early, so a match at any position sets the result.
        List<ComponentName> mAdmsins = dpm.getActiveAdmins();
        if (null != mAdmsins) {
            for (int i = 0; i < mAdmsins.size(); i++) {
                String pkName = (mAdmsins.get(i)).getPackageName();
                if ("com.zenraria.emm.samsungplugin".equals(pkName)) { // 三星插件管理器注册
                    isActive = true;
                    NsLog.d(TAG, "Samsung plugin status is active");
                }
            }
        }
        return isActive;
    }

    // 发送广播取消三星插件的系统管理
    public static void sendCancelAdminBroadcast(Context context) {
        NsLog.d(TAG, "sendBroadcastToSamsungPlugin");
        Intent intent = new Intent();
        intent.setAction("com.zenraria.nqmdm.status.cancel_admin_before_uninstall");
        // Lets the broadcast reach receivers in packages that are stopped, which would otherwise
        // be skipped.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }
}
