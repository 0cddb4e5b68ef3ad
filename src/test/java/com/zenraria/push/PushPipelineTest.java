package com.zenraria.push;

import static com.zenraria.push.Pushes.push;
import static com.zenraria.push.Pushes.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.spInfo.DefaultAppInfo;
import com.zenraria.emmsdk.consts.ProviderUris;
import com.zenraria.harness.EmmHarness;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pipeline itself: a batch whose second command fails is rolled back and reported 209 with 0,
 * one with vacation (76) succeeds;
 * a message without a header or with an unknown code; the wake-up push (-1) that pulls policies.
 */
@RunWith(RobolectricTestRunner.class)
public class PushPipelineTest {

    @Before
    public void enroll() throws Exception {
        Pushes.start();
    }

    private static int rows(Uri uri, String where, String... args) {
        try (Cursor c = EmmHarness.app().getContentResolver().query(uri, null, where, args, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    private static boolean posted(String text) {
        NotificationManager nm = (NotificationManager) EmmHarness.app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void failingBatchRollsBack() throws Exception {
        // The VPN is added, then the enterprise Wi-Fi fails (its CA certificate was never installed).
        String flow = push("{\"vpn\":[{\"name\":\"lab\",\"type\":\"L2TP\",\"server\":\"lab.example.org\"}],"
                + "\"wifi\":[{\"SSID\":\"lab-8021x\",\"encryptionType\":\"802.1x Enterprise\",\"eap\":\"PEAP\","
                + "\"phase2\":\"\",\"caCertId\":\"never-installed\"}]}", 22, 21);
        assertEquals("209:0", result(flow));
        // Added (one connectivity broadcast), then removed again (the second).
        assertEquals(2, shadowOf(EmmHarness.app()).getBroadcastIntents().stream()
                .filter(i -> "vpn.connectivity".equals(i.getAction())).count());
        assertEquals(0, rows(ProviderUris.vpnListUri, "NAME=?", "lab"));
        assertEquals(0, rows(ProviderUris.policyHistoryUri, "FLOW_NUM=?", flow));
        assertEquals(0, rows(ProviderUris.policyInfoUri, "FLOW_NUM=?", flow));
    }

    @Test
    public void vacationInABatchSucceedsAndStaysApplied() throws Exception {
        String flow = push("{\"userVacation\":\"0\",\"vpn\":[{\"name\":\"leave\",\"type\":\"L2TP\","
                + "\"server\":\"leave.example.org\"}]}", 76, 22);
        assertEquals("209:1", result(flow));
        assertTrue(EmmSDK.getUserManager().isUserVacation());
        assertEquals(1, rows(ProviderUris.vpnListUri, "NAME=?", "leave"));
    }

    @Test
    public void headerlessFlatAndUnknownCodes() throws Exception {
        // A body without a header carries no command: it is dropped.
        EmmSDK.getPushManager().processPushJson("{\"body\":{\"alert\":\"lost\"}}");
        // The flat (first protocol) form: codes and payload at the top level.
        EmmSDK.getPushManager().processPushJson("{\"cmd\":[\"0\"],\"flownum\":\"V1\",\"aps\":{\"alert\":\"flat form\"}}");
        // A flat command that names a certificate is still reported under its flow number.
        EmmSDK.getPushManager().processPushJson("{\"cmd\":[\"22\"],\"flownum\":\"V2\",\"certName\":\"corp-ca\","
                + "\"vpn\":[{\"name\":\"flat\",\"type\":\"L2TP\",\"server\":\"flat.example.org\"}]}");
        assertEquals("209:1", result("V2"));
        // An unknown code goes to the generic handler, fails and is not reported; the message goes on.
        String flow = push("{\"startUpPackage\":\"com.corp.mail\"}", 999, 97);
        assertEquals("97:1", result(flow));
        assertEquals(Arrays.asList("97:1"), Pushes.server().results(flow));
        assertEquals(flow, DefaultAppInfo.getLastServerFlowDefaultApp());
        assertTrue(posted("flat form"));
        assertFalse(posted("lost"));
    }

    @Test
    public void wakeUpPullsPolicies() throws Exception {
        String policy = Pushes.server().queuePolicy(97, "{\"startUpPackage\":\"com.corp.chat\"}");
        EmmSDK.getPushManager().processPushJson("{\"header\":{\"cmd\":[\"-1\"],\"version\":\"v2\"}}");
        assertEquals("97:1", result(policy));
        assertEquals(policy, DefaultAppInfo.getLastServerFlowDefaultApp());
    }
}
