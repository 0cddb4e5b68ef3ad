/*
 * Finds the package in the foreground, picking a method by API level: usage statistics from 21 up,
 * process-state reflection at 20, and the running-task list at 19 and below. Each path returns a
 * two-element array or null. Only the oldest path puts the activity class name in the second slot;
 * the others repeat the package name there. Failures are logged and turned into null, so callers
 * must check for null.
 */
package com.zenraria.emm.support.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

public class ProcessUtil {
    private final static String tag = "d";

    /**
     * @return{0}:processName {1}:activityName
     */
    public static String[] getForegroundProcess(Context context) {
        // SDK_INT greater than 19 here means exactly 20, since 21 and above are taken by the first
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// Android 5.0及以上
            return getForegroundProcessAfterLollipop(context);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {// API 20
            return getForegroundProcessAfterKitkat(context);
        } else {
            return getForegroundProcessBeforeKitkat(context);
        }
    }

    /**
     * Android 4.4及以下取前台进程，return{0}:processName {1}:activityName
     */
    private static String[] getForegroundProcessBeforeKitkat(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
        // The top activity of the most recent task supplies both the package name and the class
        // name.
        ComponentName currentActivity = runningTaskInfo.topActivity;

        try {
            String processName = currentActivity.getPackageName();
            String activityName = currentActivity.getClassName();
            return new String[]{processName, activityName};
        } catch (Exception e) {
            Log.d(tag, "something unhappy happen in getForegroundProcessBeforeKitkat:" + e);
        }

        return null;
    }

    /**
     * API 20 取前台进程，return{0}:processName {1}:processName
     */
    private static String[] getForegroundProcessAfterKitkat(Context context) {
        ActivityManager.RunningAppProcessInfo currentInfo = null;
        Field field = null;
        try {
            // The field is looked up once, before the loop; if the lookup fails it stays null, no
            // process can match and the method returns null.
            field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception e) {
            Log.d(tag, "something unhappy happen in getCurrentInfoAfterKitkat:" + e);
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo app : appList) {
            // Only processes with foreground importance and an unknown reason code are candidates;
            // the first one whose processState field reads 2 is taken.
            if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && app.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {
                Integer state = null;
                try {
                    if (field != null) {
                        state = field.getInt(app);
                    }
                    if (state != null && state.intValue() == 2) {
                        currentInfo = app;
                        break;
                    }
                } catch (Exception e) {
                    Log.d(tag, "something unhappy happen in getCurrentInfoAfterKitkat:" + e);
                }
            }
        }
        if (currentInfo == null) {
            return null;
        }
        try {
            // Only the first package sharing the process is reported; an empty pkgList throws
            // inside the try and gives null.
            String packageName = currentInfo.pkgList[0];
            return new String[]{packageName, packageName};
        } catch (Exception e) {
            Log.d(tag, "something unhappy happen in getCurrentInfoAfterKitkat:" + e);
        }

        return null;
    }

    /**
     * Android 5.0及以上取前台进程,return{0}:processName {1}:processName
     */
    private static String[] getForegroundProcessAfterLollipop(Context context) {
        try {
            String runningPackageName = SystemAppsUtil.getTopRunningApp(context);
            // A null or empty name, as when no usage stats come back, becomes null rather than an
            // array.
            if (TextUtils.isEmpty(runningPackageName)) {
                return null;
            }

            return new String[]{runningPackageName, runningPackageName};
        } catch (Exception e) {
            Log.d(tag, "something unhappy happen in getForegroundProcessAfterLollipop:" + e);
        }
        return null;
    }
}
