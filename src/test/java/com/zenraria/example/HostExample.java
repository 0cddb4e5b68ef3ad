package com.zenraria.example;

import android.app.Application;

import com.zenraria.SXSecurityGuard;
import com.zenraria.emmsdk.api.DeviceInfoManager;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.api.MessageManager;
import com.zenraria.emmsdk.api.UpdateManager;
import com.zenraria.emmsdk.api.model.UpdateInfo;
import com.zenraria.emmsdk.api.model.UserInfo;
import com.zenraria.harness.EmmHarness;
import com.zenraria.standin.StandInEmmServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: what a client app does with the SDK, on Robolectric, against the stand-in EMM server
 * (stubs/com/zenraria/standin). Run it with: mvn -B -q test -Dtest=HostExample
 * (EmmHarness only runs the paused main looper while the example waits for a listener.)
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // The EMM server, tenant "acme"; its address is the setting the app passes to activate.
        StandInEmmServer server = StandInEmmServer.start("acme");
        Application app = RuntimeEnvironment.getApplication();

        // Application.onCreate: not in the sandbox's own processes; the sandbox, then the SDK.
        if (!EmmSDK.shouldSkipCreateApplication(app)) {
            SXSecurityGuard.init(app);
        }
        System.out.println("[host] SDK started: " + EmmSDK.isInit());

        // Enroll with a user name and password: user, password, server host, port, tenant, imei.
        EmmHarness.Outcome enrolled = new EmmHarness.Outcome();
        EmmSDK.getActivationManager().activateByUserAndPass("alice", "Secret-1", server.host(),
                String.valueOf(server.port()), "acme", "", enrolled);
        System.out.println("[host] enrollment: " + enrolled.await());

        EmmHarness.Outcome login = new EmmHarness.Outcome();
        EmmSDK.getUserManager().login("alice", "Secret-1", login);
        System.out.println("[host] login: " + login.await());
        UserInfo user = EmmSDK.getUserManager().getUserInfo();
        System.out.println("[host] user: " + user.userName + ", group " + user.groupName + ", logged in " + user.hasLoggedIn);

        final String[] sync = new String[1];
        EmmSDK.getDeviceInfoManager().syncDevInfo(new DeviceInfoManager.SyncDevInfoListener() {
            @Override
            public void onNetworkError() {
                sync[0] = "network error";
            }

            @Override
            public void onFinish(boolean result, boolean needReactive) {
                sync[0] = "result " + result + ", re-enroll " + needReactive;
            }
        });
        EmmHarness.waitFor("device sync", () -> sync[0] != null);
        System.out.println("[host] device sync: " + sync[0]);

        // The managers after enrollment: the server holds a message for alice and offers build 2.
        server.addMessage("acme", "alice", "IT", "Welcome to acme");
        server.offerClientBuild(2, "https://" + server.host() + ":" + server.port() + "/client/emm.apk", "Fixes");
        final Object[] got = new Object[2];
        EmmSDK.getMessageManager().getUnReadMsgCount(new MessageManager.MessageUnReadCountListener() {
            @Override
            public void onSuccess(int count) {
                got[0] = count;
            }

            @Override
            public void onFailure(int errorCode) {
                got[0] = "error " + errorCode;
            }
        });
        EmmSDK.getUpdateManager().checkNewVersion(new UpdateManager.CheckListener() {
            @Override
            public void onSuccess(UpdateInfo info) {
                got[1] = info == null ? "none" : "build " + info.lastedBuild + " at " + info.url;
            }

            @Override
            public void onFailed() {
                got[1] = "check failed";
            }
        });
        EmmHarness.waitFor("unread count and update check", () -> got[0] != null && got[1] != null);
        System.out.println("[host] unread messages: " + got[0] + "; new version: " + got[1]);
        DeviceInfoManager device = EmmSDK.getDeviceInfoManager();
        System.out.println("[host] device " + device.getDeviceName() + ", udid " + device.getUdid()
                + ", help " + EmmSDK.getSettingManager().helpUrl());

        // A command from the server's push channel (97, the default startup app): the host hands the
        // text to the SDK, which runs it and reports the result back (op 9). (Robolectric does not
        // run started services on its own; waitWithServices does, as the system would.)
        String command = server.pushMessage("{\"startUpPackage\":\"com.example.mail\"}", 97);
        EmmSDK.getPushManager().processPushJson(command);
        String flow = new JSONObject(command).getJSONObject("header").getString("flownum");
        EmmHarness.waitWithServices("the push result", () -> !server.results(flow).isEmpty());
        System.out.println("[host] push " + flow + " result (cmd:result): " + server.results(flow));

        StringBuilder codes = new StringBuilder();
        for (StandInEmmServer.Request r : server.received()) {
            codes.append(' ').append(r.code);
        }
        System.out.println("[host] the server answered:" + codes);
        server.stop();
    }
}
