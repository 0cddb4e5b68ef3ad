/*
 * Stand-in for com.samsung.android.knox.EnterpriseDeviceManager, a class of the Samsung device
 * framework (SAFE, the enterprise device manager) that only Samsung firmware carries and no
 * registry serves. The SDK calls none of its members: DeviceUtil.isSafeSupported only looks for
 * the class on a device whose brand is Samsung. The work itself goes through the Samsung plugin
 * app (com.zenraria.standin.SamsungPluginStandIn here).
 */
package com.samsung.android.knox;

public class EnterpriseDeviceManager {
}
