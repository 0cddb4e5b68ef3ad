/*
 * Lists installed packages, finds the most recently used app, and sorts packages into system and
 * non-system. getTopRunningApp serves the foreground lookup in ProcessUtil on newer API levels,
 * and getNonSystemPackages runs isSystemApp on every installed package. isSystemApp applies a
 * fixed chain of tests in order (platform flag and signature, low uid, package-name markers, then
 * rules chosen by Build.BRAND), and the first test that matches decides. Any exception during that
 * chain yields false, so an unknown package counts as non-system.
 */
package com.zenraria.emm.support.util;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SystemAppsUtil {

    public static List<String> getInstalledPackageNames(Context context){
        List<String> list = new ArrayList<String>();
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packageInfos = pm.getInstalledPackages(0); // 获取系统中安装的所有软件信息

            // A null result returns the empty list; the method never returns null, and after an
            // exception it returns whatever names were added before it.
            if (packageInfos == null)
                return list;
            for (int i = 0; i < packageInfos.size(); i++) {
                list.add(packageInfos.get(i).packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SystemAppsUtils", "exception:" + e);
        }
        return list;
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getTopRunningApp(Context context){
        String topRunningApp = null;
        // The service is looked up by its string name; a null manager leaves the result null.
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");

        if (usageStatsManager != null) {
            int interval = 60 * 1000;
            // The time interval by which we are querying.
            long endTime = System.currentTimeMillis();
            // Only apps used within the last 60 seconds are considered, so an app last used
            // earlier than that cannot be reported.
            long beginTime = endTime - interval;// startTime=endTime-60s

            List<UsageStats> usageStatsList = usageStatsManager
                    .queryUsageStats(UsageStatsManager.INTERVAL_BEST, beginTime,
                            endTime);
            Log.d("SystemAppsUtils", "Running app number in last 60 seconds : "
                    + usageStatsList.size());
            // An empty list leaves the result null.
            if (!usageStatsList.isEmpty()) {
                int topAppIndex = 0;
                // find the top running app
                for (int index = 1; index < usageStatsList.size(); index++) {
                    // Keeps the entry with the latest getLastTimeUsed, and the strict comparison
                    // keeps the earlier entry on ties; for times 100, 300, 300 it picks index 1.
                    if (usageStatsList.get(index).getLastTimeUsed() > usageStatsList
                            .get(topAppIndex).getLastTimeUsed()) {
                        topAppIndex = index;
                    }
                }
                topRunningApp = usageStatsList.get(topAppIndex).getPackageName();
            }
            Log.d("SystemAppsUtils", "top running app is : "
                    + topRunningApp);
        }
        return topRunningApp;
    }


    public static ArrayList<PackageInfo> getNonSystemPackages(Context context) {
        ArrayList<PackageInfo> packages = new ArrayList<PackageInfo>();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);

        for (PackageInfo pinfo : packageInfos) {
            // Each check repeats several PackageManager lookups for its package, and packages
            // whose check throws are kept as non-system.
            if (!SystemAppsUtil.isSystemApp(context, pinfo.applicationInfo.packageName)) {
                packages.add(pinfo);
            }
        }
        return packages;
    }

    private static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static boolean isSystemApp(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);

            // Signatures of the framework package "android" serve as the platform reference; the
            // app's first signature is compared with the framework's first.
            PackageInfo sysPackageInfo = packageManager.getPackageInfo("android", PackageManager.GET_SIGNATURES);
            PackageInfo appPackageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            // The checks run from the strongest evidence to the weakest, and the first match
            // returns; the FLAG_SYSTEM tests compare with 1 because that flag is bit 0.
            if (applicationInfo == null) {
                // something assume that's a system app
                return true;
            } else if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1
                    && appPackageInfo.signatures != null && sysPackageInfo.signatures[0]
                    .equals(appPackageInfo.signatures[0])) {
                // signed with the same platform key
                return true;
            } else if (applicationInfo.uid < 10000) {
                // UIDs below 10000 are reserved for the system
                return true;
            } else {
                // Reached only for apps with a uid of 10000 or above that lack a matching platform
                // flag and signature; the rest of the chain relies on package-name substrings and
                // the install path in sourceDir.
                Log.d("SystemAppsUtils", "uid : " + applicationInfo.uid + "  FLAGS  :" + applicationInfo.flags + "  ***PackageName:"
                        + applicationInfo.packageName + "  ***Dir:" + applicationInfo.sourceDir);
                // contains matches anywhere in the name, so these markers also hit packages that
                // merely include them; this first pair also needs FLAG_SYSTEM, while the markers
                // after it do not.
                if ((applicationInfo.packageName.contains("com.android.") || applicationInfo.packageName.contains("com.google."))
                        && ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)) {
                    return true;
                } else if (applicationInfo.packageName.contains("com." + getDeviceBrand().toLowerCase() + ".")) {
                    // This marker is built from Build.BRAND in lower case, so it differs from
                    // device to device.
                    return true;
                } else if (applicationInfo.packageName.contains("com.google.android.")) {
                    return true;
                } else if (applicationInfo.packageName
                        .contains("com.unionpay.tsmservice")) {
                    return true;
                } else if (applicationInfo.packageName
                        .contains("com.sohu.inputmethod.sogouoem")) {
                    // From here the brand alone picks one rule set, compared case-insensitively;
                    // each set returns on every path, so later sets never run on that device.
                    return true;
                } else if ("huawei".equalsIgnoreCase(getDeviceBrand())) {
                    // In this set, apps under the user or preload install paths count as
                    // non-system and everything else counts as system.
                    if (applicationInfo.sourceDir.contains("/data/app/") || applicationInfo.sourceDir.contains("/data/hw_init/")) {
                        return false;
                    } else if (applicationInfo.sourceDir.contains("/preload/app/")) {
                        return false;
                    } else {
                        return true;
                    }
                } else if ("zte".equalsIgnoreCase(getDeviceBrand())) {
                    // A vendor package marker counts as system; apps under /data/app/ or
                    // system/vendor/ count as non-system, and the rest as system.
                    if (applicationInfo.packageName.contains("zte.com")) {
                        return true;
                    } else if (applicationInfo.sourceDir.contains("/data/app/")) {
                        return false;
                    } else if (applicationInfo.sourceDir.contains("system/vendor/")) {
                        return false;
                    } else {
                        return true;
                    }
                } else if ("vivo".equalsIgnoreCase(getDeviceBrand())) {
                    // Known vendor package markers and one named app count as system before any
                    // path check; after that, the user app directory and a vendor app directory
                    // count as non-system.
                    if (applicationInfo.packageName.contains("com.coloros.") || applicationInfo.packageName.contains("com.bbk.")) {
                        return true;
                    } else if (applicationInfo.packageName.contains("com.nearme.") || applicationInfo.packageName.contains("com.android.bbk.")) {
                        return true;
                    } else if (applicationInfo.packageName.equals("com.chaozh.iReader")) {
                        return true;
                    } else if (applicationInfo.sourceDir.contains("/data/app/")) {
                        return false;
                    } else if (applicationInfo.sourceDir.contains("data/vivo-apps/")) {
                        return false;
                    } else {
                        return true;
                    }
                } else if ("oppo".equalsIgnoreCase(getDeviceBrand())) {
                    // Same rule order as the previous set, differing only in the vendor app
                    // directory it treats as non-system.
                    if (applicationInfo.packageName.contains("com.coloros.") || applicationInfo.packageName.contains("com.bbk.")) {
                        return true;
                    } else if (applicationInfo.packageName.contains("com.nearme.") || applicationInfo.packageName.contains("com.android.bbk.")) {
                        return true;
                    } else if (applicationInfo.packageName.equals("com.chaozh.iReader")) {
                        return true;
                    } else if (applicationInfo.sourceDir.contains("/data/app/")) {
                        return false;
                    } else if (applicationInfo.sourceDir.contains("data/oppo-apps/")) {
                        return false;
                    } else {
                        return true;
                    }
                } else if ("honor".equalsIgnoreCase(getDeviceBrand())) {
                    // The path markers in this set have no surrounding slashes, so any sourceDir
                    // that merely contains either one counts as non-system.
                    if (applicationInfo.packageName.contains("com.huawei.")) {
                        return true;
                    } else if (applicationInfo.sourceDir.contains("data/app") || applicationInfo.sourceDir.contains("data/hw_init")) {
                        return false;
                    } else if (applicationInfo.sourceDir.contains("/preload/app/")) {
                        return false;
                    } else {
                        return true;
                    }
                } else if ("samsung".equalsIgnoreCase(getDeviceBrand())) {
                    // Two vendor package markers count as system; otherwise only the /data/app/
                    // path marks an app as non-system.
                    if (applicationInfo.packageName.contains("com.sec.")) {
                        return true;
                    } else if (applicationInfo.packageName.contains("com.samsung.")) {
                        return true;
                    } else if (applicationInfo.sourceDir.contains("/data/app/")) {
                        return false;
                    } else {
                        return true;
                    }
                } else if ("xiaomi".equalsIgnoreCase(getDeviceBrand())) {
                    // Order matters here: named packages are accepted first, anything outside
                    // /data/app/ is system, and only then is one more package exempted from the
                    // /data/app/ rule, so every other app there is non-system.
                    if (applicationInfo.packageName.contains("com.miui.")) {
                        return true;
                    } else if (applicationInfo.packageName.contains("com.xiaomi.")) {
                        return true;
                    } else if (applicationInfo.packageName.equals("com.duokan.reader")) {
                        return true;
                    } else if (applicationInfo.packageName.equals("com.android.email")) {
                        return true;
                    } else if (applicationInfo.packageName.equals("com.android.midrive")) {
                        return true;
                    } else if (applicationInfo.packageName.equals("com.mfashiongallery.emag")) {
                        return true;
                    } else if (!applicationInfo.sourceDir.contains("/data/app/")) {
                        return true;
                    } else if (applicationInfo.packageName.equals("com.baidu.input_mi")) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    // Any other brand uses only the install path, so a sourceDir under
                    // /system/app/ gives true and one under /data/app/ gives false.
                    if (!applicationInfo.sourceDir.contains("/data/app/")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions, including one for a package that is not installed, are printed, and the
            // method falls through to false.
            e.printStackTrace();
        }
        return false;
    }

}
