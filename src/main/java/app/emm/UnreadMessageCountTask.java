/*
 * Fetches the unread message count on a CancelableThread and reports it to the given handler as a
 * message.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;

/**
 * 读取未读消息数的异步任务
 */
public class UnreadMessageCountTask extends CancelableThread {

    private Context mContext;
    private Handler mHandler;

    public UnreadMessageCountTask(Context context, Handler handler) {
        super(context);
        mContext = context;
        mHandler = handler;
    }

    @Override
    public void run() {
        // The parent run comes first, before the request is built.
        super.run();
        ReplyInfo info = null;
        RequestData requestData = RequestBuilder.buildParams(mContext, 4010);
        requestData.contentValues.put("MessageStatus", "10");
        requestData.contentValues.put("RowNum", 0);
        requestData.contentValues.put("MinId", -1);
        requestData.contentValues.put("Type", -1);
         // No handler is passed, so the reply is taken from the return value on this thread.
         info = new AccountProcessor(mContext).sendCommand(4010, requestData,
                    (Handler) null);

        if (info != null && info.msgList != null) {
            // A null handler drops the result without a trace.
            if (mHandler != null) {
                int unreadCount = info.msgList.totalUnreadCount;
                // what 1 carries the total unread count as an Integer.
                mHandler.sendMessage(mHandler.obtainMessage(
                        1,
                        Integer.valueOf(unreadCount)));
            }

        } else {
            // A failure is reported as what 2 with the code of MessageManagerImpl.failureCode: -3
            // when no reply came back or there is no network, 1 when the server refused.
            if (mHandler != null) {
                mHandler.sendMessage(mHandler.obtainMessage(
                        2,
                        Integer.valueOf(MessageManagerImpl.failureCode(mContext, info))));
            }
        }
    }
}
