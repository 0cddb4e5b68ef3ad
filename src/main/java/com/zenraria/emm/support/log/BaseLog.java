/*
 * Shared logging core. printlns formats each message with priority, module and tag prefixes, and
 * sends it to logcat unless a filter rejects it. It also queues an append to a per-day file on a
 * single background thread, in the directory passed in or, by default, the one set by setContext.
 * checkAndDelExpiredLogFile removes day files older than seven days.
 */
package com.zenraria.emm.support.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zenraria.emm.support.util.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseLog {

    private static String TAG = "BaseLog";
    /**
     * A single worker thread, so file appends run off the caller's thread and reach the file in
     * the order they were submitted.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    /**
     * These values equal android.util.Log's priority constants; ASSERT has no case in
     * showConsoleLog, so assert messages reach only the file.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    public interface LogFilter {
        boolean isLoggable(int level, String tag, String msg);
    }

    /**
     * Consulted only for console output; file writes happen whatever it returns.
     */
    private static LogFilter mLogFilter;
    public static void setLogFilter(LogFilter filter) {
        mLogFilter = filter;
    }

    private static Context mContext;
    private static String mLogDir;
    /**
     * Until this runs, mLogDir is null, so calls that pass no directory write no file. The stored
     * path ends with a slash because writeLogWithSeg appends the file name directly.
     */
    public static void setContext(Context context) {
        mContext = context;
        File cacheDir = mContext.getExternalCacheDir();
        if (cacheDir != null) {
            mLogDir = cacheDir.toString() + "/DingGuard/Logs/";
        }
    }

    /**
     * 统一的Log输出函数，会加前缀
     */
    protected static void printlns(String logDir, String logModule, int priority, String tag, String msg, Throwable e) {
        // Example: priority 3, module "SU", tag "Main", message "hi" and no exception give "[p3]
        // [M_SU] Main : hi " with a trailing space.
        String priorityStr = "[p" + priority + "]";
        String priorityM = "[M_"
                + ((logModule == null) ? "" : logModule) + "]";
        msg = msg == null ? "" : msg;
        String strException = "";
        if (e != null) {
            strException = exception2Str(e);
        }
        strException = strException == null ? "" : strException;
        msg = priorityStr + " "
                + priorityM + " "
                + (tag == null ? "" : tag) + " "
                + ": "
                + msg + " "
                + strException;
        // 打印控制台log
        if(mLogFilter == null || mLogFilter.isLoggable(priority, tag, msg)) {
            // The filter sees the fully formatted line rather than the caller's raw message, and
            // the logcat tag is always "T".
            showConsoleLog(priority, "T", msg);
        }

        //写文件
        logDir = TextUtils.isEmpty(logDir) ? mLogDir : logDir;
        // Runs whether or not the filter passed the message.
        writeLogWithSeg(logDir, "T", msg);
    }

    private static void showConsoleLog(int priority, String tag, String msg) {
        switch (priority) {
            case VERBOSE:
                Log.v(tag, msg);
                break;
            case DEBUG:
                Log.d(tag, msg);
                break;
            case INFO:
                Log.i(tag, msg);
                break;
            case WARN:
                Log.w(tag, msg);
                break;
            case ERROR:
                Log.e(tag, msg);
                break;
        }
    }

    private static void logD(String tag, String msg) {
        printlns(null, null, DEBUG, tag, msg, null);
    }

    private static void logE(String tag, String msg) {
        printlns(null, null, ERROR, tag, msg, null);
    }

    /**
     * Renders the full stack trace, causes included, into a string; closing the writer flushes it
     * into the byte buffer before toString.
     */
    private static String exception2Str(Throwable e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(baos);
        e.printStackTrace(pw);
        pw.close();
        return baos.toString();
    }

    /**
     * Deletes files in logDir whose names end in ".log" and begin with a yyyy-MM-dd date more than
     * seven days old. It does nothing unless both logDir and the default directory are set, so the
     * directory below always comes from logDir.
     */
    public static void checkAndDelExpiredLogFile(String logDir) {
        if (TextUtils.isEmpty(logDir)) return;
        if (TextUtils.isEmpty(mLogDir)) return;

        logD(TAG, "检查并删除过期日志");
        File[] dir = new File[]{
                new File(TextUtils.isEmpty(logDir) ? mLogDir : logDir)
        };
        final long current = System.currentTimeMillis();
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        for (File d : dir) {
            if (!d.isDirectory()) {
                continue;
            }
            File[] files = d.listFiles(new FileFilter() {
                public boolean accept(File file) {
                    String fileName = file.getName();
                    if (TextUtils.isEmpty(fileName) || !fileName.endsWith(".log")) {
                        return false;
                    }
                    try {
                        // parse(String) reads the date from the start of the name and ignores the
                        // rest, so "yyyy-MM-dd.log" yields local midnight of that day; names
                        // without a leading date are logged and kept.
                        Date date = dateFormat.parse(fileName);
                        long time = date.getTime();
                        // 1000*60*60*24*7 = 604,800,000 ms, which fits in an int; a file goes once
                        // more than seven days have passed since midnight of its day.
                        if ((current - time) > (1000 * 60 * 60 * 24 * 7)) {
                            logD(TAG, fileName + "过期，进行删除");
                            return true;
                        } else {
                            return false;
                        }
                    } catch (ParseException e) {
                        BaseLog.logE(TAG, "exception:" + e);
                        return false;
                    }
                }
            });
            // listFiles returns null when the directory cannot be read, which ends the whole
            // method.
            if (files == null) {
                return;
            }
            logD(TAG, "过期日志数量：" + files.length);
            for (File file : files) {
                boolean ret = file.delete();
                logD(TAG, file.getName() + " delete result:" + ret);
            }
        }
    }

    /**
     * filePath is used as a prefix, not joined, so it must end with a separator: "/x/Logs/" plus
     * "yyyy-MM-dd" plus ".log".
     */
    private static void writeLogWithSeg(final String filePath, final String tag, final String logStr) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The timestamp and the file's date are taken when the worker runs, so they can
                // lag the original log call if the queue is backed up.
                Date date = new Date();
                String datetime = DateUtil.formatDateTime(date.getTime());
                String fileSuffix = android.text.format.DateFormat.format("yyyy-MM-dd", date).toString();
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
                        File file = new File(filePath + fileSuffix + ".log");

                        // 如果父目录不存在需要新建
                        File parent = file.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }

                        // Opens in append mode, so each day's messages accumulate in one file.
                        FileWriter fw = new FileWriter(file, true);
                        int pid = android.os.Process.myPid();
                        // This is the worker thread's id, not the id of the thread that logged.
                        long tid = Thread.currentThread().getId();
                        String str = "["
                                + datetime
                                + "] ["
                                + pid
                                + "-"
                                + tid
                                + "] "
                                + tag
                                + " : "
                                + logStr + '\n';

                        try {
                            fw.write(str);
                        } finally {
                            fw.close();
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "write log file failed", e);
                }

            }
        });
    }

}
