/*
 * Declares the message inbox operations. The list is fetched a page at a time from a start
 * position and a count. Single messages are deleted or marked read by uuid, and the inbox can be
 * cleared or its unread messages counted. Results come back through three listener types, each
 * with a success path and an int error code.
 */
package com.zenraria.emmsdk.api;

import com.zenraria.emmsdk.api.model.MessageList;

public interface MessageManager {

    void getMsgList(int start, int count, MessageListListener listener);
    void deleteMsg(String uuid);
    void readMsg(String uuid);
    void clearMsg(MessageClearListener listener);
    void getUnReadMsgCount(MessageUnReadCountListener listener);

    /**
     * Receives one page of messages for getMsgList.
     */
    interface MessageListListener {
        void onSuccess(MessageList data);
        void onFailure(int errorCode);
    }

    interface MessageClearListener {
        void onSuccess();
        void onFailure(int errorCode);
    }

    interface MessageUnReadCountListener {
        void onSuccess(int unReadMessageCount);
        void onFailure(int errorCode);
    }
}
