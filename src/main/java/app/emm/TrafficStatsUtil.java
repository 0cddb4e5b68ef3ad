/*
 * Reads data usage in bytes from the platform NetworkStatsManager, either for one app uid or for
 * the whole device, on Wi-Fi or mobile networks. The public wrappers pick the network type and
 * subscriber id: Wi-Fi uses an empty id and mobile uses the SIM's id. The private queries do the
 * work on API 23 and later and return 0 below it. queryAppTrafficList combines the per-uid queries
 * into one record per non-system package.
 */
package app.emm;

import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;

import com.zenraria.emm.support.util.DateUtil;
import com.zenraria.emm.support.util.SystemAppsUtil;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.business.EmmSDKImpl;
import com.zenraria.emmsdk.component.traffic.model.AppTraffic;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

public class TrafficStatsUtil {

    @TargetApi(Build.VERSION_CODES.M)
    private static long queryUidBytes(int networkType, String subscriberId, long startTime , long endTime, int uid) {
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return 0L;
        }
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) EmmCore.getContext().getSystemService(NetworkStatsManager.class);
        NetworkStats networkStats = null;
        long bytesValue = 0;
        NetworkStats.Bucket bucket;
        try {
            networkStats = networkStatsManager.querySummary(networkType, subscriberId, startTime, endTime);
            bucket = new NetworkStats.Bucket();
            // The do-while reads a bucket before testing hasNextBucket, so the first bucket is
            // examined even when it is the only one.
            do {
                networkStats.getNextBucket(bucket);

                if (uid == bucket.getUid()) {
                    bytesValue += bucket.getRxBytes() + bucket.getTxBytes();
                }
            } while (networkStats.hasNextBucket());
        } catch (Exception e) {
            NsLog.e("NetworkStatsUtil", "queryDetailsByUid error" + e.toString());
        } finally {
            if (networkStats != null) {
                // The NetworkStats cursor is closed on every path, including after an exception.
                networkStats.close();
            }
        }
        return bytesValue;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static long querySummaryBytes(int networkType, String subscriberId, long startTime , long endTime) {
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return 0L;
        }
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) EmmCore.getContext().getSystemService(NetworkStatsManager.class);
        NetworkStats.Bucket bucket;
        long bytesValue = 0;
        long sendBytesValue = 0, receiveBytesValue = 0;
        try {
            bucket = networkStatsManager.querySummaryForDevice(networkType, subscriberId, startTime, endTime);
            sendBytesValue = bucket.getTxBytes();
            receiveBytesValue = bucket.getRxBytes();
            bytesValue = sendBytesValue + receiveBytesValue;
        } catch (Exception e) {
            NsLog.e("NetworkStatsUtil", "queryDetailsByUid error" + e.toString());
        }
        return bytesValue;
    }

    /**
     * The per-uid queries do not check usage access themselves; queryAppTrafficList checks it
     * before calling them.
     */
    public static long queryWifiUidBytes(long startTime , long endTime, int uid) {
        return queryUidBytes(ConnectivityManager.TYPE_WIFI, "", startTime, endTime, uid);
    }

    public static long queryMobileUidBytes(long startTime , long endTime, int uid) {
        return queryUidBytes(ConnectivityManager.TYPE_MOBILE, DeviceUtil.getSubscriberId(EmmCore.getContext()), startTime, endTime, uid);
    }

    /**
     * 查询总流量
     */
    public static long queryMobileBytes(long startTime , long endTime) {
        // Without usage access the total reads as 0, which looks the same as no traffic.
        if (!UsageStatsUtils.hasUsageAccess(EmmSDKImpl.context)) {
            return 0;
        }
        return querySummaryBytes(ConnectivityManager.TYPE_MOBILE, DeviceUtil.getSubscriberId(EmmCore.getContext()), startTime, endTime);
    }

    public static long queryWifiBytes(long startTime , long endTime) {
        if (!UsageStatsUtils.hasUsageAccess(EmmSDKImpl.context)) {
            return 0;
        }
        return querySummaryBytes(ConnectivityManager.TYPE_WIFI, "", startTime, endTime);
    }

    /**
     * 获取所有app使用数据流量
     */
    public static List<AppTraffic> queryAppTrafficList(long startTime, long endTime) {

        // Returns null without usage access, unlike the 0 from the total queries, so callers must
        // handle null.
        if(!UsageStatsUtils.hasUsageAccess(EmmSDKImpl.context)) {
            return null;
        }
        List<PackageInfo> packageInfos = SystemAppsUtil.getNonSystemPackages(EmmSDKImpl.context);
        PackageManager packageManager = EmmSDKImpl.context.getPackageManager();
        List<AppTraffic> traffics = new ArrayList<AppTraffic>();

        long sim1num, wifinum;
        try {
            // An exception for one package, such as missing application info, ends the loop and
            // returns only the entries built before it. Each package costs two querySummary scans,
            // one per network type.
            for (PackageInfo piInfo : packageInfos) {
                int uid = piInfo.applicationInfo.uid;

                sim1num = queryMobileUidBytes(startTime, endTime, uid);
                wifinum = queryWifiUidBytes(startTime, endTime, uid);
                AppTraffic appTraffic = new AppTraffic();
                appTraffic.sim1num = sim1num;
                appTraffic.wifinum = wifinum;
                appTraffic.apppackage = piInfo.packageName;
                appTraffic.appname = (String)packageManager.getApplicationLabel(packageManager.getApplicationInfo(piInfo.packageName, 0));
                // endtime is stamped with the current time for each record, not with the endTime
                // argument.
                appTraffic.endtime = DateUtil.currentDateTime();
                traffics.add(appTraffic);
            }
        } catch (Exception e) {
            NsLog.e("NetworkStatsUtil", "queryAppsDetais error" + e.toString());
        }
        return traffics;
    }
}
