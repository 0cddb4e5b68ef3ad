/*
 * Static device queries for requests, reports and policy checks, answered from Android's own
 * APIs: Build values, telephony and SIM identifiers, network addresses and states, battery,
 * memory and storage sizes, the removable SD card, root, notification settings and screen size.
 * Identifiers the platform withholds (IMEI, IMSI, serial on Android 10 and later without
 * privileges) come back empty rather than failing. The vendor probes (Knox, SAFE, YuanXin, the
 * OPPO permission screen, the policy plugins) answer from what the device has: the manufacturer,
 * whether the vendor framework class can be loaded, and whether the vendor package or activity is
 * installed.
 */
package com.zenraria.emmsdk.base.util;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.UserManager;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;

import com.zenraria.emm.support.util.NetworkUtil;
import com.zenraria.emmsdk.base.model.SimCardAllMobileNetworkInfo;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.emm.ComplianceChecker;
import app.emm.DeviceOwnerManagerImpl;
import app.emm.GuideManagerImpl;
import app.emm.GuideUtil;
import app.emm.RootShell;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    private static final String SAMSUNG_PLUGIN = "com.zenraria.emm.samsungplugin";
    private static final String YUANXIN_PLUGIN = "com.zenraria.emm.yuanxinplugin";

    // ---------------------------------------------------------------- versions and Build values

    /**
     * Compares dotted versions part by part as numbers: -1 when a is lower, 1 when higher, 0 when
     * equal. Missing parts count as 0 ("9" equals "9.0"), and only the leading digits of a part
     * count ("10b" is 10).
     */
    public static int compareVersion(String a, String b) {
        String[] left = TextUtils.isEmpty(a) ? new String[0] : a.trim().split("\\.");
        String[] right = TextUtils.isEmpty(b) ? new String[0] : b.trim().split("\\.");
        int length = Math.max(left.length, right.length);
        for (int i = 0; i < length; i++) {
            long l = i < left.length ? leadingNumber(left[i]) : 0;
            long r = i < right.length ? leadingNumber(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        long value = 0;
        String s = part.trim();
        for (int i = 0; i < s.length() && i < 18; i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                break;
            }
            value = value * 10 + (c - '0');
        }
        return value;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return getModel();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceBrand() {
        return getBrand();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getKernelVersion() {
        String version = System.getProperty("os.version");
        return version == null ? "" : version;
    }

    public static String getBasebandVersion() {
        String radio = Build.getRadioVersion();
        return radio == null ? "" : radio;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Wall-clock time of the last boot in milliseconds.
     */
    public static long getBootTime() {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /**
     * The SoC model where the platform names it, otherwise the Hardware, model name or Processor
     * line of /proc/cpuinfo, otherwise Build.HARDWARE; followed by the core count.
     */
    public static String getCpuInfo() {
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !Build.UNKNOWN.equals(Build.SOC_MODEL)) {
            name = Build.SOC_MANUFACTURER + " " + Build.SOC_MODEL;
        }
        if (TextUtils.isEmpty(name)) {
            String hardware = null;
            String modelName = null;
            String processor = null;
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
                String line;
                while ((line = reader.readLine()) != null) {
                    int colon = line.indexOf(':');
                    if (colon < 0) {
                        continue;
                    }
                    String key = line.substring(0, colon).trim();
                    String value = line.substring(colon + 1).trim();
                    if (hardware == null && "Hardware".equalsIgnoreCase(key)) {
                        hardware = value;
                    } else if (modelName == null && "model name".equalsIgnoreCase(key)) {
                        modelName = value;
                    } else if (processor == null && "Processor".equals(key)) {
                        processor = value;
                    }
                }
            } catch (Exception e) {
                NsLog.d(TAG, "read cpuinfo exception:" + e);
            } finally {
                closeQuietly(reader);
            }
            name = !TextUtils.isEmpty(hardware) ? hardware : !TextUtils.isEmpty(modelName) ? modelName
                    : !TextUtils.isEmpty(processor) ? processor : Build.HARDWARE;
        }
        return name + " x" + Runtime.getRuntime().availableProcessors();
    }

    // ---------------------------------------------------------------- identifiers

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            NsLog.d(TAG, "getImei not available:" + e);
            return "";
        }
    }

    /**
     * The IMSI, empty when there is no SIM or it may not be read.
     */
    public static String getImsi(Context context) {
        String imsi = getSubscriberId(context);
        return imsi == null ? "" : imsi;
    }

    /**
     * The subscriber id for network statistics queries, null when it may not be read.
     */
    public static String getSubscriberId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getSubscriberId();
        } catch (Throwable e) {
            NsLog.d(TAG, "getSubscriberId not available:" + e);
            return null;
        }
    }

    public static String getSsaid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The hardware serial; the platform answers Build.UNKNOWN when it withholds it.
     */
    public static String getSerialNumber() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Build.getSerial();
            }
        } catch (Throwable e) {
            NsLog.d(TAG, "getSerial not available:" + e);
        }
        return Build.SERIAL;
    }

    public static String getSerialNum() {
        return getSerialNumber();
    }

    /**
     * The phone number of the SIM, empty when unknown or not readable.
     */
    public static String getMobile(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Throwable e) {
            NsLog.d(TAG, "getLine1Number not available:" + e);
            return "";
        }
    }

    /**
     * The SIM operator's name, or the registered network's name when the SIM gives none.
     */
    public static String getOperatorName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String name = tm.getSimOperatorName();
            if (TextUtils.isEmpty(name)) {
                name = tm.getNetworkOperatorName();
            }
            return name == null ? "" : name;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Device identifiers (IMEI, IMSI, serial, SIM details) are withheld when the app may not read
     * the phone state, and from Android 10 on unless it holds the privileged permission or is the
     * device or profile owner.
     */
    public static boolean isDeviceInfoRestricted() {
        Context context = EmmCore.getContext();
        if (context == null) {
            return true;
        }
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        if (context.checkSelfPermission("android.permission.READ_PRIVILEGED_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            DeviceOwnerManagerImpl owner = DeviceOwnerManagerImpl.getInstance();
            return !(owner.isDeviceOwnerApp(context) || owner.isProfileOwnerApp(context));
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * 1 when the device identifiers are withheld (the server then identifies the device by its
     * SSAID), otherwise 0.
     */
    public static int getSpecialTypeFlag(Context context) {
        return isDeviceInfoRestricted() ? 1 : 0;
    }

    /**
     * The SIM snapshot should be the default one when identifiers are withheld or no SIM is ready.
     */
    public static boolean shouldUseDefaultSimInfo() {
        if (isDeviceInfoRestricted()) {
            return true;
        }
        try {
            TelephonyManager tm = (TelephonyManager) EmmCore.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY;
        } catch (Throwable e) {
            return true;
        }
    }

    public static SimCardAllMobileNetworkInfo getSimCardInfo(Context context) {
        SimCardAllMobileNetworkInfo info = SimCardAllMobileNetworkInfo.defaultInfo();
        info.imsi = getImsi(context);
        info.phoneNumber = getMobile(context);
        try {
            info.dataRoaming = Settings.Global.getInt(context.getContentResolver(), Settings.Global.DATA_ROAMING, 0);
        } catch (Throwable e) {
            info.dataRoaming = 0;
        }
        String name = info.providersName();
        info.providersName = TextUtils.isEmpty(name) ? getOperatorName(context) : name;
        return info;
    }

    // ---------------------------------------------------------------- network

    /**
     * The Wi-Fi MAC of wlan0, or the one Wi-Fi reports; empty when neither is known.
     */
    public static String getWifiMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
                    }
                    return sb.toString();
                }
            }
        } catch (Throwable e) {
            NsLog.d(TAG, "read wlan0 mac exception:" + e);
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback; empty when none.
     */
    public static String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            NsLog.d(TAG, "getIpAddress exception:" + e);
        }
        return "";
    }

    public static String getIp() {
        return getIpAddress();
    }

    /**
     * The connected SSID without quotes, null when not connected or unknown.
     */
    public static String getCurrentSsid(Context context) {
        try {
            return WifiUtil.getWifiSsid(context);
        } catch (Throwable e) {
            NsLog.d(TAG, "getCurrentSsid exception:" + e);
            return null;
        }
    }

    public static String getConnectedWifiSsid(Context context) {
        return getCurrentSsid(context);
    }

    public static boolean isRoaming(Context context) {
        return NetworkUtil.isRoaming(context);
    }

    /**
     * The APN of the active mobile connection; empty when the active network is not mobile.
     */
    public static String getApn(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String apn = info.getExtraInfo();
                return apn == null ? "" : apn;
            }
        } catch (Throwable e) {
            NsLog.d(TAG, "getApn exception:" + e);
        }
        return "";
    }

    /**
     * 1 when Wi-Fi is on, otherwise 0.
     */
    public static int getWifiState(Context context) {
        try {
            return NetworkUtil.isWifiEnable(context.getApplicationContext()) ? 1 : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 1 when Bluetooth is on, otherwise 0 (also when the device has none).
     */
    public static int getBluetoothState() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled() ? 1 : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    public static boolean isGpsEnabled(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Throwable e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- policy derived states

    /**
     * 0 when the camera is disabled by the device policy or by any of the given restriction
     * statuses, otherwise 1.
     */
    public static int getCameraState(ComplianceChecker.FenceStatus... statuses) {
        if (statuses != null) {
            for (ComplianceChecker.FenceStatus status : statuses) {
                if (status != null && status.cameraDisabled) {
                    return 0;
                }
            }
        }
        try {
            Context context = EmmCore.getContext();
            DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (dpm != null && dpm.getCameraDisabled(null)) {
                return 0;
            }
        } catch (Throwable e) {
            NsLog.d(TAG, "getCameraDisabled exception:" + e);
        }
        return 1;
    }

    /**
     * 0 when any of the given restriction statuses disables cellular data, otherwise 1.
     */
    public static int getCellularState(ComplianceChecker.FenceStatus... statuses) {
        if (statuses != null) {
            for (ComplianceChecker.FenceStatus status : statuses) {
                if (status != null && status.cellularDisabled) {
                    return 0;
                }
            }
        }
        return 1;
    }

    // ---------------------------------------------------------------- battery

    /**
     * Battery charge in percent, -1 when the device reports none.
     */
    public static int getBatteryLevel(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0) {
                return level * 100 / scale;
            }
        }
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int capacity = bm == null ? -1 : bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // The property answers Integer.MIN_VALUE when the device does not report it.
        return capacity >= 0 && capacity <= 100 ? capacity : -1;
    }

    /**
     * The BatteryManager status code: 2 charging, 3 discharging, 4 not charging, 5 full, 1 unknown.
     */
    public static int getBatteryState(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return BatteryManager.BATTERY_STATUS_UNKNOWN;
        }
        return battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    }

    // ---------------------------------------------------------------- memory and storage

    public static long getRomTotal(Context context) {
        return getInternalTotalSize();
    }

    public static long getRomAvailable(Context context) {
        return getInternalAvailableSize();
    }

    public static long getRamTotal(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    public static long getRamAvailable(Context context) {
        return getMemoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    public static long getInternalTotalSize() {
        return getTotalSize(Environment.getDataDirectory().getPath());
    }

    public static long getInternalAvailableSize() {
        return getAvailableSize(Environment.getDataDirectory().getPath());
    }

    /**
     * Size in bytes of the file system at path; 0 when it cannot be read.
     */
    public static long getTotalSize(String path) {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (Throwable e) {
            return 0L;
        }
    }

    public static long getAvailableSize(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (Throwable e) {
            return 0L;
        }
    }

    /**
     * The removable (SD card) storage volume, or null when the device has none.
     */
    private static StorageVolume getSdCardVolume() {
        try {
            Context context = EmmCore.getContext();
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (sm == null) {
                return null;
            }
            List<StorageVolume> volumes = sm.getStorageVolumes();
            if (volumes != null) {
                for (StorageVolume volume : volumes) {
                    if (volume.isRemovable() && !volume.isPrimary()) {
                        return volume;
                    }
                }
            }
        } catch (Throwable e) {
            NsLog.d(TAG, "getStorageVolumes exception:" + e);
        }
        return null;
    }

    private static String getVolumePath(StorageVolume volume) {
        if (volume == null) {
            return "";
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                File dir = volume.getDirectory();
                return dir == null ? "" : dir.getPath();
            }
            Object path = StorageVolume.class.getMethod("getPath").invoke(volume);
            return path == null ? "" : path.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Mount point of the SD card; empty when there is no card.
     */
    public static String getSdCardPath() {
        return getVolumePath(getSdCardVolume());
    }

    /**
     * The SD card's volume serial (file system UUID); empty when there is no card or it has none.
     */
    public static String getSdCardSerial() {
        StorageVolume volume = getSdCardVolume();
        String uuid = volume == null ? null : volume.getUuid();
        return uuid == null ? "" : uuid;
    }

    public static String getSdCardId() {
        return getSdCardSerial();
    }

    public static String getSdId() {
        return getSdCardSerial();
    }

    /**
     * Environment media state of the storage at path, e.g. "mounted"; "removed" for no path.
     */
    public static String getStorageState(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return Environment.MEDIA_REMOVED;
        }
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            StorageVolume volume = sm == null ? null : sm.getStorageVolume(new File(path));
            if (volume != null) {
                return volume.getState();
            }
            return Environment.getExternalStorageState(new File(path));
        } catch (Throwable e) {
            return Environment.MEDIA_UNKNOWN;
        }
    }

    public static boolean isSdCardMounted(Context context) {
        return isMounted(getSdCardVolume());
    }

    private static boolean isMounted(StorageVolume volume) {
        if (volume == null) {
            return false;
        }
        String state = volume.getState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Total bytes of the mounted SD card as text; empty when no card is mounted. The volume is
     * looked up once for both the state and the path.
     */
    public static String getSdTotalSize(Context context) {
        StorageVolume volume = getSdCardVolume();
        return isMounted(volume) ? String.valueOf(getTotalSize(getVolumePath(volume))) : "";
    }

    public static String getSdAvailableSize(Context context) {
        StorageVolume volume = getSdCardVolume();
        return isMounted(volume) ? String.valueOf(getAvailableSize(getVolumePath(volume))) : "";
    }

    /**
     * DevicePolicyManager's storage encryption status, -1 when it cannot be read.
     */
    public static int getEncryptionStatus(Context context) {
        try {
            DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            return dpm == null ? -1 : dpm.getStorageEncryptionStatus();
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * 1 when apps from unknown sources may be installed, 0 when a user restriction or (before
     * Android 8) the global setting forbids it.
     */
    public static int getAllowUnknownSource(Context context) {
        try {
            UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
            if (um != null && (um.hasUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES)
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && um.hasUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES_GLOBALLY)))) {
                return 0;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
            }
            return 1;
        } catch (Throwable e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- screen and form factor

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Full size of the default display in pixels.
     */
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        try {
            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            Display display = dm == null ? null : dm.getDisplay(Display.DEFAULT_DISPLAY);
            if (display != null) {
                display.getRealSize(point);
                return point;
            }
        } catch (Throwable e) {
            NsLog.d(TAG, "getScreenSize exception:" + e);
        }
        point.x = context.getResources().getDisplayMetrics().widthPixels;
        point.y = context.getResources().getDisplayMetrics().heightPixels;
        return point;
    }

    /**
     * A text dump of the device, one "key=value" per line.
     */
    public static String getDeviceInfo(Context context) {
        Map<String, String> info = new TreeMap<>();
        info.put("brand", getBrand());
        info.put("manufacturer", getManufacturer());
        info.put("model", getModel());
        info.put("os_version", getSystemVersion());
        info.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        info.put("build_display", Build.DISPLAY);
        info.put("kernel", getKernelVersion());
        info.put("baseband", getBasebandVersion());
        info.put("cpu", getCpuInfo());
        info.put("serial", getSerialNumber());
        info.put("imei", getImei(context));
        info.put("ssaid", getSsaid(context));
        info.put("wifi_mac", getWifiMac(context));
        info.put("ip", getIpAddress());
        Point size = getScreenSize(context);
        info.put("screen", size.x + "x" + size.y);
        info.put("tablet", String.valueOf(isTablet(context)));
        info.put("ram_total", String.valueOf(getRamTotal(context)));
        info.put("ram_available", String.valueOf(getRamAvailable(context)));
        info.put("rom_total", String.valueOf(getRomTotal(context)));
        info.put("rom_available", String.valueOf(getRomAvailable(context)));
        info.put("battery_level", String.valueOf(getBatteryLevel(context)));
        info.put("rooted", String.valueOf(isRooted()));
        info.put("language", getLanguage());
        info.put("country", getCountry());
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : info.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- camera availability

    private static final Object cameraLock = new Object();
    private static final Map<String, Boolean> cameraAvailable = new TreeMap<>();
    private static CountDownLatch cameraReady;

    /**
     * Lists the cameras that are free right now as "id:facing" entries, or "none" on a device
     * without cameras. Empty means every camera is held by another app. Availability comes from a
     * CameraManager callback registered on first use.
     */
    public static String getCameraInfo(Context context) {
        CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cm == null) {
            return "none";
        }
        String[] ids;
        try {
            ids = cm.getCameraIdList();
        } catch (Throwable e) {
            NsLog.d(TAG, "getCameraIdList exception:" + e);
            return "";
        }
        if (ids.length == 0) {
            return "none";
        }
        CountDownLatch latch;
        synchronized (cameraLock) {
            if (cameraReady == null) {
                cameraReady = new CountDownLatch(ids.length);
                HandlerThread thread = new HandlerThread("CameraAvailability");
                thread.start();
                cm.registerAvailabilityCallback(new CameraManager.AvailabilityCallback() {
                    @Override
                    public void onCameraAvailable(String cameraId) {
                        synchronized (cameraLock) {
                            if (cameraAvailable.put(cameraId, Boolean.TRUE) == null) {
                                cameraReady.countDown();
                            }
                        }
                    }

                    @Override
                    public void onCameraUnavailable(String cameraId) {
                        synchronized (cameraLock) {
                            if (cameraAvailable.put(cameraId, Boolean.FALSE) == null) {
                                cameraReady.countDown();
                            }
                        }
                    }
                }, new Handler(thread.getLooper()));
            }
            latch = cameraReady;
        }
        try {
            // The first callbacks arrive right after registration.
            latch.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        StringBuilder sb = new StringBuilder();
        synchronized (cameraLock) {
            for (String id : ids) {
                if (!Boolean.TRUE.equals(cameraAvailable.get(id))) {
                    continue;
                }
                String facing = "external";
                try {
                    Integer lens = cm.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                    if (lens != null) {
                        facing = lens == CameraCharacteristics.LENS_FACING_FRONT ? "front"
                                : lens == CameraCharacteristics.LENS_FACING_BACK ? "back" : "external";
                    }
                } catch (Throwable ignored) {
                }
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(id).append(':').append(facing);
            }
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- root

    public static boolean isRooted() {
        return RootShell.getInstance().isRootAvailable();
    }

    public static boolean isJailed() {
        return isRooted();
    }

    /**
     * 1 when rooted, otherwise 0.
     */
    public static int getRootStatus() {
        return isRooted() ? 1 : 0;
    }

    // ---------------------------------------------------------------- notifications

    public static boolean isNotificationEnabled(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm == null || nm.areNotificationsEnabled();
    }

    /**
     * A notification listener of this app is enabled: the guide's notification access check.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        return GuideManagerImpl.getInstance(context).isNotificationAccessOpen();
    }

    // ---------------------------------------------------------------- vendor probes

    /**
     * The OPPO (ColorOS) permission screen is installed on this device.
     */
    public static boolean supportsPermissionTopActivity() {
        Context context = EmmCore.getContext();
        if (context == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString(
                "com.coloros.safecenter/com.coloros.privacypermissionsentry.PermissionTopActivity"));
        try {
            return GuideUtil.hasMatchingActivity(context, intent);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isSamsungDevice(Context context) {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Knox containers are available: a Samsung device whose framework carries the Knox container
     * manager.
     */
    public static boolean isKnoxSupported() {
        return isSamsungDevice(null)
                && (classExists("com.samsung.android.knox.container.KnoxContainerManager")
                || classExists("com.sec.enterprise.knox.container.KnoxContainerManager"));
    }

    public static boolean isKnoxDevice(Context context) {
        return isKnoxSupported();
    }

    /**
     * Samsung SAFE (the enterprise device manager) is available on this Samsung device.
     */
    public static boolean isSafeSupported(Context context) {
        return isSamsungDevice(context)
                && (classExists("com.samsung.android.knox.EnterpriseDeviceManager")
                || classExists("android.app.enterprise.EnterpriseDeviceManager"));
    }

    public static boolean isSafeDevice(Context context) {
        return isSafeSupported(context);
    }

    /**
     * Restrictions go through the Samsung policy plugin: SAFE is available and the plugin app is
     * installed.
     */
    public static boolean isPolicyServiceDevice(Context context) {
        return isSafeSupported(context) && isPackageInstalled(context, SAMSUNG_PLUGIN);
    }

    /**
     * The ROM itself carries the Knox policy framework.
     */
    public static boolean isPolicyServiceRom() {
        return isKnoxSupported();
    }

    /**
     * The YuanXin plugin app is installed.
     */
    public static boolean isYuanxinSupported() {
        return isPackageInstalled(EmmCore.getContext(), YUANXIN_PLUGIN);
    }

    /**
     * SAFE restrictions exist only on a SAFE device, so only there can they be cancelled.
     */
    public static boolean isRestrictionCancelable(Context context) {
        return isSafeSupported(context);
    }

    /**
     * APNs can be added through SAFE on a device with telephony.
     */
    public static boolean isApnSupported(Context context) {
        return isSafeSupported(context)
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    private static boolean classExists(String className) {
        try {
            Class.forName(className, false, DeviceUtil.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
