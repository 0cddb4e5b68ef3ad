/*
 * Tells the server the outcome of a compliance check: a broken rule with function code 3117
 * (OPER_REPORT_VIOLATION), a kept rule with 3116 (OPER_UPLOAD_COMPLIANCE). Both carry the rule's
 * ids, condition and the check's detail text as ViolationValue, under the keys the violation
 * request builders write. Sent synchronously with no reply handler; callers run it off the main
 * thread.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.base.model.ViolationModel;
import com.zenraria.emmsdk.consts.NsLog;

public class ViolationReporter {
    private static final String TAG = "ViolationReporter";

    private static final int OPER_UPLOAD_COMPLIANCE = 3116;
    private static final int OPER_REPORT_VIOLATION = 3117;

    public static void reportViolation(Context context, ViolationModel violation, String detail) {
        send(context, OPER_REPORT_VIOLATION, violation, detail);
    }

    public static void reportCompliance(Context context, ViolationModel violation, String detail) {
        send(context, OPER_UPLOAD_COMPLIANCE, violation, detail);
    }

    private static void send(Context context, int functionCode, ViolationModel violation, String detail) {
        if (violation == null) {
            return;
        }
        NsLog.d(TAG, "report " + functionCode + " rule " + violation.getViolation_id() + ",detail:" + detail);
        RequestData requestData = RequestBuilder.buildParams(context, functionCode);
        ContentValues values = requestData.contentValues;
        values.put("VioliationId", violation.getViolation_id() + "");
        values.put("ConditionType", violation.getCondition_type() + "");
        values.put("ConditionId", violation.getCondition_id() + "");
        values.put("ConditionValue", violation.getCondition_value());
        values.put("ProcessStrategyId", violation.getProcessstrategy_id() + "");
        values.put("ViolationValue", detail == null ? "" : detail);
        new AccountProcessor(context).sendCommand(functionCode, requestData, (Handler) null);
    }
}
