/*
 * The update-check section of a reply (ReplyInfo.deviceUpdateInfo). No reply parser fills it yet,
 * so the field stays null.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class DeviceUpdateInfo {
}
