/*
 * Holds push-channel settings: the type, app id, credentials, server, several port values and a
 * platform push type.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class PushInfo {
  // 推送类型
  public int pushType;

  public String appId;
  public String userName;
  public String userPassword;
  public String pnServer;

  public int pnPort;
  public int pnPortNumber;
  public int pnTcpPort;
  /**
   * Android 推送类型
   */
  public int andriodPushType;
}
