/*
 * Saves strategy settings for each type in persisted preferences through static setters and
 * getters. Each key is the type argument followed by a fixed suffix, so one type's version,
 * period, valid day, begin time, interval and status sit beside another type's without colliding.
 */
package com.zenraria.emmsdk.base.spInfo;

public class StrategyInfo extends SharedPrefsBase {
    public StrategyInfo() {
    }

    /**
     * Keys are plain concatenation: type "appli" gives "appli_stra_version", the same key that
     * getAppliStrategyVersion reads.
     */
    public static void setStrategyVersion(String type, String version) {
        sp.putString(type + "_stra_version", version);
    }

    public static String getStrategyVersion(String type) {
        return sp.getString(type + "_stra_version");
    }

    public static void setStrategyPeriod(String type, int time) {
        sp.putInt(type + "_stra_period", time);
    }

    public static void setStrategyValidDay(String type, String strategyDay) {
        sp.putString(type + "_stra_valid_day", strategyDay);
    }

    public static void setStrategyBeginTime(String type, String strategyTime) {
        sp.putString(type + "_stra_beg", strategyTime);
    }

    public static void setStrategyInterval(String type, int interval) {
        sp.putInt(type + "_stra_inteval_fre", interval);
    }

    /**
     * Reads back what setStrategyInterval wrote. Both methods use the same suffix spelling, so a
     * change to one must be made in the other or reads will miss the value.
     */
    public static int getStrategyInterval(String type) {
        return sp.getInt2(type + "_stra_inteval_fre");
    }

    public static void setStrategyStatus(String type, int status) {
        sp.putInt(type + "_stra_status", status);
    }

    public static void setVersionUsed(String type, String version) {
        sp.putString("_stra_version_used", version);
    }

    public static String getAppliStrategyVersion() {
        return sp.getString("appli_stra_version");
    }

    public static void setStrategyLastUploadTime(String last_upload_time) {
        sp.putString("strategy_last_upload_time", last_upload_time);
    }
}
