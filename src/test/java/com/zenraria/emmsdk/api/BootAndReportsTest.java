package com.zenraria.emmsdk.api;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;

import com.zenraria.emmsdk.service.PushExecuteService;
import com.zenraria.harness.EmmHarness;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The poll at boot (3333) and the device reports a device-info push asks for. */
@RunWith(RobolectricTestRunner.class)
public class BootAndReportsTest {

    @Test
    public void bootCompletedPollsTheServerAndRunsTheQueuedPush() throws Exception {
        EmmHarness.enroll();
        String flowNum = EmmHarness.server().queuePush(19, "{}");
        EmmHarness.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        EmmHarness.idle();
        // StartupReceiver schedules its next action (the push fetch) 2 s after the boot
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(EmmHarness.TENANT, EmmHarness.request(3333).field("TenantID"));
        Intent result = EmmHarness.startedService(PushExecuteService.class);
        assertEquals(flowNum, result.getStringExtra("flowNum"));
    }

    @Test
    public void aDeviceInfoPushReportsAppsTrafficBatteryAndLocation() throws Exception {
        EmmHarness.enroll();
        EmmSDK.getPushManager().processPushJson(
                "{\"header\":{\"cmd\":[7],\"cmdnum\":1,\"flownum\":\"D-1\",\"version\":\"v2\"},\"body\":{}}");
        EmmHarness.deliver(PushExecuteService.class, EmmHarness.startedService(PushExecuteService.class));
        for (int code : new int[] {3107, 3004, 3003, 3005}) {
            EmmHarness.request(code, "FlowNum", "D-1");
        }
    }
}
