/*
 * Parses a message-list XML response with SAX into a MsgList. The MessageList element creates the
 * list and reads its counters, and each Message element appends a new MsgInfo. Text inside child
 * elements is collected in a buffer and assigned to the latest message when each element closes.
 * Text is collected only inside MessageList; read getMessageList after parsing finishes.
 */
package app.emm;

import android.text.TextUtils;

import com.zenraria.emmsdk.component.net.response.info.MsgInfo;
import com.zenraria.emmsdk.component.net.response.info.MsgList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class MessageListHandler extends DefaultHandler2 {
    /**
     * True between the MessageList start and end tags; it gates both text collection and field
     * assignment.
     */
    private boolean inMessageList = false;
    private MsgList messageList = null;
    private MsgInfo currentMessage;
    /**
     * Cleared at every start tag, so at an end tag it holds only the text seen since the most
     * recent start tag. For <Body> hi </Body> it holds " hi ", which is trimmed to "hi".
     */
    private StringBuffer textBuffer = new StringBuffer();

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        textBuffer.delete(0, textBuffer.length());
        String value;
        // Elements are matched on localName, so the parser must report local names for these
        // comparisons to succeed.
        if (localName.equals("MessageList")) {
            messageList = new MsgList();
            inMessageList = true;
            // Each counter is parsed only when the attribute is present and non-empty. A
            // non-numeric value makes Integer.parseInt throw NumberFormatException out of the
            // handler.
            if (!TextUtils.isEmpty(value = attributes.getValue("TotalCount"))) {
                messageList.totalCount = Integer.parseInt(value.trim());
            }
            if (!TextUtils.isEmpty(value = attributes
                    .getValue("TotalUnreadCount"))) {
                messageList.totalUnreadCount = Integer.parseInt(value.trim());
            }
        } else if (localName.equals("Message")) {
            currentMessage = new MsgInfo();
            // Added to the list right away, before its fields are filled, so later assignments
            // update the object already in the list. Message elements must therefore sit inside a
            // MessageList, since messageList is null before one is seen.
            messageList.msgList.add(currentMessage);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (inMessageList) {
            if (localName.equals("MessageId")) {
                // Field elements write to the most recently opened Message. Element names not
                // listed here are ignored.
                currentMessage.id = textBuffer.toString().trim();
            } else if (localName.equals("Date")) {
                currentMessage.date = textBuffer.toString().trim();
            } else if (localName.equals("From")) {
                currentMessage.from = textBuffer.toString().trim();
            } else if (localName.equals("Body")) {
                currentMessage.body = textBuffer.toString().trim();
            } else if (localName.equals("MessageStatus")) {
                currentMessage.status = textBuffer.toString().trim();
            } else if (localName.equals("ResourceURI")) {
                currentMessage.resourceUri = textBuffer.toString().trim();
            } else if (localName.equals("Uuid")) {
                currentMessage.uuid = textBuffer.toString().trim();
            } else if (localName.equals("MessageList")) {
                inMessageList = false;
            }
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void characters(char[] buffer, int start, int length) {
        if (inMessageList) {
            String s = new String(buffer, start, length);
            textBuffer.append(s);
        }
    }

    /**
     * Null until a MessageList element has been parsed; a second MessageList replaces the first
     * one.
     */
    public MsgList getMessageList() {
        return messageList;
    }
}
