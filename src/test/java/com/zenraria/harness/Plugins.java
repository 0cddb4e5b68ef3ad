package com.zenraria.harness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.standin.PluginStandIn;
import com.zenraria.standin.StandInEmmServer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.emm.RemoteControlHelper;

/**
 * Vendor plugin apps on the Robolectric device, and pushes that reach them (tests of the plugin
 * bridges; the stand-ins are in stubs/com/zenraria/standin).
 * - {@link #install} puts a plugin app on the device as on a real one: its package is installed
 *   and bindService for its action reaches the stand-in service's binder. Install before
 *   {@link EmmHarness#enroll()}, so that the SDK binds the plugin when it starts. The SDK keeps
 *   that binding for the JVM: a test class that needs a plugin has one test method.
 * - {@link #installMailApp} does the same for the mail app that the SDK hands its control commands.
 * - {@link #push} hands a command to the SDK as the host does when its push channel delivers one
 *   (processPushJson); {@link #settle} waits while running the SDK services started meanwhile, as
 *   the system would; {@link #result} is the batch result (209) the SDK reported for a push.
 */
public final class Plugins {
    private static final AtomicInteger flows = new AtomicInteger();

    /** The SDK services the plugin bridges start; others started meanwhile are left alone. */
    private static final List<String> SERVICES = Arrays.asList(
            "com.zenraria.emmsdk.service.PushExecuteService",
            "com.zenraria.emmsdk.service.PluginStatusUploadService",
            "com.zenraria.emmsdk.component.knox.service.KnoxService");

    private Plugins() {
    }

    /** Installs the plugin app and its stand-in service; the stand-in. */
    public static <T extends PluginStandIn> T install(Class<T> standIn, String packageName, String action) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 1;
        info.versionName = "1.0";
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent intent = new Intent(action).setPackage(packageName);
        T service = Robolectric.buildService(standIn, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(packageName, standIn.getName()), service.onBind(intent));
        return service;
    }

    /**
     * The mail app on the device: bindService for the external AIDL interface in its package
     * reaches a binder that answers handleCommand as that app does; each command it was handed,
     * "data:code", lands in the list returned.
     */
    public static List<String> installMailApp() {
        List<String> commands = new CopyOnWriteArrayList<>();
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(RemoteControlHelper.EXTERNAL_AIDL_ACTION);
                commands.add(data.readString() + ":" + data.readInt());
                reply.writeNoException();
                reply.writeInt(1);
                return true;
            }
        };
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(RemoteControlHelper.EXTERNAL_AIDL_ACTION).setPackage("com.zenraria.mem"),
                new ComponentName("com.zenraria.mem", "com.zenraria.mem.ControlService"), service);
        return commands;
    }

    /** The plugin app activated as device administrator, as the Huawei and Samsung plugins are. */
    public static void activateAdmin(String packageName) {
        DevicePolicyManager dpm = (DevicePolicyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(packageName, packageName + ".AdminReceiver"));
    }

    /** Pushes one command with this body (JSON) through processPushJson; its flow number. */
    public static String push(int cmd, String body) {
        String flowNum = "P" + flows.incrementAndGet();
        EmmSDK.getPushManager().processPushJson("{\"header\":{\"cmd\":[" + cmd + "],\"cmdnum\":1,\"flownum\":\""
                + flowNum + "\",\"version\":\"v2\"},\"body\":" + body + "}");
        return flowNum;
    }

    /** Runs the main looper and the services started meanwhile until done holds. */
    public static void settle(String what, BooleanSupplier done) {
        EmmHarness.waitFor(what, () -> {
            runStartedServices();
            return done.getAsBoolean();
        });
    }

    /** The result (1 done, 0 rolled back) the SDK reported for the batch of this push. */
    public static int result(String flowNum) throws Exception {
        StandInEmmServer server = EmmHarness.server();
        Pattern reported = Pattern.compile("<Push><cmd>209</cmd><FlowNum>" + flowNum + "</FlowNum><Result>(-?\\d+)</Result>");
        Matcher[] found = new Matcher[1];
        settle("result of " + flowNum, () -> {
            for (StandInEmmServer.Request r : server.received(9)) {
                Matcher m = reported.matcher(r.text);
                if (m.find()) {
                    found[0] = m;
                    return true;
                }
            }
            return false;
        });
        return Integer.parseInt(found[0].group(1));
    }

    /** Creates each SDK service started so far and delivers its start, as the system does. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        int startId = 0;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null || !SERVICES.contains(component.getClassName())) {
                continue;
            }
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }
}
