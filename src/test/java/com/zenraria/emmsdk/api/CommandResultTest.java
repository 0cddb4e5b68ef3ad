package com.zenraria.emmsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenraria.emmsdk.service.PushExecuteService;
import com.zenraria.emmsdk.service.ReplayService;
import com.zenraria.harness.EmmHarness;
import com.zenraria.standin.StandInEmmServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A pushed command's result goes up as op 9; one that could not be sent is replayed later. */
@RunWith(RobolectricTestRunner.class)
public class CommandResultTest {

    /** The host forwards a push message; the SDK runs it and starts the result upload. */
    private static Intent runPushedRestriction(String flowNum) throws Exception {
        EmmSDK.getPushManager().processPushJson("{\"header\":{\"cmd\":[19],\"cmdnum\":1,\"flownum\":\""
                + flowNum + "\",\"version\":\"v2\"},\"body\":{}}");
        EmmHarness.deliver(PushExecuteService.class, EmmHarness.startedService(PushExecuteService.class));
        Intent result = EmmHarness.startedService(PushExecuteService.class);
        assertEquals(2, result.getIntExtra("action", 0));
        return result;
    }

    @Test
    public void theResultOfAPushedCommandReachesTheServer() throws Exception {
        EmmHarness.enroll();
        EmmHarness.deliver(PushExecuteService.class, runPushedRestriction("P-1"));
        assertTrue(EmmHarness.request(9).text.contains(
                "<Push><cmd>209</cmd><FlowNum>P-1</FlowNum><Result>1</Result></Push>"));
    }

    @Test
    public void aResultTheServerDidNotTakeIsKeptAndReplayedByReplayService() throws Exception {
        EmmHarness.enroll();
        StandInEmmServer server = EmmHarness.server();
        Intent result = runPushedRestriction("P-2");
        server.setAnswering(false);
        EmmHarness.deliver(PushExecuteService.class, result);
        Thread.sleep(500);
        server.setAnswering(true);
        assertEquals(0, server.received(9).size());

        // ReplayService waits 20 s, then hands the kept result back to PushExecuteService
        EmmHarness.deliver(ReplayService.class, new Intent(EmmHarness.app(), ReplayService.class));
        Intent replay = EmmHarness.startedService(PushExecuteService.class);
        assertTrue(replay.getBooleanExtra("replay_fail", false));
        EmmHarness.deliver(PushExecuteService.class, replay);
        assertEquals("P-2", EmmHarness.request(9).field("FlowNum"));
    }
}
