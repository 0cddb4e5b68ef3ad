/*
 * Uploads a device-violation result (root and system-version checks) to the server: status
 * (1 violated, 0 kept), type (0 root, 1 system version), the action taken (0 alarm, 1 clear
 * data, 2 block VPN, 3 remote destroy) and the time, in the content-value keys and types
 * ViolationUploadRequest reads. It goes out as an extended (JSON) data upload, beside the other
 * 120xx uploads, on the operator thread, so checks on any thread can log.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.consts.NsLog;

public class ViolationLogger {
    private static final String TAG = "ViolationLogger";

    /** Extended data-upload code of the violation result (12001-12003 and 12006-12008 are taken). */
    private static final int OPER_VIOLATION_RESULT_UPLOAD = 12004;

    public static void logViolation(final Context context, final int status, final int type, final int process) {
        final long time = System.currentTimeMillis();
        NsLog.d(TAG, "violation status=" + status + ",type=" + type + ",process=" + process);
        OperatorThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestData requestData = RequestBuilder.buildParams(context, OPER_VIOLATION_RESULT_UPLOAD);
                    ContentValues values = requestData.contentValues;
                    values.put("violationStatus", Integer.valueOf(status));
                    values.put("violationType", Integer.valueOf(type));
                    values.put("violationProcess", Integer.valueOf(process));
                    values.put("violationTime", Long.valueOf(time));
                    new AccountProcessor(context).sendCommand(OPER_VIOLATION_RESULT_UPLOAD, requestData, (Handler) null);
                } catch (Exception e) {
                    NsLog.e(TAG, "upload violation exception:" + e);
                }
            }
        });
    }
}
