/*
 * Lenient text-to-int conversion for the XML reply parsers. Surrounding spaces are ignored, a
 * decimal value is cut to its integer part, and empty, null or unreadable text gives 0 instead of
 * throwing, so one bad element does not abort a whole parse. parseInt, toInt and parse are the
 * same conversion under the names the parsers use.
 */
package app.emm;

import android.text.TextUtils;

import com.zenraria.emmsdk.consts.NsLog;

public class NumberParser {
    private static final String TAG = "NumberParser";

    public static int toInt(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        String value = text.trim();
        if (value.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            try {
                // "12.0" or a value beyond int range falls back to the double reading.
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e2) {
                NsLog.d(TAG, "not a number:" + value);
                return 0;
            }
        }
    }

    public static int parseInt(String text) {
        return toInt(text);
    }

    public static int parse(String text) {
        return toInt(text);
    }
}
