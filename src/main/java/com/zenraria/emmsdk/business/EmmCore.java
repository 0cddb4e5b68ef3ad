/*
 * Process-wide hub of the SDK. init keeps the application context that most classes read through
 * getContext. It binds the vendor plugin services (Samsung/Knox, Huawei, MIUI, YuanXin) and the
 * MDM services by action and package with bindService, and hands them out once connected. A
 * plugin that is not installed is never bound: its bind call returns false and its getter null, so
 * the callers' own fallbacks run. It also keeps the shared in-memory state: the custom desktop
 * entries (CallRecord list), the jail desktop app list, the pending install and uninstall app
 * infos, the download resume records, the call whitelists of the restriction policy and of the
 * time and geo fences, and the host's screenshot listener, fed by a MediaStore observer.
 */
package com.zenraria.emmsdk.business;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenraria.emm.support.util.PreferenceStore;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.emm.DeviceControl;
import app.emm.HuaWeiAidlService;
import app.emm.IAidlService;
import app.emm.IMdmService;
import app.emm.IMiUiAidlService;
import app.emm.IYuanXinService;
import app.emm.KnoxAidlService;
import app.emm.PolicyType;

public class EmmCore {
    private static final String TAG = "EmmCore";

    /**
     * How long a bind call made off the main thread waits for onServiceConnected. The main thread
     * cannot wait, because the connection is delivered on it.
     */
    private static final long BIND_WAIT_MS = 2000;

    private static final String MDM_PACKAGE = "com.zenraria.mdm";

    private static Context context;
    private static volatile EmmCore instance;

    private static final PluginBinding samsung = new PluginBinding("Samsung",
            "com.zenraria.emm.samsungplugin", "com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService") {
        @Override
        IInterface asInterface(IBinder binder) {
            return KnoxAidlService.Stub.asInterface(binder);
        }
    };
    private static final PluginBinding huawei = new PluginBinding("Huawei",
            "com.zenraria.emm.huaweiplugin", "com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService") {
        @Override
        IInterface asInterface(IBinder binder) {
            return HuaWeiAidlService.Stub.asInterface(binder);
        }
    };
    private static final PluginBinding miui = new PluginBinding("MIUI",
            "com.zenraria.emm.miuiplugin", "com.zenraria.emm.miuiplugin.aidl.IMiUiAidlService") {
        @Override
        IInterface asInterface(IBinder binder) {
            return IMiUiAidlService.Stub.asInterface(binder);
        }
    };
    private static final PluginBinding yuanxin = new PluginBinding("YuanXin",
            "com.zenraria.emm.yuanxinplugin", "com.zenraria.emm.yuanxinplugin.IYuanXinAIDLService") {
        @Override
        IInterface asInterface(IBinder binder) {
            return IYuanXinService.Stub.asInterface(binder);
        }
    };
    private static final PluginBinding mdm = new PluginBinding("MDM",
            MDM_PACKAGE, IMdmService.DESCRIPTOR) {
        @Override
        IInterface asInterface(IBinder binder) {
            return IMdmService.Stub.asInterface(binder);
        }
    };
    private static final PluginBinding aidl = new PluginBinding("AIDL",
            MDM_PACKAGE, IAidlService.DESCRIPTOR) {
        @Override
        IInterface asInterface(IBinder binder) {
            return IAidlService.Stub.asInterface(binder);
        }
    };

    /**
     * Custom desktop entries merged from the fence policies; FenceManager reuses the fields
     * (number = package or pseudo name, label = policy id, type = reference count).
     */
    private static final List<CallRecord> callRecords = new CopyOnWriteArrayList<>();
    /**
     * Packages of the jail (duty mode) custom desktop, loaded from the stored jail desktop
     * policies. getCustomDesktopCache hands out the same list.
     */
    private static final List<String> jailAppList = new CopyOnWriteArrayList<>();
    private static volatile boolean jailAppsLoaded = false;
    /** Apps whose install is under way, by package. */
    private static final Map<String, AppInfo> appInfoMap = Collections.synchronizedMap(new HashMap<String, AppInfo>());
    /** Apps whose uninstall is under way, by package. */
    private static final Map<String, AppInfo> appInfoCache = Collections.synchronizedMap(new HashMap<String, AppInfo>());
    /** Download resume records, by URL. */
    private static final Map<String, UsageRecord> usageMap = Collections.synchronizedMap(new HashMap<String, UsageRecord>());

    /** Call whitelist of the restriction policies, replaced as a whole. */
    private static final Set<String> policyCallWhiteList = new LinkedHashSet<>();
    /** Numbers whitelisted by time and geo fences, each with the count of fences that added it. */
    private static final Map<String, Integer> timeCallWhiteList = new HashMap<>();
    private static final Map<String, Integer> geoCallWhiteList = new HashMap<>();
    private static final Object callWhiteListLock = new Object();

    private static ScreenCallback screenCallback;
    private static EmmSDK.OnScreenListener screenListener;
    private static ContentObserver screenObserver;

    private EmmCore() {
    }

    /**
     * Stores the application context, then starts binding every plugin service whose package is
     * installed (the MDM services only when this app is not the MDM app itself), so that the
     * is...Bound checks see them once connected. Nothing waits here.
     */
    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        NsLog.d(TAG, "init, package:" + context.getPackageName());
        // The process's PreferenceStore, which the compliance, guide and violation code read
        // through getInstance without an init of their own.
        PreferenceStore.init(context);
        samsung.bind(false);
        huawei.bind(false);
        miui.bind(false);
        yuanxin.bind(false);
        if (!MDM_PACKAGE.equals(context.getPackageName())) {
            mdm.bind(false);
            aidl.bind(false);
        }
        if (screenListener != null) {
            registerScreenObserver();
        }
    }

    /**
     * The context stored by init. Before init it falls back to the context EmmSDKImpl keeps, which
     * init sets first, so classes loaded during init still see the application context.
     */
    public static Context getContext() {
        Context ctx = context;
        return ctx != null ? ctx : EmmSDKImpl.context;
    }

    public static EmmCore getInstance() {
        if (instance == null) {
            synchronized (EmmCore.class) {
                if (instance == null) {
                    instance = new EmmCore();
                }
            }
        }
        return instance;
    }

    /**
     * Device policy service of the Samsung plugin, or null when the plugin is not bound or the
     * call fails.
     */
    public DeviceControl getDeviceControl() {
        KnoxAidlService service = getSamsungService();
        if (service == null) {
            return null;
        }
        try {
            return service.getPolicyService();
        } catch (RemoteException e) {
            NsLog.e(TAG, "getDeviceControl exception:" + e);
            return null;
        }
    }

    /**
     * Samsung SAFE flags can be read when the device supports SAFE and the Samsung plugin is bound.
     */
    public static boolean isSamsungSafeSupported() {
        Context ctx = getContext();
        return ctx != null && DeviceUtil.isSafeSupported(ctx) && bindSamsungService();
    }

    // ---------------------------------------------------------------- Samsung plugin

    public static boolean bindSamsungService() {
        return samsung.bind(true);
    }

    public static boolean isSamsungBound() {
        return samsung.isBound();
    }

    public static KnoxAidlService getSamsungService() {
        return (KnoxAidlService) samsung.service;
    }

    /**
     * The SAFE service is the Samsung plugin's service on a device that supports SAFE.
     */
    public static KnoxAidlService getSafeService() {
        Context ctx = getContext();
        if (ctx == null || !DeviceUtil.isSafeSupported(ctx)) {
            return null;
        }
        return getSamsungService();
    }

    public static boolean isSafeServiceReady() {
        return isSamsungSafeSupported();
    }

    // ---------------------------------------------------------------- Huawei plugin

    public static boolean bindHuaweiService() {
        return huawei.bind(true);
    }

    public static boolean isHuaweiBound() {
        return huawei.isBound();
    }

    public static HuaWeiAidlService getHuaweiService() {
        return (HuaWeiAidlService) huawei.service;
    }

    // ---------------------------------------------------------------- MIUI plugin

    public static boolean bindMiuiService() {
        return miui.bind(true);
    }

    public static boolean isMiuiBound() {
        return miui.isBound();
    }

    public static IMiUiAidlService getMiuiService() {
        return (IMiUiAidlService) miui.service;
    }

    // ---------------------------------------------------------------- YuanXin plugin

    public static boolean bindYuanxinService() {
        return yuanxin.bind(true);
    }

    public static boolean isYuanxinBound() {
        return yuanxin.isBound();
    }

    public static IYuanXinService getYuanxinService() {
        return (IYuanXinService) yuanxin.service;
    }

    // ---------------------------------------------------------------- MDM services (bound by init)

    public static boolean isMdmBound() {
        return mdm.isBound();
    }

    public static IMdmService getMdmService() {
        return (IMdmService) mdm.service;
    }

    public static boolean isAidlServiceReady() {
        return aidl.isBound();
    }

    public static IAidlService getAidlService() {
        return (IAidlService) aidl.service;
    }

    // ---------------------------------------------------------------- shared state

    public static List<CallRecord> getCallRecords() {
        return callRecords;
    }

    /**
     * The jail desktop apps; loaded from the stored policies on first use.
     */
    public static List<String> getJailAppList() {
        if (!jailAppsLoaded) {
            reloadCustomDesktop();
        }
        return jailAppList;
    }

    /**
     * The cached jail desktop app list itself, so that clearing it and calling reloadCustomDesktop
     * rebuilds it from the policies that are still stored.
     */
    public static List<String> getCustomDesktopCache() {
        return jailAppList;
    }

    /**
     * Re-reads every stored jail custom desktop policy and collects the package names found in its
     * data into the jail app list.
     */
    public static void reloadCustomDesktop() {
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        List<String> packages = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"},
                    "TYPE=?", new String[]{String.valueOf(PolicyType.POLICY_JAIL_CUSTOM_DESKTOP_CONFIG.getCode())}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    collectPackageNames(cursor.getString(0), packages);
                }
            }
        } catch (Exception e) {
            NsLog.e(TAG, "reloadCustomDesktop exception:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        synchronized (jailAppList) {
            jailAppList.clear();
            for (String pkg : packages) {
                if (!jailAppList.contains(pkg)) {
                    jailAppList.add(pkg);
                }
            }
            jailAppsLoaded = true;
        }
        NsLog.d(TAG, "reloadCustomDesktop, apps:" + jailAppList);
    }

    /**
     * Walks the policy JSON and adds every string value stored under a "packageName" key.
     */
    private static void collectPackageNames(String data, List<String> out) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            collectPackageNames(new JSONTokener(data).nextValue(), out);
        } catch (Exception e) {
            NsLog.e(TAG, "parse jail desktop config exception:" + e);
        }
    }

    private static void collectPackageNames(Object node, List<String> out) throws Exception {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            JSONArray names = object.names();
            if (names == null) {
                return;
            }
            for (int i = 0; i < names.length(); i++) {
                String key = names.getString(i);
                Object value = object.get(key);
                if ("packageName".equals(key) && value instanceof String) {
                    if (!TextUtils.isEmpty((String) value)) {
                        out.add((String) value);
                    }
                } else {
                    collectPackageNames(value, out);
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                collectPackageNames(array.get(i), out);
            }
        }
    }

    public static Map<String, AppInfo> getAppInfoMap() {
        return appInfoMap;
    }

    public static Map<String, AppInfo> getAppInfoCache() {
        return appInfoCache;
    }

    public static Map<String, UsageRecord> getUsageMap() {
        return usageMap;
    }

    // ---------------------------------------------------------------- call whitelists

    /**
     * Replaces the whitelist that comes from the restriction policies.
     */
    public static void setCallWhiteList(String[] numbers) {
        synchronized (callWhiteListLock) {
            policyCallWhiteList.clear();
            if (numbers != null) {
                for (String number : numbers) {
                    if (!TextUtils.isEmpty(number)) {
                        policyCallWhiteList.add(number.trim());
                    }
                }
            }
        }
        onCallWhiteListChanged();
    }

    public static void addTimeCallWhiteList(String[] numbers) {
        addCounted(timeCallWhiteList, numbers);
    }

    public static void removeTimeCallWhiteList(String[] numbers) {
        removeCounted(timeCallWhiteList, numbers);
    }

    public static void addGeoCallWhiteList(String[] numbers) {
        addCounted(geoCallWhiteList, numbers);
    }

    public static void removeGeoCallWhiteList(String[] numbers) {
        removeCounted(geoCallWhiteList, numbers);
    }

    /**
     * Each fence that adds a number raises its count, so a number two fences share stays listed
     * until both have removed it.
     */
    private static void addCounted(Map<String, Integer> list, String[] numbers) {
        if (numbers == null || numbers.length == 0) {
            return;
        }
        synchronized (callWhiteListLock) {
            for (String number : numbers) {
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                String key = number.trim();
                Integer count = list.get(key);
                list.put(key, count == null ? 1 : count + 1);
            }
        }
        onCallWhiteListChanged();
    }

    private static void removeCounted(Map<String, Integer> list, String[] numbers) {
        if (numbers == null || numbers.length == 0) {
            return;
        }
        synchronized (callWhiteListLock) {
            for (String number : numbers) {
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                String key = number.trim();
                Integer count = list.get(key);
                if (count == null) {
                    continue;
                }
                if (count > 1) {
                    list.put(key, count - 1);
                } else {
                    list.remove(key);
                }
            }
        }
        onCallWhiteListChanged();
    }

    private static void onCallWhiteListChanged() {
        List<String> merged = new ArrayList<>();
        synchronized (callWhiteListLock) {
            merged.addAll(policyCallWhiteList);
            for (String number : timeCallWhiteList.keySet()) {
                if (!merged.contains(number)) {
                    merged.add(number);
                }
            }
            for (String number : geoCallWhiteList.keySet()) {
                if (!merged.contains(number)) {
                    merged.add(number);
                }
            }
        }
        NsLog.d(TAG, "call white list changed:" + merged);
        if (getContext() != null) {
            try {
                SettingInfo.notifyCallWhiteListChanged();
            } catch (Exception e) {
                NsLog.e(TAG, "notify call white list exception:" + e);
            }
        }
    }

    // ---------------------------------------------------------------- screen events

    public static void setScreenCallback(ScreenCallback callback) {
        screenCallback = callback;
    }

    /**
     * Keeps the host's listener and watches MediaStore for new screenshots and screen recordings
     * while one is set; null stops watching.
     */
    public static void setScreenListener(EmmSDK.OnScreenListener listener) {
        screenListener = listener;
        if (listener != null) {
            registerScreenObserver();
        } else {
            unregisterScreenObserver();
        }
    }

    private static synchronized void registerScreenObserver() {
        final Context ctx = getContext();
        if (ctx == null || screenObserver != null) {
            return;
        }
        screenObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            private String lastUri;

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (uri == null || uri.toString().equals(lastUri)) {
                    return;
                }
                lastUri = uri.toString();
                dispatchScreenEvent(ctx, uri);
            }
        };
        try {
            ctx.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenObserver);
            ctx.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, screenObserver);
        } catch (Exception e) {
            NsLog.e(TAG, "register screen observer exception:" + e);
            screenObserver = null;
        }
    }

    private static synchronized void unregisterScreenObserver() {
        Context ctx = getContext();
        if (ctx == null || screenObserver == null) {
            return;
        }
        try {
            ctx.getContentResolver().unregisterContentObserver(screenObserver);
        } catch (Exception e) {
            NsLog.e(TAG, "unregister screen observer exception:" + e);
        }
        screenObserver = null;
    }

    /**
     * Reads the new media row's path and name and reports it when they name a screenshot or a
     * screen recording.
     */
    private static void dispatchScreenEvent(Context ctx, Uri uri) {
        EmmSDK.OnScreenListener listener = screenListener;
        if (listener == null) {
            return;
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
                if (TextUtils.isEmpty(path)) {
                    path = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            NsLog.e(TAG, "query screen media exception:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.contains("screenrecord") || lower.contains("screen_record") || lower.contains("screen-record")
                || lower.contains("screencast") || lower.contains("录屏")) {
            NsLog.d(TAG, "screen record:" + path);
            listener.onScreenRecord(path);
        } else if (lower.contains("screenshot") || lower.contains("screen_shot") || lower.contains("screencapture")
                || lower.contains("截屏")) {
            NsLog.d(TAG, "screenshot:" + path);
            listener.onScreenshot(path);
        }
    }

    // ---------------------------------------------------------------- plugin binding

    /**
     * One bindService connection to a plugin service, found by action within the plugin package.
     */
    private abstract static class PluginBinding implements ServiceConnection {
        final String name;
        final String packageName;
        final String action;
        volatile IInterface service;
        private boolean pending;

        PluginBinding(String name, String packageName, String action) {
            this.name = name;
            this.packageName = packageName;
            this.action = action;
        }

        abstract IInterface asInterface(IBinder binder);

        boolean isBound() {
            return service != null;
        }

        /**
         * True once the service is connected. Otherwise starts the bind if the plugin is
         * installed, and, when wait is set and this is not the main thread, waits a little for the
         * connection.
         */
        boolean bind(boolean wait) {
            if (service != null) {
                return true;
            }
            Context ctx = getContext();
            if (ctx == null || !isInstalled(ctx, packageName)) {
                return false;
            }
            synchronized (this) {
                if (service == null && !pending) {
                    Intent intent = new Intent(action);
                    intent.setPackage(packageName);
                    boolean started = false;
                    try {
                        started = ctx.bindService(intent, this, Context.BIND_AUTO_CREATE);
                    } catch (Exception e) {
                        NsLog.e(TAG, "bind " + name + " service exception:" + e);
                    }
                    NsLog.d(TAG, "bind " + name + " service:" + started);
                    if (!started) {
                        try {
                            ctx.unbindService(this);
                        } catch (Exception ignored) {
                        }
                        return false;
                    }
                    pending = true;
                }
                if (wait && service == null && Looper.myLooper() != Looper.getMainLooper()) {
                    long end = System.currentTimeMillis() + BIND_WAIT_MS;
                    long left;
                    while (service == null && pending && (left = end - System.currentTimeMillis()) > 0) {
                        try {
                            wait(left);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }
            }
            return service != null;
        }

        @Override
        public void onServiceConnected(ComponentName component, IBinder binder) {
            synchronized (this) {
                service = asInterface(binder);
                pending = false;
                notifyAll();
            }
            NsLog.d(TAG, name + " service connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName component) {
            // The binding stays registered; the system reconnects when the plugin restarts.
            service = null;
            NsLog.d(TAG, name + " service disconnected");
        }

        @Override
        public void onBindingDied(ComponentName component) {
            Context ctx = getContext();
            synchronized (this) {
                service = null;
                pending = false;
                notifyAll();
            }
            try {
                if (ctx != null) {
                    ctx.unbindService(this);
                }
            } catch (Exception ignored) {
            }
            NsLog.d(TAG, name + " service binding died");
        }

        @Override
        public void onNullBinding(ComponentName component) {
            onBindingDied(component);
        }
    }

    private static boolean isInstalled(Context ctx, String packageName) {
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- nested types

    /**
     * One custom desktop entry.
     */
    public static class CallRecord {
        public String number;
        public String label;
        public int type;

        public CallRecord() {
        }

        @Override
        public String toString() {
            return "CallRecord{number=" + number + ", label=" + label + ", type=" + type + "}";
        }
    }

    /**
     * Resume state of one download: bytes already written, total size and the server's
     * Last-Modified value.
     */
    public static class UsageRecord {
        public long startTime;
        public long endTime;
        public String packageName;

        public UsageRecord() {
        }
    }

    /**
     * Marker for the object that follows screen events (the fence manager).
     */
    public interface ScreenCallback {
    }
}
