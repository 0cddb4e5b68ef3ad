package com.zenraria.emmsdk.base.spInfo;

public final class TrafficInfo2 extends SharedPrefsBase {

    public TrafficInfo2() {
    }

    public static void setTrafficMax(int trafficMax) {
        sp.putInt("traffic_max", trafficMax);
    }

    public static long getTrafficMax() {
        return (long) sp.getInt2("traffic_max");
    }

    public static int getMonth() {
        return sp.getInt2("month");
    }

    public static void setLastDataTotal(long total) {
        sp.putLong("last_data_total", total);
    }

    public static long getLastDataTotal() {
        return sp.getLong("last_data_total");
    }

    public static void setDeviceMobileData(long data) {
        sp.putLong("device_mobile_data", data);
    }

    public static long getDeviceMobileData() {
        return sp.getLong("device_mobile_data");
    }

    public static void setDeviceWifiData(long data) {
        sp.putLong("device_wifi_data", data);
    }

    public static long getDeviceWifiData() {
        return sp.getLong("device_wifi_data");
    }

    public static void setLastNetType(int type) {
        sp.putInt("last_net_type", type);
    }

    public static int getLastNetType() {
        return sp.getInt2("last_net_type");
    }

    public static void setCacheDate(String date) {
        sp.putString("cache_date", date);
    }

    public static String getCacheDate() {
        return sp.getString("cache_date");
    }


}
