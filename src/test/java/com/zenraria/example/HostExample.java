package com.zenraria.example;

import android.app.Application;
import android.os.Looper;

import com.zenraria.SXSecurityGuard;
import com.zenraria.emmsdk.api.ActivationManager;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.standin.StandInEmmServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void start() throws Exception {
        StandInEmmServer server = StandInEmmServer.start("acme=uninstall-42");
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        if (!EmmSDK.shouldSkipCreateApplication(app)) {
            SXSecurityGuard.init(app);
        }
        System.out.println("init: " + EmmSDK.isInit());
        final String[] outcome = new String[1];
        EmmSDK.getActivationManager().activateByUserAndPass("alice", "Secret-1", server.host(),
                String.valueOf(server.port()), "acme", "", new ActivationManager.ActivationListener() {
                    public void onSuccess(String token) { outcome[0] = "enrolled, token " + token; }
                    public void onFailure(int errNo) { outcome[0] = "enrollment failed: " + errNo; }
                    public void onClear() { }
                });
        long end = System.currentTimeMillis() + 20000;
        while (outcome[0] == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println(outcome[0]);
        System.out.println(server.received());
    }
}
