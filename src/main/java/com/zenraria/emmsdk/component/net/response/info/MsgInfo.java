/*
 * Holds one message record: ids, date, sender, body, read status and a resource URI. It is
 * Serializable so it can be passed whole.
 */
package com.zenraria.emmsdk.component.net.response.info;

import java.io.Serializable;

public class MsgInfo implements Serializable {

  /**
   * 消息ID
   */
  public String id;

  /**
   * 操作id
   */
  public String uuid;

  /**
   * 消息时间
   */
  public String date;

  /**
   * 消息来源
   */
  public String from;

  /**
   * 消息内容
   */
  public String body;

  /**
   * 消息是否已经读取
   */
  public String status;

  /**
   * Has no comment in the response mapping and stays null unless supplied.
   */
  public String resourceUri;

}
