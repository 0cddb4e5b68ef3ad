/*
 * The AppList section of a server reply (app store list, ops 1001 and 1004), filled by
 * AppListXmlParser: the TotalCount attribute and one AppInfo per App element. RequestTask walks
 * appInfoList to reconcile each app's status.
 */
package com.zenraria.emmsdk.component.net.response.info;

import java.util.ArrayList;
import java.util.List;

public class AppListInfo {

  public int totalCount;
  public List<AppInfo> appInfoList = new ArrayList<AppInfo>();
}
