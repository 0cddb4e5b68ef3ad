/*
 * Holds network frequency settings for a strategy: a status, valid days, an interval, a period and
 * a net-bag status.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class FreNet {
  /**联网状态**/
  public int status;
  public String validDay;
  /**联网频度**/
  public int intevalFre;
  public int period;
  /**上网包状态**/
  public String onNetBag;

  //围栏中的定位间隔
  public int fenceInterval = 5;
}
