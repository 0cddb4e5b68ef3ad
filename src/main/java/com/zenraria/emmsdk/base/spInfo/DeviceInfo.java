/*
 * Stores device identity and state in preferences: registration flag, user ids, names, card path,
 * token, and lost and SD flags. The registration flag is also mirrored in a static Boolean so
 * repeated checks skip storage. Several setters ignore null or empty input and keep the earlier
 * stored value, while setDdUserId removes its key on null.
 */
package com.zenraria.emmsdk.base.spInfo;

import android.text.TextUtils;

/**
 * 设备信息
 */
public final class DeviceInfo extends SharedPrefsBase {
    /**
     * Null until the first write or read; afterwards isRegisterDeviceComplete answers from it
     * alone.
     */
    private static Boolean registerDeviceCache;

    /**
     * 设备是否注册成功
     */
    public static void setRegisterDeviceComplete(final boolean isRegister) {
        // The cache is set before storage, so the getter reflects this call immediately.
        registerDeviceCache = isRegister;
        sharedPrefs.putBoolean("register_divice_complete", isRegister);
    }

    /**
     * 保存dd用户id，为null时删除
     */
    public static void setDdUserId(final String dd_user_id) {
        if (dd_user_id == null) {
            // Removing the key rather than storing null leaves it absent, so getDdUserId then gets
            // whatever getString returns for a missing key.
            sharedPrefs.remove2("dd_user_id");
        } else {
            sharedPrefs.putString("dd_user_id", dd_user_id);
        }
    }

    /**
     * 得到dd用户id
     */
    public static String getDdUserId() {
        return sharedPrefs.getString("dd_user_id");
    }

    /**
     * 设备是否已经注册
     */
    public static boolean isRegisterDeviceComplete() {
        // The first call loads register_divice_complete, false if absent, and keeps it for all
        // later calls.
        if (registerDeviceCache != null) {
            return registerDeviceCache;
        }
        registerDeviceCache = sharedPrefs.getBoolean("register_divice_complete", false);
        return registerDeviceCache;
    }

    /**
     * 保存DeviceCameraInfo
     */
    public static void setDeviceCameraInfo(final String deviceCamera) {
        sharedPrefs.putString("device_camera_info", deviceCamera);
    }

    /**
     * 获取DeviceCameraInfo
     */
    public static String getDeviceCameraInfo() {
        return sharedPrefs.getString("device_camera_info");
    }

    /*
     * 保存sdcard路径
     */
    public static void setSdcardPath(final String sdcardPath) {
        sharedPrefs.putString("sdcard_path", sdcardPath);
    }

    /**
     * 获取sdcard路径
     */
    public static String getSdcardPath() {
        return sharedPrefs.getString("sdcard_path");
    }

    /**
     * 获取用户设备名称
     */

    public static String getUserDeviceName() {
        return sharedPrefs.getString("user_device_name_key");
    }

    public static void setUserDeviceName(final String userDeviceName) {
        // Null or empty names are ignored, so a reply without a device name keeps the previous one
        // instead of clearing it.
        if (TextUtils.isEmpty(userDeviceName)) {
            return;
        }
        sharedPrefs.putString("user_device_name_key", userDeviceName);
    }


    /**
     * Desc:设置是否禁用SD卡
     */

    public static void setDisableSdcard(final boolean isDisableSdcard) {
        sharedPrefs.putBoolean("disable_sdcard_key", isDisableSdcard);
    }

    /**
     * Desc:获取是否禁用SD卡
     */
    public static boolean isDisableSdcard() {
        return sharedPrefs.getBoolean("disable_sdcard_key", false);
    }

    /**
     * Desc:服务器返回的设备唯一UUID
     */

    public static void setShortUdid(final String shortUdid) {
        // Same rule as the device name: an empty id never overwrites a stored one.
        if (TextUtils.isEmpty(shortUdid)) {
            return;
        }
        sharedPrefs.putString("ShortUdid", shortUdid);

    }

    public static String getShortUdid() {
        return sharedPrefs.getString("ShortUdid");
    }

    /**
     * 服务器返回的token
     */
    public static void setToken(final String token) {
        // The token is stored even when null or empty, unlike ShortUdid and the device name.
        sharedPrefs.putString("token", token);
    }

    public static String getToken() {
        return sharedPrefs.getString("token");
    }


    /**
     * 设置是否设备丢失
     */
    public static void setDeviceLost(final boolean deviceLost) {
        sharedPrefs.putBoolean("device_lost", deviceLost);
    }

    /**
     * 是否设备丢失
     */
    public static boolean isDeviceLost() {
        // Absent key reads as false, so the device counts as not lost.
        return sharedPrefs.getBoolean("device_lost", false);
    }
}
