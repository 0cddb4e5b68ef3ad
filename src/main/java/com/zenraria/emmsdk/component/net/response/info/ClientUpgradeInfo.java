/*
 * Holds client upgrade data: the target version code, an update URL, a size, a tip message and a
 * store URL.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class ClientUpgradeInfo {

  public int latestVersionCode;

  public String updateURL;

  public long size;

  public String updateTipMsg;

  public String storeURL;
}
