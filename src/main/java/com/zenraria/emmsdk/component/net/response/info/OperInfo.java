/*
 * Holds operation metadata: a uid, flow number, time zone and result code.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class OperInfo {
  public String uid;
  public int flowNum;
  public int timeZone;
  public int result;
}
