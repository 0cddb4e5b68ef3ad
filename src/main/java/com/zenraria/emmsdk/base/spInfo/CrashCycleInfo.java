/*
 * Writes three crash-related int counters to preferences, each under its own fixed key. Nothing
 * here reads them back, so any reader must use exactly the same key strings.
 */
package com.zenraria.emmsdk.base.spInfo;

/**
 * 崩溃周期信息
 */
public class CrashCycleInfo extends SharedPrefsBase {
    /**
     * 不能开机次数
     */
    public static void setUnableStartCount(final int count) {
        sharedPrefs.putInt("unable_start_count", count);
    }

    /**
     * 重启周期
     */
    public static void setCrashCycle(final int cycle) {
        sharedPrefs.putInt("crash_cycle", cycle);
    }

    /**
     * 重启周期次数
     */
    public static void setCrashCycleCount(final int count) {
        sharedPrefs.putInt("crash_cycle_count", count);
    }
}
