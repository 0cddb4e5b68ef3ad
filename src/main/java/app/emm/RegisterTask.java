/*
 * Registers the device in the background and reports the outcome twice: doInBackground builds a
 * type-3001 request from the ContentValues, sends it through AccountProcessor and calls
 * QueryCallback on the worker thread. onPostExecute then passes the returned code to a main-looper
 * handler.
 */
package app.emm;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class RegisterTask extends BaseAsyncTask {

    private Context context;
    private ContentValues values;
    private QueryCallback callback;
    private int requestType;

    @SuppressLint("HandlerLeak")
    public RegisterTask(Context context, ContentValues values, final QueryCallback callback) {
        // The handler runs on the UI thread and acts only on a message whose what is 123,
        // answering the callback with -2.
        super(context, context.getString(R.string.zenraria_init_device_tip), new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 123) {
                    if (callback != null) {
                        callback.onResult(-2, null);
                    }
                }
            }
        }, 1);
        this.context = context;
        this.values = values;
        this.callback = callback;
        this.requestType = 3001;
    }

    @Override
    protected Integer doInBackground(String... params) {
        super.doInBackground(params);

        // -3 is the fallback when there is no reply, operInfo is missing or an exception occurs;
        // the callback gets it too, so the caller hears of a server it could not reach.
        int errorCode = -3;
        try {
            AccountProcessor processor = new AccountProcessor(context);
            RequestData requestData = new RequestData(values);
            requestData = RequestBuilder.fillParams(context, new NextActionInfo(requestType), requestData);
            ReplyInfo replyInfo = processor.sendCommand(requestType, requestData, null);

            if (replyInfo != null && replyInfo.operInfo != null) {
                errorCode = replyInfo.operInfo.result;
                // Only a server result of 1 counts as success and is reported as 0 with the reply;
                // a result of, say, 5 reaches the callback as 5 with null.
                if (errorCode == 1) { // 注册成功
                    callback.onResult(0, replyInfo);
                    return 0;
                }
            }
        } catch (Exception e) {
            NsLog.e("RegisterTask", "exception:" + e);
            errorCode = -3;
        }
        NsLog.d("RegisterTask", " RegisterTask, errorCode is:" + errorCode);
        callback.onResult(errorCode, null);
        return errorCode;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(final Integer result) {
        super.onPostExecute(result);
        NsLog.d("RegisterTask", ">>>>> " + result);
        // The returned code becomes the message's what, so only a result of 123 triggers the
        // handler's -2 callback.
        super.handler.sendMessage(super.handler.obtainMessage(result));
    }
}
