/*
 * Gathers facts about one installed package into an AppUsageInfo: names, version, install and
 * update times, its uid in rank, requested permissions in pushIds and a byte size in uid. On API
 * 25 and later the size is the APK file length. On older releases the hidden getPackageSizeInfo is
 * called by reflection, and the calling thread blocks until StatsObserver fills in the size and
 * releases it through the shared lock.
 */
package app.emm;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;

import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppSizeCollector {
    private final static String TAG = "h2";
    private AppUsageInfo appInfo;
    /**
     * <p>callback lock.
     */
    private Boolean lock[] = { true }; // 调用callback的锁
    public AppSizeCollector() {
        appInfo = new AppUsageInfo();
    }

    private void fetchPackageSize(PackageManager pm) {
        Method getPackageSizeInfo = null;
        try {
            getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }

        // If the lookup failed, no query runs and uid keeps whatever value AppUsageInfo starts
        // with.
        if (null != getPackageSizeInfo) {
            try {
                synchronized (lock) {
                    // Raised before invoke, so a callback that arrives before the wait loop has
                    // already cleared it and the loop never starts waiting.
                    lock[0] = true;
                }
                getPackageSizeInfo.invoke(pm, appInfo.pkgName, new StatsObserver(appInfo));
                synchronized (lock) {
                    // An interrupt is only logged and waiting resumes. If invoke throws, the catch
                    // below is reached without any wait.
                    while (lock[0]) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            NsLog.e(TAG, "exception:" + e);
                        }
                    }
                }
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
            }
        }
    }

    private List<String> getRequestedPermissions(Context context, PackageInfo pPackageInfo) {
        List<String> pushIds = new ArrayList<String>();
        try {
            String[] permissions = pPackageInfo.requestedPermissions;
            if (null != permissions) {
                Collections.addAll(pushIds, permissions);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }

        return pushIds;
    }

    public AppUsageInfo collectAppInfo(Context context, PackageInfo pPackageInfo) {
        if (null == pPackageInfo) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        // Replaced on each call so no field carries over from a previous package; fetchPackageSize
        // reads this field, so it must be set before that call.
        appInfo = new AppUsageInfo();
        appInfo.pkgName = pPackageInfo.packageName;
        appInfo.displayName = AppUtil.getAppName(pm, pPackageInfo);
        appInfo.versionName = pPackageInfo.versionName;
        appInfo.versionCode = pPackageInfo.versionCode;
        appInfo.startTime = pPackageInfo.firstInstallTime;
        appInfo.endTime = pPackageInfo.lastUpdateTime;
        appInfo.rank = pPackageInfo.applicationInfo.uid;
        appInfo.pushIds = getRequestedPermissions(context, pPackageInfo);

        // VERSION_CODES.N is API 24, so API 24 and below use the reflective size query.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            String publicSourceDir = pPackageInfo.applicationInfo.sourceDir;
            appInfo.uid = new File(publicSourceDir).length();
        } else {
            fetchPackageSize(pm);
        }

        return appInfo;
    }

    class StatsObserver extends android.content.pm.IPackageStatsObserver.Stub {
        private AppUsageInfo appInfo;

        public StatsObserver(AppUsageInfo pAppInfo) {
            this.appInfo = pAppInfo;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean pSucceeded) {
            try {
                // Example: cache 100, code 2000 and data 300 bytes give uid 2400.
                appInfo.uid = pStats.cacheSize + pStats.codeSize + pStats.dataSize;
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
            }

            synchronized (lock) {
                lock[0] = false;
                lock.notify();
            }
        }
    }
}
