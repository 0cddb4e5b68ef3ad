package com.zenraria.emmsdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.zenraria.emmsdk.component.ui.EmptyActivity;
import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.emmsdk.consts.ProviderUris;
import com.zenraria.emmsdk.service.PluginStatusUploadService;
import com.zenraria.harness.EmmHarness;
import com.zenraria.standin.StandInEmmServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.emm.AdminReceiver;
import app.emm.LocalAppInstalledManager;
import app.emm.PushType;

/**
 * The SDK's broadcast receivers on an enrolled device that this app owns, each given the broadcast
 * the system sends, and the companion-app install the screen and package receivers schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * One test: the SDK keeps its state in statics bound to the Application it started with, which
     * Robolectric replaces for every test method, so the receivers run in this one.
     */
    @Test
    public void everyReceiverDoesItsWork() throws Exception {
        EmmHarness.enroll();
        Application app = EmmHarness.app();
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = AdminReceiver.getComponentName(app);
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).setDeviceOwner(admin);

        systemStatusChangesAreUploaded(app);
        shutdownIsRecorded(app);
        unlockingInstallsTheCompanionApp(app);
        packageRemovalReportsThePluginAndGuardsInputMethods(app, dpm, admin);
        keyClearFailureKeepsTheData(app);
    }

    /** Clock and location switches: the device is synced (3002) and the event uploaded (3020). */
    private static void systemStatusChangesAreUploaded(Application app) throws Exception {
        StandInEmmServer server = EmmHarness.server();
        int devices = server.received(3002).size();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        EmmHarness.idle();
        EmmHarness.waitFor("the device sync", () -> server.received(3002).size() > devices);
        assertTrue(EmmHarness.request(3020).field("event").contains("sysTimeChanged"));

        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        EmmHarness.idle();
        EmmHarness.waitFor("the location event", () -> server.received(3020).size() == 2);
        assertEquals("{\"gps\":\"off\"}", EmmHarness.request(3020).field("event"));
    }

    /** Shutdown: a traffic snapshot is kept as the shutdown event. */
    private static void shutdownIsRecorded(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        EmmHarness.idle();
        try (Cursor events = app.getContentResolver().query(ProviderUris.trafficEventUri, new String[] {"EVENT"},
                "EVENT=?", new String[] {String.valueOf(PushType.SHUTDOWN.getCode())}, null)) {
            assertEquals(1, events.getCount());
        }
    }

    /**
     * Unlocked: the companion app is installed 5 s later from the copy the SDK carries (silently,
     * as owner); at the home screen the keep-alive screen is opened.
     */
    private static void unlockingInstallsTheCompanionApp(Application app) throws Exception {
        File carried = new File(app.getFilesDir(), "emmshell/0_3_com.zenraria.emmshell.apk");
        carried.getParentFile().mkdirs();
        Files.write(carried.toPath(), new byte[] {'P', 'K', 3, 4});
        List<Boolean> installs = new ArrayList<>();
        app.getPackageManager().getPackageInstaller().registerSessionCallback(new PackageInstaller.SessionCallback() {
            @Override
            public void onCreated(int sessionId) {
            }

            @Override
            public void onBadgingChanged(int sessionId) {
            }

            @Override
            public void onActiveChanged(int sessionId, boolean active) {
            }

            @Override
            public void onProgressChanged(int sessionId, float progress) {
            }

            @Override
            public void onFinished(int sessionId, boolean success) {
                installs.add(success);
            }
        }, new Handler(Looper.getMainLooper()));
        new ScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        EmmHarness.waitFor("the companion app's silent install", () -> installs.contains(true));
        assertTrue(new File(DevicePaths.mdmDownloadDir, carried.getName()).exists());
        assertTrue(LocalAppInstalledManager.getInstance(app).getIdByPkgName("com.zenraria.emmshell") != -1);

        new ScreenReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(EmptyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A package removed: for the MIUI plugin its absence goes to the server (4602, 702); the input
     * methods are checked again: unsigned ones are hidden, signed ones may not be uninstalled.
     */
    private static void packageRemovalReportsThePluginAndGuardsInputMethods(Application app, DevicePolicyManager dpm,
            ComponentName admin) throws Exception {
        Signature own = new Signature(new byte[] {1, 2, 3});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {own};
        install(app, "org.keys.company", own);
        install(app, "org.keys.other", new Signature(new byte[] {9}));
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setInputMethodInfoList(Arrays.asList(
                new InputMethodInfo("org.keys.company", "org.keys.company.Ime", "Company", null),
                new InputMethodInfo("org.keys.other", "org.keys.other.Ime", "Other", null)));

        new PackageUninstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED)
                .setData(android.net.Uri.parse("package:com.zenraria.emm.miuiplugin")));
        Intent report = shadowOf(app).getNextStartedService();
        while (report.getComponent() == null
                || !PluginStatusUploadService.class.getName().equals(report.getComponent().getClassName())) {
            report = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(PluginStatusUploadService.class, report).create().startCommand(0, 1);
        assertEquals("702", EmmHarness.request(4602).field("HuaWeiPluginStatus"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the monitor's first pass is 500 ms on
        EmmHarness.waitFor("the unsigned input method to be hidden", () -> dpm.isApplicationHidden(admin, "org.keys.other"));
        EmmHarness.waitFor("the signed input method to be kept", () -> dpm.isUninstallBlocked(admin, "org.keys.company"));
    }

    /** The key-clearing app reports a failure: the app's data stays. */
    private static void keyClearFailureKeepsTheData(Application app) throws Exception {
        File data = new File(app.getFilesDir(), "keep.txt");
        Files.write(data.toPath(), new byte[] {1});
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, ClearCipherReceiver.class))
                .putExtra("processResult", false));
        EmmHarness.idle();
        assertTrue(data.exists());
    }

    private static void install(Application app, String pkg, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.signatures = new Signature[] {signature};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = 10200 + Math.abs(pkg.hashCode() % 100);
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
