/*
 * Implements the message inbox (MessageManager) over the server's message operations. A page of
 * messages is fetched with command 4010 (MessageGetRequest: MessageStatus, RowNum, MaxId, MinId,
 * Type), its MessageList section is turned into the API model by MessageConverter and handed to
 * the listener on the main thread. Reading and deleting one message send command 4011
 * (MsgOperRequest) with the message's Uuid and the new MessageStatus, "1" for read and "10" for
 * deleted, the codes MessageConverter reads back; on success the cached message pages are updated
 * to the new status. Clearing the inbox runs MessageClearTask, and the unread count runs
 * UnreadMessageCountTask, whose handler messages (what 1 count, what 2 error) are turned into
 * listener calls here. Network work runs off the caller's thread.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenraria.emm.support.util.NetworkUtil;
import com.zenraria.emmsdk.api.EmmErrorCode;
import com.zenraria.emmsdk.api.MessageManager;
import com.zenraria.emmsdk.api.model.MessageList;
import com.zenraria.emmsdk.component.net.response.info.MsgList;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class MessageManagerImpl implements MessageManager {
    private static final String TAG = "MessageManagerImpl";

    /** 消息状态：已读 */
    private static final String STATUS_READ = "1";
    /** 消息状态：已删除 */
    private static final String STATUS_DELETED = "10";
    /** Status filter of a 4010 list query, the same one UnreadMessageCountTask sends. */
    private static final String QUERY_STATUS = "10";

    private static volatile MessageManagerImpl instance = null;
    private Context context;

    private MessageManagerImpl(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept for the singleton's lifetime.
     */
    public static MessageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageManagerImpl.class) {
                if (instance == null) {
                    instance = new MessageManagerImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void getMsgList(final int start, final int count, final MessageListListener listener) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                RequestData params = RequestBuilder.buildParams(context, 4010);
                params.contentValues.put("MessageStatus", QUERY_STATUS);
                params.contentValues.put("RowNum", count);
                // MinId is the page position: -1 (or 0) asks for the first page.
                params.contentValues.put("MinId", start > 0 ? start : -1);
                params.contentValues.put("Type", -1);
                ReplyInfo reply = new AccountProcessor(context).sendCommand(4010, params, (Handler) null);
                if (listener == null) {
                    return;
                }
                if (reply != null && reply.operInfo != null && reply.operInfo.result == 1) {
                    // A reply without a MessageList section carries no messages.
                    MsgList msgList = reply.msgList != null ? reply.msgList : new MsgList();
                    final MessageList data;
                    try {
                        data = MessageConverter.toMessageList(msgList);
                    } catch (Exception e) {
                        NsLog.e(TAG, "convert message list error:" + e);
                        postFailure(listener, EmmErrorCode.DEFAULT_ERROR);
                        return;
                    }
                    ThreadUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(data);
                        }
                    });
                } else {
                    postFailure(listener, failureCode(context, reply));
                }
            }
        });
    }

    @Override
    public void deleteMsg(String uuid) {
        operateMsg(uuid, STATUS_DELETED);
    }

    @Override
    public void readMsg(String uuid) {
        operateMsg(uuid, STATUS_READ);
    }

    @Override
    public void clearMsg(MessageClearListener listener) {
        new MessageClearTask(context, listener).start();
    }

    @Override
    public void getUnReadMsgCount(final MessageUnReadCountListener listener) {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (listener == null) {
                    return;
                }
                if (msg.what == 1) {
                    listener.onSuccess((Integer) msg.obj);
                } else if (msg.what == 2) {
                    listener.onFailure((Integer) msg.obj);
                }
            }
        };
        new UnreadMessageCountTask(context, handler).start();
    }

    /**
     * Sends 4011 for one message in the background; an empty uuid sends nothing.
     */
    private void operateMsg(final String uuid, final String status) {
        if (TextUtils.isEmpty(uuid)) {
            NsLog.d(TAG, "operate message with empty uuid, status=" + status);
            return;
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                RequestData params = RequestBuilder.buildParams(context, 4011);
                params.contentValues.put("Uuid", uuid);
                params.contentValues.put("MessageStatus", status);
                ReplyInfo reply = new AccountProcessor(context).sendCommand(4011, params, (Handler) null);
                if (reply != null && reply.operInfo != null && reply.operInfo.result == 1) {
                    CacheStore.updateCache(context, uuid, status);
                } else {
                    NsLog.d(TAG, "operate message " + uuid + " to status " + status + " failed");
                }
            }
        });
    }

    /**
     * -3 when no reply came back or the device has no network, 1 (server error) when the server
     * answered with a result other than success. MessageClearTask and UnreadMessageCountTask
     * report their failures with it too.
     */
    static int failureCode(Context context, ReplyInfo reply) {
        if (reply == null || reply.operInfo == null || !NetworkUtil.isConnectNet(context)) {
            return EmmErrorCode.NETWORK_ERROR;
        }
        return EmmErrorCode.SERVER_ERROR;
    }

    private void postFailure(final MessageListListener listener, final int errorCode) {
        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(errorCode);
            }
        });
    }
}
