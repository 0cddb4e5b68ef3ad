/*
 * Holds two process helpers: a caller check that accepts every caller, and a lookup that finds the
 * current process name by matching this process's pid among the running app processes.
 */
package com.zenraria.emmsdk.service.daemon;

import android.app.ActivityManager;
import android.content.Context;

public class DaemonNative {
    private static final String TAG = DaemonNative.class.getSimpleName();

    /**
     * 验证调用者是否有效
     *
     * @param context 上下文
     * @return 是否验证通过
     */
    public static boolean isValidCaller(Context context) {
        return true;
    }

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo run : am.getRunningAppProcesses()) {
            if (run.pid == pid) {
                return run.processName;
            }
        }
        // Reached when no running process has this pid.
        return null;
    }
}
