/*
 * Today's usage of one non-system app for the usage-statistics report (AppUsageStatsRequest):
 * package, name, version and vendor, foreground time in milliseconds, launch count, and mobile
 * and Wi-Fi bytes. Serialised with Gson, so the field names are the JSON keys.
 */
package com.zenraria.emmsdk.base.model;

public class AppUsageStats {

    public String pkgName;
    public String appName;
    public String version;
    public String vendor;
    /**前台使用时长（毫秒）**/
    public long usageDuration;
    /**启动次数**/
    public int usageCount;
    public long mobileData;
    public long wifiData;
}
