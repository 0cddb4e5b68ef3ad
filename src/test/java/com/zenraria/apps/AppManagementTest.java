package com.zenraria.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.business.EmmSDKImpl;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.harness.EmmHarness;
import com.zenraria.standin.StandInEmmServer;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

import app.emm.AccountProcessor;
import app.emm.AdminReceiver;
import app.emm.CacheStore;
import app.emm.DownloadThreadDao;
import app.emm.ReplyParser;
import app.emm.RequestBuilder;
import app.emm.RequestData;
import app.emm.ThreadInfo;
import app.emm.TimerTaskUtil;

/**
 * App management (job 42) against the stand-in: the store lists cached, pushed apps downloaded
 * through AppDownloadService and installed by the device owner's package installer, a cut
 * download resumed, a bad URL retried, uninstall, and the status reports (1007 / 1006).
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagementTest {
    private Application app;
    private StandInEmmServer server;

    @Before
    public void setUp() throws Exception {
        EmmHarness.enroll();
        app = EmmHarness.app();
        server = EmmHarness.server();
        // the SDK is device owner: installs and uninstalls go through the package installer
        // (set in the SDK's Application and in this method's, which the services run in)
        for (Application a : new Application[] {app, RuntimeEnvironment.getApplication()}) {
            DevicePolicyManager dpm = a.getSystemService(DevicePolicyManager.class);
            ComponentName admin = new ComponentName(a, AdminReceiver.class);
            shadowOf(dpm).setActiveAdmin(admin);
            shadowOf(dpm).setDeviceOwner(admin);
        }
    }

    @Test
    public void storeListsAreCachedAndStandInWhileTheServerIsDown() throws Exception {
        server.addCategory(1, "Office");
        server.addCategory(2, "Travel");
        server.addApp(101, "com.acme.mail", "Mail", 1, 3, bytes(1000, 1));
        server.addApp(102, "com.acme.trip", "Trip", 2, 1, bytes(1000, 2));
        AppUtil.reportAppStatus(app, "102", 7); // installed, so "mine" (1004) lists it
        await("status 7 of 102", 20_000, () -> statuses("102").contains("7"));
        RequestData office = query("CateId", 1, "StartIdx", 0, "RowNum", 20);
        RequestData mine = query("Filter", 0, "StartIdx", 0, "RowNum", 20);
        AccountProcessor processor = new AccountProcessor(app);

        ReplyInfo list = processor.sendCommand(1001, office, null);
        ReplyInfo mineList = processor.sendCommand(1004, mine, null);

        assertEquals("com.acme.mail:0", apps(list));
        assertEquals("1 Office,2 Travel", list.appCategorieList.stream().map(c -> c.id + " " + c.name)
                .collect(Collectors.joining(",")));
        assertEquals("com.acme.trip:1", apps(mineList));
        assertEquals("com.acme.mail:0", apps(new ReplyParser().parseReply(1001, CacheStore.loadCache(app, 1001, office))));
        assertEquals("com.acme.trip:1", apps(new ReplyParser().parseReply(1004, CacheStore.loadCache(app, 1004, mine))));

        server.setAnswering(false);
        try {
            assertEquals("com.acme.mail:0", apps(processor.sendCommand(1001, office, null)));
        } finally {
            server.setAnswering(true);
        }
    }

    @Test
    public void pushedAppIsDownloadedInstalledAndReported() throws Exception {
        byte[] apk = bytes(300_000, 3);
        String url = server.addApp(201, "com.acme.notes", "Notes", 1, 4, apk);
        // the system installs what a committed session carries (the services run in this method's
        // Application)
        PackageInstaller installer = RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller();
        installer.registerSessionCallback(new SessionFinished(() -> install("com.acme.notes", 4)),
                new Handler(Looper.getMainLooper()));

        server.queuePush(16, "{\"applist\":[{\"appId\":\"201\",\"pkgName\":\"com.acme.notes\",\"url\":\"" + url
                + "\",\"versionCode\":4,\"filehash\":\"" + md5(apk) + "\"}]}");
        TimerTaskUtil.startCmdListFetch(app);
        // the device owner's install waits 15 s before it checks the package
        await("install status", 40_000, () -> statuses("201").contains("7"));

        assertEquals(List.of("3", "6", "7"), statuses("201")); // download started, downloaded, installed
        assertArrayEquals(apk, Files.readAllBytes(new File(AppUtil.genDownloadApkFilePath("201", "com.acme.notes", 4)).toPath()));
    }

    @Test
    public void cutDownloadResumesFromItsSavedPositions() throws Exception {
        byte[] apk = bytes(300_000, 4);
        String url = server.addApp(301, "com.acme.maps", "Maps", 2, 2, apk);
        server.cutDownloads(3); // the range replies stop half way: one drops, the engine pauses the others

        AppUtil.startDownload(app, appInfo(301, "com.acme.maps", 2, url, md5(apk)), false);
        await("the cut ranges", 20_000, () -> requests("/apps/301.apk").size() == 4);
        advance(9); // the workers stop and save their positions; the retry is due 10 s after the failure
        List<String> saved = new ArrayList<>();
        for (ThreadInfo t : new DownloadThreadDao(app).query2("301")) {
            saved.add("bytes=" + (t.getStart() + t.getFinished()) + "-" + t.getEnd());
        }
        File done = new File(AppUtil.genDownloadApkFilePath("301", "com.acme.maps", 2));
        awaitAdvancing("the resumed download", () -> done.exists() && done.length() == apk.length);

        List<String> cut = new ArrayList<>(requests("/apps/301.apk").subList(1, 4));
        List<String> resumed = new ArrayList<>(requests("/apps/301.apk").subList(5, 8));
        assertEquals("bytes=0-", requests("/apps/301.apk").get(4));
        Collections.sort(saved);
        Collections.sort(resumed);
        Collections.sort(cut);
        assertEquals(saved, resumed);
        assertNotEquals(cut, resumed);
        assertArrayEquals(apk, Files.readAllBytes(done.toPath()));
        assertTrue(new DownloadThreadDao(app).query2("301").isEmpty());
    }

    @Test
    public void badUrlFailureIsRetriedTenSecondsLater() throws Exception {
        AppUtil.startDownload(app, appInfo(401, "com.acme.gone", 1, server.appUrl(401), "00"), false);
        await("the first request", 20_000, () -> requests("/apps/401.apk").size() == 1);
        long failedAt = SystemClock.uptimeMillis();

        awaitAdvancing("the retry", () -> requests("/apps/401.apk").size() == 2);

        assertTrue(SystemClock.uptimeMillis() - failedAt >= 10_000);
        assertFalse(new File(AppUtil.genDownloadApkFilePath("401", "com.acme.gone", 1)).exists());
        await("statuses of 401", 20_000, () -> statuses("401").size() == 2);
        assertEquals(List.of("3", "3"), statuses("401")); // each attempt reports a download start
    }

    @Test
    public void pushedUninstallRemovesTheAppAndReportsIt() throws Exception {
        install("com.acme.old", 1);
        server.queuePush(17, "{\"applist\":[{\"appId\":\"501\",\"pkgName\":\"com.acme.old\"}]}");
        TimerTaskUtil.startCmdListFetch(app);

        await("uninstall report", 20_000, () -> server.received(1006).stream().anyMatch(r -> "501".equals(r.field("AppId"))));
        assertNotNull(shadowOf(app.getPackageManager().getPackageInstaller()).getLastUninstalledVersion("com.acme.old"));
    }

    @Test
    public void clearInstallListAndUnInstallListCacheEmptiesBothLists() {
        EmmSDKImpl.getInstallAppList().add("com.acme.a");
        EmmSDKImpl.getUnInstallList().add("com.acme.b");

        EmmSDK.clearInstallListAndUnInstallListCache();

        assertTrue(EmmSDKImpl.getInstallAppList().isEmpty());
        assertTrue(EmmSDKImpl.getUnInstallList().isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    private static byte[] bytes(int n, long seed) {
        byte[] b = new byte[n];
        new Random(seed).nextBytes(b);
        return b;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
            b.append(String.format("%02x", x & 0xff));
        }
        return b.toString();
    }

    private static AppInfo appInfo(int id, String pkg, int versionCode, String url, String hash) {
        AppInfo info = new AppInfo(id, pkg);
        info.versionCode = versionCode;
        info.url = url;
        info.fileHash = hash;
        return info;
    }

    /** A store query as the SDK sends its requests: with the device's ids (fillParams). */
    private RequestData query(Object... pairs) {
        ContentValues values = new ContentValues();
        values.put("Class", "1");
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], (Integer) pairs[i + 1]);
        }
        return RequestBuilder.fillParams(app, new NextActionInfo(), new RequestData(values));
    }

    private static String apps(ReplyInfo reply) {
        return reply.appListInfo.appInfoList.stream().map(a -> a.packageName + ":" + a.status)
                .collect(Collectors.joining(","));
    }

    /** The statuses the stand-in received for an app (1007), in order. */
    private List<String> statuses(String appId) {
        return server.received(1007).stream().filter(r -> appId.equals(r.field("AppId")))
                .map(r -> r.field("Status")).collect(Collectors.toList());
    }

    /** The Range headers of the GETs of one app file, in order. */
    private List<String> requests(String path) {
        return server.fileRequests().stream().filter(r -> r.startsWith(path + " "))
                .map(r -> r.substring(path.length() + 1)).collect(Collectors.toList());
    }

    /** As the system does when it installs a package. */
    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static final class SessionFinished extends PackageInstaller.SessionCallback {
        private final Runnable onSuccess;

        SessionFinished(Runnable onSuccess) {
            this.onSuccess = onSuccess;
        }

        @Override public void onCreated(int id) { }
        @Override public void onBadgingChanged(int id) { }
        @Override public void onActiveChanged(int id, boolean active) { }
        @Override public void onProgressChanged(int id, float progress) { }
        @Override public void onFinished(int id, boolean success) {
            if (success) {
                onSuccess.run();
            }
        }
    }

    /** Runs the main looper and the started services until done holds. */
    private static void await(String what, long ms, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            EmmHarness.idle();
            runServices();
            Thread.sleep(20);
        }
    }

    /** As await, moving the device clock on a second at a time (30 s at most). */
    private static void awaitAdvancing(String what, BooleanSupplier done) throws InterruptedException {
        for (int s = 0; !done.getAsBoolean(); s++) {
            if (s > 30) {
                throw new AssertionError("timed out waiting for " + what);
            }
            advance(1);
        }
    }

    /** Moves the device clock on, a second at a time, running what falls due. */
    private static void advance(int seconds) throws InterruptedException {
        for (int s = 0; s < seconds; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            runServices();
            Thread.sleep(100);
        }
    }

    private static final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();
    private static final Map<Class<?>, Integer> lastStart = new HashMap<>();
    private static int startId;

    /**
     * Runs the services the SDK started, as the system does: one instance of a service while it
     * runs, onStartCommand for each start, destroyed once it has stopped itself (an IntentService
     * when it has handled its last start).
     */
    private static void runServices() {
        for (Intent intent; (intent = shadowOf(EmmHarness.app()).getNextStartedService()) != null; ) {
            android.content.pm.ResolveInfo target = EmmHarness.app().getPackageManager().resolveService(intent, 0);
            if (target == null) {
                continue; // no such service on the device
            }
            Class<? extends Service> cls;
            try {
                cls = Class.forName(target.serviceInfo.name).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            final Intent first = intent;
            ServiceController<? extends Service> service = running.computeIfAbsent(cls,
                    c -> Robolectric.buildService(c.asSubclass(Service.class), first).create());
            service.withIntent(intent).startCommand(0, ++startId);
            lastStart.put(cls, startId);
        }
        for (Class<?> cls : new ArrayList<>(running.keySet())) {
            ShadowService shadow = shadowOf(running.get(cls).get());
            if (shadow.isStoppedBySelf() && (shadow.getStopSelfId() == 0 || shadow.getStopSelfId() == lastStart.get(cls))) {
                running.remove(cls).destroy();
            }
        }
    }
}
