/*
 * Holds device facts read once from Build, plus a tree of directory paths that starts under
 * external storage when the class loads. initPaths moves the whole tree under the app cache
 * directory, so code that reads the paths before it runs gets the external storage ones.
 */
package com.zenraria.emmsdk.consts;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

public class DevicePaths
{
    public static final String manufacturer = Build.MANUFACTURER;

    public static final String osVersion = Build.VERSION.RELEASE;
    public static final String buildDisplay = Build.DISPLAY;

    public static final String model = Build.MODEL;

    public static String baseDir = Environment.getExternalStorageDirectory().toString();

    public static String dingGuardDir = baseDir + "/DingGuard/";

    private static Context appContext;

    public static String mdmDir = dingGuardDir + "MDM/";
    public static String safeLauncherBgDownloadDir = dingGuardDir
            + "SafeLauncher/DOWNLOAD/BG/";
    public static String mdmBgDownloadDir = mdmDir + "DOWNLOAD/BG/";
    public static String mdmDownloadDir = mdmDir + "Download/";
    public static String mdmContactDir = mdmDir + "Contact/";

    public static void initPaths(Context context) {
        appContext = context;
        // 以App cache目錄，作為下方各個業務目錄
        baseDir = appContext.getCacheDir().toString();
        // Each derived path is a separately built string, so every one must be rebuilt here,
        // parent first; for a cache dir of "/c", mdmDownloadDir becomes
        // "/c/DingGuard/MDM/Download/".
        dingGuardDir = baseDir + "/DingGuard/";

        mdmDir = dingGuardDir + "MDM/";
        safeLauncherBgDownloadDir = dingGuardDir
                + "SafeLauncher/DOWNLOAD/BG/";
        mdmBgDownloadDir = mdmDir + "DOWNLOAD/BG/";
        mdmDownloadDir = mdmDir + "Download/";
        mdmContactDir = mdmDir + "Contact/";
    }
}
