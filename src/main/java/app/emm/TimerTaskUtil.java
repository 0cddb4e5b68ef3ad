/*
 * The jobs the SDK's timers and lifecycle events run: the device-information upload after
 * activation and start, the compliance check, the fetch of queued push commands, the check that
 * the screen password meets the password policy, and the device-state reports (traffic over the
 * limit, policy list). Each posts a server request through ExecOperatorOrder or hands its work to
 * the class that owns it, so none of them blocks the caller.
 */
package app.emm;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;

import com.zenraria.emm.support.util.DateUtil;
import com.zenraria.emmsdk.base.spInfo.PolicyListInfo;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.AlarmScheduler;

public class TimerTaskUtil {
    private static final String TAG = "TimerTaskUtil";

    /**
     * Sends the device update (3102, with the client IP and root state) and the installed app
     * list (3107).
     */
    public static void uploadDeviceInfo(Context context) {
        NsLog.d(TAG, "uploadDeviceInfo");
        RequestData requestData = new RequestData();
        requestData.contentValues.put("ClientIP", "ip");
        requestData.contentValues.put("Jailed", "root");
        ExecOperatorOrder.execute(context, new NextActionInfo(3102), requestData);
        ExecOperatorOrder.execute(context, new NextActionInfo(3107));
    }

    /**
     * Checks every stored compliance rule and device-violation policy on the operator thread.
     */
    public static void startViolationCheckService(Context context) {
        NsLog.d(TAG, "startViolationCheckService");
        ComplianceChecker.checkCompliance(context);
    }

    /**
     * Asks the server for the push commands queued for this device (3333).
     */
    public static void startCmdListFetch(Context context) {
        NsLog.d(TAG, "startCmdListFetch");
        ExecOperatorOrder.execute(context, new NextActionInfo(3333));
    }

    /**
     * While the screen password does not meet the password policy, the user is sent to the
     * system screen that sets a new one and the "setpwd" timer keeps asking; once it does, the
     * timer stops.
     */
    public static void checkPasswordSufficient(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm == null || !dpm.isAdminActive(AdminReceiver.getComponentName(context))) {
            NsLog.d(TAG, "checkPasswordSufficient, admin not active");
            AlarmScheduler.getInstance().cancel(context, "setpwd");
            return;
        }
        boolean sufficient;
        try {
            sufficient = dpm.isActivePasswordSufficient();
        } catch (Exception e) {
            NsLog.e(TAG, "isActivePasswordSufficient exception:" + e);
            return;
        }
        NsLog.d(TAG, "checkPasswordSufficient:" + sufficient);
        if (sufficient) {
            AlarmScheduler.getInstance().cancel(context, "setpwd");
            return;
        }
        try {
            Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            NsLog.e(TAG, "start set new password exception:" + e);
        }
    }

    /**
     * The month's mobile traffic went over the limit: the traffic report (3004) goes to the
     * server.
     */
    public static void reportSecurityStatus(Context context) {
        NsLog.d(TAG, "reportSecurityStatus");
        ExecOperatorOrder.execute(context, new NextActionInfo(3004));
    }

    /**
     * Uploads the network access log. This build records no network accesses (it has no local
     * VPN), so there is nothing to send and only the request is logged.
     */
    public static void uploadNetAccessLog(Context context) {
        NsLog.d(TAG, "uploadNetAccessLog: no network access log is recorded on this device");
    }

    /**
     * Sends the list of the policies installed on the device (3114) and records when.
     */
    public static void reportPolicyAck(Context context) {
        NsLog.d(TAG, "reportPolicyAck");
        PolicyListInfo.setUploadTime(DateUtil.currentDateTime());
        ExecOperatorOrder.execute(context, new NextActionInfo(3114));
    }
}
