/*
 * Undoes the penalties of a compliance rule that is kept again (or removed). For each process
 * strategy: one already executed (status 3) has its effect reversed where the device allows it
 * (unlock, camera, SD card, mobile data, MCM, enterprise mail, client and app-store disabling) and
 * is marked rolled back (5); one still planned (status 1 or 2) is marked cancelled (4) and its
 * alarm removed, so AlarmService no longer runs it. Deleting policies or wiping cannot be undone
 * and are only marked. The violation may be null when only the strategies are known; the alarm is
 * then found through the rule rows of the strategies' violation id.
 */
package app.emm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zenraria.emm.support.util.PreferenceStore;
import com.zenraria.emmsdk.base.db.dao.DaoFactory;
import com.zenraria.emmsdk.base.db.dao.iface.IProcessStrategyDAO;
import com.zenraria.emmsdk.base.db.dao.iface.IViolationDAO;
import com.zenraria.emmsdk.base.model.ProcessStrategyModel;
import com.zenraria.emmsdk.base.model.ViolationModel;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.PolicyAction;
import com.zenraria.emmsdk.service.AlarmService;

import java.util.ArrayList;
import java.util.List;

public class ViolationRestoration {
    private static final String TAG = "ViolationRestoration";

    private final Context context;
    private final ViolationModel violation;
    private final List<ProcessStrategyModel> strategies;

    public ViolationRestoration(Context context, ViolationModel violation, List<ProcessStrategyModel> strategies) {
        this.context = context;
        this.violation = violation;
        this.strategies = strategies;
    }

    public void execute() {
        if (strategies == null || strategies.isEmpty()) {
            return;
        }
        IProcessStrategyDAO dao = DaoFactory.getProcessStrategyDAOImpl(context);
        List<Integer> cancelledRules = new ArrayList<>();
        try {
            for (ProcessStrategyModel strategy : strategies) {
                if (strategy == null) {
                    continue;
                }
                int status = strategy.getProcess_status();
                if (status == ProcessStrategyModel.STATUS_PROCESSED) {
                    undo(strategy.getProcess_action_id());
                    dao.updateStatus(strategy.getId(), ProcessStrategyModel.STATUS_ROLLED_BACK);
                    strategy.setProcess_status(ProcessStrategyModel.STATUS_ROLLED_BACK);
                } else if (status == ProcessStrategyModel.STATUS_NOT_PROCESS
                        || status == ProcessStrategyModel.STATUS_PROCESSING) {
                    dao.updateStatus(strategy.getId(), ProcessStrategyModel.STATUS_CANCEL_PROCESS);
                    strategy.setProcess_status(ProcessStrategyModel.STATUS_CANCEL_PROCESS);
                    if (!cancelledRules.contains(strategy.getViolation_id())) {
                        cancelledRules.add(strategy.getViolation_id());
                    }
                }
            }
        } finally {
            dao.close();
        }
        for (int violationId : cancelledRules) {
            cancelAlarms(violationId);
        }
    }

    /** Reverses the effect of one executed penalty. */
    private void undo(int actionId) {
        NsLog.d(TAG, "undo action " + actionId);
        DeviceAdminHelper admin = DeviceAdminHelper.getInstance(context);
        switch (actionId) {
            case ComplianceChecker.ACTION_LOCK_DEVICE:
            case ComplianceChecker.ACTION_LOCK_ON_PAGE:
                ComplianceChecker.finishRecovery(context, actionId);
                break;
            case ComplianceChecker.ACTION_DISABLE_CAMERA:
                admin.disableCamera(false);
                break;
            case ComplianceChecker.ACTION_DISABLE_MOBILE_DATA:
                admin.setMobileDataEnabled(true);
                break;
            case ComplianceChecker.ACTION_DISABLE_SD_CARD:
                DeviceAdminHelper.disableSdCard(context, false);
                break;
            case 6:
            case 7:
                // Wiped or blocked enterprise mail: the mail app is enabled again.
                RemoteControlHelper.getInstance(context).notifyControl("", PolicyAction.ENABLE.getCode());
                break;
            case 9:
                RemoteControlHelper.getInstance(context).startMcmControl("", PolicyAction.ENABLE.getCode());
                break;
            case 8:
                SettingInfo.setMamDisabled(false);
                break;
            case 12:
                PushExeUtil.setSpInfoFlag(false);
                PreferenceStore.getInstance().putBoolean("is_uem_disable", Boolean.FALSE);
                break;
            default:
                // Wipes (2, 3), deleted policies (4) and the remaining actions leave nothing to
                // restore.
                break;
        }
    }

    /**
     * Removes the alarm ViolationHandler registered for the rule (request code = rule row id,
     * action "violation", AlarmService).
     */
    private void cancelAlarms(int violationId) {
        List<Integer> rowIds = new ArrayList<>();
        if (violation != null && violation.getViolation_id() == violationId) {
            rowIds.add(violation.getId());
        } else {
            IViolationDAO dao = DaoFactory.getViolationDAOImpl(context);
            try {
                List<ViolationModel> rules = dao.findByViolationId(violationId);
                if (rules != null) {
                    for (ViolationModel rule : rules) {
                        rowIds.add(rule.getId());
                    }
                }
            } finally {
                dao.close();
            }
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int rowId : rowIds) {
            Intent intent = new Intent(context, AlarmService.class);
            intent.setAction("violation");
            // Same request code, intent and flags as AlarmUtil.setAlarm, so the lookup finds the
            // registered one; FLAG_NO_CREATE returns null when none is pending.
            PendingIntent pending = PendingIntent.getService(context, rowId, intent,
                    PendingIntent.FLAG_NO_CREATE);
            if (pending != null && alarmManager != null) {
                alarmManager.cancel(pending);
                pending.cancel();
                NsLog.d(TAG, "alarm of rule " + rowId + " cancelled");
            }
        }
    }
}
