/*
 * The server's answer to an erase confirmation (3119): deviceRemoved holds the text of
 * DeviceStatus/DeviceRemoved, and "1" means the device has really been removed. It has the same
 * single field as DeviceStatus, read from a nested element instead.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class EraseConfirm extends DeviceStatus {
}
