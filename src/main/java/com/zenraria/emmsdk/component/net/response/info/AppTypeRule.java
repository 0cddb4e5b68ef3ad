/*
 * Holds one type-based app rule: a level, a class value, an action code with its description, and
 * the strategy name and id.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class AppTypeRule {
  // 类型级别
  public int level;
  public int sClass;
  // 应用行为
  public int excuteAction;
  // 应用行为 的描述
  public String excuteDes;
  // 规则名称
  public String straName;
  // 规则ID
  public int straId;
}
