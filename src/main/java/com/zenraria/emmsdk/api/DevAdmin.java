/*
 * Device-admin contract. Activation reports through the boolean in DevActivateListener.onFinish,
 * while the other checks return synchronously.
 */
package com.zenraria.emmsdk.api;

public interface DevAdmin {
    /**
     * The three policy values are the strings 0, 1 and 2, not ints, so compare them with equals.
     */
    public static final String NOT_ACTIVE_DEVICE_ADMIN = "0"; // 不激活设备管理器
    public static final String FORCE_ACTIVE_DEVICE_ADMIN = "1"; // 强制激活设备管理器
    // 用户自己选择是否激活
    public static final String SELECTIVE_ACTIVE_DEVICE_ADMIN = "2";

    public interface DevActivateListener {
        void onFinish(boolean result);
    }

    void activateDev(DevActivateListener listener);
    boolean isDeviceManagerEnable();
    boolean isActivate();
    boolean forceActiveDevAdmin();
    void ddRequestDeviceCamera();
    void resetDeviceCamera();
    // 获得root状态，判断手机是否为root
    int getRootStatus();
}
