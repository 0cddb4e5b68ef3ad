/*
 * Stand-in for the Huawei plugin app (package com.zenraria.emm.huaweiplugin), the device's system
 * software that carries out the SDK's restrictions through Huawei's device-management API and that
 * no registry serves. Its bound service (action com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService)
 * answers the transactions of the SDK's app.emm.HuaWeiAidlService with its codes, argument order
 * and replies. It keeps what it is told: the flag of each set...Enabled call as sent (the SDK sends
 * true to restrict, HuaWeiPolicyManager.restrict...), the install, uninstall-forbidden, disabled,
 * network, Bluetooth, persistent and single-app lists, the APNs and the preferred one, the app
 * permission modes, the hidden activities, the device admin, the Exchange account, the apps it was
 * asked to install or remove, the reboots, and the EMM status the SDK broadcasts
 * (com.zenraria.emm.status); the getters read those back. reportStatus sends the plugin's own
 * status broadcast (com.zenraria.emm.huaweiplugin.status), as the plugin does when it is activated
 * or deactivated. There is no screen to capture: getScreenshot answers none.
 */
package com.zenraria.standin;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.emm.HuaWeiAidlService;

public class HuaweiPluginStandIn extends PluginStandIn {
    public static final String PACKAGE = "com.zenraria.emm.huaweiplugin";
    public static final String ACTION = "com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService";
    private static final String DESCRIPTOR = ACTION;
    private static final String STATUS_ACTION = "com.zenraria.emm.huaweiplugin.status";
    private static final String EMM_STATUS_ACTION = "com.zenraria.emm.status";

    /** List names of list(String). */
    public static final String INSTALL_WHITELIST = "install";
    public static final String UNINSTALL_FORBIDDEN = "disallowUninstall";
    public static final String DISABLED_APPS = "disabled";
    public static final String NETWORK_WHITELIST = "network";
    public static final String BLUETOOTH_WHITELIST = "bluetooth";
    public static final String PERSISTENT_APPS = "persistent";
    public static final String SUPER_WHITELIST = "super";
    public static final String SINGLE_APPS = "single";
    public static final String INSTALLED = "installed";
    public static final String UNINSTALLED = "uninstalled";
    public static final String HIDDEN_ACTIVITIES = "hidden";

    private final Map<String, Boolean> flags = new HashMap<>();
    private final Map<String, Map<String, String>> apns = new LinkedHashMap<>();
    private final Map<String, Integer> permissions = new HashMap<>();
    private int nextApnId = 1;
    private String preferredApn;
    private ComponentName deviceAdmin;
    private List<String> exchangeAccount;
    private int reboots;
    private Boolean emmStatus;

    private final BroadcastReceiver emmStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (HuaweiPluginStandIn.this) {
                emmStatus = intent.getBooleanExtra("zenraria_emm_status", false);
            }
        }
    };

    private final IBinder binder = new Plugin();

    @Override
    protected IBinder binder() {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(emmStatusReceiver, new IntentFilter(EMM_STATUS_ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(emmStatusReceiver);
        super.onDestroy();
    }

    /** The plugin's status broadcast: active after its activation as device admin, or not. */
    public void reportStatus(boolean active) {
        sendBroadcast(new Intent(STATUS_ACTION).putExtra("huawei_plugin_status", active));
    }

    /** The flag last sent by set{feature}Enabled (e.g. "Wifi"), or null if never sent. */
    public synchronized Boolean flag(String feature) {
        return flags.get(feature);
    }

    /** The fields of each APN by its id. */
    public synchronized Map<String, Map<String, String>> apns() {
        return new LinkedHashMap<>(apns);
    }

    public synchronized String preferredApn() {
        return preferredApn;
    }

    /** The mode set for a permission type of a package, or null. */
    public synchronized Integer permissionMode(String packageName, int permissionType) {
        return permissions.get(packageName + "/" + permissionType);
    }

    public synchronized ComponentName deviceAdmin() {
        return deviceAdmin;
    }

    public synchronized List<String> exchangeAccount() {
        return exchangeAccount;
    }

    public synchronized int reboots() {
        return reboots;
    }

    /** The EMM status the SDK last broadcast to the plugin, or null. */
    public synchronized Boolean emmStatus() {
        return emmStatus;
    }

    private final class Plugin extends HuaWeiAidlService.Stub {

        @Override
        public IBinder asBinder() {
            return this;
        }

        private boolean set(String feature, boolean value) {
            synchronized (HuaweiPluginStandIn.this) {
                flags.put(feature, value);
            }
            return true;
        }

        private boolean add(String name, List<String> values) {
            synchronized (HuaweiPluginStandIn.this) {
                if (values != null) {
                    items(name).addAll(values);
                }
            }
            return true;
        }

        /** A null list removes every entry. */
        private boolean remove(String name, List<String> values) {
            synchronized (HuaweiPluginStandIn.this) {
                if (values == null) {
                    items(name).clear();
                } else {
                    items(name).removeAll(values);
                }
            }
            return true;
        }

        @Override public boolean setSbepEnabled(boolean enabled) { return set("Sbep", enabled); }
        @Override public boolean setWifiEnabled(boolean enabled) { return set("Wifi", enabled); }
        @Override public boolean setBluetoothEnabled(boolean enabled) { return set("Bluetooth", enabled); }
        @Override public boolean setSdcardEnabled(boolean enabled) { return set("Sdcard", enabled); }
        @Override public boolean setUsbEnabled(boolean enabled) { return set("Usb", enabled); }
        @Override public boolean setGpsEnabled(boolean enabled) { return set("Gps", enabled); }
        @Override public boolean setSlot2DataEnabled(boolean enabled) { return set("Slot2Data", enabled); }
        @Override public boolean setNfcEnabled(boolean enabled) { return set("Nfc", enabled); }
        @Override public boolean setHotspotEnabled(boolean enabled) { return set("Hotspot", enabled); }
        @Override public boolean setBackButtonEnabled(boolean enabled) { return set("BackButton", enabled); }
        @Override public boolean setVoiceEnabled(boolean enabled) { return set("Voice", enabled); }
        @Override public boolean setSlot2Enabled(boolean enabled) { return set("Slot2", enabled); }
        @Override public boolean setSystemUpdateEnabled(boolean enabled) { return set("SystemUpdate", enabled); }
        @Override public boolean setSafeModeEnabled(boolean enabled) { return set("SafeMode", enabled); }
        @Override public boolean setAdbPortEnabled(boolean enabled) { return set("AdbPort", enabled); }
        @Override public boolean setSmsEnabled(boolean enabled) { return set("Sms", enabled); }
        @Override public boolean forceOpenGps(boolean enabled) { return set("ForceOpenGps", enabled); }
        @Override public boolean setUsbOtgEnabled(boolean enabled) { return set("UsbOtg", enabled); }
        @Override public boolean setScreenshotEnabled(boolean enabled) { return set("Screenshot", enabled); }
        @Override public boolean setSystemSettingsEnabled(boolean enabled) { return set("SystemSettings", enabled); }
        @Override public boolean setNetworkLocationEnabled(boolean enabled) { return set("NetworkLocation", enabled); }
        @Override public boolean setTimeAndDateEnabled(boolean enabled) { return set("TimeAndDate", enabled); }
        @Override public boolean setUnknownSourcesEnabled(boolean enabled) { return set("UnknownSources", enabled); }
        @Override public boolean setCellularEnabled(boolean enabled) { return set("Cellular", enabled); }
        @Override public boolean setBrowserEnabled(boolean enabled) { return set("Browser", enabled); }
        @Override public boolean setEmuiApnEnabled(boolean enabled) { return set("EmuiApn", enabled); }
        @Override public boolean setClipboardEnabled(boolean enabled) { return set("Clipboard", enabled); }
        @Override public boolean setFactoryResetEnabled(boolean enabled) { return set("FactoryReset", enabled); }

        @Override public boolean installApp(String packagePath) { return add(INSTALLED, one(packagePath)); }
        @Override public boolean uninstallApp(String packageName) { return add(UNINSTALLED, one(packageName)); }
        @Override public boolean addApp(List<String> apps) { return add(INSTALL_WHITELIST, apps); }
        @Override public boolean removeApp(List<String> apps) { return remove(INSTALL_WHITELIST, apps); }
        @Override public List<String> getPolicyList() { return list(INSTALL_WHITELIST); }
        @Override public boolean addDisallowUninstallApps(List<String> apps) { return add(UNINSTALL_FORBIDDEN, apps); }
        @Override public boolean removeDisallowUninstallApps(List<String> apps) { return remove(UNINSTALL_FORBIDDEN, apps); }
        @Override public boolean setAppDisable(List<String> apps) { return add(DISABLED_APPS, apps); }
        @Override public boolean setAppEnable(List<String> apps) { return remove(DISABLED_APPS, apps); }
        /** The apps it keeps from running: those disabled. */
        @Override public List<String> getRunningApps() { return list(DISABLED_APPS); }
        @Override public boolean addNetworkAccess(List<String> ips) { return add(NETWORK_WHITELIST, ips); }
        @Override public boolean removeNetworkAccess(List<String> ips) { return remove(NETWORK_WHITELIST, ips); }
        @Override public List<String> getNetworkAccess() { return list(NETWORK_WHITELIST); }
        @Override public boolean addBluetoothWhiteList(List<String> apps) { return add(BLUETOOTH_WHITELIST, apps); }
        @Override public boolean removeBluetoothWhiteList(List<String> apps) { return remove(BLUETOOTH_WHITELIST, apps); }
        @Override public boolean addPersistentApps(List<String> apps) { return add(PERSISTENT_APPS, apps); }
        @Override public boolean removePersistentApps(List<String> apps) { return remove(PERSISTENT_APPS, apps); }
        @Override public boolean removeSuperWhiteList(List<String> apps) { return remove(SUPER_WHITELIST, apps); }
        @Override public boolean addSingleApp(String packageName) { return add(SINGLE_APPS, one(packageName)); }
        @Override public boolean clearSingleApp(String packageName) { return remove(SINGLE_APPS, one(packageName)); }

        @Override
        public void setActivityHidden(String packageName, String activityName, boolean hidden) {
            String activity = packageName + "/" + activityName;
            if (hidden) {
                add(HIDDEN_ACTIVITIES, one(activity));
            } else {
                remove(HIDDEN_ACTIVITIES, one(activity));
            }
        }

        @Override
        public Bitmap getScreenshot() {
            return null;
        }

        /** A new APN under the next id. */
        @Override
        public boolean addApn(Map apn) {
            synchronized (HuaweiPluginStandIn.this) {
                apns.put(String.valueOf(nextApnId++), fields(apn));
            }
            return true;
        }

        @Override
        public boolean updateApn(Map apn, String where) {
            synchronized (HuaweiPluginStandIn.this) {
                Map<String, String> fields = apns.get(where);
                if (fields == null) {
                    return false;
                }
                fields.putAll(fields(apn));
            }
            return true;
        }

        /** The ids of the APNs whose fields hold every entry of where. */
        @Override
        public List<String> queryApn(Map where) {
            Map<String, String> wanted = fields(where);
            List<String> ids = new ArrayList<>();
            synchronized (HuaweiPluginStandIn.this) {
                for (Map.Entry<String, Map<String, String>> apn : apns.entrySet()) {
                    if (apn.getValue().entrySet().containsAll(wanted.entrySet())) {
                        ids.add(apn.getKey());
                    }
                }
            }
            return ids;
        }

        @Override
        public boolean deleteApn(String key) {
            synchronized (HuaweiPluginStandIn.this) {
                if (preferredApn != null && preferredApn.equals(key)) {
                    preferredApn = null;
                }
                return apns.remove(key) != null;
            }
        }

        @Override
        public boolean setPreferApn(String key) {
            synchronized (HuaweiPluginStandIn.this) {
                if (!apns.containsKey(key)) {
                    return false;
                }
                preferredApn = key;
            }
            return true;
        }

        @Override
        public void reboot() {
            synchronized (HuaweiPluginStandIn.this) {
                reboots++;
            }
        }

        @Override
        public int setAppPermission(int permissionType, String packageName, int mode) {
            synchronized (HuaweiPluginStandIn.this) {
                permissions.put(packageName + "/" + permissionType, mode);
            }
            return mode;
        }

        @Override
        public boolean setDeviceAdmin(ComponentName admin) {
            synchronized (HuaweiPluginStandIn.this) {
                deviceAdmin = admin;
            }
            return admin != null;
        }

        @Override
        public void addExchangeEmailConfig(String emailAddress, String easUser, String easDomain,
                String serverAddress, String serverPassword) {
            synchronized (HuaweiPluginStandIn.this) {
                exchangeAccount = Arrays.asList(emailAddress, easUser, easDomain, serverAddress, serverPassword);
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
            if (answered(code, in, out, DESCRIPTOR)) {
                return true;
            }
            switch (code) {
                case 1: return reply(out, setSbepEnabled(flag(in)));
                case 2: return reply(out, setWifiEnabled(flag(in)));
                case 3: return reply(out, setBluetoothEnabled(flag(in)));
                case 4: return reply(out, setSdcardEnabled(flag(in)));
                case 5: return reply(out, installApp(in.readString()));
                case 6: return reply(out, uninstallApp(in.readString()));
                case 7: return reply(out, addApp(in.createStringArrayList()));
                case 8: return reply(out, addDisallowUninstallApps(in.createStringArrayList()));
                case 9: return reply(out, removeApp(in.createStringArrayList()));
                case 10: return reply(out, removeDisallowUninstallApps(in.createStringArrayList()));
                case 11: return reply(out, setUsbEnabled(flag(in)));
                case 12: return reply(out, setGpsEnabled(flag(in)));
                case 13: return reply(out, setSlot2DataEnabled(flag(in)));
                case 14: return reply(out, setNfcEnabled(flag(in)));
                case 15: return reply(out, setHotspotEnabled(flag(in)));
                case 17: return reply(out, setAppDisable(in.createStringArrayList()));
                case 18: return reply(out, setAppEnable(in.createStringArrayList()));
                case 22: return reply(out, getNetworkAccess());
                case 23: return reply(out, getRunningApps());
                case 24: return reply(out, setBackButtonEnabled(flag(in)));
                case 26: return reply(out, setVoiceEnabled(flag(in)));
                case 27: return reply(out, setSlot2Enabled(flag(in)));
                case 28: return reply(out, setSystemUpdateEnabled(flag(in)));
                case 30: return reply(out, setSafeModeEnabled(flag(in)));
                case 34: return reply(out, setAdbPortEnabled(flag(in)));
                case 36: return reply(out, setSmsEnabled(flag(in)));
                case 40:
                    getScreenshot();
                    return reply(out, 0);
                case 41: return reply(out, addNetworkAccess(in.createStringArrayList()));
                case 42: return reply(out, removeNetworkAccess(in.createStringArrayList()));
                case 43: return reply(out, getPolicyList());
                case 44: return reply(out, addApn(in.readHashMap(getClass().getClassLoader())));
                case 45: return reply(out, addSingleApp(in.readString()));
                case 46: {
                    Map apn = in.readHashMap(getClass().getClassLoader());
                    return reply(out, updateApn(apn, in.readString()));
                }
                case 47: return reply(out, queryApn(in.readHashMap(getClass().getClassLoader())));
                case 49: return reply(out, clearSingleApp(in.readString()));
                case 51:
                    reboot();
                    return done(out);
                case 58: return reply(out, addPersistentApps(in.createStringArrayList()));
                case 59: return reply(out, removePersistentApps(in.createStringArrayList()));
                case 63: {
                    int type = in.readInt();
                    String packageName = in.readString();
                    return reply(out, setAppPermission(type, packageName, in.readInt()));
                }
                case 64: return reply(out, forceOpenGps(flag(in)));
                case 65: return reply(out, setUsbOtgEnabled(flag(in)));
                case 66: return reply(out, setScreenshotEnabled(flag(in)));
                case 67: return reply(out, setSystemSettingsEnabled(flag(in)));
                case 68: return reply(out, setNetworkLocationEnabled(flag(in)));
                case 69: return reply(out, setTimeAndDateEnabled(flag(in)));
                case 70: return reply(out, setUnknownSourcesEnabled(flag(in)));
                case 71: return reply(out, setCellularEnabled(flag(in)));
                case 72: return reply(out, setBrowserEnabled(flag(in)));
                case 73: return reply(out, setEmuiApnEnabled(flag(in)));
                case 74: return reply(out, setClipboardEnabled(flag(in)));
                case 75: {
                    ComponentName admin = in.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(in) : null;
                    return reply(out, setDeviceAdmin(admin));
                }
                case 76: return reply(out, addBluetoothWhiteList(in.createStringArrayList()));
                case 77: return reply(out, removeBluetoothWhiteList(in.createStringArrayList()));
                case 82: {
                    String packageName = in.readString();
                    String activityName = in.readString();
                    setActivityHidden(packageName, activityName, flag(in));
                    return done(out);
                }
                case 163: return reply(out, deleteApn(in.readString()));
                case 164: return reply(out, setPreferApn(in.readString()));
                case 168: return reply(out, setFactoryResetEnabled(flag(in)));
                case 246: return reply(out, removeSuperWhiteList(in.createStringArrayList()));
                case 327:
                    addExchangeEmailConfig(in.readString(), in.readString(), in.readString(), in.readString(),
                            in.readString());
                    return done(out);
                default:
                    return false;
            }
        }
    }

    /** An APN map as text fields. */
    private static Map<String, String> fields(Map map) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (map != null) {
            for (Object entry : map.entrySet()) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
                fields.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        return fields;
    }
}
