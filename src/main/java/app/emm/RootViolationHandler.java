/*
 * Base for a device-compliance check whose subclasses supply onViolation and isViolated. check
 * calls those two in that order and broadcasts the resulting VPN prohibit state. It then handles a
 * rooted device separately: it uploads a root violation with a process code and, depending on the
 * policy model, broadcasts a clear-cipher request, wipes app data, or both. When the feature is
 * off or the device is not rooted, a compliant root state is uploaded instead.
 */
package app.emm;

import android.content.Context;
import android.content.Intent;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.base.model.PushDeviceViolationModel;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.base.util.ToastUtil;
import com.zenraria.emmsdk.consts.NsLog;

public abstract class RootViolationHandler {
    private static final String TAG = "fd";
    protected Context context;
    protected PushDeviceViolationModel violation;
    protected String logPrefix;
    // Violation process reported for a rooted device; reset to the default at each check.
    private int rootAction;

    public RootViolationHandler(Context context, PushDeviceViolationModel violation) {
        this.context = context;
        this.violation = violation;
    }

    public abstract void onViolation();

    public abstract boolean isViolated();

    /**
     * Prohibits VPN and logs violation status 1, type 1, process 2 only when
     * androidSysVerLowViolation is 1. Otherwise it broadcasts prohibit false and logs nothing.
     */
    public void handleViolation() {
            NsLog.d(TAG, logPrefix + " [NPLY] is  violation");
            Intent intent = new Intent();
            intent.setAction("com.zenraria.ddrouter.PROHIBIT_VPN");
            if (violation.androidSysVerLowViolation == 1) {
                intent.putExtra("prohibit", true);
                ViolationLogger.logViolation(context, 1, 1, 2);
            } else {
                intent.putExtra("prohibit", false);
            }
            context.sendBroadcast(intent);
    }

    /**
     * Always broadcasts prohibit false and logs status 0, type 1, process 0.
     */
    public void handleCompliance() {
        NsLog.d(TAG, logPrefix + " [NPLY]  is  compliance ");
        Intent intent = new Intent();
        intent.setAction("com.zenraria.ddrouter.PROHIBIT_VPN");
        intent.putExtra("prohibit", false);
        context.sendBroadcast(intent);
        ViolationLogger.logViolation(context, 0, 1, 0);
    }

    private void uploadViolation(int violationStatus, int violationType, int violationProcess) {
        NsLog.d(TAG, logPrefix + " [NPLY] upload root violation violationStatus=" + violationStatus + " violationType= " + violationType + " violationProcess=" + violationProcess);
        ViolationLogger.logViolation(this.context, violationStatus, violationType, violationProcess);
    }

    private boolean isRooted() {
        return DeviceUtil.getRootStatus() == 1;
    }

    private void sendClearCipherBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.zenraria.dguard.clearCipher");
        context.sendBroadcast(intent);
    }

    public void check() {
        this.onViolation();
        if (this.isViolated()) {
            this.handleViolation();
        } else {
            this.handleCompliance();
        }

        // Root handling runs whether or not the check above found a violation.
        if (DeviceInfoSyncer.getInstance(this.context).isFeatureEnabled() && this.isRooted()) {
            rootAction = 0;
            if (this.violation.rootSendAlarm == 1) {
                rootAction = 0;
            }

            // Later checks override earlier ones: remote destroy sets 3, then clear data sets 1.
            // With both flags on, 1 is uploaded even though both actions run below; with neither
            // flag, 0 is uploaded.
            if (this.violation.rootRemoteDestroy == 1) {
                rootAction = 3;
            }

            if (this.violation.rootClearData == 1) {
                rootAction = 1;
            }

            // Status 1 and type 0 report a rooted-device violation, while the compliant branch
            // uploads all zeros.
            this.uploadViolation(1, 0, rootAction);
            if (this.violation.rootClearData == 1 || this.violation.rootRemoteDestroy == 1) {
                ToastUtil.showMessage(this.context, this.context.getString(R.string.dinggov_dingguard_zenraria_zwdd_root_violation));

                // When both actions are enabled, the clear-cipher broadcast goes out before the
                // data wipe.
                if (this.violation.rootRemoteDestroy == 1) {
                    NsLog.d(TAG, this.logPrefix + " [NPLY] upload rootRemoteDestroy and sendMsg2DingMX");
                    this.sendClearCipherBroadcast(this.context);
                }

                if (this.violation.rootClearData == 1) {
                    NsLog.d(TAG, this.logPrefix + " [NPLY] upload and rootClearData");
                    ViolationHandler.clearAllData(this.context);
                }
            }
        } else {
            this.uploadViolation(0, 0, 0);
        }

    }
}
