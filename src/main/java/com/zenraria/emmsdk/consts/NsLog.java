/*
 * Static logging front end that forwards every call to the inherited printlns with the fixed
 * module "EM", the stored DEF_DIR and an android.util.Log level. Each level has a message form and
 * a Throwable form, and each form passes the other argument as null. debugRegister and debugPush
 * only put a bracketed tag in front of the message and log at DEBUG through d.
 * checkAndDelExpiredLogFile hands DEF_DIR to the inherited method of the same name.
 */
package com.zenraria.emmsdk.consts;

import android.util.Log;

import com.zenraria.emm.support.log.BaseLog;

public class NsLog extends BaseLog
{
    private static String TAG = "NsLog";
    private static String DEF_DIR;
    private static final String DEF_MODULE = "EM";


    public static void d(String tag, String msg) {
        printlns(DEF_DIR, DEF_MODULE, Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, Throwable tr) {
        printlns(DEF_DIR, DEF_MODULE, Log.DEBUG, tag, null, tr);
    }

    public static void i(String tag, String msg) {
        printlns(DEF_DIR, DEF_MODULE, Log.INFO, tag, msg, null);
    }

    public static void i(String tag, Throwable tr) {
        printlns(DEF_DIR, DEF_MODULE, Log.INFO, tag, null, tr);
    }

    public static void e(String tag, String msg) {
        printlns(DEF_DIR, DEF_MODULE, Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, Throwable tr) {
        printlns(DEF_DIR, DEF_MODULE, Log.ERROR, tag, null, tr);
    }

    public static void st(String str) {
    }

    /* Specific Module(Register or Push) debug Methods */
    public static void debugRegister(String tag, String msg) {
        d(tag, "[DRegister] " + msg);
    }

    public static void debugPush(String tag, String msg) {
        d(tag, "[DPush] " + msg);
    }

    public static void checkAndDelExpiredLogFile() {
        checkAndDelExpiredLogFile(DEF_DIR);
    }
}
