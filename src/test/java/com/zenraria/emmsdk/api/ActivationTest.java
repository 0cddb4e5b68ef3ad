package com.zenraria.emmsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.harness.EmmHarness;
import com.zenraria.harness.EmmHarness.Outcome;
import com.zenraria.standin.StandInEmmServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.emm.AdminReceiver;

/**
 * Enrollment through ActivationManager, both protocols, its error paths, cancel and deactivate, and
 * the server retiring the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private StandInEmmServer server;
    private String port;

    @Before
    public void start() throws Exception {
        EmmHarness.start();
        server = EmmHarness.server();
        port = String.valueOf(server.port());
        server.clearReceived();
    }

    private static ActivationManager manager() {
        return EmmSDK.getActivationManager();
    }

    @Test
    public void framedTokenEnrollmentCallsOnSuccessWithTheIssuedToken() throws Exception {
        Outcome outcome = new Outcome();
        manager().activate(server.host(), port, "u-1", "id-token-1", "umid-1", EmmHarness.TENANT, outcome);
        String result = outcome.await();
        StandInEmmServer.Request request = EmmHarness.request(3001);
        assertEquals("3", request.field("AuthType"));
        assertEquals("id-token-1", request.field("IdToken"));
        assertEquals("umid-1", request.field("ClientUID"));
        assertTrue(result, result.matches("success:[0-9a-f]{16}"));
        assertEquals(result.substring(8), UserInfo2.getUserId());
        assertTrue(manager().isActivate());
    }

    @Test
    public void restEnrollmentByTokenAndByPasswordCallsOnSuccessWithTheAccessToken() throws Exception {
        Outcome byToken = new Outcome();
        manager().activateJson(server.host(), port, "u-2", "id-token-2", "umid-2", EmmHarness.TENANT, byToken);
        String token = byToken.await();
        assertTrue(token, token.matches("success:[0-9a-f]{16}"));
        assertEquals(token.substring(8), UserInfo2.getUserId());

        Outcome byPassword = new Outcome();
        manager().activateByUserAndPassJson("bob", "Pw-2", server.host(), port, EmmHarness.TENANT, "", byPassword);
        String password = byPassword.await();
        assertTrue(password, password.matches("success:[0-9a-f]{16}") && !password.equals(token));
        assertEquals("Pw-2", server.password(EmmHarness.TENANT, "bob"));
        assertEquals("bob", UserInfo2.getUserName());
        assertTrue(manager().isActivate());
    }

    @Test
    public void unknownTenantIsRefusedWithTheTenantErrorInBothProtocols() throws Exception {
        Outcome framed = new Outcome();
        manager().activateByUserAndPass("carol", "Pw-3", server.host(), port, "nobody", "", framed);
        assertEquals("failure:" + EmmErrorCode.TENANT_ID_ERROR, framed.await());

        Outcome rest = new Outcome();
        manager().activateJson(server.host(), port, "u-3", "id-token-3", "umid-3", "nobody", rest);
        assertEquals("failure:" + EmmErrorCode.TENANT_ID_ERROR, rest.await());
    }

    @Test
    public void emptyServerAddressReportsANetworkErrorAndLeavesTheNextEnrollmentFree() throws Exception {
        Outcome none = new Outcome();
        manager().activate("", "", "u-4", "id-token-4", "umid-4", EmmHarness.TENANT, none);
        assertEquals("failure:" + EmmErrorCode.NETWORK_ERROR, none.await());

        Outcome next = new Outcome();
        manager().activate(server.host(), port, "u-4", "id-token-4", "umid-4", EmmHarness.TENANT, next);
        assertTrue(next.await(), next.get().startsWith("success:"));
    }

    @Test
    public void cancelledEnrollmentReportsUserCancelAndAnotherCanStart() throws Exception {
        Outcome cancelled = new Outcome();
        manager().activate(server.host(), port, "u-5", "id-token-5", "umid-5", EmmHarness.TENANT, cancelled);
        manager().cancelActivate();
        assertEquals("failure:" + EmmErrorCode.USER_CANCEL, cancelled.await());

        Outcome next = new Outcome();
        manager().activate(server.host(), port, "u-5", "id-token-5", "umid-5", EmmHarness.TENANT, next);
        assertTrue(next.await(), next.get().startsWith("success:"));
    }

    @Test
    public void deactivateReleasesTheAdminOnlyWithTheUninstallPassword() throws Exception {
        Outcome enrolled = new Outcome();
        manager().activateByUserAndPass(EmmHarness.USER, EmmHarness.PASSWORD, server.host(), port,
                EmmHarness.TENANT, "", enrolled);
        assertTrue(enrolled.await(), enrolled.get().startsWith("success:"));
        Context app = EmmHarness.app();
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = AdminReceiver.getComponentName(app);
        Shadows.shadowOf(dpm).setActiveAdmin(admin);

        assertFalse(manager().deactivate("wrong"));
        assertTrue(dpm.isAdminActive(admin));
        assertTrue(manager().deactivate(EmmHarness.UNINSTALL_PASSWORD));
        assertFalse(dpm.isAdminActive(admin));
    }

    @Test
    public void deviceRetiredByTheServerCallsTheDeactivatedListener() throws Exception {
        String uid = EmmHarness.enroll();
        boolean[] told = new boolean[1];
        manager().setDeactivatedListener(() -> told[0] = true);
        server.dropDevice(uid, 92);
        EmmSDK.getPushManager().acquireContent(EmmHarness.app());
        EmmHarness.waitFor("the deactivated listener", () -> told[0]);
        assertFalse(manager().isActivate());
    }
}
