/*
 * The MessageList section of a server reply, filled by MessageListHandler: the TotalCount and
 * TotalUnreadCount attributes and one MsgInfo per Message element. MessageConverter turns it into
 * the API model MessageList.
 */
package com.zenraria.emmsdk.component.net.response.info;

import java.util.ArrayList;
import java.util.List;

public class MsgList {

  public int totalCount;
  public int totalUnreadCount;
  public List<MsgInfo> msgList = new ArrayList<MsgInfo>();
}
