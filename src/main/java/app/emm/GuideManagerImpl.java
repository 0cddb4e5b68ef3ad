/*
 * Guides the user through the system settings screens that an enterprise management app needs:
 * accessibility, default launcher, usage access, notification listener access, and vendor
 * keep-alive screens for auto-start, associated startup, power management and app trust. Each open
 * method launches one screen with an intent and records that it asked, either in an instance flag
 * or through an EmmInternal permission setter. The is* methods then read the real state from
 * system settings and services. isAllGuideComplete combines those checks with the request flags.
 * Once everything passes, it stores the current date in PreferenceStore so the rest of that day is
 * short-circuited. On a later day it clears the flags and the retry counter through clearTempFlag.
 */
package app.emm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenraria.emm.support.util.PreferenceStore;
import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.api.GuideManager;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.HashSet;

public class GuideManagerImpl implements GuideManager {

    /**
     * Process-wide single instance created lazily by getInstance; every caller shares its request
     * flags and retry counter.
     */
    private static volatile GuideManagerImpl sInstance;
    /**
     * The context passed to the first getInstance call; it is used for every startActivity,
     * resolution check and settings read except in requestBackgroundPopupsPermission.
     */
    private Context mContext;

    // 跳转权限的标志
    private boolean accessibilityRequested = false;
    /**
     * These request flags become true as soon as the matching open method launches its screen. The
     * hasOpen overloads and isAllGuideComplete count a flag as success even if the system check
     * still fails. Only clearTempFlag resets them.
     */
    private boolean usageStatRequested = false;
    private boolean launcherRequested = false;
    private boolean notificationRequested = false;
    /**
     * Static counter whose parity picks between two screens on each setDefaultLauncher call for
     * one brand; it is never reset and lives only in memory.
     */
    private static int vivoLauncherSwitchCount = 0;
    /**
     * The three sets are filled once in the static block below and read only by
     * isEmmDefaultLauncher, with exact, case-sensitive matches against Build.MANUFACTURER and
     * Build.MODEL.
     */
    private static HashSet<String> sLauncherIgnoreBrands = new HashSet<>();
    private static HashSet<String> sLauncherIgnorePhones = new HashSet<>();
    private static HashSet<String> sLauncherIgnoreModes = new HashSet<>();

    static {
        // 针对安全桌面的个别手机忽略
        sLauncherIgnoreBrands.add("OPPO");
        sLauncherIgnorePhones.add("OPPO R9m");
        sLauncherIgnorePhones.add("OPPO A37m");
        // 个别机型特殊处理
        sLauncherIgnoreModes.add("Lenovo A7600-m");
        sLauncherIgnoreModes.add("PRO 7-H");
        sLauncherIgnoreModes.add("M6 Note");
        sLauncherIgnoreModes.add("vivo Y75A");
        sLauncherIgnoreModes.add("SNE-AL00");
        sLauncherIgnoreModes.add("JSN-AL00");
        sLauncherIgnoreModes.add("RVL-AL09");
        sLauncherIgnoreModes.add("BLA-AL00");
        sLauncherIgnoreModes.add("vivo X20A");
        sLauncherIgnoreModes.add("V1818A");
        sLauncherIgnoreModes.add("SM-G9300");
        sLauncherIgnoreModes.add("MIX 3");
    }

    /**
     * Counts keep-alive screen jumps; openKeepAlivePermissions stops once it exceeds 4, so at most
     * five jumps happen until clearTempFlag sets it back to 0.
     */
    private int permissionRetryCount = 0;

    /**
     * Holds the guide_date_flag date string that isAllGuideComplete reads and writes and
     * clearTempFlag empties.
     */
    private final PreferenceStore prefs;

    /**
     * Rejects a null context with an exception. After the first successful call, the context
     * argument is ignored and the existing instance is returned.
     */
    public static GuideManagerImpl getInstance(Context context) {

        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }

        // Double-checked locking: the unsynchronized test skips the lock once the instance exists,
        // and the inner test stops two racing first callers from each building one.
        if (sInstance == null) {
            synchronized (GuideManagerImpl.class) {
                if (sInstance == null)
                    sInstance = new GuideManagerImpl(context);
            }
        }
        return sInstance;
    }

    private GuideManagerImpl(Context context) {
        mContext = context;
        prefs = PreferenceStore.getInstance();
    }

    /**
     * Picks the vendor auto-start management screen for the given brand and starts it, returning
     * true only after startActivity succeeds. Every other path marks auto-start as on through
     * EmmInternal and returns false. That lets openKeepAlivePermissions move on to the next
     * permission instead of retrying this one.
     */
    @SuppressWarnings("all")
    private boolean jumpToAutoStartInterface(String brand) {
        NsLog.d("GuideManagerImpl", "=====jump2AutoStartInterface======");
        // Region devices and device-owner setups skip the screen entirely, but they still mark the
        // permission on so the caller's chain can advance.
        if (EmmInternal.isRegionDevice(mContext)) {
            EmmInternal.setAutoStartPermissionOn();
            return false;
        }
        if (GuideUtil.isHuaweiOrHonorDeviceOwner(mContext)) {
            EmmInternal.setAutoStartPermissionOn();
            return false;
        }
        try {
            Intent intent = GuideUtil.createNewTaskIntent();
            ComponentName componentName = null;
            // Brand matching is case-insensitive and the first matching branch wins. A brand with
            // no branch leaves componentName null and falls through to the flag-setting exit.
            if ("xiaomi".equalsIgnoreCase(brand)) {
                componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            } else if ("samsung".equalsIgnoreCase(brand)) {
                componentName = ComponentName.unflattenFromString("com.samsung.android.sm_cn/com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity");
                intent.setComponent(componentName);
                // For some brands the first component is set on the intent only to probe with
                // hasMatchingActivity; if nothing resolves, an alternate component is chosen. The
                // final setComponent at the end overwrites the probe.
                if (!GuideUtil.hasMatchingActivity(mContext, intent)) {
                    componentName = ComponentName.unflattenFromString("com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity");
                }

            } else if ("huawei".equalsIgnoreCase(brand)) {
                componentName = new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                intent.setComponent(componentName);
                if (!GuideUtil.hasMatchingActivity(mContext, intent)) {
                    componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.optimize.bootstart.BootStartActivity");
                }
                if (!GuideUtil.hasMatchingActivity(mContext, intent)) {
                    componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity");
                }
            } else if ("honor".equalsIgnoreCase(brand)) {
                componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");

            } else if ("vivo".equalsIgnoreCase(brand)) {
                // The model is compared case-insensitively against fixed lists. Four models use
                // one screen and also set the default-launcher flag, six use a second screen, and
                // every other model of this brand gets a third.
                if ("vivo Y55".equalsIgnoreCase(DeviceUtil.getModel()) || "vivo Y67".equalsIgnoreCase(DeviceUtil.getModel())
                        || "vivo Y67A".equalsIgnoreCase(DeviceUtil.getModel()) || "vivo X7Plus".equalsIgnoreCase(DeviceUtil.getModel())) {
                    EmmInternal.setDefaultLauncherFlag(true);
                    componentName = ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity");
                } else if ("vivo X9".equalsIgnoreCase(DeviceUtil.getModel())
                        || "vivo Y75A".equalsIgnoreCase(DeviceUtil.getModel()) || "vivo Y79A".equalsIgnoreCase(DeviceUtil.getModel())
                        || "vivo X9S".equalsIgnoreCase(DeviceUtil.getModel())
                        || "vivo X20A".equalsIgnoreCase(DeviceUtil.getModel())
                        || "vivo X20".equalsIgnoreCase(DeviceUtil.getModel())) {
                    componentName = ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.PurviewTabActivity");
                } else {
                    componentName = ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity");
                }
            } else if ("oppo".equalsIgnoreCase(brand)) {
                boolean specialPhone = "OPPO R11s".equalsIgnoreCase(DeviceUtil.getModel()) || "OPPO R11".equalsIgnoreCase(DeviceUtil.getModel())
                        || "PACM00".equalsIgnoreCase(DeviceUtil.getModel());
                // Three listed models, or any device where
                // DeviceUtil.supportsPermissionTopActivity is true, get the permission top screen;
                // all others get the startup app list.
                if (specialPhone || DeviceUtil.supportsPermissionTopActivity()) {
                    componentName = ComponentName.unflattenFromString("com.coloros.safecenter/com.coloros.privacypermissionsentry.PermissionTopActivity");
                } else {
                    componentName = ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity");
                }
            } else if ("zte".equalsIgnoreCase(brand)) {
                componentName = ComponentName.unflattenFromString("com.zte.powersavemode/.appspowersave.PowerSaveManager");
                intent.setComponent(componentName);
                if (!GuideUtil.hasMatchingActivity(mContext, intent)) {
                    componentName = ComponentName.unflattenFromString("com.zte.smartpower/.SelfStartActivity");
                }
            } else if ("meizu".equalsIgnoreCase(brand) && ("MX6".equalsIgnoreCase(DeviceUtil.getModel())
                    || "PRO 7-H".equalsIgnoreCase(DeviceUtil.getModel()) || "M6 Note".equalsIgnoreCase(DeviceUtil.getModel()))) {
                componentName = ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity");
            } else if ("ZUK".equalsIgnoreCase(brand)) {
                componentName = ComponentName.unflattenFromString("com.zui.safecenter/com.lenovo.safecenter.MainTab.LeSafeMainActivity");
            } else if ("motorola".equalsIgnoreCase(brand)) {
                componentName = ComponentName.unflattenFromString("com.lenovo.security/.purebackground.PureBackgroundActivity");
            }
            // Start the chosen component. If it does not exist, startActivity throws, the catch
            // below logs it, and control still reaches the flag-setting exit.
            if (componentName != null) {
                intent.setComponent(componentName);
                mContext.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            NsLog.e("GuideManagerImpl", "jump2AutoStartInterface  Exception: " + e);
        }
        // Reached on no match, on a region or owner device, or on an exception. It always marks
        // the permission on, so repeated calls cannot loop on the same step.
        EmmInternal.setAutoStartPermissionOn();
        return false;

    }

    /**
     * Only one brand has an associated-startup screen, and only on the three listed models or when
     * supportsPermissionTopActivity is true. Every other device, and any launch failure, marks the
     * permission on and returns false.
     */
    private boolean jumpToAssociatedStartupInterface(String brand) {
        NsLog.d("GuideManagerImpl", "=====jump2AssociatedStartupInterface=====");
        try {
            Intent intent = GuideUtil.createNewTaskIntent();
            ComponentName componentName = null;
            if ("oppo".equalsIgnoreCase(brand)) {
                boolean specialPhone = "OPPO R11s".equalsIgnoreCase(DeviceUtil.getModel()) || "OPPO R11".equalsIgnoreCase(DeviceUtil.getModel())
                        || "PACM00".equalsIgnoreCase(DeviceUtil.getModel());
                if (specialPhone || DeviceUtil.supportsPermissionTopActivity()) {
                    componentName = ComponentName.unflattenFromString("com.coloros.safecenter/com.coloros.privacypermissionsentry.PermissionTopActivity");
                }
            }
            if (componentName != null) {
                intent.setComponent(componentName);
                mContext.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            NsLog.e("GuideManagerImpl", "jump2AssociatedStartupInterface Exception: " + e);
        }
        EmmInternal.setAssociatedStartupPermissionOn();
        return false;
    }

    /**
     * Opens a power or battery management screen chosen by brand or model and returns true once it
     * is started. Otherwise it marks power management on and returns false, the same contract as
     * the auto-start jump.
     */
    @SuppressWarnings("all")
    private boolean jumpToPowerManagerInterface(String brand) {
        NsLog.d("GuideManagerImpl", "=====jump2PowerManagerInterface======");
        try {
            Intent intent = GuideUtil.createNewTaskIntent();
            ComponentName componentName = null;
            if ("xiaomi".equalsIgnoreCase(brand)) {
                componentName = ComponentName.unflattenFromString("com.miui.powerkeeper/.ui.HiddenAppsContainerManagementActivity");
            } else if ("HUAWEI M2-A01W".equalsIgnoreCase(DeviceUtil.getModel()) || "ALE-UL00".equalsIgnoreCase(DeviceUtil.getModel()) || "HUAWEI TAG-TL00".equalsIgnoreCase(DeviceUtil.getModel())) {
                componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.optimize.process.ProtectActivity");
            } else if ("samsung".equalsIgnoreCase(brand)) {
                componentName = ComponentName.unflattenFromString("com.samsung.android.sm_cn/com.samsung.android.sm.ui.battery.BatteryActivity");
            } else if ("vivo".equalsIgnoreCase(brand)) {
                componentName = ComponentName.unflattenFromString("com.vivo.abe/com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity");
            } else if ("oppo".equalsIgnoreCase(brand)
                    && !"PBAM00".equals(DeviceUtil.getModel()) && !"PBBM00".equals(DeviceUtil.getModel())
                    && !"PAFM00".equals(DeviceUtil.getModel())) {
                componentName = ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
            } else if ("zte".equalsIgnoreCase(brand) && "ZTE BA910".equalsIgnoreCase(DeviceUtil.getModel())) {
                componentName = ComponentName.unflattenFromString("com.android.settings/.Settings");
            }
            if (componentName != null) {
                intent.setComponent(componentName);
                mContext.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            NsLog.e("GuideManagerImpl", "jump2PowerManagerInterface  Exception: " + e);
        }
        EmmInternal.setPowerManagerPermissionOn();
        return false;

    }

    /**
     * Opens a permission manager screen for app trust. Unlike the other jumps, an exception
     * returns false without setting the flag. A later openKeepAlivePermissions recursion then
     * re-enters this step, bounded only by permissionRetryCount.
     */
    private boolean jumpToAppTrustInterface(String brand) {
        NsLog.d("GuideManagerImpl", "=====jump2AppTrustInterface======");
        try {
            Intent intent = GuideUtil.createNewTaskIntent();
            ComponentName componentName = null;
            if ("huawei".equalsIgnoreCase(brand) || "honor".equalsIgnoreCase(brand)) {
                componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity");
            } else if ("oppo".equalsIgnoreCase(brand) && !"OPPO A57".equals(DeviceUtil.getModel())
                    || "vivo X7".equalsIgnoreCase(DeviceUtil.getModel())) {
                // Java binds && before ||, so this branch is taken for the brand on any model but
                // the excluded one, or for the single listed model of any brand.
                componentName = ComponentName.unflattenFromString("com.coloros.safecenter/.permission.PermissionManagerActivity");
            } else if ("vivo Y67".equalsIgnoreCase(DeviceUtil.getModel()) || "vivo Y67A".equalsIgnoreCase(DeviceUtil.getModel())
                    || "vivo Y55".equalsIgnoreCase(DeviceUtil.getModel())) {
                componentName = ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity");
            }
            if (componentName != null) {
                intent.setComponent(componentName);
                mContext.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            NsLog.e("GuideManagerImpl", "jump2AppTrustInterface  Exception: " + e);
            return false;
        }
        EmmInternal.setAppTrustPermissionOn();
        return false;
    }

    /**
     * Resets the four request flags and the retry counter and empties the stored date. An empty
     * date fails the TextUtils.isEmpty check in isAllGuideComplete, which forces a full recheck.
     */
    private void clearTempFlag() {
        NsLog.d("GuideManagerImpl", "=====clearTempFlag======");
        accessibilityRequested = false;
        launcherRequested = false;
        usageStatRequested = false;
        notificationRequested = false;
        permissionRetryCount = 0;
        prefs.putString("guide_date_flag", "");
    }

    /**
     * Marks accessibility as requested before launching, so the flag is set even when starting the
     * settings screen throws and only gets logged.
     */
    @Override
    public void openAccessibility() {
        // 无障碍设置
        NsLog.d("GuideManagerImpl", "=====openAccessibility======");
        accessibilityRequested = true;
        try {
            Intent intent = GuideUtil.createNewTaskIntent();
            intent.setAction("android.settings.ACCESSIBILITY_SETTINGS");
            mContext.startActivity(intent);
        } catch (Exception e) {
            NsLog.e("GuideManagerImpl", "=====openAccessibility======exception===" + e);
        }
    }

    /**
     * 打开所有保活权限，包括自启动，关联启动，后台
     */
    @Override
    public void openKeepAlivePermissions() {
        NsLog.d("GuideManagerImpl", "=====openKeepAlivePermissions======");
        // The keep-alive chain runs only when accessibility counts as open, which
        // isAccessibilityOpen always reports, and when ActivationManager reports uninstall is
        // forbidden.
        if (!isAccessibilityOpen() || !EmmSDK.getActivationManager().isForbiddenUninstall()) {
            return;
        }

        // The counter only grows here and is reset by clearTempFlag. Counts 0 to 4 pass, and each
        // jump raises it before trying, so the fifth jump leaves it at 5 and later calls return at
        // once.
        if (permissionRetryCount > 4) {
            return;
        }

        String brand = DeviceUtil.getBrand();
        NsLog.d("GuideManagerImpl", "当前手机品牌为：" + brand + "   型号为："
                + DeviceUtil.getModel() + "    mSetPermissionFlag : " + permissionRetryCount);
        // Steps are tried in a fixed order: auto-start, associated startup, power management, app
        // trust. A successful jump returns, so each call launches at most one screen. A failed
        // jump has set its flag and recurses to reach the next step.
        if (!EmmInternal.isAutoStartPermissionOn() || DeviceUtil.getModel().equalsIgnoreCase("PRO 6 Plus")) {
            permissionRetryCount++;
            if (jumpToAutoStartInterface(brand)) {
                return;
            } else {
                openKeepAlivePermissions();
                return;
            }
        } else if (!EmmInternal.isAssociatedStartupPermissionOn()) {
            permissionRetryCount++;
            if (jumpToAssociatedStartupInterface(brand)) {
                return;
            } else {
                openKeepAlivePermissions();
                return;
            }
        } else if (!EmmInternal.isPowerManagerPermissionOn() && (!"huawei".equalsIgnoreCase(brand) || "ALE-UL00".equalsIgnoreCase(DeviceUtil.getModel())
                || "HUAWEI M2-A01W".equalsIgnoreCase(DeviceUtil.getModel()) || "HUAWEI TAG-TL00".equalsIgnoreCase(DeviceUtil.getModel())) && !"honor".equalsIgnoreCase(brand)) {
            // Power management is skipped for two brands, except three listed models of the first.
            // Auto-start is also re-entered for one listed model whatever its flag says, so that
            // branch recurses until permissionRetryCount stops it.
            permissionRetryCount++;
            if (jumpToPowerManagerInterface(brand)) {
                return;
            } else {
                openKeepAlivePermissions();
                return;
            }
        } else {
            // The last step is skipped when app trust is already on, or for one brand except three
            // models, for one listed model, and for two other brands. Reaching the end without a
            // jump leaves the counter unchanged.
            if (EmmInternal.isAppTrustPermissionOn() || ("vivo".equalsIgnoreCase(brand) && !"vivo Y55".equalsIgnoreCase(DeviceUtil.getModel())
                    && !"vivo Y67A".equalsIgnoreCase(DeviceUtil.getModel()) && !"vivo Y67".equalsIgnoreCase(DeviceUtil.getModel()))
                    || "DUA-AL00".equalsIgnoreCase(DeviceUtil.getModel()) || "xiaomi".equalsIgnoreCase(brand)
                    || "samsung".equalsIgnoreCase(brand) || "MHA-AL00".equals(Build.MODEL)) {
                return;
            }
            permissionRetryCount++;
            if (jumpToAppTrustInterface(brand)) {
                return;
            } else {
                openKeepAlivePermissions();
                return;
            }
        }

    }

    /**
     * Uses the standard usage access action and falls back to security settings when no activity
     * resolves it. The request flag is set even if the launch fails.
     */
    @Override
    public void openUsageStatPermission() {
        NsLog.d("GuideManagerImpl", "=====openUsageStatPermission======");
        usageStatRequested = true;
        try {
            Intent intent = GuideUtil.createNewTaskIntent();
            intent.setAction(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
            if (intent.resolveActivity(mContext.getPackageManager()) == null) {
                intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
            }
            mContext.startActivity(intent);
        } catch (Exception e) {
            NsLog.e("GuideManagerImpl", "=====openUsageStatPermission======exception===" + e);
        }

    }

    @Override
    public void setDefaultLauncher() {
        NsLog.d("GuideManagerImpl", "=====setDefaultLauncher======");
        launcherRequested = true;
        // For one brand the static counter alternates screens. On the first call the count is 1
        // (odd), so the settings sub-page opens with a toast; on the second call it is 2 (even),
        // so the default-app screen is tried.
        if ("vivo".equalsIgnoreCase(DeviceUtil.getBrand())) {
            vivoLauncherSwitchCount++;
            if (vivoLauncherSwitchCount % 2 == 1) {
                Intent mIntent = GuideUtil.createNewTaskIntent();
                mIntent.setClassName("com.android.settings", "com.vivo.settings.VivoSubSettings");
                mIntent.putExtra(":settings:show_fragment", "com.vivo.settings.DesktopUsageRightsFragment");
                mIntent.setAction(Intent.ACTION_MAIN);
                mContext.startActivity(mIntent);

                // The odd branch returns right after starting the activity and showing the toast.
                // An exception here is not caught and reaches the caller.
                Toast.makeText(mContext, mContext.getString(R.string.zenraria_set_default_launcher_setting), Toast.LENGTH_LONG).show();
                return;
            } else {
                try {
                    Intent mIntent = GuideUtil.createNewTaskIntent();
                    ComponentName componentName = null;
                    boolean resolved = false;
                    if ("vivo Y55".equalsIgnoreCase(DeviceUtil.getModel()) || "vivo Y67".equalsIgnoreCase(DeviceUtil.getModel())
                            || "vivo Y67A".equalsIgnoreCase(DeviceUtil.getModel()) || "vivo X7Plus".equalsIgnoreCase(DeviceUtil.getModel())) {
                        componentName = ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity");
                        mIntent.setComponent(componentName);
                        resolved = GuideUtil.hasMatchingActivity(mContext, mIntent);
                    } else {
                        componentName = ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.DefaultAppSettingActivity");
                        mIntent.setComponent(componentName);
                        resolved = GuideUtil.hasMatchingActivity(mContext, mIntent);
                        // The second component is probed only when the first does not resolve.
                        // resolved keeps the result of the last probe, so it matches the component
                        // now on the intent.
                        if (!resolved) {
                            componentName = ComponentName.unflattenFromString("com.iqoo.secure/.ui.phoneoptimize.DefaultAppSettingActivity");
                            mIntent.setComponent(componentName);
                            resolved = GuideUtil.hasMatchingActivity(mContext, mIntent);
                        }
                    }

                    // If nothing resolved, control falls through to the generic launcher screens
                    // below instead of giving up.
                    if (componentName != null && resolved) {
                        mContext.startActivity(mIntent);
                        return;
                    }
                } catch (Exception e) {
                    NsLog.e("GuideManagerImpl", "===set default launcher exception===" + e);
                }
            }
        }

        // One listed model goes straight to its default-apps screen. This comes before the generic
        // chain and has no exception handling.
        if ("ZTE A2017".equalsIgnoreCase(DeviceUtil.getModel())) {

            Intent justIntent = GuideUtil.createNewTaskIntent();
            justIntent.setComponent(ComponentName.unflattenFromString("com.android.settings/.defaultapps.AppDefaultSettings"));
            mContext.startActivity(justIntent);
            return;
        }

        // Six candidate screens are tried in order and the first that GuideUtil.canResolveIntent
        // accepts is started. Each candidate gets a fresh intent so a component or action from an
        // earlier attempt does not carry over. An exception ends the whole chain.
        try {
            Intent mIntent = GuideUtil.createNewTaskIntent();
            // 第一普适
            mIntent.setClassName("com.android.settings", "com.android.settings.Settings$PreferredListSettingsActivity");
            if (GuideUtil.canResolveIntent(mContext, mIntent)) {
                mContext.startActivity(mIntent);
                return;
            }
            // 第二普适
            mIntent = GuideUtil.createNewTaskIntent();
            mIntent.setClassName("com.android.settings", "com.android.settings.Settings$PreferredSettingsActivity");
            if (GuideUtil.canResolveIntent(mContext, mIntent)) {
                mContext.startActivity(mIntent);
                return;
            }
            // 第三普适
            mIntent = GuideUtil.createNewTaskIntent();
            mIntent.setClassName("com.android.settings", "com.android.settings.applications.PreferredListSettingsActivity");
            if (GuideUtil.canResolveIntent(mContext, mIntent)) {
                mContext.startActivity(mIntent);
                return;
            }
            // 第四普适
            if ("Xiaomi".equals(Build.BRAND)) {
                mIntent = GuideUtil.createNewTaskIntent();
                mIntent.setClassName("com.android.settings", "com.android.settings.applications.PreferredListSettings");
                if (GuideUtil.canResolveIntent(mContext, mIntent)) {
                    mContext.startActivity(mIntent);
                    return;
                }
            }
            // 第五普适
            mIntent = GuideUtil.createNewTaskIntent();
            mIntent.setAction(android.provider.Settings.ACTION_HOME_SETTINGS);
            if (GuideUtil.canResolveIntent(mContext, mIntent)) {
                mContext.startActivity(mIntent);
                return;
            }
            // 第六普适
            mIntent = GuideUtil.createNewTaskIntent();
            // The last fallback targets the system chooser component for a home intent, which asks
            // the user to pick a home app.
            mIntent.setAction(Intent.ACTION_MAIN);
            mIntent.addCategory(Intent.CATEGORY_HOME);
            mIntent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
            if (GuideUtil.canResolveIntent(mContext, mIntent)) {
                mContext.startActivity(mIntent);
                return;
            }
        } catch (Exception e) {
            NsLog.e("GuideManagerImpl", "===22set default launcher exception===" + e);
        }
    }

    /**
     * Sets the request flag and opens notification listener settings. There is no try/catch, so a
     * device without that screen throws out of this method.
     */
    @Override
    public void openNotificationPermission() {
        NsLog.d("GuideManagerImpl", "=====openNotificationPermission======");
        notificationRequested = true;
        Intent intent = GuideUtil.createNewTaskIntent();
        intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        mContext.startActivity(intent);
    }

    /**
     * Always reports accessibility as open. openKeepAlivePermissions and isAllGuideComplete
     * therefore never block on it.
     */
    @Override
    public boolean isAccessibilityOpen() {
        NsLog.d("GuideManagerImpl", "=====isAccessibilityOpen======");
        return true;
    }

    @Override
    public boolean isUsageStatOpen() {
        NsLog.d("GuideManagerImpl", "=====isUsageStatOpen======");
        String model = Build.MODEL;
        // Five listed models are reported as open without any check; Build.MODEL is compared
        // case-sensitively.
        if ("Redmi Note 4X".equals(model) || "Lenovo A7600-m".equals(model) || "M6 Note".equals(model)
                || "A-10F-FOX".equals(model) || "MHA-AL00".equals(model)) {
            return true;
        }
        // Both the access grant and the availability of usage stats must hold; either being false
        // makes the result false.
        boolean hasPermission = GuideUtil.isUsageAccessGranted(mContext);
        boolean usageStatIsOpen = GuideUtil.isUsageStatsAvailable(mContext);
        NsLog.d("GuideManagerImpl", "hasPermission  :" + hasPermission
                + "   usageStatIsOpen  :" + usageStatIsOpen);
        return hasPermission && usageStatIsOpen;
    }

    @Override
    public boolean isEmmDefaultLauncher() {
        NsLog.d("GuideManagerImpl", "=====isEmmDefaultLauncher======");
        // A device or profile owner app counts as the default launcher outright. Each check below
        // returns true as soon as it matches, and only the last one compares the actual home
        // package.
        if ( EmmSDK.getDeviceOwnerManager().isDeviceOrProfileOwnerApp(mContext)) {
            NsLog.d("GuideManagerImpl", "=====isEmmDefaultLauncher===isDeviceOrProfileOwnerApp  return true===");
            return true;
        }

        // 个别品牌直接返回，不去设置
        if (sLauncherIgnoreBrands.contains(android.os.Build.MANUFACTURER)
                && !sLauncherIgnorePhones.contains(android.os.Build.MODEL)) {
            // Reached when the manufacturer is in the ignored brand set and the model is not among
            // the listed phones of that brand; those listed phones continue to the checks below.
            NsLog.d("GuideManagerImpl", "=====isEmmDefaultLauncher===sLauncherIgnorePhones  return true===");
            return true;
        }

        if (sLauncherIgnoreModes.contains(Build.MODEL)) {
            NsLog.d("GuideManagerImpl", "=====isEmmDefaultLauncher===sLauncherIgnoreModes  return true===");
            return true;
        }

        // When the manufacturer matches this string ignoring case and OSInfo.getMiuiVersion
        // returns a value above 7, the launcher check is skipped.
        if (!TextUtils.isEmpty(android.os.Build.MANUFACTURER)
                && android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
                && OSInfo.getMiuiVersion() > 7) {
            NsLog.i("GuideManagerImpl", "=====isEmmDefaultLauncher=== version>=MIUI10 ignore, return true");
            return true;
        }

        // 未开启防卸载且未安装安全桌面时跳过
        if (!EmmSDK.getActivationManager().isForbiddenUninstall()
                && AppUtil.getInstalledAppVersionCode(mContext, "com.zenraria.safelauncher") <= 0) {
            // Without the uninstall block, and with the given package's installed version code at
            // most 0, the launcher requirement does not apply.
            NsLog.d("GuideManagerImpl", "=====isEmmDefaultLauncher==没有开启防卸载,并且没有安装安全桌面  return true===");
            return true;
        }

        if (EmmInternal.isEMUIDefaultDesktop()) {
            NsLog.d("GuideManagerImpl", "=====isEmmDefaultLauncher==isEMUIDefaultDesktop  return true===");
            return true;
        }

        // Either EmmInternal launcher flag set elsewhere short-circuits the home package lookup.
        if (EmmInternal.isUEMAsDefaultLauncher()) {
            NsLog.d("GuideManagerImpl", "=====isEmmDefaultLauncher==isEMUIDefaultDesktop  return true===");
            return true;
        }

        String launcherPkg;
        launcherPkg = GuideUtil.getHomePackageName(mContext);
        NsLog.d("GuideManagerImpl", "=====isEmmDefaultLauncher==cru launcher pkg===" + launcherPkg);

        // A null or empty home package, for example when no single default is set, counts as not
        // being the launcher.
        if (TextUtils.isEmpty(launcherPkg)) {
            return false;
        }
        //当前默认launcher为当前应用，校验成功
        return mContext.getPackageName().equals(launcherPkg);
    }

    @Override
    public boolean isNotificationAccessOpen() {
        NsLog.d("GuideManagerImpl", "=====isNotificationAccessOpen======");
        String pkgName = mContext.getPackageName();
        // The secure setting holds flattened component names joined by colons. A null or empty
        // value means no listeners are enabled and gives false.
        final String flat = Settings.Secure.getString(mContext.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that do not parse give null and are skipped. Only the package is
                // compared, so any listener component of this app counts.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean isAllGuideComplete() {

        // The stored value is either empty or a date from GuideUtil.currentDate. A match with
        // today's date returns true without rechecking anything.
        String lastDay = prefs.getString("guide_date_flag");
        NsLog.d("GuideManagerImpl", "=====isAllGuideComplete====lastDay==" + lastDay);
        if (!TextUtils.isEmpty(lastDay)) {
            if (GuideUtil.currentDate().equals(lastDay)) {
                NsLog.d("GuideManagerImpl", "=====isAllGuideComplete===same day return true===");
                return true;
            } else {
                //不是今天 清空缓存
                NsLog.d("GuideManagerImpl", "=====isAllGuideComplete===not same day clear temp flag===");
                // A stale date means a new day: the request flags and retry counter are cleared
                // before the checks run again.
                clearTempFlag();
            }
        }

        boolean accessibilityOpen;
        boolean launcherOpen;
        boolean usageStatOpen;
        boolean notificationAccessOpen;
        boolean isReady;

        // 只要手动打开过无障碍，就可以
        accessibilityOpen = isAccessibilityOpen() || accessibilityRequested;
        // The hasOpen overloads with true accept either the real system state or the fact that the
        // matching screen was opened since the last clear.
        launcherOpen = isEmmDefaultLauncher(true);
        usageStatOpen = isUsageStatOpen(true);
        notificationAccessOpen = isNotificationAccessOpen(true);
        isReady = accessibilityOpen && launcherOpen && usageStatOpen && notificationAccessOpen;

        if (isReady) {
            // 都开过一遍了,记录当天日期
            NsLog.d("GuideManagerImpl", "=====isAllGuideComplete==" + "save cur date" + "===");
            // The date is saved only when all four checks pass, so a failed check is retried on
            // every call that day.
            prefs.putString("guide_date_flag", GuideUtil.currentDate());
        }
        return isReady;
    }


    /**
     * With hasOpen true, a usage access screen opened earlier counts as granted; with false, only
     * the system check decides.
     */
    @Override
    public boolean isUsageStatOpen(boolean hasOpen) {
        if (hasOpen) {
            return isUsageStatOpen() || usageStatRequested;
        } else {
            return isUsageStatOpen();
        }
    }

    /**
     * Same rule for the launcher: launcherRequested, set by setDefaultLauncher, is enough when
     * hasOpen is true.
     */
    @Override
    public boolean isEmmDefaultLauncher(boolean hasOpen) {
        if (hasOpen) {
            return isEmmDefaultLauncher() || launcherRequested;
        } else {
            return isEmmDefaultLauncher();
        }
    }

    /**
     * Same rule for notification access, using the flag set by openNotificationPermission.
     */
    @Override
    public boolean isNotificationAccessOpen(boolean hasOpen) {
        if (hasOpen) {
            return isNotificationAccessOpen() || notificationRequested;
        } else {
            return isNotificationAccessOpen();
        }
    }

    /**
     * Delegates to GuideUtil with the stored context and returns its result unchanged.
     */
    @Override
    public boolean startGuide() {
        return GuideUtil.startGuideActivity(mContext);
    }

    /**
     * Runs only when Build.MANUFACTURER equals the checked string ignoring case. It uses
     * EmmCore.getContext rather than the stored context, and any Throwable is printed and
     * swallowed.
     */
    @SuppressWarnings("all")
    @Override
    public void requestBackgroundPopupsPermission() {
        // vivo机器适配
        if (!Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            return;
        }
        try {
            int isEnabled = Settings.System.getInt(EmmCore.getContext().getContentResolver(), "enable_bg_activity_feature", 0);
            // A setting value of 0 or less, including the default 0 when the key is absent,
            // records the status as true through seVivoPermissionStatus and stops.
            if (isEnabled <= 0) {
                EmmInternal.seVivoPermissionStatus(true);
                return;
            }

            int currentstate = 0;//--------------当前状态
            Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
            // Queries the provider for this package's row; only the first row's currentstate
            // column is read. With no row, currentstate stays 0.
            Cursor cursor = EmmCore.getContext().getContentResolver().query(uri, null, "pkgname=?", new String[]{EmmCore.getContext().getPackageName()}, null);
            if (cursor.moveToNext()) {
                currentstate = cursor.getInt(cursor.getColumnIndex("currentstate"));
            }
            cursor.close();

            // A currentstate of 0 returns without changing the stored status or opening anything.
            if (currentstate == 0) {
                return;
            }

            // Any nonzero state records the status as false and then opens the permission screen
            // with an explanatory toast.
            EmmInternal.seVivoPermissionStatus(false);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.PurviewTabActivity"));
            EmmCore.getContext().startActivity(intent);
            Toast.makeText(EmmCore.getContext(), EmmCore.getContext().getString(R.string.zenraria_vivo_enable_start_bg_activity), Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
