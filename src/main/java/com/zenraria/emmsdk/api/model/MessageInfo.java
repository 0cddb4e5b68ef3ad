/*
 * Serializable record for one message: date, title, id, body and uuid strings plus a status of
 * unread, read or deleted.
 */
package com.zenraria.emmsdk.api.model;

import java.io.Serializable;

public class MessageInfo implements Serializable {

    public String date;
    public String title;
    public String id;                       // 消息ID
    public String body;
    public String uuid;

    public enum MessageStatus{
        UNREAD, READ, DELETED
    }
    public MessageStatus status;

}
