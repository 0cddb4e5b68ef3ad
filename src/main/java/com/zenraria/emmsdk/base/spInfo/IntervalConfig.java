/*
 * Supplies interval values: a few come from stored strategy or location settings with fallbacks,
 * the rest are fixed defaults. It does not extend SharedPrefsBase and gets stored values through
 * StrategyInfo and LocationInfo. A stored value of zero or less falls back to the constant given
 * in each method.
 */
package com.zenraria.emmsdk.base.spInfo;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.consts.NsLog;

/**
 * 间隔配置集合
 */
public class IntervalConfig {
    private static final String TAG = "IntervalInfo";

    /**
     * 常规心跳间隔，未配置时默认为120
     */
    public static int getOnnetInterval(final Context context) {
        int intervalTime = StrategyInfo.getStrategyInterval("onnet");

        // Any value of 0 or less, such as 0 when the strategy is unset or -5, becomes 120; a
        // stored 90 is returned as 90.
        if (intervalTime <= 0) {
            intervalTime = 120;
        }

        return intervalTime;
    }

    /**
     * 默认常规心跳间隔
     */
    public static int getDefaultOnnetInterval() {
        return 120;
    }

    /**
     * 定位间隔，未缓存或无法解析为整数时默认为30
     */
    public static int getLocateInterval(final Context context) {
        // This default is kept unless the stored string parses as an integer.
        int intervalTime = 30;

        String interval_time = LocationInfo.getLocationTimeInterval();
        NsLog.d(TAG, "cached interval:" + interval_time);
        if (!TextUtils.isEmpty(interval_time)) {
            try {
                // The double is used only for the log line; the returned value comes from
                // Integer.valueOf below.
                double intervalValue = Double.valueOf(interval_time);
                NsLog.d(TAG, "cached interval minute:" + intervalValue);
                // "45" yields 45; "1.5" passes Double.valueOf, but Integer.valueOf throws, the
                // exception is logged and 30 is returned.
                intervalTime = Integer.valueOf(interval_time);
            } catch (Exception e) {
                NsLog.d(TAG, " get LocateInterval error " + e.toString());
            }
        }
        return intervalTime;
    }

    /**
     * 默认定位间隔
     */
    public static int getDefaultLocateInterval() {
        return 30;
    }

    /**
     * 电子围栏间隔，未配置时默认为5
     */
    public static int getFenceInterval(final Context context) {

        int intervalTime = LocationInfo.getFenceInterval();
        // Zero or negative stored values, including an unset one read as 0, become 5.
        if (intervalTime <= 0) {
            intervalTime = 5;
        }

        return intervalTime;
    }

    /**
     * 电子围栏间隔，未配置时默认为5
     */
    public static int getFallbackFenceInterval() {
        // Same lookup and fallback as getFenceInterval, without the Context argument.
        int intervalTime = LocationInfo.getFenceInterval();
        if (intervalTime <= 0) {
            intervalTime = 5;
        }
        return intervalTime;
    }

    /**
     * 默认倍率
     */
    public static int getIntervalMultiplier() {
        return 1;
    }

    /**
     * 获取 二级次心跳间隔
     */
    public static int getDefaultSecondaryInterval() {
        return 30;
    }

    /**
     * 获取 三级次心跳间隔
     */
    public static int getDefaultTertiaryInterval() {
        return 30;
    }

    /**
     * 默认 电子围栏间隔
     */
    public static int getDefaultFenceInterval() {
        // Returns 60, which is not the fallback of 5 used by getFenceInterval.
        return 60;
    }

    /**
     * 默认任务重试时间间隔
     */
    public static int getDefaultRetryInterval() {
        return 10;
    }

    /**
     * 默认 心跳间隔
     */
    public static int getDefaultHeartbeatInterval() {
        return 60;
    }

    /**
     * 默认常规心跳间隔备份
     */
    public static int getDefaultOnnetIntervalBackup() {
        return 120;
    }

    /**
     * 获取长心跳间隔
     */
    public static int getDefaultLongInterval() {
        return 120;
    }


}
