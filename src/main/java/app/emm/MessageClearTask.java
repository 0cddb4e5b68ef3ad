/*
 * Background thread that sends command 4011 with Uuid -1 and MessageStatus "10" to the server,
 * then reports the outcome to the listener.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.api.MessageManager;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;

public class MessageClearTask extends Thread {
    private Context context;
    private MessageManager.MessageClearListener listener;

    public MessageClearTask(Context context, MessageManager.MessageClearListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Without a context, no request is sent and the listener is never called.
        if (this.context == null) {
            return;
        }
        AccountProcessor accountProcessor = new AccountProcessor(this.context);
        RequestData params = RequestBuilder.buildParams(this.context, 4011);
        String uuid = String.valueOf(-1);
        params.contentValues.put("Uuid", uuid);
        params.contentValues.put("MessageStatus", "10");
        ReplyInfo sendCommand = accountProcessor.sendCommand(4011, params, (Handler) null);
        MessageManager.MessageClearListener messageClearListener = this.listener;
        if (messageClearListener != null) {
            // Success requires a reply whose operation result is 1. On any other outcome, the
            // listener gets the code MessageManagerImpl.failureCode gives: -3 when no reply came
            // back or the device has no network connection, 1 when the server refused.
            if (sendCommand == null || sendCommand.operInfo.result != 1) {
                this.listener.onFailure(MessageManagerImpl.failureCode(this.context, sendCommand));
            } else {
                messageClearListener.onSuccess();
            }
        }
    }
}
