/*
 * Uploads a device-violation result (the root and system-version checks of the cmd 120 policy) to
 * the server as a violation processing result, function code 3118
 * (OPER_REPORT_VIOLATION_PROCESS), in the keys ViolationProcessRequest writes: the violation type
 * (0 root, 1 system version) as ConditionType, the status (1 violated, 0 kept) as ViolationValue
 * and the action taken (0 alarm, 1 clear data, 2 block VPN, 3 remote destroy) as ProcessActionId.
 * (ViolationUploadRequest would carry these values as JSON, but nothing in the code gives it a
 * function code.) Sent on the operator thread, so checks on any thread can log.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.consts.NsLog;

public class ViolationLogger {
    private static final String TAG = "ViolationLogger";

    private static final int OPER_REPORT_VIOLATION_PROCESS = 3118;

    public static void logViolation(final Context context, final int status, final int type, final int process) {
        NsLog.d(TAG, "violation status=" + status + ",type=" + type + ",process=" + process);
        OperatorThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestData requestData = RequestBuilder.buildParams(context, OPER_REPORT_VIOLATION_PROCESS);
                    ContentValues values = requestData.contentValues;
                    values.put("ConditionType", String.valueOf(type));
                    values.put("ViolationValue", String.valueOf(status));
                    values.put("ProcessActionId", String.valueOf(process));
                    new AccountProcessor(context).sendCommand(OPER_REPORT_VIOLATION_PROCESS, requestData, (Handler) null);
                } catch (Exception e) {
                    NsLog.e(TAG, "upload violation exception:" + e);
                }
            }
        });
    }
}
