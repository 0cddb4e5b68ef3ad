package com.zenraria.emmsdk.api;

import static com.zenraria.harness.EmmHarness.TENANT;
import static com.zenraria.harness.EmmHarness.USER;
import static com.zenraria.harness.EmmHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;

import com.zenraria.emmsdk.api.model.MessageInfo;
import com.zenraria.emmsdk.api.model.MessageList;
import com.zenraria.emmsdk.api.model.StorageData;
import com.zenraria.emmsdk.api.model.TrafficInfoData;
import com.zenraria.emmsdk.api.model.UpdateInfo;
import com.zenraria.emmsdk.api.model.WebApp;
import com.zenraria.emmsdk.service.aidl.SdkUtil;
import com.zenraria.harness.EmmHarness;
import com.zenraria.standin.StandInEmmServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import app.emm.Codec;

/**
 * The host-facing managers after enrollment against the stand-in: each test gives the server or
 * the Robolectric device the state it asks about, then calls the manager as a host app does.
 */
@RunWith(RobolectricTestRunner.class)
public class HostManagersTest {
    private StandInEmmServer server;
    /** The Application the SDK was started in (the first test's); the device's shadows are the current one's. */
    private Application app;

    @Before
    public void enroll() throws Exception {
        EmmHarness.enroll();
        server = EmmHarness.server();
        app = EmmHarness.app();
    }

    @Test
    public void inboxListsReadsDeletesAndCountsUnread() throws Exception {
        String welcome = server.addMessage(TENANT, USER, "IT", "Welcome");
        String update = server.addMessage(TENANT, USER, "IT", "Update tonight");
        server.addMessage(TENANT, USER, "HR", "Holiday");
        MessageManager inbox = EmmSDK.getMessageManager();

        MessageList list = page(inbox);
        assertEquals(3, list.totalUnreadCount);
        assertEquals(Arrays.asList("Holiday", "Update tonight", "Welcome"), bodies(list));
        assertEquals("HR", list.msgList.get(0).title);

        inbox.readMsg(welcome);
        inbox.deleteMsg(update);
        waitFor("read and delete", () -> server.received(4011).size() == 2);
        // Offline, the host sees the page kept from the last answer, with the new states.
        server.setAnswering(false);
        try {
            list = page(inbox);
        } finally {
            server.setAnswering(true);
        }
        assertEquals(Arrays.asList("Holiday", "Update tonight", "Welcome"), bodies(list));
        assertEquals(MessageInfo.MessageStatus.DELETED, list.msgList.get(1).status);
        assertEquals(MessageInfo.MessageStatus.READ, list.msgList.get(2).status);

        list = page(inbox);
        assertEquals(Arrays.asList("Holiday", "Welcome"), bodies(list));
        assertEquals(MessageInfo.MessageStatus.READ, list.msgList.get(1).status);
        assertEquals(MessageInfo.MessageStatus.UNREAD, list.msgList.get(0).status);

        AtomicReference<Integer> unread = new AtomicReference<>();
        inbox.getUnReadMsgCount(new MessageManager.MessageUnReadCountListener() {
            @Override
            public void onSuccess(int count) {
                unread.set(count);
            }

            @Override
            public void onFailure(int errorCode) {
                unread.set(-errorCode - 1000);
            }
        });
        waitFor("unread count", () -> unread.get() != null);
        assertEquals(1, (int) unread.get());
        // The count asked for no rows; the page kept for offline use is still the listed one.
        server.setAnswering(false);
        try {
            assertEquals(Arrays.asList("Holiday", "Welcome"), bodies(page(inbox)));
            // Online but unanswered, clearing the inbox reports the failure (-3).
            AtomicReference<Integer> cleared = new AtomicReference<>();
            inbox.clearMsg(new MessageManager.MessageClearListener() {
                @Override
                public void onSuccess() {
                    cleared.set(0);
                }

                @Override
                public void onFailure(int errorCode) {
                    cleared.set(errorCode);
                }
            });
            waitFor("the clear's failure", () -> cleared.get() != null);
            assertEquals(-3, (int) cleared.get());
        } finally {
            server.setAnswering(true);
        }
    }

    @Test
    public void policyQueriesAnswerFromPulledPolicies() throws Exception {
        PolicyManager policies = EmmSDK.getPolicyManager();
        assertFalse(policies.isSMSDisabled());
        assertFalse(policies.matchKeywords("the confidential plan"));

        server.queuePolicy(19, "{\"name\":\"No SMS, no calls\",\"allowMessage\":0,\"allowConversation\":0,"
                + "\"callWhiteList\":[\"110\"]}");
        server.queuePolicy(70, "{\"name\":\"Sensitive words\",\"policyUuRestriction\":"
                + "{\"keyWords\":[{\"keyWord\":\"confidential\"}]}}");
        pull("No SMS, no calls", "Sensitive words");

        assertTrue(policies.isSMSDisabled());
        assertTrue(policies.isPHONEDisabled());
        assertTrue(policies.matchKeywords("the confidential plan"));
        assertFalse(policies.matchKeywords("the holiday plan"));

        // The host's call-whitelist set-up reads it back from the stored restriction.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        EmmInternal.initCallWhiteList();
        assertEquals("com.zenraria.mdm.action.CALL_WHITE_LIST_CHANGED",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void updateCheckReportsTheOfferedBuildOnlyWhenNewer() throws Exception {
        // The installed build is the manifest's versionCode 1.
        String url = "https://" + server.host() + ":" + server.port() + "/client/emm.apk?build=2&tenant=acme";
        server.offerClientBuild(2, url, "Fixes");
        UpdateInfo info = checkForUpdate();
        assertEquals(2, info.lastedBuild);
        assertEquals(url, info.url);
        assertEquals("Fixes", info.desc);

        server.offerClientBuild(1, url, "Same build");
        assertNull(checkForUpdate());
        server.offerClientBuild(0, null, null);
        assertNull(checkForUpdate());

        server.offerClientBuild(2, url, "Fixes");
        int asked = server.received(3115).size();
        AtomicReference<Object> cancelled = new AtomicReference<>();
        EmmSDK.getUpdateManager().checkNewVersion(listener(cancelled));
        EmmSDK.getUpdateManager().checkCancel();
        waitFor("the cancelled check's request", () -> server.received(3115).size() > asked);
        long end = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > end);
        assertNull(cancelled.get());
    }

    @Test
    public void deviceInfoAnswersFromTheDevice() throws Exception {
        DeviceInfoManager device = EmmSDK.getDeviceInfoManager();
        // 1000 blocks of 4 KiB, 250 free, no SD card
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        AtomicReference<StorageData> storage = new AtomicReference<>();
        device.getStorageInfo(storage::set);
        waitFor("storage", () -> storage.get() != null);
        assertEquals(4096000L, storage.get().getTotalStorage());
        assertEquals(3072000L, storage.get().getUsedStorage());

        // The Robolectric device keeps no network statistics: a month without traffic.
        AtomicReference<TrafficInfoData> traffic = new AtomicReference<>();
        device.getCurMonthTraffic(traffic::set);
        waitFor("traffic", () -> traffic.get() != null);
        assertEquals(0L, traffic.get().cellularBytes);
        assertFalse(traffic.get().overflow);

        assertEquals(Build.MODEL, device.getDeviceName());
        assertEquals(EmmHarness.request(3121).field("ClientUID"), device.getUdid());
    }

    @Test
    public void webAppsComeFromThePushAndKeepTheirSavedLogin() throws Exception {
        // A login saved in an earlier run of the app is there before anything is saved in this one.
        app.getSharedPreferences(app.getPackageName() + "_WebAppPreferences", Context.MODE_PRIVATE).edit()
                .putString("intranet", "{\"user\":\"bob\",\"pwd\":\"" + Codec.encrypt("old-pw") + "\"}").commit();
        WebAppManager webApps = EmmSDK.getWebAppManager();
        assertEquals("bob", webApps.findUserById("intranet"));
        assertEquals("old-pw", webApps.findPlainPwdById("intranet"));

        server.queuePolicy(46, "{\"name\":\"Web apps\",\"webclips\":[{\"id\":\"portal\",\"label\":\"Portal\","
                + "\"url\":\"https://portal.acme.example/\",\"enableSso\":1,\"userPwd\":1}]}");
        pull("Web apps");
        List<WebApp> apps = webAppList(webApps);
        assertEquals(1, apps.size());
        assertEquals("Portal", apps.get(0).getLabel());
        assertEquals("https://portal.acme.example/", apps.get(0).getUrl());
        assertTrue(apps.get(0).isInstalled());

        webApps.saveLoginUserAndPwd("portal", USER, "Portal-pw");
        assertEquals(USER, webApps.findUserById("portal"));
        assertEquals("Portal-pw", webApps.findPlainPwdById("portal"));
        String stored = app.getSharedPreferences(app.getPackageName() + "_WebAppPreferences", Context.MODE_PRIVATE)
                .getString("portal", "");
        assertFalse(stored.contains("Portal-pw"));
    }

    @Test
    public void guideReportsTheDeviceStatesAndStartsTheHostGuide() throws Exception {
        GuideManager guide = EmmSDK.getGuideManager();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        assertFalse(guide.isUsageStatOpen());
        assertFalse(guide.isNotificationAccessOpen());

        assertTrue(guide.startGuide());
        // Started through the SDK's Application, which runs on the first test's instrumentation.
        ActivityThread thread = ReflectionHelpers.getField(app.getBaseContext(), "mMainThread");
        Intent started = ReflectionHelpers.callInstanceMethod(shadowOf(thread.getInstrumentation()),
                "getNextStartedActivity");
        assertEquals("com.zenraria.emm.action.startGuide", started.getAction());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.other/.Listener:" + app.getPackageName() + "/com.acme.NotificationListener");
        assertTrue(guide.isUsageStatOpen());
        assertTrue(guide.isNotificationAccessOpen());
    }

    @Test
    public void apnManagerValidatesAndConfiguresNothing() {
        ApnManager apn = EmmSDK.getApnManager();
        assertTrue(apn.isValidConfigureInfo("{\"apn\":\"corp.apn\",\"apnUser\":\"u\",\"apnPwd\":\"p\"}"));
        assertFalse(apn.isValidConfigureInfo("{\"apn\":\"corp.apn\",\"apnUser\":\"u\"}"));
        assertFalse(apn.isValidConfigureInfo("corp.apn"));
        assertTrue(apn.isValidConfigureInfo(new ApnManager.ApnConfigureInfo("corp.apn", "u", "p", null, null)));
        assertFalse(apn.isValidConfigureInfo(new ApnManager.ApnConfigureInfo("", "u", "p", null, null)));
        // Validation only: configuring a private APN is not done by this SDK.
        assertFalse(apn.configureApn(new ApnManager.ApnConfigureInfo("corp.apn", "u", "p", null, null)));
    }

    @Test
    public void nocIsOff() {
        NocManager noc = EmmSDK.getNocManager();
        noc.setEnterpriseId("acme");
        assertFalse(noc.isNocEnable());
        assertNull(noc.getNocInfo());
    }

    @Test
    public void platformAppConfigComesFromTheServer() {
        server.setAppConfig(TENANT, "com.acme.mail", "{\"server\":\"mail.acme.example\",\"ssl\":true}");
        assertEquals("{\"server\":\"mail.acme.example\",\"ssl\":true}",
                SdkUtil.getPlatformAppConfig(app, "com.acme.mail"));
        assertEquals("", SdkUtil.getPlatformAppConfig(app, "com.acme.chat"));
    }

    @Test
    public void theSdkOpensTheHostsUis() throws Exception {
        List<String> opened = new ArrayList<>();
        UiManager.setUiCallback(new HostUi(opened));
        server.offerClientBuild(2, "https://" + server.host() + ":" + server.port() + "/client/emm.apk", "Fixes");
        server.queuePolicy(1, "{\"alert\":\"Where is this phone?\"}");
        server.queuePolicy(60, "{\"lockUser\":\"1\",\"message\":\"Locked by the administrator\"}");
        server.queuePolicy(40, "{\"updateConfig\":{\"operate\":\"1\"}}");
        EmmSDK.getDeviceInfoManager().syncDevInfo(null);
        waitFor("three UIs", () -> opened.size() == 3);
        assertTrue(opened.contains("sound alert"));
        assertTrue(opened.contains("user locked: Locked by the administrator"));
        assertTrue(opened.contains("update to 2"));
        assertFalse(EmmSDK.getUserManager().isLoggedin());
        UiManager.setUiCallback(null);
    }

    /** Waits until the device sync (as the host starts it) has applied the named policies. */
    private static void pull(String... names) {
        EmmSDK.getDeviceInfoManager().syncDevInfo(null);
        waitFor("policies " + Arrays.toString(names), () -> policyNames().containsAll(Arrays.asList(names)));
    }

    private static List<String> policyNames() {
        AtomicReference<List<String>> names = new AtomicReference<>();
        EmmSDK.getPolicyManager().getPolicyListData(new PolicyManager.LoaderListener() {
            @Override
            public void onLoadFinished(List<String> policy) {
                names.set(policy);
            }

            @Override
            public void onLoaderReset() {
            }

            @Override
            public void onFailure(int errorCode) {
                names.set(new ArrayList<>());
            }
        });
        waitFor("policy list", () -> names.get() != null);
        return names.get();
    }

    private static MessageList page(MessageManager inbox) {
        AtomicReference<Object> result = new AtomicReference<>();
        inbox.getMsgList(0, 20, new MessageManager.MessageListListener() {
            @Override
            public void onSuccess(MessageList data) {
                result.set(data);
            }

            @Override
            public void onFailure(int errorCode) {
                result.set(errorCode);
            }
        });
        waitFor("message list", () -> result.get() != null);
        assertTrue("list failed: " + result.get(), result.get() instanceof MessageList);
        return (MessageList) result.get();
    }

    private static List<String> bodies(MessageList list) {
        List<String> bodies = new ArrayList<>();
        for (MessageInfo m : list.msgList) {
            bodies.add(m.body);
        }
        return bodies;
    }

    /** One check's answer: the UpdateInfo, or null for "nothing newer". */
    private static UpdateInfo checkForUpdate() {
        AtomicReference<Object> outcome = new AtomicReference<>();
        EmmSDK.getUpdateManager().checkNewVersion(listener(outcome));
        waitFor("update check", () -> outcome.get() != null);
        assertFalse("check failed", "failed".equals(outcome.get()));
        return outcome.get() instanceof UpdateInfo ? (UpdateInfo) outcome.get() : null;
    }

    private static UpdateManager.CheckListener listener(AtomicReference<Object> outcome) {
        return new UpdateManager.CheckListener() {
            @Override
            public void onSuccess(UpdateInfo info) {
                outcome.set(info == null ? "none" : info);
            }

            @Override
            public void onFailed() {
                outcome.set("failed");
            }
        };
    }

    private static List<WebApp> webAppList(WebAppManager webApps) {
        AtomicReference<List<WebApp>> apps = new AtomicReference<>();
        webApps.getAppList(apps::set);
        waitFor("web apps", () -> apps.get() != null);
        return apps.get();
    }

    /** The host's UI layer: records what the SDK asked it to open. */
    private static final class HostUi implements UiManager.UiCallback {
        private final List<String> opened;

        HostUi(List<String> opened) {
            this.opened = opened;
        }

        @Override
        public void openSoundAlertUI() {
            opened.add("sound alert");
        }

        @Override
        public void onUserLocked(String message) {
            opened.add("user locked: " + message);
        }

        @Override
        public void openUpdateUI(UpdateInfo info) {
            opened.add("update to " + info.lastedBuild);
        }

        @Override
        public void openLoginUI() {
            opened.add("login");
        }

        @Override
        public void openLockUI() {
            opened.add("lock");
        }

        @Override
        public Intent getMsgNotificationIntent() {
            return null;
        }

        @Override
        public Intent getAppNotificationIntent(boolean isLocal, int id) {
            return null;
        }

        @Override
        public Intent getCommonNotificationIntent() {
            return null;
        }

        @Override
        public void openDeviceOwnerFailAlertUI() {
        }

        @Override
        public void openNetworkLockUI() {
        }

        @Override
        public void msgAlterUI() {
        }

        @Override
        public void openSSOUI(boolean needSso, boolean isDemoted, String promptMsg,
                UiManager.ThreeAppAuthListener listener) {
        }

        @Override
        public void openAppDemotionUI(String promptMsg, UiManager.ThreeAppAuthListener listener) {
        }
    }
}
