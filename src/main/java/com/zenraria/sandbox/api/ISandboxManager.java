package com.zenraria.sandbox.api;

import java.util.List;

/**
 * 容器 SDK 隔离能力管理
 */
public interface ISandboxManager {

    /**
     * 设置禁用相机权限
     *
     * @param disable 是否禁用相机权限
     */
    void setCameraDisable(boolean disable);

    /**
     * 获取是否禁用相机权限
     *
     * @return 是否禁用相机权限
     */
    boolean cameraDisabled();

    /**
     * 设置禁用麦克风
     *
     * @param disable 是否禁用麦克风
     */
    void setMicrophoneDisable(boolean disable);

    /**
     * 获取是否禁用麦克风
     *
     * @return 是否禁用麦克风
     */
    boolean microphoneDisabled();

    /**
     * 设置禁用剪切板
     *
     * @param disable 是否禁用剪切板
     */
    void setClipboardDisable(boolean disable);

    /**
     * 获取是否禁用剪切板
     *
     * @return 是否禁用剪切板
     */
    boolean clipboardDisabled();

    /**
     * 设置禁用截屏
     *
     * @param disable 是否禁用截屏
     */
    void setScreenDisable(boolean disable);

    /**
     * 获取是否禁用截屏
     *
     * @return 是否禁用截屏
     */
    boolean screenDisabled();

    /**
     * 设置禁用打印
     *
     * @param disable 是否禁用打印
     */
    void setPrintDisable(boolean disable);

    /**
     * 获取是否禁用打印
     *
     * @return 是否禁用打印
     */
    boolean printDisabled();

    /**
     * 设置禁用蓝牙
     *
     * @param disable 是否禁用蓝牙
     */
    void setBluetoothDisable(boolean disable);

    /**
     * 获取是否禁用蓝牙
     *
     * @return 是否禁用蓝牙
     */
    boolean bluetoothDisabled();

    /**
     * 设置数据隔离
     *
     * @param enable 是否开启内部应用数据隔离
     */
    void setDataIsolationEnable(boolean enable);

    /**
     * 获取是否开启数据隔离
     *
     * @return 是否开启数据隔离
     */
    boolean dataIsolationEnabled();

    /**
     * 设置禁用共享
     *
     * @param disable 是否禁用共享
     */
    void setShareDisable(boolean disable);

    /**
     * 获取是否禁用共享
     *
     * @return 是否禁用共享
     */
    boolean shareDisabled();

    /**
     * 设置共享白名单
     *
     * @param packageNames 应用包名集合
     */
    void setShareWhitelist(List<String> packageNames);

    /**
     * 获取共享白名单
     *
     * @return 获取应用包名集合
     */
    List<String> shareWhitelist();
}
