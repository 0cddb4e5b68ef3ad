package com.zenraria.emmsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.model.fence.DeviceResModel;
import com.zenraria.emmsdk.base.model.fence.FenceInfoModel;
import com.zenraria.emmsdk.base.spInfo.SafeStatusInfo;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.knox.service.KnoxService;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.ui.DisableUseAlertActivity;
import com.zenraria.emmsdk.component.ui.alert.NotificationAlertActivity;
import com.zenraria.harness.EmmHarness;
import com.zenraria.standin.StandInEmmServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import app.emm.AdminReceiver;
import app.emm.FenceHelper;
import app.emm.KnoxAidlService;
import app.emm.PolicyType;
import app.emm.PolicyUtil;

/**
 * The SDK's background services on an enrolled device, each given the intent its starter sends
 * (the push, receiver or helper that starts it; the Bluetooth, notification and remove-device
 * services have none in the tree and get the intent their code reads), run as the system runs
 * them, and checked for the work they do.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    /**
     * One test: the SDK keeps its state in statics bound to the Application it started with, which
     * Robolectric replaces for every test method, so the services run in this one.
     */
    @Test
    public void everyBackgroundServiceDoesItsWork() throws Exception {
        EmmHarness.enroll();
        Application app = EmmHarness.app();
        StandInEmmServer server = EmmHarness.server();
        forbiddenAppIsAnsweredByTheDisableScreen(app, server);
        microphoneStaysMutedWhileThePolicySaysSo(app);
        bluetoothDeviceOutsideTheWhitelistIsUnpaired(app, server);
        promptsAndNotificationAlert(app);
        remoteControlResultReachesTheServer(app);
        appStatusIsReported(app);
        pluginServicesReapplyAndReport(app, server);
        knoxLicencesAreKeptAndTheirOutcomeReported(app);
        removeDeviceEndsManagement(app);
    }

    /** Push 29 lists an app; brought to the front, it is answered by the disable screen. */
    private static void forbiddenAppIsAnsweredByTheDisableScreen(Application app, StandInEmmServer server) {
        install(app, "org.games.tetris", "Tetris");
        server.queuePush(29, "{\"applistid\":\"7\",\"applisttype\":\"2\",\"applist\":[{\"appId\":\"31\","
                + "\"appName\":\"Tetris\",\"pkgName\":\"org.games.tetris\"}]}");
        EmmSDK.getPushManager().acquireContent(app);
        ServiceController<? extends Service> watch = run(started(app, WatchBlackItemService.class));
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName("org.games.tetris").setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE / 2)
                        .setLastTimeUsed(Long.MAX_VALUE / 2).build());
        EmmHarness.waitFor("the disable screen for the forbidden app", () -> {
            Intent screen = shadowOf(app).getNextStartedActivity();
            return screen != null && DisableUseAlertActivity.class.getName().equals(screen.getComponent().getClassName())
                    && "org.games.tetris".equals(screen.getStringExtra("packagename"));
        });
        watch.withIntent(new Intent(app, WatchBlackItemService.class).putExtra("command", 0)).startCommand(0, 2);
    }

    /** Command 1 keeps the microphone muted, muting it again when something unmutes it; 0 frees it. */
    private static void microphoneStaysMutedWhileThePolicySaysSo(Application app) {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        ServiceController<? extends Service> mic = run(new Intent(app, AudioRecordMonitorService.class).putExtra("command", 1));
        EmmHarness.waitFor("the microphone to be muted", audio::isMicrophoneMute);
        audio.setMicrophoneMute(false);
        EmmHarness.waitFor("the microphone to be muted again", audio::isMicrophoneMute);
        mic.withIntent(new Intent(app, AudioRecordMonitorService.class).putExtra("command", 0)).startCommand(0, 2);
        assertFalse(audio.isMicrophoneMute());
    }

    /** Push 61 whitelists one device: others are unpaired, at the push and when they pair later. */
    private static void bluetoothDeviceOutsideTheWhitelistIsUnpaired(Application app, StandInEmmServer server) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice listed = bonded("AA:BB:CC:00:00:01");
        BluetoothDevice earlier = bonded("AA:BB:CC:00:00:02");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(listed, earlier)));
        server.queuePush(61, "{\"bluetoothWhiteList\":{\"macAddressList\":[{\"macAddress\":\"AA:BB:CC:00:00:01\"}]}}");
        EmmSDK.getPushManager().acquireContent(app);
        EmmHarness.waitFor("the earlier device to be unpaired", () -> earlier.getBondState() == BluetoothDevice.BOND_NONE);

        BluetoothDevice stranger = bonded("11:22:33:44:55:66");
        for (BluetoothDevice device : Arrays.asList(listed, stranger)) {
            run(new Intent("com.zenraria.emmsdk.service.action.BINDED").setClass(app, BluetoothConfigService.class)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        EmmHarness.waitFor("the stranger to be unpaired", () -> stranger.getBondState() == BluetoothDevice.BOND_NONE);
        assertEquals(BluetoothDevice.BOND_BONDED, listed.getBondState());
    }

    /** A fence asking for location prompts warns while location is on; notifications off: the alert. */
    private static void promptsAndNotificationAlert(Application app) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        FenceInfoModel fence = new FenceInfoModel();
        fence.deviceRestriction = new DeviceResModel();
        fence.deviceRestriction.locationPrompt = "1";
        FenceHelper.startPromptService(app, fence);
        ServiceController<? extends Service> prompt = run(started(app, PromptService.class));
        String warning = app.getString(R.string.zenraria_prompt_location);
        EmmHarness.waitFor("the location warning", () -> warning.equals(ShadowToast.getTextOfLatestToast()));
        prompt.destroy();

        shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        run(new Intent(app, NotificationAlertService.class));
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationAlertActivity.class.getName(), alert.getComponent().getClassName());
    }

    /** The remote-control app reports through the bound Messenger; the result goes to the server (3030). */
    private static void remoteControlResultReachesTheServer(Application app) throws Exception {
        Intent bind = new Intent(app, RemoteControlService.class);
        Messenger messenger = new Messenger(Robolectric.buildService(RemoteControlService.class, bind).create().get().onBind(bind));
        Message result = Message.obtain(null, 100, 2, 0);
        Bundle data = new Bundle();
        data.putString("flowNum", "RC-7");
        result.setData(data);
        messenger.send(result);
        StandInEmmServer.Request sent = EmmHarness.request(3030);
        assertEquals("2", sent.field("ResultCode"));
        assertEquals("RC-7", sent.field("Uuid"));
    }

    /** Install states go to the server: 1007 with the status, 9 (uninstalled) as 1006. */
    private static void appStatusIsReported(Application app) throws Exception {
        AppUtil.reportAppStatus(app, "31", 7);
        run(started(app, AppStatusSyncService.class));
        StandInEmmServer.Request installed = EmmHarness.request(1007);
        assertEquals("31", installed.field("AppId"));
        assertEquals("7", installed.field("Status"));
        AppUtil.reportAppStatus(app, "31", 9);
        run(started(app, AppStatusSyncService.class));
        assertEquals("31", EmmHarness.request(1006).field("AppId"));
    }

    /**
     * The stored restriction policy is applied again when a plugin comes (operateType 0) and lifted
     * on cancel (1); a plugin's status goes to the server (4602).
     */
    private static void pluginServicesReapplyAndReport(Application app, StandInEmmServer server) throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = AdminReceiver.getComponentName(app);
        shadowOf(dpm).setActiveAdmin(admin);
        server.queuePush(19, "{\"allowCamera\":0}");
        EmmSDK.getPushManager().acquireContent(app);
        EmmHarness.waitFor("the camera to be disabled", () -> dpm.getCameraDisabled(admin));
        EmmHarness.waitFor("the policy to be kept", () -> {
            List<String> kept = PolicyUtil.getFlowNumsByType(app, PolicyType.POLICY_RESTRICTION.getCode());
            return kept != null && !kept.isEmpty();
        });
        dpm.setCameraDisabled(admin, false);
        PolicyUtil.startPolicyService(app);
        run(started(app, PluginInstallHandleService.class));
        EmmHarness.waitFor("the camera to be disabled again", () -> dpm.getCameraDisabled(admin));
        PolicyUtil.cancelAllRestrictionPolicy(app);
        run(started(app, PluginInstallHandleService.class));
        EmmHarness.waitFor("the camera to be allowed", () -> !dpm.getCameraDisabled(admin));

        app.sendBroadcast(new Intent("com.zenraria.emm.huaweiplugin.status").setPackage(app.getPackageName())
                .putExtra("huawei_plugin_status", true));
        EmmHarness.idle();
        run(started(app, PluginStatusUploadService.class));
        assertEquals("301", EmmHarness.request(4602).field("HuaWeiPluginStatus"));
    }

    /**
     * Push 34's licences are kept; the plugin's "SAFE licence accepted" is reported (4601, 202);
     * new licences, once SAFE is in, go to the Samsung plugin.
     */
    private static void knoxLicencesAreKeptAndTheirOutcomeReported(Application app) throws Exception {
        run(new Intent(app, KnoxService.class).putExtra("safe_license", "SAFE-1").putExtra("knox_license", "KNOX-1"));
        assertEquals("SAFE-1", SafeStatusInfo.getSafeLicense());
        assertEquals("KNOX-1", SafeStatusInfo.getKnoxLicense());
        app.sendBroadcast(new Intent("com.zenraria.nqmdm.license.safe").putExtra("safe_extra", 0));
        EmmHarness.idle();
        assertEquals("202", EmmHarness.request(4601).field("KnoxContainerStatus"));

        // The Samsung plugin (a recording double of its AIDL service) is there and SAFE is in.
        List<String> calls = new ArrayList<>();
        Binder binder = new Binder();
        binder.attachInterface((KnoxAidlService) Proxy.newProxyInstance(KnoxAidlService.class.getClassLoader(),
                new Class<?>[] {KnoxAidlService.class}, (proxy, method, args) -> {
                    if ("asBinder".equals(method.getName())) {
                        return binder;
                    }
                    calls.add(method.getName() + Arrays.toString(args));
                    return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? true : null;
                }), "com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
        install(app, "com.zenraria.emm.samsungplugin", "Samsung plugin");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService").setPackage("com.zenraria.emm.samsungplugin"),
                new ComponentName("com.zenraria.emm.samsungplugin", "PluginService"), binder);
        EmmCore.bindSamsungService();
        EmmHarness.idle();
        SafeStatusInfo.setSafeInjected(true);
        run(new Intent(app, KnoxService.class).putExtra("safe_license", "SAFE-2").putExtra("knox_license", "KNOX-2"));
        assertTrue(calls.toString(), calls.contains("activateLicense[SAFE-2]"));
        assertTrue(calls.toString(), calls.contains("activateKnoxLicense[KNOX-2]"));
        assertEquals("KNOX-2", SafeStatusInfo.getKnoxLicense());
    }

    /** The device is taken out of management. */
    private static void removeDeviceEndsManagement(Application app) {
        assertTrue(EmmSDK.getActivationManager().isActivate());
        run(new Intent(app, RemoveDeviceService.class));
        EmmHarness.waitFor("the device to leave management", () -> !EmmSDK.getActivationManager().isActivate());
    }

    // ------------------------------------------------------------------------------------------

    /** Waits for the SDK to start this service; the intent it was started with. */
    private static Intent started(Application app, Class<? extends Service> service) {
        Intent[] found = new Intent[1];
        EmmHarness.waitFor(service.getSimpleName() + " to be started", () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getComponent() != null && service.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Creates the service and hands it the intent, as the system does on startService. */
    @SuppressWarnings("unchecked")
    private static ServiceController<? extends Service> run(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> service = Robolectric.buildService(cls, intent).create();
            service.startCommand(0, 1);
            EmmHarness.idle();
            return service;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static BluetoothDevice bonded(String address) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setCreatedBond(true);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        return device;
    }

    private static void install(Application app, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = 10123;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
