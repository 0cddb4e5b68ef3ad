/*
 * Holds one app strategy: its period, id, name, valid days, network start and end values, and a
 * white list and black list of apps.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class AppStraItem {
  public int period;// 生效周期 定义
  public int straId;// 策略ID
  public String straName;// 策略名称
  public String vaildDay;//有效时间（天）
  public String netStart;
  public String netEnd;
  public AppList whiteList = null;
  public AppList blackList = null;

  /**
   * Replaces the null initializers with empty AppList instances, so a newly built item never has
   * null lists.
   */
  public AppStraItem() {
    whiteList = new AppList();
    blackList = new AppList();
  }
}
