/*
 * Runnable that uploads sandbox app status by sending the command for appId through
 * AccountProcessor with no Handler, then logs success only when the reply model's result is 1.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class SandboxAppStatusUploadTask implements Runnable {
    private static final String LOG_TAG = SandboxAppStatusUploadTask.class.getSimpleName();
    private Context context;
    private RequestData callback;
    private int appId;

    public SandboxAppStatusUploadTask(Context context, int appId, RequestData callback) {
        this.context = context;
        this.callback = callback;
        this.appId = appId;
    }

    @Override
    public void run() {
        // 请求发送应用状态
        AccountProcessor processor = new AccountProcessor(context);
        ReplyInfo replyInfo = processor.sendCommand(appId, callback, (Handler) null);
        // When sendCommand returns null, nothing is logged at all.
        if (null != replyInfo) {
            try {
                if (null != replyInfo.replayInfoModel && replyInfo.replayInfoModel.result == 1) {
                    NsLog.d(LOG_TAG, "upload sandbox app status success");
                }else{
                    NsLog.d(LOG_TAG, "upload sandbox app status fail");
                }
            }catch (Exception e){
                // An exception while inspecting the reply is logged at info level and swallowed.
                NsLog.i(LOG_TAG, "error msg " + e.getMessage());
            }
        }
    }
}
