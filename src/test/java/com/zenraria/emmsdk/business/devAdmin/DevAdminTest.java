package com.zenraria.emmsdk.business.devAdmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.harness.EmmHarness;
import com.zenraria.standin.StandInEmmServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.emm.AdminReceiver;

/**
 * Device-admin activation on an enrolled device: asked by the host (DevAdmin.activateDev) or by the
 * server (push 124), answered by the user on the system's add-admin screen, reported as 3009/3209.
 */
@RunWith(RobolectricTestRunner.class)
public class DevAdminTest {
    private Application app;
    private StandInEmmServer server;
    private DevicePolicyManager dpm;
    private ComponentName admin;

    @Before
    public void setUp() throws Exception {
        EmmHarness.enroll();
        app = EmmHarness.app();
        server = EmmHarness.server();
        dpm = app.getSystemService(DevicePolicyManager.class);
        admin = AdminReceiver.getComponentName(app);
    }

    /**
     * One method: the SDK runs on the first test's Application, whose started screens a later
     * test of this class could not see.
     */
    @Test
    public void hostAndPush124AskForTheAdminAndTheServerHearsTheOutcome() throws Exception {
        Boolean[] heard = new Boolean[1];
        EmmSDK.getDevAdmin().activateDev(result -> heard[0] = result);
        userAnswers(addAdminScreen(), true);
        assertEquals(Boolean.TRUE, heard[0]);
        EmmHarness.waitFor("3009", () -> Boolean.TRUE.equals(server.deviceAdminActive(EmmHarness.USER)));

        // Push 124 off: DevActivateHandler releases the active admin.
        push124(false);
        EmmHarness.waitFor("the admin released", () -> !dpm.isAdminActive(admin));

        // Push 124 on: DevActivateHandler tells DingGuard and asks the user through activateDev;
        // the user declines, and as nothing changed, the handler reports the inactive admin.
        push124(true);
        Activity screen = addAdminScreen();
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "com.zenraria.dingguard.action.ACTIVATE.DEVICE_MANAGER".equals(i.getAction())
                        && i.getBooleanExtra("extra_device_manager_enable", false)));
        userAnswers(screen, false);
        EmmHarness.waitFor("3209", () -> Boolean.FALSE.equals(server.deviceAdminActive(EmmHarness.USER)));
    }

    /** The server queues push 124; the SDK fetches it (3333) as a push wake-up makes it do. */
    private void push124(boolean enabled) {
        server.queuePush(124, "{\"enabled\":" + enabled + "}");
        EmmSDK.getPushManager().acquireContent(app);
    }

    /** DevAdminImpl opened its screen, which asked the system for the admin. */
    private Activity addAdminScreen() {
        Intent[] started = new Intent[1];
        EmmHarness.waitFor("the add-admin screen", () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null
                        && DevAdminActivateActivity.class.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        Activity activity = Robolectric.buildActivity(DevAdminActivateActivity.class, started[0]).create().get();
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        return activity;
    }

    /** The user's answer: on yes the system makes the admin active and tells AdminReceiver. */
    private void userAnswers(Activity screen, boolean yes) {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        if (yes) {
            shadowOf(dpm).setActiveAdmin(admin);
            app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
            EmmHarness.idle();
        }
        shadowOf(screen).receiveResult(request, yes ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertEquals(yes, dpm.isAdminActive(admin));
    }
}
