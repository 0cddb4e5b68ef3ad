/*
 * Keeps device traffic figures in persisted preferences under fixed keys: a traffic cap, the last
 * total, the mobile and Wi-Fi byte counts, the last network type and a cache date string. Each has
 * a static setter and getter.
 */
package com.zenraria.emmsdk.base.spInfo;

public final class TrafficInfo2 extends SharedPrefsBase {

    public TrafficInfo2() {
    }

    public static void setTrafficMax(int trafficMax) {
        sharedPrefs.putInt("traffic_max", trafficMax);
    }

    /**
     * The cap is stored as an int and only widened to long on read, so it cannot hold values above
     * Integer.MAX_VALUE.
     */
    public static long getTrafficMax() {
        return (long) sharedPrefs.getInt2("traffic_max");
    }

    public static int getMonth() {
        return sharedPrefs.getInt2("month");
    }

    /**
     * Totals are stored as long, unlike the cap, so byte counts beyond the int range keep their
     * value.
     */
    public static void setLastDataTotal(long total) {
        sharedPrefs.putLong("last_data_total", total);
    }

    public static long getLastDataTotal() {
        return sharedPrefs.getLong("last_data_total");
    }

    public static void setDeviceMobileData(long data) {
        sharedPrefs.putLong("device_mobile_data", data);
    }

    public static long getDeviceMobileData() {
        return sharedPrefs.getLong("device_mobile_data");
    }

    public static void setDeviceWifiData(long data) {
        sharedPrefs.putLong("device_wifi_data", data);
    }

    public static long getDeviceWifiData() {
        return sharedPrefs.getLong("device_wifi_data");
    }

    public static void setLastNetType(int type) {
        sharedPrefs.putInt("last_net_type", type);
    }

    public static int getLastNetType() {
        return sharedPrefs.getInt2("last_net_type");
    }

    public static void setCacheDate(String date) {
        sharedPrefs.putString("cache_date", date);
    }

    public static String getCacheDate() {
        return sharedPrefs.getString("cache_date");
    }


}
