/*
 * Turns a byte count into a short string with a unit from B to PB, choosing the number of decimals
 * by size and by flag bit 1.
 */
package com.zenraria.emmsdk.base.util;

import android.content.Context;

public class FormatBytesUtil {
    public FormatBytesUtil() {
    }

    public static String formatBytes(Context context, long sizeBytes, int flags) {
        boolean roundFdown = (flags & 2) != 0;
        int roundFactor = 100;
        String roundFormat = "%.2f";
        String sizeUnit = "B";
        boolean isNegative = sizeBytes < 0L;
        float result = isNegative ? (float) (-sizeBytes) : (float) sizeBytes;
        long mult = 1L;
        // Each step divides by 1024 once the value passes 900. So 1000 bytes already shows as
        // 0.98KB, and 1,000,000 bytes becomes 976.56 KB, then 0.95MB.
        if (result > 900.0F) {
            sizeUnit = "KB";
            mult = 1024L;
            result /= 1024.0F;
        }

        if (result > 900.0F) {
            sizeUnit = "MB";
            mult = 1048576L;
            result /= 1024.0F;
        }

        if (result > 900.0F) {
            sizeUnit = "GB";
            mult = 1073741824L;
            result /= 1024.0F;
        }

        if (result > 900.0F) {
            sizeUnit = "TB";
            mult = 1099511627776L;
            result /= 1024.0F;
        }

        if (result > 900.0F) {
            sizeUnit = "PB";
            mult = 1125899906842624L;
            result /= 1024.0F;
        }

        // Plain bytes and values of 100 or more get no decimals. From 1 to under 100, flag bit 1
        // gives one decimal below 10 and none above; without it there are two. Values below 1 keep
        // the default two. For 5 MB, flags 1 gives 5.0MB and flags 0 gives 5.00MB.
        if (mult == 1L || result >= 100.0F) {
            roundFactor = 1;
            roundFormat = "%.0f";
        } else if (result >= 1.0F) {
            if (result < 10.0F) {
                if ((flags & 1) != 0) {
                    roundFactor = 10;
                    roundFormat = "%.1f";
                } else {
                    roundFactor = 100;
                    roundFormat = "%.2f";
                }
            } else if ((flags & 1) != 0) {
                roundFactor = 1;
                roundFormat = "%.0f";
            } else {
                roundFactor = 100;
                roundFormat = "%.2f";
            }
        }

        if (isNegative) {
            result = -result;
        }

        // String.format uses the default locale, so the decimal mark may be a comma.
        String roundedString = String.format(roundFormat, new Object[]{Float.valueOf(result)});
        if (roundFdown) {
            long roundedBytes = (long) Math.round(result * (float) roundFactor) * mult / (long) roundFactor;
        }

        return roundedString + sizeUnit;
    }
}
