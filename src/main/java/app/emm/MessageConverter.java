/*
 * Copies a message list from the network response into the API model, converting each entry's text
 * status code into a read state.
 */
package app.emm;

import com.zenraria.emmsdk.api.model.MessageInfo;
import com.zenraria.emmsdk.api.model.MessageList;
import com.zenraria.emmsdk.component.net.response.info.MsgInfo;
import com.zenraria.emmsdk.component.net.response.info.MsgList;

import java.util.Iterator;

public class MessageConverter {
    public static MessageList toMessageList(MsgList msgList) {
        MessageList messageList = new MessageList();
        messageList.totalCount = msgList.totalCount;
        messageList.totalUnreadCount = msgList.totalUnreadCount;
        // A null entry list still yields the two totals, with no messages added.
        if (msgList.msgList == null)
            return messageList;
        Iterator<MsgInfo> it = msgList.msgList.iterator();
        while (it.hasNext()) {
            MsgInfo msgInfo = it.next();
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.id = msgInfo.id;
            messageInfo.uuid = msgInfo.uuid;
            messageInfo.body = msgInfo.body;
            messageInfo.date = msgInfo.date;
            // The entry's sender field is what fills the title.
            messageInfo.title = msgInfo.from;
            // Status "1" means read and "10" means deleted, while any other code counts as unread;
            // a null status throws here, which stops the whole conversion.
            if (msgInfo.status.equals("1")) {
                messageInfo.status = MessageInfo.MessageStatus.READ;
            } else if (msgInfo.status.equals("10")) {
                messageInfo.status = MessageInfo.MessageStatus.DELETED;
            } else {
                messageInfo.status = MessageInfo.MessageStatus.UNREAD;
            }
            messageList.msgList.add(messageInfo);
        }
        return messageList;
    }
}
