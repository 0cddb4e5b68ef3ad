/*
 * Static helpers for the setup guide. They ask the package manager whether intents resolve, check
 * whether usage-stats access is in effect, find the default launcher package, test device-owner
 * status for two manufacturer names, and start the guide unless the guide manager reports every
 * step complete. The methods share no state. Each one queries system services through the given
 * Context on every call, so its result reflects the device at call time.
 */
package app.emm;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GuideUtil {

    /**
     * Formats the current time as four-digit year, two-digit month and two-digit day, in the
     * default locale and time zone. A new formatter is built on each call, so no formatter
     * instance is shared between threads.
     */
    public static String currentDate(){
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
    }

    /**
     * 判断系统中是否有处理该Intent的Activity
     *
     * @param intent
     * @return true 有Activity；false 没有Activity
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        // A non-null result means some activity can take the intent. Flags 0 means the match is
        // not limited to default-category activities.
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    public static boolean hasMatchingActivity(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // Unlike canResolveIntent, this lists every matching activity, and an empty list yields
        // false.
        final List<ResolveInfo> matches = packageManager.queryIntentActivities(intent, 0);
        return matches.size() > 0;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isUsageAccessGranted(Context context) {
        // Only API levels strictly above KITKAT query the app-op. On KITKAT and below, mode stays
        // 0 and access is reported as granted.
        boolean isAbove19 = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = 0;
        if (isAbove19)
            mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), context.getPackageName());
        // 0 is the value of AppOpsManager.MODE_ALLOWED, so only an allowed mode counts as granted,
        // and ignored, errored or default modes return false.
        return (mode == 0);
    }

    /**
     * 检查是否能获取应用使用情况数据
     */
    public static boolean isUsageStatsAvailable(Context context){
        try{
            // Below API 21 there is no UsageStatsManager, so availability is assumed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                //5.0以下版本直接返回
                return true;
            }
            if (!hasUsageAccessSettings(context)) {
                //没有应用使用情况设置界面时直接返回
                return true;
            }
            long ts  = System.currentTimeMillis();
            UsageStatsManager usageStatsManager = ((UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE));
            // Queries from epoch 0 up to now. Without usage access the platform returns an empty
            // list rather than throwing, which is why emptiness is read as no permission.
            List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, ts);
            if (queryUsageStats == null || queryUsageStats.isEmpty()) {
                //没获取到权限
                return false;
            }
        }catch (Throwable e){
            //异常时当做获取了权限
            NsLog.e("GuideUtil", "usageStatOpen: e =" + e);
        }
        // Reached on a non-empty query and after any Throwable, so callers see false only when the
        // query itself came back empty.
        return true;
    }

    /**
     * 是否有 应用使用情况权限 设置界面
     */
    public static boolean hasUsageAccessSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept an implicit start. When no such
        // settings screen exists, isUsageStatsAvailable skips its check.
        final List<ResolveInfo> matches = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return matches.size() > 0;
    }

    public static String getHomePackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        // With no default launcher chosen, HOME resolves to the platform chooser in the "android"
        // package. That case maps to null, the same as a missing activityInfo; otherwise the
        // launcher's package name is returned. No HOME activity at all (resolveActivity gives
        // null) is null too.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return null;
        } else if (resolveInfo.activityInfo.packageName.equals("android")) {
            return null;
        } else {
            return resolveInfo.activityInfo.packageName;
        }
    }

    public static boolean isHuaweiOrHonorDeviceOwner(Context context) {
        // The manufacturer string is compared case-insensitively against both names, and the
        // device-owner check runs only when one of them matches.
        if (("huawei".equalsIgnoreCase(DeviceUtil.getManufacturer()) || "honor".equalsIgnoreCase(DeviceUtil.getManufacturer()))
                && DeviceOwnerManagerImpl.getInstance().isDeviceOwnerApp(context)) {
            return true;
        }

        return false;
    }

    public static Intent createNewTaskIntent(){
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static boolean startGuideActivity(Context context) {
        try {
            // Returns false without starting anything when every guide step is complete, so
            // callers can tell whether the guide was shown.
            if (EmmSDK.getGuideManager().isAllGuideComplete()) {
                return false;
            }

            Intent guide = new Intent();
            guide.setAction("com.zenraria.emm.action.startGuide");
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the implicit action reach an app in stopped
            // state. FLAG_ACTIVITY_NEW_TASK is required because the start comes from the
            // application context rather than an activity.
            guide.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            guide.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(guide);
            return true;
        } catch (Exception e) {
            NsLog.e("GuideUtil", "===startGuide exception===" + e);
        }

        // Any exception, such as no activity handling the action, is logged and reported as false.
        return false;
    }
}
