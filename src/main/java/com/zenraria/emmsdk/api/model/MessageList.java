/*
 * One page of the message inbox handed to MessageManager.MessageListListener: the total message
 * count and unread count the server reported, and the messages of the page. MessageConverter
 * fills it from the reply-side MsgList.
 */
package com.zenraria.emmsdk.api.model;

import java.util.ArrayList;
import java.util.List;

public class MessageList {

    public int totalCount;
    public int totalUnreadCount;
    public List<MessageInfo> msgList = new ArrayList<MessageInfo>();
}
