/*
 * Holds location and fence settings in preferences. Ints use putInt/getInt2, text uses
 * putString/getString, and the last-update time is read as a long. Coordinates, location interval,
 * location time and last address have getters but no setters in this class, so any writer must use
 * the same keys.
 */
package com.zenraria.emmsdk.base.spInfo;

/**
 * gps 地址 信息
 */
public class LocationInfo extends SharedPrefsBase {

    /**
     * 保存地址类型
     */
    public static void setGpsCmd(final int gps_cmd) {
        sharedPrefs.putInt("gps_cmd", gps_cmd);
    }

    /**
     * 获取地址类型
     */
    public static int getGpsCmd() {
        return sharedPrefs.getInt2("gps_cmd");
    }

    /**
     * 保存地图显示类型，卫星或者2D
     */
    public static void setMapViewType(final int mapViewType) {
        sharedPrefs.putInt("map_view_type_key", mapViewType);
    }

    /**
     * 地图显示类型
     */
    public static int getMapViewType() {
        return sharedPrefs.getInt2("map_view_type_key");
    }

    /**
     * 获取经度
     */
    public static String getLongitude() {

        return sharedPrefs.getString("longitude_key");
    }

    /**
     * 获取纬度
     */
    public static String getLatitude() {
        return sharedPrefs.getString("latitude_key");
    }

    /**
     * 定位间隔
     */
    public static String getLocationTimeInterval() {
        // Returned as a String; IntervalConfig.getLocateInterval parses it and uses 30 when it is
        // empty.
        return sharedPrefs.getString("location_time_interval");
    }

    /**
     * 坐标获取时的时间
     */
    public static String getLocationTime() {
        return sharedPrefs.getString("location_time");
    }

    /**
     * 保存电子围栏间隔时间
     */
    public static void setFenceInterval(final int fenceInterval) {
        // fence_interval (int) and fence_time_interval (String) are separate keys; IntervalConfig
        // reads only the int one, through getFenceInterval.
        sharedPrefs.putInt("fence_interval", fenceInterval);
    }

    /**
     * 电子围栏间隔时间
     */
    public static int getFenceInterval() {
        return sharedPrefs.getInt2("fence_interval");
    }


    /**
     * 保存电子围栏间隔时间
     */
    public static void setFenceTimeInterval(final String fenceInterval) {
        sharedPrefs.putString("fence_time_interval", fenceInterval);
    }

    /**
     * 电子围栏间隔时间
     */
    public static String getFenceTimeInterval() {
        return sharedPrefs.getString("fence_time_interval");
    }

    /**
     * 最后获取的设备地址信息
     */
    public static String getLocationLastAddr() {
        return sharedPrefs.getString("location_last_addr");
    }

    /**
     * 最后更新已获取位置的时间
     */
    public static long getLocationLastTime() {
        // Read with getLong, so the key must hold a long value.
        return sharedPrefs.getLong("location_last_time");
    }

}
