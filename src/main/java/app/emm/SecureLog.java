/*
 * Forwards each message to BaseLog.printlns with a level number and a marker string. When
 * AppContextHolder.logListener is set, it also passes the caller's tag and message to that
 * listener.
 */
package app.emm;

import com.zenraria.emm.support.log.BaseLog;

public class SecureLog extends BaseLog {
    /**
     * Shared first argument of every printlns call and of the expired file check. It is distinct
     * from the per-call tag2.
     */
    private static String tag;

    public static void debug(String tag2, String msg) {
        printlns(tag, "SS", 3, tag2, msg, null);
        if (AppContextHolder.logListener != null) {
            AppContextHolder.logListener.debug(tag2, msg);
        }
    }

    public static void info(String tag2, String msg) {
        printlns(tag, "SS", 4, tag2, msg, null);
        if (AppContextHolder.logListener != null) {
            AppContextHolder.logListener.info(tag2, msg);
        }
    }

    public static void error(String tag2, String msg) {
        printlns(tag, "SS", 6, tag2, msg, null);
        if (AppContextHolder.logListener != null) {
            AppContextHolder.logListener.warn(tag2, msg);
        }
    }

    /**
     * Same level as info but with the "SNN" marker instead of "SS".
     */
    public static void infoSimple(String tag2, String msg) {
        printlns(tag, "SNN", 4, tag2, msg, null);
        if (AppContextHolder.logListener != null) {
            AppContextHolder.logListener.error(tag2, msg);
        }
    }

    public static void checkAndDelExpiredLogFile() {
        checkAndDelExpiredLogFile(tag);
    }

}
