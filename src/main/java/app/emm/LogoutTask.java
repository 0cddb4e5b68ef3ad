/*
 * Sends a logout request (function code 3022) for a given user on its own thread and reports the
 * outcome to the caller's handler as a message code. The request values carry only the user name,
 * and RequestBuilder.fillParams completes them before AccountProcessor sends the command.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class LogoutTask extends CancelableThread {
    /**
     * The log tag is the simple class name, LogoutTask.
     */
    public final String logTag = LogoutTask.class.getSimpleName();
    private Context context = null;
    private Handler handler = null;
    private String userName = null;

    public LogoutTask(Context context, Handler handler, String userName) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.userName = userName;
    }

    @Override
    public void run() {
        int operation = 3022;
        AccountProcessor loginProcessor = new AccountProcessor(context);
        ContentValues values = new ContentValues();
        values.put("user_name_key", userName);
        NextActionInfo nextActionInfo = new NextActionInfo(operation);
        RequestData requestParams = new RequestData(values);
        requestParams = RequestBuilder.fillParams(context, nextActionInfo, requestParams);
        ReplyInfo replyInfo = loginProcessor.sendCommand(operation, requestParams, null);
        // No reply, or no operation info, sends -3; a result other than 1 is logged and sends 1; a
        // result of 1 sends 0.
        if (replyInfo == null) {
            handler.sendMessage(handler.obtainMessage(-3));
            return;
        }
        if (null == replyInfo.operInfo) {
            handler.sendMessage(handler.obtainMessage(-3));
            return;
        }
        if (1 != replyInfo.operInfo.result) {
            NsLog.d(logTag, "logout reply result = " + replyInfo.operInfo.result);
            handler.sendMessage(handler.obtainMessage(1));
            return;
        }
        handler.sendMessage(handler.obtainMessage(0));
    }

}
