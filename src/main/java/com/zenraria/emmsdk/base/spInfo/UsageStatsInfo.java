/*
 * Stores usage-stats flags in persisted preferences and keeps an in-memory Boolean cache in front
 * of two of them, so repeated reads skip the preference lookup. The cache fills on the first read
 * and stays until a setter replaces it.
 */
package com.zenraria.emmsdk.base.spInfo;

public class UsageStatsInfo extends SharedPrefsBase {

    public UsageStatsInfo() {
    }

    public static void setUsageStatsOpened(boolean opened) {
        sharedPrefs.putBoolean("usageStats_opened", opened);
    }

    public static boolean isUsageStatsOpened() {
        return sharedPrefs.getBoolean("usageStats_opened", Boolean.FALSE);
    }


    /**
     * Null means not yet loaded. Once set, getUsageStatus returns this field and no longer reads
     * the preference, so it does not see a preference change made elsewhere.
     */
    private static Boolean usageStatusCache = null;

    // 只更新内存缓存，不写入 SP
    public static void setUsageStatusCache(boolean value) {
        usageStatusCache = value;
    }

    public static void setUsageStatus(boolean status) {
        usageStatusCache = Boolean.valueOf(status);
        sharedPrefs.putBoolean("usageStats_status", usageStatusCache);
    }

    public static boolean getUsageStatus() {
        return usageStatusCache != null ? usageStatusCache.booleanValue() : (usageStatusCache = Boolean.valueOf(sharedPrefs.getBoolean("usageStats_status", Boolean.FALSE))).booleanValue();
    }

    private static Boolean usageStatusReportCache = null;

    // 只更新内存缓存，不写入 SP
    public static void setUsageStatusReportCache(boolean value) {
        usageStatusReportCache = value;
    }

    /**
     * Updates memory before the preference, so a read right after this call returns the new value.
     */
    public static void setUsageStatusReport(boolean status) {
        usageStatusReportCache = Boolean.valueOf(status);
        sharedPrefs.putBoolean("usageStats_status_report", usageStatusReportCache);
    }

    public static boolean isUsageStatusReport() {
        return usageStatusReportCache != null ? usageStatusReportCache.booleanValue() : (usageStatusReportCache = Boolean.valueOf(sharedPrefs.getBoolean("usageStats_status_report", Boolean.FALSE))).booleanValue();
    }
}
