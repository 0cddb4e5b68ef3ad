package com.zenraria.emmsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenraria.harness.EmmHarness;
import com.zenraria.harness.EmmHarness.Outcome;
import com.zenraria.standin.StandInEmmServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** UserManager against the stand-in: login, logout, password change and reset. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    private static String login(String password) {
        Outcome outcome = new Outcome();
        EmmSDK.getUserManager().login(EmmHarness.USER, password, outcome);
        return outcome.await();
    }

    @Test
    public void loginChecksThePasswordGivenAtEnrollment() throws Exception {
        EmmHarness.enroll();
        assertEquals("failure:" + EmmErrorCode.USER_LOGIN_PWD_ERROR, login("wrong"));
        assertEquals("success:", login(EmmHarness.PASSWORD));
        StandInEmmServer.Request request = EmmHarness.request(3021);
        assertEquals(EmmHarness.USER, request.field("LoginId"));
        assertFalse("the password travels encoded", request.text.contains(EmmHarness.PASSWORD));
        assertTrue(EmmSDK.getUserManager().isLoggedin());
    }

    @Test
    public void logoutTellsTheServerAndEndsTheLogin() throws Exception {
        EmmHarness.enroll();
        assertEquals("success:", login(EmmHarness.PASSWORD));
        EmmSDK.getUserManager().logout();
        assertFalse(EmmSDK.getUserManager().isLoggedin());
        assertEquals(EmmHarness.USER, EmmHarness.request(3022).field("LoginId"));
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndResetDoesNot() throws Exception {
        EmmHarness.enroll();
        StandInEmmServer server = EmmHarness.server();
        assertEquals("success:", login(EmmHarness.PASSWORD));

        Outcome wrongOld = new Outcome();
        EmmSDK.getUserManager().modifyLoginPassword("wrong", "New-2", wrongOld);
        assertEquals("failure:" + EmmErrorCode.USER_LOGIN_PWD_ERROR, wrongOld.await());
        assertEquals(EmmHarness.PASSWORD, server.password(EmmHarness.TENANT, EmmHarness.USER));

        Outcome changed = new Outcome();
        EmmSDK.getUserManager().modifyLoginPassword(EmmHarness.PASSWORD, "New-2", changed);
        assertEquals("success:", changed.await());
        assertEquals("New-2", server.password(EmmHarness.TENANT, EmmHarness.USER));
        assertEquals("success:", login("New-2"));

        Outcome reset = new Outcome();
        EmmSDK.getUserManager().resetLoginPassword("Reset-3", reset);
        assertEquals("success:", reset.await());
        assertEquals("Reset-3", server.password(EmmHarness.TENANT, EmmHarness.USER));
    }
}
