package app.emm;

import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.base.model.ReplayInfoModel;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

/**
 * 通话记录或短信上传
 */
public class SmsCallUploadTask implements Runnable {

    private Context context;
    private RequestData request;
    private int uploadType;

    public SmsCallUploadTask(Context context, int uploadType, RequestData request) {
        this.context = context;
        this.request = request;
        this.uploadType = uploadType;
    }

    @Override
    public void run() {

        AccountProcessor processor = new AccountProcessor(context);
        ReplyInfo replyInfo = processor.sendCommand(uploadType, request, (Handler) null);
        NsLog.d("TaskSmsOrCallsUpload", "=====TaskSmsOrCallsUpload=====sendRequest finished=======");

        if (replyInfo != null) {
            try {
                ReplayInfoModel replayInfoModel = replyInfo.replayInfoModel;
                if (replayInfoModel != null && replayInfoModel.result == 1) {
                    NsLog.d("TaskSmsOrCallsUpload", "upload msg success");
                }
            } catch (Exception ex) {
                NsLog.i("TaskSmsOrCallsUpload", "error msg " + ex.getMessage());
            }
        }
    }
}
