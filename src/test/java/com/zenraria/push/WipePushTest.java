package com.zenraria.push;

import static com.zenraria.push.Pushes.poll;
import static com.zenraria.push.Pushes.push;
import static com.zenraria.push.Pushes.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.spInfo.DeviceInfo;
import com.zenraria.emmsdk.base.spInfo.ServerInfo;
import com.zenraria.harness.EmmHarness;

import java.security.Permission;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.emm.AdminReceiver;

/**
 * Wipe (13), retire (15) and selective wipe (14): each is confirmed with the server (3119), which
 * answers "remove" only for a wipe it issued; the device is then wiped, or let go, 3 s later.
 */
@RunWith(RobolectricTestRunner.class)
public class WipePushTest {

    /** Runs the services and the main looper, whose clock moves on 0.5 s a turn (the wipe waits 3 s). */
    private static void until(String what, BooleanSupplier done) {
        Pushes.until(what, () -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    private static boolean confirmed(String flow) {
        try {
            return Pushes.server().received(3119).stream().anyMatch(r -> flow.equals(r.field("FlowNum")));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void wipeRetireAndSelectiveWipe() throws Exception {
        Pushes.start();
        Context app = EmmHarness.app();
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = AdminReceiver.getComponentName(app);
        shadowOf(dpm).setActiveAdmin(admin);

        // A wipe the server did not issue: confirmed with the server, which does not remove the device.
        EmmSDK.getPushManager().processPushJson(
                "{\"header\":{\"cmd\":[13],\"cmdnum\":1,\"flownum\":\"X1\",\"version\":\"v2\"},\"body\":{}}");
        assertEquals("13:1", result("X1"));
        until("the confirmation of X1", () -> confirmed("X1"));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(0, shadowOf(dpm).getWipeCalledTimes());

        String wipe = push("{\"formatSDcard\":\"0\"}", 13);
        assertEquals("13:1", result(wipe));
        until("the factory reset", () -> shadowOf(dpm).getWipeCalledTimes() == 1);
        assertTrue(confirmed(wipe));

        String retire = poll(15, "{}");
        until("the device admin released", () -> !dpm.isAdminActive(admin));
        assertTrue(confirmed(retire));
        assertEquals(1, shadowOf(dpm).getWipeCalledTimes());

        // The selective wipe deletes the SDK's data at once and ends the process (blocked here).
        String tenant = ServerInfo.getTenantId();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(1, new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.stat_notify_error).build());
        int[] exits = new int[1];
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits[0]++;
                throw new SecurityException("the process ends here");
            }
        });
        try {
            push("{\"formatSDcard\":\"0\"}", 14);
            until("the process end", () -> exits[0] == 1);
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertFalse(DeviceInfo.isRegisterDeviceComplete());
        assertEquals("", ServerInfo.getProxyIp());
        assertEquals(tenant, ServerInfo.getTenantId());
    }
}
