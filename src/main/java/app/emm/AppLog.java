/*
 * Forwards each call to BaseLog.printlns with a fixed prefix and a per-method level constant,
 * passing either a message or a throwable, never both.
 */
package app.emm;

import com.zenraria.emm.support.log.BaseLog;

public class AppLog extends BaseLog {

    public static void d(String tag, String msg) {
        printlns(null, "NN", 3, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        printlns(null, "NN", 4, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        printlns(null, "NN", 6, tag, msg, null);
    }

    public static void e(String tag, Throwable t) {
        printlns(null, "NN", 6, tag, null, t);
    }
}
