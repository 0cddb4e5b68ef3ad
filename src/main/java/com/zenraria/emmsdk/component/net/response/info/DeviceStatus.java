/*
 * The device's standing on the server, from the text of a reply's DeviceStatus element.
 * deviceRemoved holds that text; SyncTask treats "0", "4", "5" and "6" as a removed device.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class DeviceStatus {
  public String deviceRemoved;
}
