/*
 * Runnable that sends one command and its request data through AccountProcessor, then logs whether
 * the server's reply reports success. It runs on whatever thread executes run().
 */
package app.emm;

import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.base.model.ReplayInfoModel;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class DataUsageUploadTask implements Runnable {

    private Context context;
    private RequestData request;
    private int cmd;

    public DataUsageUploadTask(Context context , int cmd ,RequestData request) {
        this.context = context;
        this.request = request;
        this.cmd = cmd;
    }

    @Override
    public void run() {
        AccountProcessor processor = new AccountProcessor(
                context);

        // No Handler is passed, so the outcome is only written to the log.
        ReplyInfo info = processor.sendCommand(cmd,
                request, (Handler) null);
        // A null reply ends the task without any log line.
        if (info == null) {
            return;
        }
        try {
            ReplayInfoModel replayInfo = info.replayInfoModel;
            // Only a result of 1 counts as success. A missing reply model is logged as a failure.
            if (replayInfo == null || replayInfo.result != 1) {
                NsLog.d("TaskDatausageUpload", "cmd=" + cmd + "upload info fail");
            } else{
                NsLog.d("TaskDatausageUpload", "cmd=" + cmd + "upload info success");
            }
        } catch (Exception e) {
            NsLog.i("TaskDatausageUpload",
                    "error msg " + e.getMessage());
        }
    }
}
