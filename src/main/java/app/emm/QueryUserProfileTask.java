/*
 * Sends a user profile query with request code 3121 in the background, using the caller's
 * parameters, and reports the outcome to a QueryCallback. doInBackground calls the callback
 * directly, with 0 and the reply on success or with an error code and null otherwise.
 * onPostExecute then posts the same code to a main-looper handler, which calls the callback again
 * with -2 only when the code is 123.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.component.net.response.info.OperInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class QueryUserProfileTask extends BaseAsyncTask {

    private int requestCode;

    private QueryCallback callback;

    private Context context;

    private ContentValues params;

    public QueryUserProfileTask(final Context context, ContentValues params, QueryCallback callback) {
        super(context, context.getString(R.string.zenraria_query_user_profile), new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                final int what = msg.what;
                if (what == 123) {
                    if (callback != null) {
                        callback.onResult(-2, null);
                    }
                }
            }
        }, 1);
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.requestCode = 3121;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(String... params) {
        super.doInBackground(params);
        // -3 covers no reply, a reply without operInfo, and any exception; a server result other
        // than 1 is passed through unchanged.
        int errorcode = -3;
        try {
            AccountProcessor api = new AccountProcessor(context);
            NextActionInfo actionInfo = new NextActionInfo(requestCode);
            RequestData requestData = RequestBuilder.fillParams(context, actionInfo, new RequestData(this.params));
            ReplyInfo replyInfo = api.sendCommand(requestCode, requestData, null);
            if (replyInfo == null) {
                callback.onResult(-3, null);
                return -3;
            }
            OperInfo operInfo = replyInfo.operInfo;
            if (operInfo != null) {
                errorcode = operInfo.result;
                // Server result 1 maps to 0 for the callback; a result of 5, for example, is
                // reported as 5 with a null reply.
                if (errorcode == 1) {
                    // The callback runs here on the worker thread, before onPostExecute.
                    callback.onResult(0, replyInfo);
                    return 0;
                }
            }
        } catch (Exception e) {
            NsLog.e("QueryUserProfileTask", "exception:" + e);
            errorcode = -3;
        }
        NsLog.d("QueryUserProfileTask", " QueryUserProfileTask, errorCode is:" + errorcode);
        callback.onResult(errorcode, null);
        return errorcode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        NsLog.d("QueryUserProfileTask", ">>>>> " + result);
        // The result becomes the message's what value, which is the only thing the handler
        // inspects.
        handler.sendMessage(handler.obtainMessage(result));
    }
}
