/*
 * Holds a fence's device restriction settings as public fields: camera, screen lock, SD card,
 * Wi-Fi, Bluetooth and cellular flags, prompts, a lock password and a call white list.
 */
package com.zenraria.emmsdk.base.model.fence;

public class DeviceResModel {
    //是否开启安全相机
    public String allowCamera;
    public String cameraPrompt;
    //是否启用快速锁屏
    public String allowLockScreen;
    //黑屏后密码
    public String lockScreenPwd;
    //是否启用电话黑白名单
    public int doubleDomainwitch;
    public String[] callWhiteList;
    //是否禁用SD卡
    public String allowSDCard ;
    //是否禁用Wifi
    public String allowWifi ;
    //是否禁用蓝牙
    public String allowBluetooth;
    //是否禁用数据网络
    public String allowCellular ;
    public String locationPrompt;
    public String id ;
}
