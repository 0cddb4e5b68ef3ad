/*
 * Static front end on BaseLog that tags messages with module "SU". It always passes a null
 * directory, so file output goes to the directory set by BaseLog.setContext.
 */
package com.zenraria.emm.support.log;

public abstract class NQLog extends BaseLog {
    private static final String DEF_MODULE = "SU";

    /**
     * 打印debug级别日志，输出日志
     */
    public static void d(String tag, String msg) {
        printlns(null, DEF_MODULE, DEBUG, tag, msg, null);
    }

    /**
     * 打印debug级别日志，输出异常
     */
    public static void d(String tag, Throwable exception) {
        // Unlike the other overloads, this one passes a null module, so the prefix is "[M_]"; the
        // stack trace stands in place of a message.
        printlns(null, null, DEBUG, tag, null, exception);
    }

    /**
     * 打印info级别日志，输出日志
     */
    public static void i(String tag, String msg) {
        printlns(null, DEF_MODULE, INFO, tag, msg, null);
    }

    /**
     * 打印info级别日志，输出异常
     */
    public static void i(String tag, Throwable exception) {
        printlns(null, DEF_MODULE, INFO, tag, null, exception);
    }

    /**
     * 打印error级别日志，输出日志
     */
    public static void e(String tag, String msg) {
        printlns(null, DEF_MODULE, ERROR, tag, msg, null);
    }

    /**
     * 打印error级别日志，输出异常
     */
    public static void e(String tag, Throwable exception) {
        printlns(null, DEF_MODULE, ERROR, tag, null, exception);
    }

    /**
     * 打印debug级别日志，输出日志
     */
    public static void d(String logDir, String tag, String msg) {
        // The logDir argument is ignored; the message goes out exactly as d(tag, msg) would send
        // it.
        d(tag, msg);
    }

    /**
     * 打印info级别日志，输出日志
     */
    public static void i(String logDir, String tag, String msg) {
        i(tag, msg);
    }

    /**
     * 打印error级别日志，输出日志
     */
    public static void e(String logDir, String tag, String msg) {
        e(tag, msg);
    }
}
