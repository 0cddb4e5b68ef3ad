package com.zenraria.emmsdk.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;

import com.zenraria.emmsdk.business.EmmCore;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.StorageVolumeBuilder;

import app.emm.AdminReceiver;

/** DeviceUtil's queries answer from the device state the Robolectric shadows set. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EmmCore.init(app);
    }

    @Test
    public void compareVersionComparesPartsAsNumbers() {
        assertEquals(1, DeviceUtil.compareVersion("10", "9"));
        assertEquals(-1, DeviceUtil.compareVersion("1.9", "1.10"));
        assertEquals(0, DeviceUtil.compareVersion("9", "9.0.0"));
        assertEquals(0, DeviceUtil.compareVersion("10b", "10"));
        assertEquals(-1, DeviceUtil.compareVersion(null, "0.1"));
    }

    @Test
    public void batteryFollowsTheStickyBroadcastThenTheBatteryProperty() {
        assertEquals(-1, DeviceUtil.getBatteryLevel(app));
        assertEquals(BatteryManager.BATTERY_STATUS_UNKNOWN, DeviceUtil.getBatteryState(app));
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        assertEquals(57, DeviceUtil.getBatteryLevel(app));

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(15, DeviceUtil.getBatteryLevel(app));
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, DeviceUtil.getBatteryState(app));
    }

    @Test
    public void networkQueriesFollowConnectivityAndWifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(mobile).setExtraInfo("cmnet");
        shadowOf(cm).setActiveNetworkInfo(mobile);
        assertEquals("cmnet", DeviceUtil.getApn(app));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(wifi).setExtraInfo("\"Office\"");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        assertEquals("", DeviceUtil.getApn(app));

        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(false);
        assertEquals(0, DeviceUtil.getWifiState(app));
        wm.setWifiEnabled(true);
        assertEquals(1, DeviceUtil.getWifiState(app));

        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        wm.addNetwork(home);
        WifiConfiguration office = new WifiConfiguration();
        office.SSID = "\"Office\"";
        int officeId = wm.addNetwork(office);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(-1);
        shadowOf(wm).setConnectionInfo(info);
        assertNull(DeviceUtil.getCurrentSsid(app));
        shadowOf(info).setNetworkId(officeId);
        assertEquals("Office", DeviceUtil.getCurrentSsid(app));
    }

    @Test
    public void identifiersAreWithheldUnlessPermittedAndOwner() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("460001234567890");
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperatorName("");
        shadowOf(tm).setNetworkOperatorName("CMCC");
        assertEquals("CMCC", DeviceUtil.getOperatorName(app));

        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(tm).setReadPhoneStatePermission(false);
        assertEquals("", DeviceUtil.getImsi(app));
        assertEquals(1, DeviceUtil.getSpecialTypeFlag(app));
        assertTrue(DeviceUtil.shouldUseDefaultSimInfo());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(tm).setReadPhoneStatePermission(true);
        assertEquals("460001234567890", DeviceUtil.getImsi(app));
        // Android 10 and later: a plain app is still refused the identifiers.
        assertTrue(DeviceUtil.isDeviceInfoRestricted());

        android.app.admin.DevicePolicyManager dpm = (android.app.admin.DevicePolicyManager)
                app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setDeviceOwner(AdminReceiver.getComponentName(app));
        assertEquals(0, DeviceUtil.getSpecialTypeFlag(app));
        assertFalse(DeviceUtil.shouldUseDefaultSimInfo());
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertTrue(DeviceUtil.shouldUseDefaultSimInfo());
    }

    @Test
    public void sdCardAnswersFromTheRemovableVolume() {
        assertEquals("", DeviceUtil.getSdCardPath());
        assertFalse(DeviceUtil.isSdCardMounted(app));
        assertEquals("", DeviceUtil.getSdTotalSize(app));
        assertEquals(Environment.MEDIA_REMOVED, DeviceUtil.getStorageState(app, ""));

        StorageManager sm = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        File primary = new File(app.getFilesDir(), "primary");
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary", primary, "internal",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        assertEquals("", DeviceUtil.getSdCardPath());

        File card = new File(app.getFilesDir(), "sdcard");
        card.mkdirs();
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("card", card, "SD card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).setIsPrimary(false)
                .setFsUuid("1A2B-3C4D").build());
        assertEquals(card.getPath(), DeviceUtil.getSdCardPath());
        assertEquals("1A2B-3C4D", DeviceUtil.getSdCardId());
        assertTrue(DeviceUtil.isSdCardMounted(app));
        assertEquals(String.valueOf(DeviceUtil.getTotalSize(card.getPath())), DeviceUtil.getSdTotalSize(app));
        assertEquals(Environment.MEDIA_MOUNTED, DeviceUtil.getStorageState(app, card.getPath()));
    }

    @Test
    public void rootAndVendorProbesAreFalseOnAPlainDevice() {
        assertFalse(DeviceUtil.isRooted());
        assertEquals(0, DeviceUtil.getRootStatus());
        assertFalse(DeviceUtil.supportsPermissionTopActivity());
        assertFalse(DeviceUtil.isYuanxinSupported());
        // Knox and SAFE need a Samsung device (the framework classes have stand-ins in stubs/), and
        // the policy service the Samsung plugin too.
        assertFalse(DeviceUtil.isKnoxSupported());
        assertFalse(DeviceUtil.isSafeSupported(app));
        ShadowBuild.setManufacturer("samsung");
        assertTrue(DeviceUtil.isSamsungDevice(app));
        assertFalse(DeviceUtil.isPolicyServiceDevice(app));

        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.zenraria.emm.yuanxinplugin";
        shadowOf(app.getPackageManager()).installPackage(plugin);
        assertTrue(DeviceUtil.isYuanxinSupported());
    }
}
