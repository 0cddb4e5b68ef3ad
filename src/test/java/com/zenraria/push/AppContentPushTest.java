package com.zenraria.push;

import static com.zenraria.push.Pushes.poll;
import static com.zenraria.push.Pushes.push;
import static com.zenraria.push.Pushes.result;
import static com.zenraria.push.Pushes.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.db.dao.DaoFactory;
import com.zenraria.emmsdk.consts.ProviderUris;
import com.zenraria.harness.EmmHarness;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.emm.AdminReceiver;
import app.emm.ConfigManager;
import app.emm.LocalAppInstalledManager;
import app.emm.PolicyUtil;

/**
 * App lists (29, 73, 74), install and uninstall (16, 17); URL, share and keyword filters (31, 70,
 * 99, 122, 123); restrictions (19, 124), the microphone among them, and deleting a policy (24); the
 * system update policy (83); the safe launcher (38); the mail app's control (28).
 */
@RunWith(RobolectricTestRunner.class)
public class AppContentPushTest {

    @Before
    public void enroll() throws Exception {
        Pushes.start();
    }

    private static Application app() {
        return EmmHarness.app();
    }

    private static int count(Uri uri, String where, String... args) {
        try (Cursor c = app().getContentResolver().query(uri, null, where, args, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    @Test
    public void appLists() throws Exception {
        String black = push("{\"applistid\":\"41\",\"applisttype\":\"1\",\"applist\":[{\"appId\":\"3\",\"pkgName\":\"com.game.x\"}]}", 29);
        assertEquals("29:1", result(black));
        assertEquals("com.game.x", DaoFactory.getAppStraInfoDAOImpl(app()).findByStraNo(41).get(0).getPak_name());
        // An empty list removes it.
        assertEquals("29:1", result(poll(29, "{\"applistid\":\"41\",\"applisttype\":\"1\",\"applist\":[]}")));
        assertTrue(DaoFactory.getAppStraInfoDAOImpl(app()).findByStraNo(41).isEmpty());

        // Keep-alive (73) and forbid-uninstall (74) lists in one message, each reported.
        String huawei = push("{\"policy\":{\"huawei\":{\"huaweiConf\":{"
                + "\"hwForbidKillApp\":{\"forbidKilllAppList\":[\"com.corp.mail\",\"com.corp.chat\"]},"
                + "\"hwForbidUninstallApp\":{\"forbidUninstallAppList\":[\"com.corp.mail\"]}}}}}", 73, 74);
        until("both results", () -> {
            try {
                return Pushes.server().results(huawei).size() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(Arrays.asList("73:1", "74:1"), Pushes.server().results(huawei));
        assertEquals(Arrays.asList("com.corp.mail", "com.corp.chat"), PolicyUtil.getEMUIConfigAppForbidKillHistory(app(), huawei));
        assertEquals(Arrays.asList("com.corp.mail"), PolicyUtil.getEMUIConfigAppForbidUninstallHistory(app(), huawei));
    }

    @Test
    public void installAndUninstall() throws Exception {
        byte[] apk = "not really an apk".getBytes();
        String url = Pushes.server().putFile("mail.apk", apk);
        String install = push("{\"applist\":[{\"appId\":\"12\",\"pkgName\":\"com.corp.mail\",\"appName\":\"Mail\",\"url\":\""
                + url + "\",\"versionCode\":\"3\",\"class\":\"2\",\"filehash\":\"" + Pushes.md5(apk) + "\"}]}", 16);
        assertEquals("16:1", result(install));
        // Fetched from the server, checked against its hash and handed to the installer: status 3, then 6.
        until("the install status", () -> statuses().size() == 2);
        assertEquals(Arrays.asList("12:3", "12:6"), statuses());
        // Neither device owner nor Knox: the user is offered the system's install screen for the file
        // (started from the download service, which runs in this test method's Application).
        Intent[] screen = new Intent[1];
        until("the install screen", () -> (screen[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(screen[0].getAction()));
        assertEquals("application/vnd.android.package-archive", screen[0].getType());
        try (InputStream in = app().getContentResolver().openInputStream(screen[0].getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
        LocalAppInstalledManager installed = LocalAppInstalledManager.getInstance(app());
        assertTrue(installed.getIdByPkgName("com.corp.mail") != -1);

        // Uninstalling drops the SDK's records of the app.
        assertEquals("17:1", result(poll(17, "{\"applist\":[{\"appId\":\"12\",\"pkgName\":\"com.corp.mail\"}]}")));
        assertEquals(-1, installed.getIdByPkgName("com.corp.mail"));
    }

    private static List<String> statuses() {
        try {
            return Pushes.server().received(1007).stream().map(r -> r.field("AppId") + ":" + r.field("Status"))
                    .collect(java.util.stream.Collectors.toList());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void filters() throws Exception {
        // 31 runs first: a browser list needs the Samsung plugin, which is not there, so none is kept.
        String flow = push("{\"urllistid\":\"8\",\"urllisttype\":\"3\",\"urllist\":[{\"url\":\"http://bad.example\"}],"
                + "\"policyUuRestriction\":{\"keyWords\":[{\"keyWord\":\"secret\"}]}}", 31, 70);
        assertEquals("209:1", result(flow));
        assertTrue(DaoFactory.getUrlListDAOImpl(app()).findByUrlIdAndType("8", 3).isEmpty());
        assertTrue(EmmSDK.getPolicyManager().matchKeywords("a secret plan"));

        assertEquals("209:1", result(poll(99, "{\"policyUuRestriction\":{\"keyWords\":[{\"keyWord\":\"bonus\"}]}}")));
        assertTrue(EmmSDK.getPolicyManager().matchKeywords("the bonus list"));
        assertFalse(EmmSDK.getPolicyManager().matchKeywords("lunch"));

        assertEquals("122:1", result(push("{\"type\":\"SENSITIVE_WORDS\",\"words\":[\"leak\",\"salary\"]}", 122)));
        assertEquals(Arrays.asList("leak", "salary"), DaoFactory.getSensitiveWordsDAOImpl(app()).findByType("SENSITIVE_WORDS").content);

        assertEquals("123:1", result(push("{\"type\":\"SHARE\",\"urls\":[\"https://drop.example\",\"https://paste.example\"]}", 123)));
        until("the sandbox's share list", () -> "https://drop.example, https://paste.example".equals(ConfigManager.loadShareUrlsFromLocal(app())));
    }

    @Test
    public void restrictionsAndDeletingAPolicy() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = AdminReceiver.getComponentName(app());
        shadowOf(dpm).setActiveAdmin(admin);

        String restriction = push("{\"allowCamera\":\"0\"}", 19);
        assertEquals("209:1", result(restriction));
        assertTrue(dpm.getCameraDisabled(admin));

        push("{\"del\":\"" + restriction + "\"}", 24);
        until("the camera back", () -> !dpm.getCameraDisabled(admin));

        // 124: the device manager is to be on; it is, so the server is told (3009).
        assertEquals("124:1", result(poll(124, "{\"enabled\":true}")));
        until("the device-manager state (3009)", () -> Pushes.received(3009));
    }

    @Test
    public void microphoneRestriction() throws Exception {
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        String muting = Pushes.server().pushMessage("{\"allowMicrophone\":\"0\"}", 19);
        EmmSDK.getPushManager().processPushJson(muting);
        until("the microphone muted", audio::isMicrophoneMute);
        // The same policy (flow number) again, now allowing the microphone.
        EmmSDK.getPushManager().processPushJson(muting.replace("\"0\"", "\"1\""));
        until("the microphone unmuted", () -> !audio.isMicrophoneMute());
    }

    @Test
    public void systemUpdatePolicy() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setDeviceOwner(AdminReceiver.getComponentName(app()));
        String window = push("{\"googleAndroidUpdate\":{\"autoUpdateType\":\"2\",\"startMinutes\":\"1320\","
                + "\"endMinutes\":\"240\"}}", 83);
        assertEquals("209:1", result(window));
        assertEquals(SystemUpdatePolicy.TYPE_INSTALL_WINDOWED, dpm.getSystemUpdatePolicy().getPolicyType());
        // Without a type nothing can be applied: the push fails and the window stays.
        assertEquals("209:0", result(push("{\"googleAndroidUpdate\":{\"installDelayDays\":\"2\"}}", 83)));
        assertEquals(SystemUpdatePolicy.TYPE_INSTALL_WINDOWED, dpm.getSystemUpdatePolicy().getPolicyType());
    }

    @Test
    public void safeLauncher() throws Exception {
        poll(38, "{\"launcher\":{\"allowLauncher\":\"1\",\"pkgName\":\"com.zenraria.safelauncher\",\"appId\":\"5\","
                + "\"applist\":[{\"appName\":\"Mail\",\"pkgName\":\"com.corp.mail\"}]}}");
        until("the launcher told", () -> shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.zenraria.safelauncher.action.DATA_CHANGED".equals(i.getAction())));
        assertEquals(1, count(ProviderUris.safeLauncherAppUri, "APP_PACKAGE_NAME=?", "com.corp.mail"));
        assertEquals(1, count(ProviderUris.safeLauncherSetUri, "ALLOW_LAUNCHER=?", "1"));
    }

    @Test
    public void mailAppControl() throws Exception {
        // 28 for app 1 (the mail app): its service is handed the flow number with 5, disable.
        String flow = push("{\"applist\":[{\"appId\":\"1\",\"enable\":0}]}", 28);
        until("the mail app told", () -> Pushes.mail.contains(flow + ":5"));
    }
}
