/*
 * Runnable that sends one command for the given appId through AccountProcessor with no Handler and
 * logs whether the reply reports result 1.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class ApnUploadTask implements Runnable{
    private static final String LOG_TAG = ApnUploadTask.class.getSimpleName();
    private Context context;
    private RequestData callback;
    private int appId;

    public ApnUploadTask(Context context,  int appId, RequestData callback) {
        this.context = context;
        this.callback = callback;
        this.appId = appId;
    }

    @Override
    public void run() {
        AccountProcessor processor = new AccountProcessor(context);
        ReplyInfo replyInfo = processor.sendCommand(appId, callback, (Handler) null);
        // A null reply logs nothing. A reply without replayInfoModel, or with any result other
        // than 1, is logged as a failure.
        if (null != replyInfo) {
            try {
                if (null != replyInfo.replayInfoModel && replyInfo.replayInfoModel.result == 1) {
                    NsLog.d(LOG_TAG, "upload Apn infos success");
                }else{
                    NsLog.d(LOG_TAG, "upload Apn infos fail");
                }
            }catch (Exception e){
                // Errors while reading the reply are only logged, so they never leave run.
                NsLog.i(LOG_TAG, "error msg " + e.getMessage());
            }
        }
    }
}
