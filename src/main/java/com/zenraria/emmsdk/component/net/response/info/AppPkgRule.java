/*
 * Holds one package-level rule: an app name, its package name, an action code and a text
 * description of that action.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class AppPkgRule {
  // 应用名名称
  public String name;
  public int excuteAction;
  // 包名
  public String pkgName;
  // 描述
  public String excuteDes;
}
