/*
 * Stores push type and pull times plus per-package delete flags in preferences, building some keys
 * from the argument.
 */
package com.zenraria.emmsdk.base.spInfo;

/**
 * 推送及应用删除信息
 */
public class PushInfo2 extends SharedPrefsBase {

    /**
     * 保存app是否删除标志
     */
    public static void setDelAppFlag(final String pkgName, final boolean isDelApp) {
        // The key is "delapp" followed by the package name, for example "delappcom.x"; a null
        // pkgName gives "delappnull".
        sharedPrefs.putBoolean("delapp" + pkgName, isDelApp);
    }

    /**
     * 获取app是否删除标志
     */
    public static boolean isDelApp(final String pkgName) {
        return sharedPrefs.getBoolean("delapp" + pkgName, false);
    }

    /**
     * 保存推送类型
     */

    public static void setPushTypeKey(final int key) {
        sharedPrefs.putInt("push_type_key", key);
    }

    /**
     * 设置拉取时间
     */
    public static void setLatestTime(final int type, final String latestTime) {
        // The type comes first in the key: type 3 uses "3latestTime_", and getLatestTime(3) builds
        // the same string.
        sharedPrefs.putString(type + "latestTime_", latestTime);
    }

    /**
     * 获取拉取时间
     */
    public static String getLatestTime(final int type) {
        return sharedPrefs.getString(type + "latestTime_");
    }

    /**
     * Desc:获取Android的推送类型，-1 时返回 0
     *
     */
    public static int getAndroidPushType() {
        int pushType = sharedPrefs.getInt2("andriod_push_type");
        // A stored -1 maps to 0 and every other value passes through unchanged; the key is spelled
        // "andriod_push_type" in both methods.
        return (pushType == -1) ? 0 : pushType;
    }

    /**
     * Desc:保存Android的推送类型
     *
     */
    public static void setAndroidPushType(final int pushType) {
        sharedPrefs.putInt("andriod_push_type", pushType);
    }

}
