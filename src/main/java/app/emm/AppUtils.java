/*
 * Process-level helpers for the app. They shut down the processes and services under its package,
 * wipe its private storage, show a data-protection toast, tell the main process apart from the
 * others, and test a host string against a pattern. exitApp ends the whole process with
 * System.exit, so nothing after it runs. clearAllData first asks the native layer to delete its
 * files, then removes the preferences, cache, files and databases directories, and finally clears
 * the locally stored config through ConfigManager.
 */
package app.emm;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.zenraria.sandboxImpl.jni.H;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    public static void exitApp(Context context) {

        // The application context carries the same package name and is not tied to the lifetime of
        // the caller's activity.
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }

        String pkgName = context.getPackageName();
        SecureLog.debug("AppUtil", "stopApp(), " + pkgName);

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo runningServiceInfo :
                runningServiceInfos) {
            // Matches the main process and its named sub-processes. With package com.a, the names
            // com.a and com.a:push match but com.ab does not, because of the colon.
            if (runningServiceInfo.process.equals(pkgName) || runningServiceInfo.process.startsWith(pkgName + ":")) {
                // Services hosted in the calling process are skipped here; they end with
                // System.exit below.
                if (runningServiceInfo.pid == Process.myPid()) {
                    continue;
                }
                try {
                    SecureLog.debug("AppUtil", "found service: " + runningServiceInfo.process + ", pid: " + runningServiceInfo.pid);
                    Intent intent = new Intent();
                    intent.setComponent(runningServiceInfo.service);
                    context.stopService(intent);

                } catch (Exception e) {
                    SecureLog.debug("AppUtil", "Stop service exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        SecureLog.debug("AppUtil", "self uid: " + Process.myUid());
        List<ActivityManager.RunningAppProcessInfo> runningProcessInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningProcessInfo :
                runningProcessInfos) {
            // Every other process with this uid is killed, which the platform permits for
            // processes of the same uid.
            if (runningProcessInfo.uid == Process.myUid()
                    && runningProcessInfo.pid != Process.myPid()) {
                SecureLog.debug("AppUtil", "found same uid Process: " + runningProcessInfo.processName + ", pid: " + runningProcessInfo.pid);
                try {
                    Process.killProcess(runningProcessInfo.pid);
                } catch (Exception e) {
                    SecureLog.debug("AppUtil", "killProcess Exception: " + e.getMessage());
                }
            }

        }

        // After the explicit kills, killBackgroundProcesses removes what remains in the
        // background. System.exit then ends this process, so the method does not return.
        activityManager.killBackgroundProcesses(pkgName);
        System.exit(0);
    }

    public static void clearAllData(final Context context) {
        SecureLog.debug("AppUtil", "==clearAllData==");
        long start = System.currentTimeMillis();

        // Let the native sandbox delete its files first.
        H.JniDeleteAllFiles();


        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }


        SecureLog.debug("AppUtil", "remove data under /data/data.");
        // The parent of the files directory is the app's data root. If getFilesDir is
        // /data/data/p/files, fileDir is /data/data/p, and three of the directories below are
        // built from it.
        String fileDir = appContext.getFilesDir().getParent();


        SecureLog.debug("AppUtil", "remove data under shared_prefs dir.");
        File sharedPrefsDir = new File(fileDir + "/shared_prefs");
        if (sharedPrefsDir.exists()) {
            deleteRecursively(sharedPrefsDir);
        }

        SecureLog.debug("AppUtil", "remove data under cache dir.");
        // The cache directory comes from the context rather than from the data root path.
        File cacheDir = appContext.getCacheDir();
        if (cacheDir.exists()) {
            deleteRecursively(cacheDir);
        }

        SecureLog.debug("AppUtil", "remove data under files dir.");
        File filesDir = new File(fileDir + "/files");
        if (filesDir.exists()) {
            deleteRecursively(filesDir);
        }

        SecureLog.debug("AppUtil", "remove data under databases dir.");
        File databasesDir = new File(fileDir + "/databases");
        if (databasesDir.exists()) {
            deleteRecursively(databasesDir);
        }

        // Stored config and share URLs are cleared with the caller's context after the files are
        // gone.
        ConfigManager.clearLocalConfig(context);

        ConfigManager.clearLocalShareUrls(context);

        long end = System.currentTimeMillis();
        SecureLog.debug("AppUtil", "==clear all data spent time is===" + (end - start));

        SecureLog.debug("AppUtil", "===clear all data over===");
    }

    /**
     * Deletes depth first, so each directory is already empty when its own delete runs. Return
     * values of delete are ignored, so if a child cannot be removed its parent stays as well. A
     * null or empty listing leads straight to deleting the directory, and a path that is neither a
     * file nor a directory is left alone.
     */
    private static void deleteRecursively(File file) {
        SecureLog.debug("AppUtil", "===recursionDeleteFile====" + file);
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (File childFile : childFiles) {
                deleteRecursively(childFile);
            }
            file.delete();
        }
    }

    public static void showProtectionToast() {
        if (AppContextHolder.getContext() == null) {
            return;
        }

        // Posting to the main Looper lets callers on any thread show the toast, which needs a
        // thread that has a Looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // The context is read again inside run, so the null check above only covers the
                // moment of posting.
                Toast.makeText(AppContextHolder.getContext(),
                        "数据防泄漏功能已启用，请注意信息保密", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up the process name for this pid and compares it with the package name. A sub-process
     * such as pkg:remote, a null context, a missing ActivityManager or a pid absent from the list
     * all give false.
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }

        String pkgName = "";
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningApps = am
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    pkgName = procInfo.processName;
                }

            }
        }

        return pkgName.equals(context.getPackageName());
    }

    public static boolean matches(String ipHostPort, String regex) {
        Pattern r = Pattern.compile(regex);
        Matcher m = r.matcher(ipHostPort);

        return m.find();
    }
}
