/*
 * Pairs an int version number with a timestamp kept as a string.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class Version {

  /** 时间戳 **/
  public String time;
  
  public int version;
}
