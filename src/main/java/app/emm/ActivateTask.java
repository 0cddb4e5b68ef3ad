/*
 * Runs device activation as a background task: it builds request parameters for action 3001, wraps
 * them as a JSON request and posts it to the activation URL formed from the proxy address. It then
 * parses the reply. The result code is delivered twice: once directly to the QueryCallback from
 * the background thread, and once as a message to the main-looper handler after execution.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.base.model.ReplyInfoModel;
import com.zenraria.emmsdk.base.spInfo.ServerInfo;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class ActivateTask extends BaseAsyncTask {
    private int actionCode;
    private Context context;
    private ContentValues params;
    private QueryCallback callback;

    public ActivateTask(Context context, ContentValues params, QueryCallback callback) {
        super(context, context.getString(R.string.zenraria_init_device_tip),
                new Handler(context.getMainLooper()) {
                    @Override
                    public void handleMessage(Message message) {
                        if (message.what == 123
                                && callback != null) {
                            callback.onResult(-2, null);
                        }
                    }
                }, 1);
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.actionCode = 3001;
    }


    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(String... strs) {
        super.doInBackground(strs);
        // -3 means no usable reply (none, or one that does not parse). It is kept when an
        // exception occurs before a server code is read, and reaches the callback like any code.
        int code = -3;
        try {

            HttpRequestSender httpRequestSender = new HttpRequestSender(this.context);

            RequestData requestData = new RequestData(this.params);
            requestData = RequestParamsBuilder.buildParams(this.context, new NextActionInfo(this.actionCode), requestData);

            WebRequest webRequest = AccountProcessor.createJsonRequest(this.actionCode, requestData,
                    this.context);
            String response = httpRequestSender.sendRequest(this.actionCode,
                    this.context.getString(R.string.zenraria_rest_api_url_activate,
                            ServerInfo.getProxyIp()),
                    webRequest.getContent());
            ReplyInfo replyInfo = ActivationReplyParser.parse(this.actionCode, response);
            ReplyInfoModel replyInfoModel = replyInfo != null ? replyInfo.replyInfoModel : null;
            if (replyInfoModel != null) {
                // Only code "0" passes the ReplyInfo to the callback. A non-zero code is parsed to
                // an int, so a non-numeric code throws, code stays -3, and the callback gets -3
                // with a null reply.
                if (replyInfoModel.code.equals("0")) {
                    this.callback.onResult(0, replyInfo);
                    return 0;
                }
                code =Integer.parseInt(replyInfo.replyInfoModel.code);
            }
        } catch (Exception e) {
            NsLog.e("ActivateTask", "exception:" + e);
        }
        NsLog.d("ActivateTask", " ActivateTask, errorCode is:" + code);
        this.callback.onResult(code, null);
        return code;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        NsLog.d("ActivateTask", ">>>>> " + integer);
        // The returned code becomes the message what value that the handler above receives, so
        // only a code equal to 123 reaches its -2 branch.
        super.handler.sendMessage(super.handler.obtainMessage(integer));
    }
}
