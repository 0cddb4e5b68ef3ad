/*
 * Runnable that uploads network access log data by sending the given command and request through
 * AccountProcessor. It logs success or failure based on the reply.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zenraria.emmsdk.base.model.ReplayInfoModel;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class NetAccessLogUploadTask implements Runnable {
    private static final String TAG = NetAccessLogUploadTask.class.getSimpleName();

    private Context context;
    private RequestData request;
    private int cmd;

    public NetAccessLogUploadTask(Context context, int cmd, RequestData request) {
        this.context = context;
        this.request = request;
        this.cmd = cmd;
    }

    @Override
    public void run() {
        AccountProcessor processor = new AccountProcessor(context);

        // Sent with a null Handler, so no one is notified and the result shows up only in the log.
        ReplyInfo info = processor.sendCommand(cmd, request, (Handler) null);
        // A null reply ends the task without writing any log line.
        if (info == null) {
            return;
        }
        try {
            ReplayInfoModel replayInfo = info.replayInfoModel;
            // Success requires a reply model whose result equals 1. Any other value, or a missing
            // model, counts as failure.
            if (replayInfo == null || replayInfo.result != 1) {
                NsLog.d(TAG, "upload net access log fail");
            } else {
                NsLog.d(TAG, "upload net access log success");
            }
        } catch (Exception e) {
            // The full stack trace is logged together with the message.
            NsLog.e(TAG,
                    "error msg " + e.getMessage() + "******" + Log.getStackTraceString(e));
        }
    }
}
