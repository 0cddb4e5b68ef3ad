package com.zenraria.emmsdk.api;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PresetDeviceOwnerConfigModel;

/**
 * 适用于Device Owner接口
 */
public interface DeviceOwnerManager {
    /**
     * 设置默认桌面
     * @return true 设置成功；false 设置失败
     */
    boolean setUEMAsDefaultLauncher(Context activity, String packageName);

    /**
     * 自动授权敏感权限
     */
    void autoGrantPermissions(Context activity);

    /**
     * 移除设备所有者
     */
    void removeDeviceOwner(Context activity);

    /**
     * 是否是设备所有者app
     */
    boolean isDeviceOwnerApp(Context activity);

    /**
     * 获取预置配置
     */
    PresetDeviceOwnerConfigModel getPresetConfig(Context activity);

    /**
     * 是否是配置文件所有者app
     */
    boolean isProfileOwnerApp(Context activity);

    /**
     * 是否是设备所有者或配置文件所有者app
     */
    boolean isDeviceOrProfileOwnerApp(Context activity);

    /**
     * 向系统添加用户
     */
    void addUserToSystem(Context activity);

    /**
     * 设备所有者切换至指定用户
     * @param activity activity
     * @param isAutoSwitch 是否自动切换到该用户
     */
    void switchToUser(Context activity, boolean isAutoSwitch);

    /**
     * 设备所有者，设置禁止运行/允许运行某个指定的app
     */
    void disAllowUseApp(Context activity, String packageName, boolean isDisAllow);

    /**
     * 检查自动授权是否成功
     */
    boolean isAutoGrantPermissions(Context activity);
}
