/*
 * Holds the result of scanning one package: class codes, the package name, a system-app flag, a
 * security value, the server id, a wanted flag and a virus name.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class ScanedApkInfo {
  public int rClass;
  public int dClass;
  public String pkgName;
  public boolean systemApp;
  public int security;
  public int serverId;
  public int wanted;
  public String virusName;
}
