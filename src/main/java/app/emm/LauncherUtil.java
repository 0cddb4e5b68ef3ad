/*
 * Chooses which home-screen apps this agent may hand control to. getLauncherList and
 * getLauncherPackages both ask the package manager for ACTION_MAIN/CATEGORY_HOME activities. Both
 * drop the same excluded packages, this app's own package and any FallbackHome activity; the first
 * returns id/label items and the second returns package names after a priority check. That check
 * prefers the safe launcher when it is installed, the keyguard is not restricting input and this
 * app's content provider holds a config row for it, then falls back to a launcher choice stored in
 * shared preferences. getDefaultLauncher and setDefaultLauncher read and write that stored choice,
 * and getDefaultLauncher clears it once the package is uninstalled.
 */
package app.emm;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Launcher 相关工具类，用于获取可用的Launcher列表及首选Launcher
 */
public class LauncherUtil {
    private static final String TAG = "LauncherUtil";
    /**
     * authority and appConfigUri are static and shared across calls; isAppConfigured rebuilds both
     * from the caller's package name before every query, so the values set here are not the ones a
     * query uses.
     */
    private static String authority = "";
    private static Uri appConfigUri = Uri.parse("content://" + authority + "/appconfig");
    /**
     * Packages never offered as launchers by either list method. The safe launcher is in this set
     * too, so it can only come out of getLauncherPackages through its priority check, never
     * through the general scan.
     */
    private static HashSet<String> excludedLauncherPackages = new HashSet<>();
    private static boolean hasStartedAfterBoot = false;

    static {
        excludedLauncherPackages.add("com.zenraria.safelauncher");
        excludedLauncherPackages.add("com.huawei.vdrive");
        excludedLauncherPackages.add("com.huawei.android.dsdscardmanager"); //排除HuaWei双卡应用
        excludedLauncherPackages.add("com.android.settings"); //排除 设置 应用
        excludedLauncherPackages.add("com.zenraria.emm.huaweiplugin"); //排除 emm华为插件应用
    }

    /**
     * Builds one item per home activity, so a package exposing two home activities appears twice;
     * id is the package name and label is the trimmed display label. Returns an empty list when
     * nothing qualifies.
     */
    public static ArrayList<LauncherListAdapter.LauncherItem> getLauncherList(Context ctx) {
        ArrayList<LauncherListAdapter.LauncherItem> list = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = ctx.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
        NsLog.d(TAG, "launcher size:" + resolveInfos.size());
        for (ResolveInfo ri : resolveInfos) {
            LauncherListAdapter.LauncherItem li = new LauncherListAdapter.LauncherItem();
            String pkg = ri.activityInfo.packageName;
            String name = ri.loadLabel(ctx.getPackageManager()).toString();
            //判断一下，防止把自己加入列表
            if (excludedLauncherPackages.contains(pkg)
                    || ctx.getPackageName().equals(pkg)
                    || ri.activityInfo.name.contains("FallbackHome")) {
                continue;
            }
            li.id = pkg;
            li.label = name.trim();
            list.add(li);
        }
        return list;
    }

    /**
     * Returns a one-element list with the safe launcher, else a one-element list with the stored
     * default, else every filtered home package, which may be empty. Example: the safe launcher is
     * installed but the keyguard is up, so the provider is never queried and a stored default, if
     * any, wins.
     */
    public static ArrayList<String> getLauncherPackages(Context ctx) {
        ArrayList<String> list = new ArrayList<>();
        //如果安装了安全桌面应用且已配置，优先使用安全桌面
        if ((AppUtil.getInstalledAppVersionCode(ctx, "com.zenraria.safelauncher") > 0)
                && !isDeviceLocked()) {
            // Being installed and unlocked is not enough: an unconfigured safe launcher falls
            // through to the stored default instead of being returned.
            if (isAppConfigured(ctx,"com.zenraria.safelauncher")) {
                list.add("com.zenraria.safelauncher");
                return list;
            }
        }
        // 查看是否有首选的默认Launcher
        String pkgName = getDefaultLauncher(ctx);
        // getDefaultLauncher has already cleared a stored package that is no longer installed, so
        // a non-empty value here names an installed app.
        if (!TextUtils.isEmpty(pkgName)) {
            list.add(pkgName);
            return list;
        }
        // 获取符合条件的Launcher列表
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        List<ResolveInfo> resolveInfos = ctx.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo ri : resolveInfos) {
            String pkg = ri.activityInfo.packageName;

            NsLog.d(TAG, "==resolve launch pkg=== pkg:" + pkg);
            //判断一下，防止把自己加入列表
            if (excludedLauncherPackages.contains(pkg)
                    || ctx.getPackageName().equals(pkg)
                    || ri.activityInfo.name.contains("FallbackHome")) {
                continue;
            }
            // Unlike getLauncherList, no label is loaded here; a package with several home
            // activities is still added once per activity.
            list.add(pkg);
        }

        return list;
    }

    /**
     * Query to check if app is configured.
     *
     * @param context Context
     * @param packageName Package name of the app to query.
     * @return TRUE if configured.
     */
    private static boolean isAppConfigured(Context context, String packageName) {
        // Asks this app's own provider for appconfig rows whose PKG_NAME equals packageName, and
        // any matching row counts as configured. A null cursor or any exception from the query
        // yields false, and the cursor is closed in finally on every path.
        boolean installed = false;
        // The authority depends on the context's package, so it is recomputed on every call and
        // overwrites the shared static fields.
        authority = context.getPackageName() + ".com.zenraria.mdm.provider.mdmprovider";
        appConfigUri = Uri.parse("content://" + authority + "/appconfig");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    appConfigUri,
                    null,
                    "PKG_NAME=?",
                    new String[]{packageName},
                    null);
            if (cursor != null) {
                installed = cursor.getCount() > 0;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return installed;
    }

    /**
     * 获取首选的Launcher
     *
     * @param context 上下文
     * @return 获取首选的Launcher
     */
    public static String getDefaultLauncher(Context context) {
        // Reads the saved choice under select_default_launcher. If it names a package whose
        // installed version code is not positive, an empty string is saved back and returned, so a
        // stale choice is dropped on its first read.
        String pkgName = SharedPreferenceUtil.getInstance().getString("select_default_launcher");
        if (!TextUtils.isEmpty(pkgName)
                && AppUtil.getInstalledAppVersionCode(context, pkgName) <= 0) {
            pkgName = "";
            LauncherUtil.setDefaultLauncher(pkgName);
        }

        return pkgName;
    }

    /**
     * 保存首选的Launcher
     *
     * @param pkg 首选Launcher的包名
     */
    public static void setDefaultLauncher(String pkg) {
        SharedPreferenceUtil.getInstance().putString("select_default_launcher", pkg);
    }

    /**
     * Uses EmmCore's context, not a caller-supplied one; a true result makes getLauncherPackages
     * skip the safe launcher entirely.
     */
    private static boolean isDeviceLocked() {
        Context ctx = EmmCore.getContext();
        KeyguardManager kgm = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        return kgm.inKeyguardRestrictedInputMode();
    }

    /**
     * 输出开机后是否已启动的状态日志
     *
     * @param context Context
     */
    public static void tryStartAfterBoot(Context context) {
        // Only writes the current hasStartedAfterBoot value to the debug log; it starts nothing
        // and changes no state.
        NsLog.d(TAG, "====tryStartAfterBoot====hasStartedAfterBoot: " + hasStartedAfterBoot);
    }

}
