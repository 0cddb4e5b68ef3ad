package com.zenraria.emmsdk.api;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zenraria.emmsdk.service.PushExecuteService;
import com.zenraria.harness.EmmHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DeviceInfoManager.syncDevInfo: its requests, and the policy pull that brings queued commands in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSyncTest {

    @Test
    public void syncRunsItsRequestsAndPullsAndRunsTheQueuedPolicy() throws Exception {
        EmmHarness.enroll();
        String flowNum = EmmHarness.server().queuePolicy(19, "{}");
        final String[] sync = new String[1];
        EmmSDK.getDeviceInfoManager().syncDevInfo(new DeviceInfoManager.SyncDevInfoListener() {
            @Override
            public void onNetworkError() {
                sync[0] = "network error";
            }

            @Override
            public void onFinish(boolean result, boolean needReactive) {
                sync[0] = result + " " + needReactive;
            }
        });
        EmmHarness.waitFor("the sync listener", () -> sync[0] != null);
        assertEquals("true false", sync[0]);
        EmmHarness.request(3101);
        EmmHarness.request(3002);
        assertEquals(EmmHarness.TENANT, EmmHarness.request(5001).field("tenantId"));

        // the pulled restriction policy ran: its batch result (209, success) is on its way up
        Intent result = EmmHarness.startedService(PushExecuteService.class);
        assertEquals(flowNum, result.getStringExtra("flowNum"));
        assertEquals(209, result.getIntExtra("cmd", 0));
        assertEquals(1, result.getIntExtra("result", 0));
    }
}
