/*
 * Runnable that uploads the user's app usage (OperCmds.OPERO_USAGE_STATS, 3008, whose body
 * AppUsageStatsRequest builds from the usage statistics of the day) through AccountProcessor.
 * AppUsageMonitor.submitPendingRequest posts it to OperatorThread; the outcome is only logged.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.base.net.protocol.OperCmds;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class UserActionUploadTask implements Runnable {
    private static final String TAG = UserActionUploadTask.class.getSimpleName();

    private Context context;

    public UserActionUploadTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        RequestData requestData = new RequestData();
        requestData.contentValues.put("flow_num_key", "0");
        requestData.contentValues.put("user_id", UserInfo2.getUserId());

        ReplyInfo reply = new AccountProcessor(context).sendCommand(OperCmds.OPERO_USAGE_STATS, requestData, (Handler) null);
        if (reply == null) {
            NsLog.e(TAG, "upload user action: no reply");
            return;
        }
        String errorMessage = ResultCode.getMessageByCode(reply.operInfo.result);
        if (errorMessage != null) {
            NsLog.e(TAG, "upload user action failed: " + errorMessage);
        } else {
            NsLog.d(TAG, "upload user action success");
        }
    }
}
