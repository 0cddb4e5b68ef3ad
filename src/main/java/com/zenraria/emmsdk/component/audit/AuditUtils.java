/*
 * Holds public static audit settings and a string join helper that works on every API level.
 */
package com.zenraria.emmsdk.component.audit;

import android.content.Context;
import android.os.Build;

public class AuditUtils {
    private static final String TAG = "AuditUtils";
    public static boolean enableBlock = false;
    public static String keywordsRegex = null;

    public static long keywordsVersion = -1;

    public static void enableAuditSetting(Context context, boolean enable) {
        context.getPackageManager();
    }

    public static void resetKeywordsVersion() {
    }

    public static void updateKeywordsRegex() {
    }

    public static CharSequence doAudit(CharSequence input) {
        return input;
    }

    // String.join is only available from API 26, join manually below that
    public static String join(String delimiter, String[] tokens) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return String.join(delimiter, tokens);
        } else {
            // The pre-O path appends the delimiter after every token except the last, so join(",",
            // {"a","b","c"}) gives "a,b,c" and an empty array gives an empty string, matching
            // String.join.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < tokens.length; i++) {
                if (i == tokens.length - 1) {
                    sb.append(tokens[i]);
                } else {
                    sb.append(tokens[i]).append(delimiter);
                }
            }
            return new String(sb);
        }
    }
}
