/*
 * A singleton layer over Android's DevicePolicyManager that applies enterprise device policy when
 * this app is an active device admin and also device owner or profile owner. Most public methods
 * follow one path: check the SDK level, check ownership through isDeviceOrProfileOwnerApp, then
 * call DevicePolicyManager with the AdminReceiver admin component, logging any exception rather
 * than passing it to the caller. The on/off policy toggles go through setUserRestriction, which
 * adds or clears one UserManager restriction key. Other paths cover silent install and uninstall
 * through PackageInstaller, app hiding, a persistent home activity, permission grants, a preset
 * JSON config, switching between device and profile users, and APN overrides.
 */
package app.emm;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.data.ApnSetting;
import android.text.TextUtils;
import android.util.Log;

import com.zenraria.emmsdk.api.DeviceOwnerManager;
import com.zenraria.emmsdk.api.EmmRequestManager;
import com.zenraria.emmsdk.base.model.PresetDeviceOwnerConfigModel;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds no instance state. Every method takes a Context and fetches the DevicePolicyManager and
 * admin component again on each call, so the methods can be called in any order and from any
 * caller that has a Context.
 */
public class DeviceOwnerManagerImpl implements DeviceOwnerManager {
    /**
     * Tag passed to every NsLog call in this class, so all output from these policy calls can be
     * filtered under one tag.
     */
    private static String logTag = "r0";

    private static DeviceOwnerManagerImpl instance;

    public static DeviceOwnerManagerImpl getInstance() {
        // The first null check skips locking on every call once the instance exists. Only the
        // first callers pay for the synchronized block.
        if (instance == null) {
            synchronized (DeviceOwnerManagerImpl.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance. The later thread reuses the one the earlier thread stored.
                if (instance == null) {
                    instance = new DeviceOwnerManagerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private DeviceOwnerManagerImpl() {
    }

    /**
     * 用 Action 为空字符串的广播构造安装回调的 IntentSender
     */
    private IntentSender buildIntentSender(Context context, int requestCode) {
        // Builds the status target for PackageInstaller.Session.commit in installAppSilent. The
        // requestCode is the install session id, so each session's PendingIntent has its own
        // request code instead of reusing one entry. Flags 0 means the PendingIntent is neither
        // updated nor cancelled here.
        return PendingIntent.getBroadcast(context, requestCode,
                new Intent(""), 0).getIntentSender();
    }


    /**
     * 调用接口统一添加约束的地方
     *
     * @param disAllow true 代表增加约束 false 代表去除约束
     * @param key      约束key的值
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setUserRestriction(Context context, boolean disAllow, String key) {
        // Shared by nearly every disallowX toggle. It checks ownership first and then requires API
        // 21, because addUserRestriction and clearUserRestriction need both. disAllow true adds
        // the key and false clears it. Every exception is logged and swallowed, so callers cannot
        // tell whether the restriction changed. The callers gate on SDK level themselves and rely
        // on this method for the ownership check.
        try {
            NsLog.d(logTag, "setUserRestriction,disAllow:" + disAllow + ",key:" + key);
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(logTag, "we are not device or profile owner app~");
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
            ComponentName adminComponent = getAdminComponent(context);
            if (disAllow) {
                devicePolicyManager.addUserRestriction(adminComponent, key);
            } else {
                devicePolicyManager.clearUserRestriction(adminComponent, key);
            }
        } catch (Exception e) {
            NsLog.e(logTag, "setUserRestriction ERROR,disAllow:" + disAllow + ",key:" + key
                    + ",exception info:" + Log.getStackTraceString(e));
        }

    }


    /**
     * 7.0以上获取UninstallApps是否有被限制
     *
     * @return
     */
    @TargetApi(Build.VERSION_CODES.N)
    private boolean isUninstallRestricted(Context context) {
        // Reads this admin's restriction bundle (API 24+) and reports DISALLOW_UNINSTALL_APPS. The
        // result is true only when the key is present and maps to Boolean true. A missing key, a
        // non-owner app, an older SDK or any exception, including a failed Boolean cast, gives
        // false. uninstallAppSilent uses the result to decide whether to lift the restriction for
        // the duration of one uninstall call.
        try {
            NsLog.d(logTag, "======isUninstallApp=========");
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(logTag, "we are not device or profile owner app~");
                return false;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return false;
            }
            Bundle userRestrictions = getDevicePolicyManager(context).getUserRestrictions(getAdminComponent(context));
            Object value = userRestrictions.get(UserManager.DISALLOW_UNINSTALL_APPS);
            if (value == null) {
                return false;
            } else {
                // Unboxes the stored Boolean. A null value has already returned false above, so
                // this line only sees a present value.
                return (Boolean) value ? true : false;
            }
        } catch (Exception e) {
            NsLog.e(logTag, "======isUninstallApp======exception info:" + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * 判断设备限制管理器是否可用
     * @param context
     * @return
     */
    private boolean isDeviceAdminActive(Context context) {
        // First half of the ownership test in isDeviceOrProfileOwnerApp. It starts as false and
        // stays false if fetching the service or the admin component throws, so a failed lookup
        // reads as "not an active admin".
        boolean isActive = false;
        try {
            DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
            ComponentName adminComponent = getAdminComponent(context);
            isActive = devicePolicyManager.isAdminActive(adminComponent);
        } catch (Exception e) {
            NsLog.e(logTag, "======isDeviceAdminActive======exception info:" + Log.getStackTraceString(e));
        }
        return isActive;
    }

    /**
     * 修改安全设置项
     *
     * @param context
     * @param key
     * @param value
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setSecureSetting2(Context context, String key, String value) {
        // Writes one Settings.Secure key through the owner-only DevicePolicyManager path (API
        // 21+). It does nothing when the app is not an owner. Failures are only logged, so callers
        // such as disallowGps continue after it.
        try {
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(logTag, "we are not device or profile owner app~");
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
                ComponentName adminComponent = getAdminComponent(context);
                devicePolicyManager.setSecureSetting(adminComponent, key, value);
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while setSystemUpdatePolicy:" + Log.getStackTraceString(e));
        }
    }


    /**
     * Device-Owner可以修改系统设置
     *
     * @param context
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setGlobalSetting2(Context context, String key, String value) {
        // Same pattern as setSecureSetting2, but for Settings.Global. It is used by
        // disallowDataRoaming. When the app is not an owner it returns without logging anything.
        try {
            if (!isDeviceOrProfileOwnerApp(context)) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
                ComponentName adminComponent = getAdminComponent(context);
                devicePolicyManager.setGlobalSetting(adminComponent, key, value);
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while setGlobalSettings: " + Log.getStackTraceString(e));
        }
    }

    /**
     * usb mtp禁用
     *
     * @param context
     * @param disAllow 禁用标识
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void disallowUsbMtp(Context context, boolean disAllow) {
        // Maps USB file transfer to DISALLOW_USB_FILE_TRANSFER. The ownership check happens inside
        // setUserRestriction, not here.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(logTag, "disAllowMtp=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_USB_FILE_TRANSFER);
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disallow mtp:" + Log.getStackTraceString(e));
        }
    }

    /**
     * gps禁用
     *
     * @param context
     * @param disAllow 是否禁用
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void disallowGps(Context context, boolean disAllow) {
        // Makes two independent calls: the DISALLOW_SHARE_LOCATION restriction, then, when
        // disallowing, a LOCATION_MODE secure setting write. Each call checks ownership and catches its own
        // errors, so the second one runs even if the first failed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(logTag, "disAllowGps=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_SHARE_LOCATION);
                if (disAllow) {
                    setSecureSetting2(context, Settings.Secure.LOCATION_MODE, "0");
                }
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowGps:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 功能描述：SD卡禁用
     *
     * @param context
     * @param disAllow 是否禁用
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void disallowSdCard(Context context, boolean disAllow) {
        // Blocks mounting of physical media through DISALLOW_MOUNT_PHYSICAL_MEDIA. This is a user
        // restriction, so it covers all mounts rather than one card.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(logTag, "disAllowSdCard=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA);
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowSdCard:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 录音禁用
     *
     * @param context
     * @param disAllow 是否禁用录音
     */
    public void disallowRecordAudio(Context context, boolean disAllow) {
        // Audio is controlled through DISALLOW_UNMUTE_MICROPHONE rather than any recording API, so
        // the effect is on microphone unmuting.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(logTag, "disAllowRecordAudio=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_UNMUTE_MICROPHONE);
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowRecordAudio:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 禁用安装不受信任来源的APP
     *
     * @param context
     * @param disAllow
     */
    public void disallowInstallUnknownSource(Context context, boolean disAllow) {
        // Toggles DISALLOW_INSTALL_UNKNOWN_SOURCES for the current user via setUserRestriction.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(logTag, "disAllowInstallUnknownSource=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowInstallUnknownSource:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 禁用修改系统时间
     *
     * @param context
     * @param disAllow
     */
    public void disallowModifyTime(Context context, boolean disAllow) {
        // Uses setAutoTimeRequired instead of a user restriction. true forces the device to use
        // automatic network time, which keeps the user from setting the clock by hand; false lifts
        // that requirement.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(logTag, "we are not device or profile owner app~");
                return;
            }
            NsLog.d(logTag, "disAllowModifyTime=====disAllow====" + disAllow);
            DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
            ComponentName adminComponent = getAdminComponent(context);
            devicePolicyManager.setAutoTimeRequired(adminComponent, disAllow);
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowModifyTime:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 禁用恢复出厂设置
     *
     * @param context
     * @param disAllow
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void disallowFactoryReset(Context context, boolean disAllow) {
        // Ownership is checked here and again inside setUserRestriction. The early return only
        // skips the log line for a non-owner app.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(logTag, "we are not device or profile owner app~");
                return;
            }
            NsLog.d(logTag, "disAllowFactoryReset=====disAllow====" + disAllow);
            setUserRestriction(context, disAllow, UserManager.DISALLOW_FACTORY_RESET);
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowFactoryReset:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 禁用安全模式
     *
     * @param context
     * @param disAllow
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void disallowSafeMode(Context context, boolean disAllow) {
        // Requires API 23, where DISALLOW_SAFE_BOOT exists, which is higher than most toggles in
        // this class.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(logTag, "we are not device owner app~");
                return;
            }
            NsLog.d(logTag, "disAllowSafeMode=====disAllow====" + disAllow);
            setUserRestriction(context, disAllow, UserManager.DISALLOW_SAFE_BOOT);
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowSafeMode:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 禁用调试模式
     *
     * @param context
     * @param disAllow 是否禁用
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void disallowDebugMode(Context context, boolean disAllow) {
        // Toggles DISALLOW_DEBUGGING_FEATURES, which covers USB debugging for the user.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(logTag, "disAllowDebugMode=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_DEBUGGING_FEATURES);
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowDebugMode:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 禁用热点
     *
     * @param context
     * @param disAllow
     */
    public void disallowHotSpot(Context context, boolean disAllow) {
        // Uses DISALLOW_CONFIG_TETHERING, which stops the user from configuring tethering and
        // hotspots.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(logTag, "disAllowHotSpot=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_CONFIG_TETHERING);
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowHotSpot:" + Log.getStackTraceString(e));
        }
    }




    /**
     * 功能描述：APP禁用
     *
     * @param context
     * @param pkgName  包名
     * @param disAllow 是否禁用，true:隐藏，false:显示
     */
    @Override
    public void disAllowUseApp(Context context, String pkgName, boolean disAllow) {
        // Hides rather than removes the app: with disAllow true the package stays installed but
        // cannot be launched or seen; false makes it visible again. An empty or unknown package
        // name is passed straight to DevicePolicyManager, and any resulting exception is only
        // logged.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(logTag, "we are not device or profile owner app~");
                return;
            }
            NsLog.d(logTag, "disAllowUseApp=====disAllow====" + disAllow + "===packageName===" + pkgName);
            getDevicePolicyManager(context).setApplicationHidden(getAdminComponent(context), pkgName, disAllow);
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowUseApp:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 功能描述：APP 是否禁用
     *
     * @param context
     * @param pkgName 包名
     * @return true:禁用，false:没有禁用
     */
    public boolean isAppDisallowed(Context context, String pkgName) {
        // Reports the hidden state set by disAllowUseApp. It also returns false when the state
        // could not be read (old SDK, not an owner, exception), so false does not prove the app is
        // visible.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(logTag, "we are not device or profile owner app~");
                return false;
            }
            NsLog.d(logTag, "isDisAllowUseApp======packageName===" + pkgName);
            DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
            ComponentName adminComponent = getAdminComponent(context);
            return devicePolicyManager.isApplicationHidden(adminComponent, pkgName);
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowUseApp:" + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * 备注：桌面管理
     *
     * @param context
     * @param componentName
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setDefaultLauncher(Context context, ComponentName componentName) {
        // The filter matches ACTION_MAIN with the HOME and DEFAULT categories, which is how the
        // system resolves the home screen. Registering it as a persistent preferred activity makes
        // componentName the home handler with no chooser shown, until the preference is cleared.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(logTag, "we are not device or profile owner app~");
                return;
            }
            NsLog.d(logTag, "setDefaultLauncher=====componentName====" + componentName);
            IntentFilter mHomeFilter = new IntentFilter(Intent.ACTION_MAIN);
            mHomeFilter.addCategory(Intent.CATEGORY_HOME);
            mHomeFilter.addCategory(Intent.CATEGORY_DEFAULT);
            DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
            ComponentName adminComponent = getAdminComponent(context);
            devicePolicyManager.addPersistentPreferredActivity(adminComponent, mHomeFilter, componentName);
        } catch (Exception e) {
            NsLog.e(logTag, "exception while setDefaultLauncher:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 禁用截屏
     *
     * @param context
     * @param disAllow
     */
    public void disallowScreenCapture(Context context, boolean disAllow) {
        // Calls setScreenCaptureDisabled for this admin. true blocks screenshots and screen
        // recording of the user's windows.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(logTag, "we are not device or profile owner app~");
                return;
            }
            NsLog.d(logTag, "disAllowScreenCapture=====disAllow====" + disAllow);
            DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
            ComponentName adminComponent = getAdminComponent(context);
            devicePolicyManager.setScreenCaptureDisabled(adminComponent, disAllow);
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowScreenCapture:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 禁用相机
     *
     * @param context
     * @param disAllow
     */
    public void disallowCamera(Context context, boolean disAllow) {
        // Switches the camera through setCameraDisabled, the only toggle here that does not go
        // through the ownership check first.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
            ComponentName adminComponent = getAdminComponent(context);
            devicePolicyManager.setCameraDisabled(adminComponent, disAllow);
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowCamera:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 禁用蓝牙
     * @param context
     * @param disAllow
     */
    public void disallowBluetooth(Context context, boolean disAllow) {
        // Bluetooth is not controlled by a user restriction here. Instead the system Bluetooth
        // package is hidden or shown via setAppHidden. setAppHidden has no try block of its own,
        // so its exceptions land in the catch below.
        NsLog.d(logTag, "disAllowBluetooth=====disAllow====" + disAllow);
        try {
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(logTag, "we are not device or profile owner app~");
                return;
            }
            setAppHidden(context, "com.android.bluetooth", disAllow);
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowBluetooth:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 静默安装
     *
     * @param context
     * @param apkStream
     * @param pkgName
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean installAppSilent(Context context, InputStream apkStream, String pkgName) {
        // Streams an APK into a PackageInstaller session and commits it. A true result only means
        // the commit was submitted: the install outcome arrives later, asynchronously, at the
        // IntentSender from buildIntentSender. Every early exit and every caught exception returns
        // false, and the finally block closes any opened session.
        if (!isDeviceOrProfileOwnerApp(context)) {
            NsLog.d(logTag, "installAppSilent return false,is not owner now");
            return false;
        }
        // Rejects a null stream or empty package name before any session is created, so no session
        // is left behind for bad input.
        if (apkStream == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }

        // PackageInstaller sessions exist from API 21, but this path requires API 23 and returns
        // false below it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInstaller packageInstaller = packageManager.getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL
        );
        // Ties the session to pkgName, so the installer rejects an APK whose package does not
        // match it.
        params.setAppPackageName(pkgName);
        // set params
        params.setInstallLocation(PackageInfo.INSTALL_LOCATION_AUTO);
        PackageInstaller.Session session = null;
        OutputStream out = null;
        try {
            int sessionId = packageInstaller.createSession(params);
            session = packageInstaller.openSession(sessionId);
            NsLog.d(logTag, "installAppSilent=====packageName====" + pkgName);
            // Opens the session's write stream under the package name at offset 0. Length -1 tells
            // PackageInstaller the total size is not known in advance.
            out = session.openWrite(pkgName, 0, -1);
            // Copies in 64 KiB chunks until read returns -1 at end of stream, writing only the c
            // bytes actually read each time. A 150 KiB APK, for example, takes three reads of 64,
            // 64 and 22 KiB.
            byte[] buffer = new byte[65536];
            int c;
            while ((c = apkStream.read(buffer)) != -1) {
                out.write(buffer, 0, c);
            }
            // fsync forces the written bytes to storage before commit, so the installer reads a
            // complete file.
            session.fsync(out);
            apkStream.close();
            out.close();
            out = null;
            // Commit hands the session to the system. The session id doubles as the broadcast
            // request code.
            session.commit(buildIntentSender(context, sessionId));
            session.close();
            return true;
        } catch (IOException e) {
            NsLog.e(logTag, "exception while installAppSilent:" + Log.getStackTraceString(e));
        } catch (Exception e) {
            NsLog.e(logTag, "exception while installAppSilent:" + Log.getStackTraceString(e));
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    NsLog.e(logTag, "exception while installAppSilent:" + Log.getStackTraceString(e));
                }
            }
            if (session != null) {
                session.close();
            }
        }
        return false;
    }

    // 系统更新应用的包名
    private static ArrayList<String> updaterPackages = new ArrayList<>();

    static {
        // Package names that setSystemUpdatePolicy hides or shows as a group. The list is filled
        // once, when the class loads, and is never changed afterwards.
        updaterPackages.add("com.huawei.android.hwouc");
        updaterPackages.add("com.android.updater");
        updaterPackages.add("com.oppo.ota");
        updaterPackages.add("com.wssyncmldm");
        updaterPackages.add("com.bbk.updater");
        updaterPackages.add("com.zte.zdm");
        updaterPackages.add("com.meizu.flyme.update");
    }

    /**
     * 隐藏软件更新的应用
     *
     * @param context
     * @param disAllow
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setSystemUpdatePolicy(Context context, boolean disAllow) {
        // Does not set a system update policy object. It hides or shows each package in
        // updaterPackages, in list order. An exception on one package aborts the loop, so the
        // packages after it keep their previous state.
        try {
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(logTag, "we are not device or profile owner app~");
                return;
            }
            NsLog.d(logTag, "setSystemUpdatePolicy,disallow:" + disAllow);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
                ComponentName adminComponent = getAdminComponent(context);
                for (String pkg : updaterPackages) {
                    devicePolicyManager.setApplicationHidden(adminComponent, pkg, disAllow);
                }
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while setSystemUpdatePolicy:" + Log.getStackTraceString(e));
        }
    }

    /**
     * device-owner隐藏应用
     *
     * @param context
     * @param pkgName
     * @param hidden  true:隐藏，false:显示
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setAppHidden(Context context, String pkgName, boolean hidden) {
        // Has no try block and no SDK check, so DevicePolicyManager exceptions reach the caller.
        // disallowBluetooth is the caller shown here and catches them.
        if (!isDeviceOrProfileOwnerApp(context)) {
            NsLog.d(logTag, "we are not device or profile owner app~");
            return;
        }
        DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
        ComponentName adminComponent = getAdminComponent(context);
        devicePolicyManager.setApplicationHidden(adminComponent, pkgName, hidden);
    }

    /**
     * 卸载APP，先解除该应用的卸载阻止，
     * 若卸载所有应用被限制，卸载期间暂时解除该限制
     *
     * @param context
     * @param pkgName 包名
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean uninstallAppSilent(Context context, String pkgName) {
        // The order matters. First the per-app uninstall block is cleared, then, on API 23+, the
        // global DISALLOW_UNINSTALL_APPS restriction is lifted if it was set, then the uninstall
        // is requested and the restriction is put back. true means the request was issued, not
        // that the package is gone.
        if (!isDeviceOrProfileOwnerApp(context)) {
            return false;
        }
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        String modelName = DeviceUtil.getDeviceModel();
        // One device model, matched case-insensitively against DeviceUtil.getDeviceModel(), always
        // gets false without any attempt.
        if ("vivo X7Plus".equalsIgnoreCase(modelName)) {
            return false;
        }
        try {
            // Unblocks this package before anything else, since an uninstall-blocked app cannot be
            // removed. This step also runs on API 21–22, where the method then returns false
            // without uninstalling.
            disableUnInstallBlockedApp(context, false, pkgName);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            // Remembers whether the global restriction was set, so it is re-added only in that
            // case and is never turned on for a device that did not have it.
            boolean disallowUninstallApp = isUninstallRestricted(context);
            if (disallowUninstallApp) {
                disallowUninstallApps(context, false);
            }
            NsLog.d(logTag, "uninstallAppSilent=====packageName====" + pkgName + "  disallowUninstallApp=" + disallowUninstallApp);
            // The status PendingIntent targets an activity of the context's own class, with
            // request code 0.
            PendingIntent sender = PendingIntent.getActivity(context, 0,
                    new Intent(context, context.getClass()), 0);
            PackageManager packageManager = context.getPackageManager();
            PackageInstaller packageInstaller = packageManager.getPackageInstaller();
            packageInstaller.uninstall(pkgName, sender.getIntentSender());
            if (disallowUninstallApp) {
                // Restores the global restriction as soon as uninstall() returns, after the
                // request has been handed to the installer.
                disallowUninstallApps(context, true);
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while uninstallAppSilent:" + Log.getStackTraceString(e));
            return false;
        }
        return true;
    }

    @Override
    public boolean isDeviceOrProfileOwnerApp(Context context) {
        // An app counts as an owner only while its admin is active and it is device or profile
        // owner. The active-admin check runs first and short-circuits the other two.
        return isDeviceAdminActive(context) && (isDeviceOwnerApp(context) || isProfileOwnerApp(context));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean isDeviceOwnerApp(Context context) {
        // Device-owner queries by package name exist from API 18. Below that the app is never
        // treated as device owner.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }
        DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
        if (devicePolicyManager.isDeviceOwnerApp(context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * 读取预置的 Device Owner 配置信息
     */

    @Override
    public PresetDeviceOwnerConfigModel getPresetConfig(Context context) {
        // Loads the preset owner config from "uem-config.config" in the app-specific external
        // files directory and parses it as JSON with Gson. It returns null when there is no
        // directory, the file text is empty, or parsing throws. Callers must handle null before
        // using the model, for example in applyRestrictConfig.
        File sdCardPath = context.getExternalFilesDir(null);
        if (sdCardPath != null) {
            NsLog.d(logTag, "===isAutoActivation===sdCardPath===" + sdCardPath.getAbsolutePath());
            
            String configText;
            if (sdCardPath.exists()) {
                configText = FileUtils2.readFileText(sdCardPath, "uem-config.config");

                if (!TextUtils.isEmpty(configText)) {
                    try {
                        PresetDeviceOwnerConfigModel model = GsonUtil.fromJson(configText, PresetDeviceOwnerConfigModel.class);
                        return model;
                    } catch (Exception e) {
                        NsLog.d(logTag, "===isAutoActivation===jsonToBean===Exception" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    // 禁用添加扩展用户

    public void disallowAddUser(Context context, boolean disAllow) {
        // Toggles DISALLOW_ADD_USER. disableOtherUsers calls it with true on every run for a
        // device owner.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            NsLog.d(logTag, "disallowAddUser=====disAllow====" + disAllow);
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(logTag, "we are not device or profile owner app~");
                return;
            }
            setUserRestriction(context, disAllow, UserManager.DISALLOW_ADD_USER);
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disallowAddUser:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 应用系统设置策略
     *
     * @param context
     * @param model
     */

    public void applyRestrictConfig(Context context, PresetDeviceOwnerConfigModel model) {
        //是否禁用摄像头
        disallowCamera(context, model.getRestrictConfig().getDisableCamera() == 1);
        //是否禁用SD卡
        disallowSdCard(context, model.getRestrictConfig().getDisableSD() == 1);
        //是否禁用蓝牙
        disallowBluetooth(context, model.getRestrictConfig().getDisableBluetooth() == 1);
        //是否禁用GPS
        disallowGps(context, model.getRestrictConfig().getDisableGPS() == 1);
        //是否禁用调整时间
        disallowModifyTime(context, model.getRestrictConfig().getDisableDateAndTime() == 1);
        //是否禁用安装未知来源应用
        disallowInstallUnknownSource(context, model.getRestrictConfig().getDisableUnknowApp() == 1);
        //是否禁用安全模式
        disallowSafeMode(context, model.getRestrictConfig().getDisableSafeMode() == 1);
        //是否禁用Usb调试
        disallowDebugMode(context, model.getRestrictConfig().getDisableUsbDebug() == 1);
        //是否禁用MTP模式
        disallowUsbMtp(context, model.getRestrictConfig().getDisableUsbMTP() == 1);
        //是否禁用重置出厂设置
        disallowFactoryReset(context, model.getRestrictConfig().getDisableResetFactory() == 1);
    }

    /**
     * 解除 Device Owner
     *
     * @param context
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void removeDeviceOwner(final Context context) {
        // Calls AdminReceiver.beforeRemoveDeviceOwner right away, then posts clearDeviceOwnerApp
        // to the main looper 6000 ms later. Ownership is therefore still held for 6 s after that
        // call returns. Once it is cleared, every owner-gated method in this class becomes a
        // no-op.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            if (!isDeviceOrProfileOwnerApp(context)) {
                return;
            }
            NsLog.d(logTag, "========removeDeviceOwner=========");
            AdminReceiver.beforeRemoveDeviceOwner(context);
            //延迟6秒后清除DeviceOwner
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs later on the main thread, outside the outer try, so it needs its
                        // own catch. A failure here only gets logged, and the app stays device
                        // owner.
                        getDevicePolicyManager(context).clearDeviceOwnerApp(context.getPackageName());
                    } catch (Exception e) {
                        NsLog.e(logTag, "exception while clearDeviceOwnerApp:" + Log.getStackTraceString(e));
                    }
                }
            }, 6000);
        } catch (Exception e) {
            NsLog.e(logTag, "exception while removeDeviceOwner:" + Log.getStackTraceString(e));
        }
    }

    public DevicePolicyManager getDevicePolicyManager(Context cnx) {
        // A null context gives null instead of throwing. Otherwise this returns the system
        // DevicePolicyManager service.
        if (cnx == null) return null;
        return (DevicePolicyManager) cnx.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    public ComponentName getAdminComponent(Context cnx) {
        if (cnx == null) return null;
        // The admin component is always AdminReceiver in the context's package. Every
        // DevicePolicyManager call in this class identifies the admin by it.
        return new ComponentName(cnx, AdminReceiver.class);
    }

    /**
     * 设置当前的应用包名+className为launcher
     *
     * @param context
     * @param launcherName 当前应用中Launcher的classname
     */
    @Override
    public boolean setUEMAsDefaultLauncher(Context context, String launcherName) {
        // Builds the home component from this app's own package plus the given class name. It
        // returns true once the request is made, even though setDefaultLauncher only logs its own
        // failures, so true does not confirm the preference was set.
        if (!isDeviceOrProfileOwnerApp(context)) {
            NsLog.d(logTag, "we are not device or profile owner app~");
            return false;
        }
        ComponentName launcher = new ComponentName(context.getPackageName(), launcherName);
        NsLog.d(logTag, "========setUEMAsDefaultLauncher======pkgName===" +
                context.getPackageName() + "==className==" + launcherName);
        setDefaultLauncher(context, launcher);
        return true;
    }

    //禁用移除用户
    public void disallowRemoveUser(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            NsLog.d(logTag, "disallowRemoveUser=====disAllow====" + disAllow);
            // Unlike disallowAddUser, there is no ownership check here; it is left to
            // setUserRestriction.
            setUserRestriction(context, disAllow, UserManager.DISALLOW_REMOVE_USER);
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disallowRemoveUser:" + Log.getStackTraceString(e));
        }
    }

    /**
     * Empty hook. disableOtherUsers calls it once, before it records the first-start flag.
     */
    public void onFirstStart(Context context) {
    }

    //禁止添加和移除用户
    public void disableOtherUsers(Context context) {
        // Applies only to a device owner. The "is_device_owner_first_start" preference makes
        // onFirstStart run only until the flag is stored as true. The add-user and remove-user
        // restrictions are applied again on every call.
        NsLog.d(logTag, "deviceOwnerDisableOtherUser");
        if (isDeviceOwnerApp(context)) {
            NsLog.d(logTag, "deviceOwnerDisableOtherUser + isDeviceOwnerApp");
            SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance();
            if (!sp.getBoolean("is_device_owner_first_start", false)) {
                NsLog.d(logTag, "deviceOwnerDisableOtherUser + isDeviceOwnerApp + firstStart");
                onFirstStart(context);
                sp.putBoolean("is_device_owner_first_start", true);
            }
            disallowAddUser(context, true);
            disallowRemoveUser(context, true);
        }
    }

    @Override
    public boolean isAutoGrantPermissions(Context context) {
        // true only when the app is an owner and the SDK is at least 23, the level where runtime
        // permission grant state can be set.
        if (!isDeviceOrProfileOwnerApp(context)) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return true;
    }

    //Profile Owner 清除工作资料数据
    public void wipeProfileData(Context context) {
        // Acts only for a profile owner and passes flags 0. There is no try block, so a
        // DevicePolicyManager exception reaches the caller.
        if (isProfileOwnerApp(context)) {
            getDevicePolicyManager(context).wipeData(0);
        }
    }

    /**
     * 设置当前应用对配置的APP定义的静默权限
     *
     * @param context
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void autoGrantPermissions(Context context) {
        // Grants each listed runtime permission to this app's own package (API 23+), so no prompt
        // is shown for them. All the grants share one try block, so an exception on one permission
        // skips every grant after it.
        if (!isDeviceOrProfileOwnerApp(context)) {
            NsLog.d(logTag, "we are not device or profile owner app~");
            return;
        }
        NsLog.d(logTag, "========autoGrantPermissions=========" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                DevicePolicyManager dpm = getDevicePolicyManager(context);
                ComponentName adminComponent = getAdminComponent(context);
                String pkg = context.getPackageName();
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.CAMERA, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.ACCESS_FINE_LOCATION, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.ACCESS_COARSE_LOCATION, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.READ_PHONE_STATE, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.CALL_PHONE, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.WRITE_CALL_LOG, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.READ_CALL_LOG, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.PROCESS_OUTGOING_CALLS, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.SEND_SMS, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.RECEIVE_SMS, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.READ_SMS, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.RECEIVE_WAP_PUSH, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.RECEIVE_MMS, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.READ_EXTERNAL_STORAGE, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.SYSTEM_ALERT_WINDOW, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.READ_CONTACTS, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.WRITE_CONTACTS, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.WRITE_CALENDAR, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.READ_CALENDAR, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.RECORD_AUDIO, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                // Takes a plain string for a permission that has no android.Manifest constant.
                dpm.setPermissionGrantState(adminComponent, pkg, "com.android.launcher.permission.INSTALL_SHORTCUT", DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                dpm.setPermissionGrantState(adminComponent, pkg, android.Manifest.permission.SYSTEM_ALERT_WINDOW, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);

            } catch (Exception e) {
                NsLog.e(logTag, "exception while autoGrantPermissions:" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 禁用安装所有应用
     *
     * @param context
     * @param disAllow
     */
    public void disallowInstallApps(Context context, boolean disAllow) {
        // Toggles DISALLOW_INSTALL_APPS, which blocks installs by the user.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(logTag, "disAllowInstallApps=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_INSTALL_APPS);
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowInstallApps:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 禁用卸载所有应用
     *
     * @param context
     * @param disAllow
     */
    public void disallowUninstallApps(Context context, boolean disAllow) {
        // Toggles DISALLOW_UNINSTALL_APPS. uninstallAppSilent lifts and restores this same
        // restriction around its uninstall call.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(logTag, "disAllowUnInstallApps=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_UNINSTALL_APPS);
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowUnInstallApps:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 禁用外拨电话
     *
     * @param context
     * @param disAllow
     */
    public void disallowOutgoingCalls(Context context, boolean disAllow) {
        // Toggles DISALLOW_OUTGOING_CALLS via setUserRestriction.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(logTag, "disAllowOutGoingCalls=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_OUTGOING_CALLS);
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowOutGoingCalls:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 禁用短信功能使用
     *
     * @param context 上下文
     * @param disAllow 禁用标识
     */
    public void disallowSms(Context context, boolean disAllow) {
        // Toggles DISALLOW_SMS via setUserRestriction.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(logTag, "disAllowSMS=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_SMS);
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowSMS:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 禁用nfc功能使用
     *
     * @param context 上下文
     * @param disAllow 禁用标识
     */
    public void disallowNfc(Context context, boolean disAllow) {
        try {
            // NFC is limited through DISALLOW_OUTGOING_BEAM, gated at API 22 instead of 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                NsLog.d(logTag, "disAllowNFC=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_OUTGOING_BEAM);
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowNFC:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 禁用数据漫游
     *
     * @param context
     * @param disAllow
     */
    public void disallowDataRoaming(Context context, boolean disAllow) {
        try {
            // Sets the DISALLOW_DATA_ROAMING restriction and also writes
            // Settings.Global.DATA_ROAMING, with "0" when disallowing and "1" when allowing. Both
            // steps catch their own errors, so one can take effect without the other.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NsLog.d(logTag, "disAllowDataRoaming=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_DATA_ROAMING);
                setGlobalSetting2(context, android.provider.Settings.Global.DATA_ROAMING, disAllow ? "0" : "1");
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowDataRoaming:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 禁用设置用户图标
     *
     * @param context
     * @param disAllow
     */
    public void disallowSetUserIcon(Context context, boolean disAllow) {
        try {
            // Toggles DISALLOW_SET_USER_ICON, gated at API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NsLog.d(logTag, "disAllowSetUserIcon=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_SET_USER_ICON);
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowSetUserIcon:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 禁用设置壁纸
     *
     * @param context
     * @param disAllow
     */
    public void disallowSetWallpaper(Context context, boolean disAllow) {
        try {
            // Toggles DISALLOW_SET_WALLPAPER, gated at API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NsLog.d(logTag, "disAllowSetWallpaper=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_SET_WALLPAPER);
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowSetWallpaper:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 禁用下拉状态栏
     *
     * @param context
     * @param disAllow
     */
    public void disableStatusBar(Context context, boolean disAllow) {
        try {
            // setStatusBarDisabled needs API 23. true stops the status bar from being pulled down.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            NsLog.d(logTag, "disableStatusBar=====disAllow====" + disAllow);
            if (isDeviceOrProfileOwnerApp(context)) {
                DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
                ComponentName adminComponent = getAdminComponent(context);
                devicePolicyManager.setStatusBarDisabled(adminComponent, disAllow);
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disableStatusBar:" + Log.getStackTraceString(e));
        }
    }

    //禁止卸载阻止的APP
    public void disableUnInstallBlockedApp(Context context, boolean disAllow, String pkgName) {
        // disAllow true blocks uninstalling pkgName and false lifts the block. uninstallAppSilent
        // calls it with false before it removes a package.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            NsLog.d(logTag, "disableUnInstallBlockedApp=====disAllow====" + disAllow + "  pkgName: " + pkgName);
            if (isDeviceOrProfileOwnerApp(context)) {
                DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
                ComponentName adminComponent = getAdminComponent(context);
                devicePolicyManager.setUninstallBlocked(adminComponent, pkgName, disAllow);
            } else {
                NsLog.d(logTag, "we are not device or profile owner app~");
            }

        } catch (Exception e) {
            NsLog.e(logTag, "exception while disableUnInstallBlockedApp:" + Log.getStackTraceString(e));
        }
    }

    /**
     * Undoes the region setup of EmmInternal.initSafeRegionData when the device is wiped: the
     * life-region entries (of the device and of the work profile) are hidden again and the one-time
     * setup flag is cleared, so the next enrolment sets the regions up anew.
     */
    public void restoreRegionDevice(Context context) {
        try {
            AppUtil.setLifeRegionVisible(context, false);
            AppUtil.setProfileLifeRegionVisible(context, false);
            AppConfigUtil.saveBoolean(context, "hasInitRegion", false);
            NsLog.i(logTag, "restoreRegionDevice");
        } catch (Exception e) {
            NsLog.e(logTag, "exception while restoreRegionDevice:" + Log.getStackTraceString(e));
        }
    }

    //清除重置密码令牌(8.0及以上)
    public void clearResetPasswordToken(Context context) {
        try {
            // Clearing the reset-password token needs API 26, so it is skipped below that.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return;
            }
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(logTag, "we are not device or profile owner app~");
                return;
            }
            getDevicePolicyManager(context).clearResetPasswordToken(getAdminComponent(context));
            NsLog.i(logTag, "clearResetPasswordToken ");
        } catch (Exception e) {
            NsLog.e(logTag, "exception while setPermittedInputMethods:" + Log.getStackTraceString(e));
        }
    }

    //Device Owner 清除设备数据
    public void wipeData(Context context, int flags) {
        try {
            // Only a device owner may wipe. flags go unchanged to DevicePolicyManager.wipeData.
            if (!isDeviceOwnerApp(context)) {
                return;
            }
            NsLog.d(logTag, "wipeData,flag = " + flags);
            getDevicePolicyManager(context).wipeData(flags);
        } catch (Exception e) {
            NsLog.e(logTag, "exception while setPermittedInputMethods:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 禁用切换用户
     *
     * @param context
     * @param disAllow
     */
    public void disallowSwitchUser(Context context, boolean disAllow) {
        try {
            // Toggles DISALLOW_USER_SWITCH, gated at API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NsLog.d(logTag, "disAllowSwitchUser=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_USER_SWITCH);
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while disAllowSetUserIcon:" + Log.getStackTraceString(e));
        }
    }

    /**
     * Empty. switchToUser calls it when no stored secondary user can be found.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void addUserToSystem(Context context) {
    }


    /**
     * 切换到Device/Profile
     *
     * @param profile true,切换到Profile;false,切换到Device
     */
    @Override
    public void switchToUser(Context context, boolean profile) {
        // First reports the target region upstream. Inside a work profile profile is sent
        // unchanged, otherwise it is inverted: outside a profile, profile=true sends false. A
        // device owner then switches users directly. A profile owner delegates to
        // DeviceOwnerManager2 or logs out. The isOutSafeRegion and outProfileOwner flags are saved
        // in AppConfigUtil on each branch.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NsLog.d(logTag, "switchToUser=====toProfileOwner====" + profile + "  isDeviceOwnerApp(context)=" + isDeviceOwnerApp(context));
                boolean isWorkProfining = AppUtil.isWorkInProfile(context);
                if (isWorkProfining) {
                    EmmRequestManager.getInstance().uploadRegionState(context, null, profile);
                } else {
                    EmmRequestManager.getInstance().uploadRegionState(context, null, !profile);
                }

                if (isDeviceOwnerApp(context)) {
                    long userSerialNumber;
                    DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
                    ComponentName adminComponent = getAdminComponent(context);
                    if (profile) {
                        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
                        // The serial number of the target user comes from AppConfigUtil and is
                        // resolved to a UserHandle through UserManager.
                        userSerialNumber = AppConfigUtil.getUserNumber(context);
                        UserHandle addUserInfo = userManager.getUserForSerialNumber(userSerialNumber);
                        NsLog.d(logTag, "switchToUser userNumber=" + userSerialNumber + "  addUserInfo=" + addUserInfo);
                        // A serial of 0 means none is stored, since 0 is what the else branch
                        // saves. Both a positive serial and a live handle are needed before
                        // switching.
                        if (userSerialNumber > 0 && addUserInfo != null) {
                            if (!AppUtil.isWorkInProfile(context)) {
                                // isOutSafeRegion is set to true only when the call is not already
                                // running inside a work profile.
                                AppConfigUtil.saveBoolean(context, "isOutSafeRegion", true);
                            }
                            devicePolicyManager.switchUser(adminComponent, addUserInfo);
                        } else {
                            // Forgets the stale serial by storing 0, then calls the user-creation
                            // hook.
                            AppConfigUtil.saveUserNumber(context, 0L);
                            addUserToSystem(context);
                        }
                    } else {
                        AppConfigUtil.saveBoolean(context, "isOutSafeRegion", false);
                        // A null UserHandle tells switchUser to return to the primary user.
                        devicePolicyManager.switchUser(adminComponent, null);
                    }
                } else if (isProfileOwnerApp(context)) {
                    if (profile) {
                        AppConfigUtil.saveBoolean(context, "isOutSafeRegion", false);
                        AppConfigUtil.saveBoolean(context, "outProfileOwner", false);
                        DeviceOwnerManager2.getInstance(context).switchToProfileOwner();
                    } else {
                        NsLog.d(logTag, "switchToUser=====isProfileOwnerApp====");
                        AppConfigUtil.saveBoolean(context, "isOutSafeRegion", true);
                        AppConfigUtil.saveBoolean(context, "outProfileOwner", true);
                        // Sets the affiliation ids first, because logoutUser on API 28+ applies
                        // only to an affiliated user.
                        setAffiliationId(context);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            getDevicePolicyManager(context).logoutUser(getAdminComponent(context));
                        } else {
                            DeviceOwnerManager2.getInstance(context).switchToDeviceOwner();
                        }

                    }
                }
            }
        } catch (Exception e) {
            NsLog.e(logTag, "exception while switchToUser:" + Log.getStackTraceString(e));
        }
    }

    /**
     * On API 26+ this sets the single affiliation id "0". Device owner and profile owner count as
     * affiliated only when both sides set a matching id, so the other side must use the same
     * constant.
     */
    public void setAffiliationId(Context context) {
        if (!isDeviceOrProfileOwnerApp(context)) {
            NsLog.d(logTag, "we are not device or profile owner app~");
            return;
        }
        DevicePolicyManager dpm = getDevicePolicyManager(context);
        ComponentName admin = getAdminComponent(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Set<String> ids = new HashSet<>();
            ids.add("0");// 使用一个固定的 id
            dpm.setAffiliationIds(admin, ids);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean isProfileOwnerApp(Context context) {
        // Profile-owner queries need API 21. Below that this always returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
        if (devicePolicyManager.isProfileOwnerApp(context.getPackageName())) {
            return true;
        }
        return false;
    }


    /**
     *添加overrideAPNs，先移除已有的
     */
    @TargetApi(Build.VERSION_CODES.P)
    public int addOverrideApn(Context context, ApnSetting apnSetting) {
        // Device owner only, on API 28+. Every override APN this admin already has is removed
        // before the new one is added, so exactly the new APN remains, and overrides are then
        // enabled. The result is the id returned by addOverrideApn, or -1 when the SDK or
        // ownership check fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!isDeviceOwnerApp(context)) {
                return -1;
            }
            DevicePolicyManager mDevicePolicyManager = getDevicePolicyManager(context);
            ComponentName mAdminComponentName = getAdminComponent(context);



            List<ApnSetting> apnSettingList = mDevicePolicyManager.getOverrideApns(mAdminComponentName);
            NsLog.d(logTag, "addOverrideApn getOverrideApns = " + (apnSettingList == null ? "null" : apnSettingList.toString()));


            for (ApnSetting apnSet: apnSettingList) {
                mDevicePolicyManager.removeOverrideApn(mAdminComponentName, apnSet.getId());
            }

            //插入apn
            int ret = mDevicePolicyManager.addOverrideApn(mAdminComponentName, apnSetting);
            mDevicePolicyManager.setOverrideApnsEnabled(mAdminComponentName, true);
            return ret;

        } else {
            return -1;
        }
    }

}
