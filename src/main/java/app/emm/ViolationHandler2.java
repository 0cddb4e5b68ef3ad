/*
 * Template for compliance checks. handle runs the subclass's prepare and isViolation, then
 * branches to violation or compliance handling. violationModel and strategies must be set, either
 * through the three-argument constructor or in prepare, because both branches use them on a
 * background thread. A violation marks the model -1, persists and reports it, while the strategies
 * are dispatched on the calling thread. Compliance moves an unknown or violating model to 1 and
 * starts recovery.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.ProcessStrategyModel;
import com.zenraria.emmsdk.base.model.ViolationModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.Iterator;
import java.util.List;

public abstract class ViolationHandler2
{
    protected ViolationModel violationModel;
    protected List<ProcessStrategyModel> strategies;
    protected String policyName;
    protected Context context;


    public ViolationHandler2(Context ctx)
    {
        context = ctx;
    }

    public ViolationHandler2(Context context, ViolationModel violationModel, List<ProcessStrategyModel> strategies)
    {
        this.context = context;
        this.violationModel = violationModel;
        this.strategies = strategies;
    }

    /**
     * Removes strategies whose action id is 1 from the shared list and marks each one as already
     * recovered. recover below therefore never receives them.
     */
    private void clearLockScreenStrategies(){
        if (this.strategies != null){
            Iterator<ProcessStrategyModel> iterator = this.strategies.iterator();
            while (iterator.hasNext()) {
                ProcessStrategyModel model = iterator.next();
                if (model != null && (model.getProcess_action_id() == 1)){
                    NsLog.d("ViolationHandler","ignore");
                    iterator.remove();
                    NsLog.d("ViolationHandler", "锁屏变合规，恢复动作默认执行完");
                    ComplianceChecker.finishRecovery(context, 1);
                }
            }
        }
    }

    public void handle()
    {
        prepare();
        if (isViolation())
        {
            onViolation();
        }
        else
        {
            onCompliance();
        }
    }

    /**
     * 具体规则检测前的准备工作
     */
    public abstract void prepare();

    /**
     * 是否违规
     */
    public abstract boolean isViolation();


    public void onViolation()
    {
        NsLog.d("ViolationHandler", policyName + " is  violation");
        // The status update and report run on a new thread, so dispatchViolation below can start
        // before the model is marked -1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                violationModel.setViolation_status(-1);
                ViolationUpdater.updateViolation(context, violationModel);
                ViolationReporter.reportViolation(context, violationModel, getViolationMessage());
            }
        }).start();
        ViolationHandler.dispatchViolation(context, violationModel, strategies, "");
    }

    public void onCompliance()
    {
        NsLog.d("ViolationHandler", policyName + "  is  compliance ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = violationModel.getViolation_status();
                // Only status 0 or -1 changes to 1 and triggers recovery. A model already at 1
                // just reports compliance again, so recovery is not repeated.
                if (0 == status || -1 == status)
                {
                    NsLog.d("ViolationHandler", policyName + "is  compliance .The status is   the unknow or violations -- > the compliance");
                    violationModel.setViolation_status(1);
                    ViolationUpdater.updateViolation(context, violationModel);
                    clearLockScreenStrategies();
                    ComplianceChecker.recover(context, strategies);
                }
                ViolationReporter.reportCompliance(context, violationModel, getComplianceMessage());
            }
        }).start();
    }


    /**
     * Subclasses override these to supply report text; the default is null.
     */
    protected String getViolationMessage()
    {
        return null;
    }

    ;


    protected String getComplianceMessage()
    {
        return null;
    }

    ;
}
