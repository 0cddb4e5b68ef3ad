/*
 * Stand-in for com.samsung.android.knox.container.KnoxContainerManager, a class of the Samsung
 * device framework (Knox containers) that only Samsung firmware carries and no registry serves.
 * The SDK calls none of its members: DeviceUtil.isKnoxSupported only looks for the class on a
 * device whose brand is Samsung. The container itself is run by the Samsung plugin app
 * (com.zenraria.standin.SamsungPluginStandIn here).
 */
package com.samsung.android.knox.container;

public class KnoxContainerManager {
}
