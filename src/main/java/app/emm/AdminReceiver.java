/*
 * The SDK's device-admin receiver. Its component is the admin identity for every
 * DevicePolicyManager call (device admin, profile owner and device owner), and the system sends it
 * the admin enable and disable events, which an enrolled device reports to the server as its
 * device-admin state (3009 active, 3209 inactive), whatever made the state change (the user's
 * answer to the add-admin request, a plugin's silent activation, a release).
 * beforeRemoveDeviceOwner undoes what the device owner set that would otherwise outlive it: user
 * restrictions, lock-task packages, the disabled status bar and keyguard, the persistent preferred
 * launcher, the camera and screen-capture bans.
 */
package app.emm;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zenraria.emmsdk.base.spInfo.DeviceInfo;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class AdminReceiver extends DeviceAdminReceiver {

    private static final String TAG = "AdminReceiver";

    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context.getApplicationContext(), AdminReceiver.class);
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        reportAdminState(context, 3009);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        reportAdminState(context, 3209);
    }

    /** Before enrollment there is no server to tell; enrollment itself reports an active admin. */
    private static void reportAdminState(Context context, int code) {
        NsLog.d(TAG, "device admin state changed, report " + code);
        if (DeviceInfo.isRegisterDeviceComplete()) {
            ExecOperatorOrder.execute(context.getApplicationContext(), new NextActionInfo(code));
        }
    }

    /**
     * Runs only while this app is device or profile owner. Each step is tried on its own, so one
     * refused call does not keep the others from running.
     */
    public static void beforeRemoveDeviceOwner(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        String packageName = context.getPackageName();
        if (!dpm.isDeviceOwnerApp(packageName) && !dpm.isProfileOwnerApp(packageName)) {
            return;
        }
        ComponentName admin = getComponentName(context);
        NsLog.d(TAG, "beforeRemoveDeviceOwner");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Bundle restrictions = dpm.getUserRestrictions(admin);
                for (String key : restrictions.keySet()) {
                    if (restrictions.getBoolean(key)) {
                        dpm.clearUserRestriction(admin, key);
                    }
                }
            } catch (Exception e) {
                NsLog.e(TAG, "clear user restrictions exception:" + e);
            }
        }
        try {
            dpm.setLockTaskPackages(admin, new String[0]);
        } catch (Exception e) {
            NsLog.e(TAG, "clear lock task packages exception:" + e);
        }
        try {
            dpm.clearPackagePersistentPreferredActivities(admin, packageName);
        } catch (Exception e) {
            NsLog.e(TAG, "clear preferred activities exception:" + e);
        }
        try {
            dpm.setCameraDisabled(admin, false);
            dpm.setScreenCaptureDisabled(admin, false);
        } catch (Exception e) {
            NsLog.e(TAG, "enable camera and screen capture exception:" + e);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && dpm.isDeviceOwnerApp(packageName)) {
            try {
                dpm.setStatusBarDisabled(admin, false);
                dpm.setKeyguardDisabled(admin, false);
            } catch (Exception e) {
                NsLog.e(TAG, "enable status bar and keyguard exception:" + e);
            }
        }
    }
}
