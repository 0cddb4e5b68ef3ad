/*
 * Exports a debug snapshot by copying the app's shared preference files into a folder named by the
 * current day under a log directory. exportLogs builds that folder name, and prepareDirs recreates
 * the directory tree. copySharedPrefs copies the files only when prepareDirs succeeded.
 */
package com.zenraria.emmsdk.base.util;

import android.content.Context;
import android.os.FileUtils;

import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.emm.PushExeUtil;

public class DebugUtil {

    private static final String TAG = DebugUtil.class.getName();
    private static final String logDir = DevicePaths.mdmDir + "more/";

    public static void exportLogs(Context context) {
        String exportDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        if (!prepareDirs(context, exportDate)) {
            return;
        }
        copySharedPrefs(context, exportDate);
    }

    private static final boolean prepareDirs(Context context, String exportDate) {
        // The whole more/ directory is removed first, so each export discards every earlier
        // export, not just the one for the same day.
        File logs = new File(logDir);
        if (logs.exists()) {
            // 先删除目录
            PushExeUtil.deleteFile(logs);
        }
        if (!logs.exists() && !logs.mkdirs()) {
            NsLog.d(TAG, "创建日志目录失败！");
            return false;
        }
        File file = new File(logDir + exportDate + "/db");
        if (file.exists()) {
            // 先删除目录
            PushExeUtil.deleteFile(file);
        }
        if (!file.exists() && !file.mkdirs()) {
            NsLog.d(TAG, "创建日志目录失败2！");
            return false;
        }
        return true;
    }

    private static void copySharedPrefs(Context context, String exportDate) {
        // shared_prefs 与 databases 目录同级
        File dbPath = context.getDatabasePath("mdm.db");
        // Derives the app data directory from the database path: for .../databases/mdm.db the
        // grandparent is the data directory, and shared_prefs is appended to it.
        String spPathName = dbPath.getParentFile().getParentFile().getAbsolutePath() + "/shared_prefs";
        File spPath = new File(spPathName);
        File file = new File(logDir + exportDate + "/shared_prefs/");
        if (!file.exists() && !file.mkdirs()) {
            NsLog.d(TAG, "创建SP日志目录失败！");
            return;
        }
        if (spPath.exists()) {
            for (File from : spPath.listFiles()) {
                // Each entry keeps its file name inside the dated shared_prefs folder.
                File to = new File(file.getAbsolutePath()+"/"+ from.getName());
                FileUtils.copyFile(from, to);
            }
        }

    }
}
