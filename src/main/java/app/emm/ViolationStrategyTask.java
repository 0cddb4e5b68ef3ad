/*
 * Applies one process strategy to one recorded compliance violation when the task is run. run
 * first re-checks the violation. If the device no longer violates, it either restores the device
 * or cancels the penalty, updates the strategy row and reports to the server. Otherwise, for
 * police-industry devices it first waits a minute in checkViolationAgain. It then dispatches on
 * the strategy's process action id to lock, wipe, delete policies or disable features, writes
 * status 3 and reports the result. The four constructor arguments are kept as fields and shared by
 * every helper.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.zenraria.emm.support.util.DateUtil;
import com.zenraria.emm.support.util.PreferenceStore;
import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.base.db.dao.DaoFactory;
import com.zenraria.emmsdk.base.db.dao.iface.IProcessStrategyDAO;
import com.zenraria.emmsdk.base.model.ProcessStrategyModel;
import com.zenraria.emmsdk.base.model.ViolationModel;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.PolicyAction;

import java.util.ArrayList;
import java.util.List;

/**
 * run has no thread of its own: on the police-industry path it blocks the thread that calls it for
 * about a minute before acting.
 */
public class ViolationStrategyTask implements Runnable {

    private Context context;
    private ViolationModel violation;
    private ProcessStrategyModel strategy;
    /**
     * Sent unchanged as ViolationValue in the report; no decision in this class reads it.
     */
    private String violationValue;

    public ViolationStrategyTask(Context context, ViolationModel violation, ProcessStrategyModel strategy, String violationValue) {
        this.context = context;
        this.violation = violation;
        this.strategy = strategy;
        this.violationValue = violationValue;
    }

    private void noteConditionId(int conditionId) {

    }

    /**
     * Opens a DAO for each call and closes it right after, keyed by the strategy id. run writes 4
     * when the re-check found no violation and 3 after the action switch.
     */
    private void updateStrategyStatus(int status) {
        IProcessStrategyDAO dao = DaoFactory.getProcessStrategyDAOImpl(context);
        dao.updateStatus(strategy.getId(), status);
        dao.close();
    }

    /**
     * Builds a request with function code 3118, copies the violation's condition fields and the
     * strategy's action id and delay into its ContentValues, and sends it with a null Handler, so
     * no reply comes back to this task. Numeric ids become strings by appending an empty string.
     */
    private void reportViolationResult(Context context) {
        NsLog.d("ProcessStrategyRunnable", "\u4e0a\u62a5\u8fdd\u89c4\u5904\u7406\u4fe1\u606f");
        final int functionCode = 3118;
        AccountProcessor au = new AccountProcessor(context);
        RequestData requestData = RequestBuilder.buildParams(context, functionCode);
        ContentValues values = requestData.contentValues;
        values.put("VioliationId", violation.getViolation_id() + "");
        values.put("ConditionType", violation.getCondition_type() + "");
        values.put("ConditionId", violation.getCondition_id() + "");
        values.put("ConditionValue", violation.getCondition_value());
        values.put("ProcessStrategyId", violation.getProcessstrategy_id() + "");
        values.put("ViolationValue", violationValue);
        values.put("ProcessActionId", strategy.getProcess_action_id());
        values.put("ProcessDelayTime", strategy.getProcess_delay_time());
        au.sendCommand(functionCode, requestData, (Handler) null);
    }

    /**
     * A null or empty strategy password is replaced by ComplianceChecker's default before the
     * device is locked.
     */
    private void lockDevice() {
        String lockScreenPwd = strategy.getLockScreenPwd();
        if (TextUtils.isEmpty(lockScreenPwd)) {
            lockScreenPwd = ComplianceChecker.getDefaultLockPassword();
        }
        ComplianceChecker.lockDevice(context, lockScreenPwd);
    }

    /**
     * Same password fallback as lockDevice, but locks onto a designated page through
     * lockOnDesignatedPage.
     */
    private void lockScreenOnly() {
        String lockScreenPwd = strategy.getLockScreenPwd();
        if (TextUtils.isEmpty(lockScreenPwd)) {
            lockScreenPwd = ComplianceChecker.getDefaultLockPassword();
        }
        ComplianceChecker.lockOnDesignatedPage(context, lockScreenPwd);
    }

    /**
     * Runs on its own new thread, so run continues at once to the status update. Inside that
     * thread, the request with function code 3108 is issued first, then the device admin is
     * removed with true, then the remote control helper gets the wipe code.
     */
    private void wipeAllData() {
        new Thread() {

            @Override
            public void run() {
                final int functionCode = 3108;
                AccountProcessor au = new AccountProcessor(context);
                RequestData requestData = RequestBuilder.buildParams(context, functionCode);
                au.sendCommand(functionCode, requestData, (Handler) null);

                DeviceAdminHelper.getInstance(context).removeDevice(true);
                RemoteControlHelper.getInstance(context)
                        .notifyControl("", PolicyAction.WIPE.getCode());
            }
        }.start();
    }

    @Override
    public void run() {
        // A task without a strategy does nothing: no re-check, no status update and no report.
        if (null == strategy) {
            return;
        }
        // The condition below skips the early exit when the industry is police and the condition
        // id is 104 or 401. Because of short-circuiting, isViolated is then not called at all, and
        // checkViolationAgain alone decides whether to act.
        NsLog.d("ProcessStrategyRunnable", "\u91cd\u65b0\u68c0\u67e5\u662f\u5426\u8fdd\u89c4");
        // 104 / 401 为特殊条件
        boolean isSpecialCondition = (104 == violation.getCondition_id() ||
                401 == violation.getCondition_id());
        // 警务行业下的特殊条件跳过此处检查, 稍后由 checkViolationAgain 复查
        if (!(EmmInternal.isPoliceIndustry() && isSpecialCondition) &&
                !ComplianceChecker.isViolated(context, violation)) {
            NsLog.d("ProcessStrategyRunnable", "\u91cd\u65b0\u68c0\u67e5\u540e\u53d1\u73b0\u6ca1\u6709\u8fdd\u89c4");
            NsLog.d("ProcessStrategyRunnable", "\u4e0a\u6b21\u6b64\u6761\u5408\u89c4\u72b6\u6001" + violation.getViolation_status());
            // A stored violation status of -1 restores the device through a ViolationRestoration
            // built for a list holding only this strategy. Any other status just writes 4 to the
            // strategy row.
            if (-1 == violation.getViolation_status()) {
                NsLog.d("ProcessStrategyRunnable", "\u5f00\u59cb\u6062\u590d\u8bbe\u5907\u72b6\u6001");
                List<ProcessStrategyModel> strategyList = new ArrayList<>();
                strategyList.add(strategy);
                ViolationRestoration restore =
                        ComplianceChecker.createRestoration(context, violation, strategyList);
                restore.execute();
            } else {
                NsLog.d("ProcessStrategyRunnable", "\u53d6\u6d88\u8fdd\u89c4\u5904\u7406\u60e9\u7f5a");
                updateStrategyStatus(4);
            }

            // The report is sent on both branches of the no-violation path, after the restore or
            // the status update.
            reportViolationResult(context);

            return;
        }

        // Reached when the violation still holds, or when the police-industry case skipped the
        // check. A false result ends the task with no status update and no report.
        if (EmmInternal.isPoliceIndustry()) {
            if (!checkViolationAgain()) {
                return;
            }
        }

        noteConditionId(violation.getCondition_id());

        // An action id with no case of its own falls to default and does nothing. The status
        // update and report after the switch still run for it.
        int actionId = strategy.getProcess_action_id();
        DeviceAdminHelper dah = DeviceAdminHelper.getInstance(context);
        RemoteControlHelper rch = RemoteControlHelper.getInstance(context);

        switch (actionId) {
            case 1:

                NsLog.d("ProcessStrategyRunnable", "\u9501\u5b9a\u8bbe\u5907");

                lockDevice();
                break;
            case 2:

                NsLog.d("ProcessStrategyRunnable", "\u4f01\u4e1a\u64e6\u9664");

                // The command is saved before clearDevice runs, so it is recorded before the
                // clearing starts.
                DeviceWiper.saveCommand(14, null, "");
                DeviceWiper.clearDevice(context);
                break;
            case 4:

                NsLog.d("ProcessStrategyRunnable", "\u5220\u9664\u914d\u7f6e");
                PolicyUtil.deleteAllPolicies(context);
                break;
            case 5:

                NsLog.d("ProcessStrategyRunnable", "\u5220\u9664\u4f01\u4e1a\u5e94\u7528");
                break;
            case 9:

                NsLog.d("ProcessStrategyRunnable", "\u7981\u7528MCM");
                rch.startMcmControl("", PolicyAction.DISABLE.getCode());
                break;
            case 12:

                NsLog.d("ProcessStrategyRunnable", "\u7981\u7528UEM\u5ba2\u6237\u7aef");
                // The isMdmDisabled guard means that on a repeat violation the disable broadcast
                // is not sent again and the preference is not rewritten.
                if (!SettingInfo.isMdmDisabled()) {
                    PushExeUtil.setSpInfoFlag(true);
                    context.sendBroadcast(new Intent("com.zenraria.mdm.broadcast.disablemdm"));
                    PreferenceStore.getInstance().putBoolean("is_uem_disable", Boolean.TRUE);
                }
                break;
            case 8:

                NsLog.d("ProcessStrategyRunnable", "\u7981\u7528\u4f01\u4e1a\u5e94\u7528\u5546\u5e97");
                context.sendBroadcast(new Intent("com.zenraria.mdm.broadcast.disablemam"));
                break;
            case 11:
                dah.disableCamera(true);
                break;
            case 6:

                NsLog.d("ProcessStrategyRunnable", "\u64e6\u9664\u90ae\u4ef6\u6570\u636e");
                rch.notifyControl("", PolicyAction.WIPE.getCode());
                break;
            case 7:

                NsLog.d("ProcessStrategyRunnable", "\u7981\u6b62\u4f01\u4e1a\u90ae\u4ef6");
                rch.notifyControl("", PolicyAction.DISABLE.getCode());
                break;
            case 14:

                NsLog.d("ProcessStrategyRunnable", "\u7981\u7528\u79fb\u52a8\u6570\u636e");
                dah.setMobileDataEnabled(false);
                break;
            case 3:

                NsLog.d("ProcessStrategyRunnable", "\u5168\u90e8\u64e6\u9664");

                wipeAllData();
                break;
            case 10:

                NsLog.d("ProcessStrategyRunnable", "\u7981\u7528SD\u5361");
                DeviceAdminHelper.disableSdCard(context, true);

                break;
            case 15:

                NsLog.d("ProcessStrategyRunnable", "\u9501\u5b9a\u5728\u6307\u5b9a\u754c\u9762");
                lockScreenOnly();

                break;
            case 16:

                NsLog.d("ProcessStrategyRunnable", "\u516c\u5b89\u5173\u95ed\u8bbe\u5907");
                break;
            case -1:

                NsLog.d("ProcessStrategyRunnable", "\u7a7a\u64cd\u4f5c");
            default:
                break;
        }
        // Status 3 is written for every action id once the switch ends, including ids that did
        // nothing and the threaded full wipe that may still be running.
        updateStrategyStatus(3);
        // Condition 401 gets the status update but no report. Every other condition sends the
        // result.
        if (401 != violation.getCondition_id()) {
            NsLog.d("ProcessStrategyRunnable", "\u8fdd\u89c4\u5904\u7406\u52a8\u4f5c\u6267\u884c\u7ed3\u675f,\u5f00\u59cb\u4e0a\u4f20\u5904\u7406\u7ed3\u679c");
            reportViolationResult(context);
        }
    }

    // 等待一分钟后复查特殊条件是否仍然违规
    public boolean checkViolationAgain() {
        // An interrupted sleep is only logged and the check goes ahead at once, so the wait can be
        // shorter than a minute.
        try {
            Thread.sleep(60 * 1000);
        }catch (Exception e) {
            NsLog.e("ProcessStrategyRunnable", e.getMessage());
        }
        // Starts as true, so any condition id other than 104 and 401 counts as still violating.
        boolean result = true;
        int conditionId = violation.getCondition_id();
        // For 104, the violation persists when DeviceInfoSyncer.isStringChanged reports that the
        // IMSI stored at violation time differs from the current one.
        if (conditionId == 104) {
            String oldImsi = SettingInfo.getViolationImsi();
            String currentImsi = DeviceUtil.getImsi(context);
            result = DeviceInfoSyncer.getInstance(context)
                    .isStringChanged(oldImsi, currentImsi);
        } else if (conditionId == 401) {
            // For 401, the violation persists when at least one day has passed since the stored
            // last time and that count reaches the number in the condition value. For example, 5
            // days against "3" is true and 2 against "3" is false; 0 days is always false. A null
            // or non-numeric value makes parseInt throw out of run.
            long duration = DateUtil.daysSince(SettingInfo.getLastTime());
            String s = violation.getCondition_value();
            result = duration > 0 && duration >= Integer.parseInt(s);
        }
        return result;
    }
}
