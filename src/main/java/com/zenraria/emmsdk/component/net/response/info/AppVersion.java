/*
 * Holds one version entry of an app: dates, UUID, version strings, description and appId. It is
 * Serializable so it can travel inside AppInfo.appVersionList.
 */
package com.zenraria.emmsdk.component.net.response.info;

import java.io.Serializable;

public class AppVersion implements Serializable {

  public String updateDate;
  public String appUUID;
  public String version;
  public String osVersion;
  public String description;
  public int appId;
}
