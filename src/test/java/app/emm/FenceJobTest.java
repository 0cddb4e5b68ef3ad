package app.emm;

import static app.emm.SystemDriver.push;
import static app.emm.SystemDriver.timer;
import static app.emm.SystemDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.zenraria.emmsdk.api.DeviceInfoManager;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.service.MDMJobService;
import com.zenraria.harness.EmmHarness;
import com.zenraria.standin.StandInEmmServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Fence jobs with the SDK enrolled against the stand-in: a pushed time, geographic or mixed fence
 * (cmd 43 / 44 / 59) restricts what it names (here the camera) while the device is inside it and
 * lifts it outside, reporting each entry and exit (3017). The device's place comes from location
 * fixes through LocationManager, its time from the server's clock (3002); the periodic fence check
 * is the "geo_fence_detect" timer.
 */
@RunWith(RobolectricTestRunner.class)
public class FenceJobTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final String CAMERA = "{\"allowCamera\":\"0\"}";
    /** 2 km circles around 31.23 N 121.47 E and 22.54 N 114.06 E, points 1.4 km north of their centres, and Beijing. */
    private static final String PLACE_A = circle(31.23, 121.47), PLACE_B = circle(22.54, 114.06);
    private static final double[] IN_A = {31.243, 121.47}, IN_B = {22.553, 114.06}, FAR = {39.905, 116.40};

    private static boolean managing;
    private static long lastFix;

    private Application app;
    private StandInEmmServer server;
    private DevicePolicyManager dpm;

    @Before
    public void setUp() throws Exception {
        EmmHarness.enroll();
        app = EmmHarness.app();
        server = EmmHarness.server();
        dpm = app.getSystemService(DevicePolicyManager.class);
        if (!dpm.isAdminActive(AdminReceiver.getComponentName(app))) {
            shadowOf(dpm).setActiveAdmin(AdminReceiver.getComponentName(app));
        }
        if (!managing) {
            // The management job enrollment scheduled runs, as JobScheduler would run it; with the
            // location permission its receivers listen for location fixes.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            boolean scheduled = false;
            for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
                scheduled |= job.getService().getClassName().equals(MDMJobService.class.getName());
            }
            assertTrue(scheduled);
            Robolectric.buildService(MDMJobService.class).create();
            managing = true;
        }
    }

    private static String circle(double latitude, double longitude) {
        return "{\"radius\":\"2\",\"unit\":\"km\",\"latitude\":\"" + latitude + "\",\"longitude\":\"" + longitude + "\"}";
    }

    private static String fence(String id, String place, String time) {
        return "{\"policyId\":\"" + id + "\"" + (place == null ? "" : ",\"geoFence\":[" + place + "]")
                + (time == null ? "" : ",\"timeFence\":" + time) + ",\"deviceRestriction\":" + CAMERA + "}";
    }

    /** A time fence over the whole of the server's current day. */
    private String today() {
        return "{\"effectiveDate\":\"2020-01-01\",\"expiredDate\":\"2099-12-31\",\"unit\":[{\"type\":\"4\",\"day\":\""
                + server.serverTime().substring(0, 10) + "\",\"startTime\":\"00:00\",\"endTime\":\"24:00\"}]}";
    }

    private boolean cameraDisabled() {
        return dpm.getCameraDisabled(null);
    }

    /** The last in/out event the server has for the fence, or "" (e.g. "T1:1:IN"). */
    private String lastEvent(String policyId) {
        List<String> events = server.fenceEvents();
        Collections.reverse(events);
        for (String e : events) {
            if (e.startsWith(policyId + ":")) {
                return e;
            }
        }
        return "";
    }

    /**
     * The next location fix, an hour after the last (fixes come at the location-tracking interval;
     * the clock, which Robolectric sets back for each test, is moved past the last one).
     */
    private void moveTo(double[] place) {
        long next = Math.max(SystemClock.elapsedRealtime(), lastFix) + 60 * 60 * 1000L;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(next - SystemClock.elapsedRealtime()));
        lastFix = next;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(place[0]);
        fix.setLongitude(place[1]);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(next * 1000000L);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** A day passes on the server's clock, and the device learns its time with the device sync. */
    private void nextDay() {
        server.moveClock(DAY);
        final boolean[] synced = new boolean[1];
        EmmSDK.getDeviceInfoManager().syncDevInfo(new DeviceInfoManager.SyncDevInfoListener() {
            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFinish(boolean result, boolean needReactive) {
                synced[0] = true;
            }
        });
        waitFor("device sync", () -> synced[0]);
    }

    /** Whether a thread that a fence checker started to show its tips is still alive. */
    private static boolean tipThreadRunning() {
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().matches("app\\.emm\\.FenceChecker\\d\\$\\d+")));
    }

    private void stored(String flowNum) {
        waitFor("fence rule " + flowNum + " stored", () -> new FencePolicyStore().getFencePolicy(app, flowNum) != null);
    }

    @Test
    public void timeFenceRestrictsInsideItsWindowAndLiftsOutside() {
        // The SDK has been running: its time fence checker made its first pass long ago.
        ReflectionHelpers.setStaticField(FenceChecker4.class, "firstRun", false);
        push("T1", 43, "{\"timeFencePolicy\":" + fence("T1", null, today()) + "}");
        waitFor("T1 entered", () -> lastEvent("T1").equals("T1:1:IN"));
        assertTrue(cameraDisabled());

        nextDay();
        timer("geo_fence_detect");
        waitFor("T1 left", () -> lastEvent("T1").equals("T1:1:OUT"));
        assertFalse(cameraDisabled());
        waitFor("the tip threads to end", () -> !tipThreadRunning());
    }

    @Test
    public void geoFenceEntersAndExitsAsTheDeviceMoves() {
        push("G1", 44, "{\"geoFencePolicy\":" + fence("G1", PLACE_A, null) + "}");
        stored("G1");
        assertFalse(cameraDisabled());
        moveTo(IN_A);
        waitFor("G1 entered", () -> lastEvent("G1").equals("G1:2:IN"));
        assertTrue(cameraDisabled());

        moveTo(FAR);
        waitFor("G1 left", () -> lastEvent("G1").equals("G1:2:OUT"));
        assertFalse(cameraDisabled());
    }

    /** Inside the place during the window; then still there, but the day is over. */
    @Test
    public void mixedFenceNeedsBothThePlaceAndTheWindow() {
        moveTo(FAR);
        push("M1", 59, "{\"mixFencePolicy\":" + fence("M1", PLACE_B, today()) + "}");
        stored("M1");
        moveTo(IN_B);
        waitFor("M1 entered", this::cameraDisabled);

        nextDay();
        moveTo(IN_B);
        waitFor("M1 left", () -> lastEvent("M1").equals("M1:3:OUT"));
        assertFalse(cameraDisabled());
        waitFor("the tip threads to end", () -> !tipThreadRunning());
    }

    /** A fence command whose policy has no fence has nothing to apply: it fails and is rolled back. */
    @Test
    public void fencePolicyWithoutAFenceFails() {
        push("P1", 43, "{\"name\":\"no fence\"}");
        waitFor("result of P1", () -> result("P1") != null);
        assertEquals("209:0", result("P1"));
        assertNull(new FencePolicyStore().getFencePolicy(app, "P1"));
    }

    /** The last command result (op 9) the server has for the flow number, "cmd:result", or null. */
    private String result(String flowNum) {
        String last = null;
        Pattern push = Pattern.compile("<Push><cmd>(-?\\d+)</cmd><FlowNum>" + flowNum + "</FlowNum><Result>(-?\\d+)</Result>");
        for (StandInEmmServer.Request r : server.received(9)) {
            Matcher m = push.matcher(r.text);
            if (m.find()) {
                last = m.group(1) + ":" + m.group(2);
            }
        }
        return last;
    }

    /**
     * A restarted SDK checks every stored fence again: one the device is still in is entered again,
     * one it left while the SDK was down is lifted through the restriction history PolicyUtil kept.
     */
    @Test
    public void restartedSdkReappliesTheStoredFences() {
        String everyDay = "{\"effectiveDate\":\"2020-01-01\",\"expiredDate\":\"2099-12-31\",\"unit\":[{\"type\":\"1\","
                + "\"day\":\"0,1,2,3,4,5,6\",\"startTime\":\"00:00\",\"endTime\":\"24:00\"}]}";
        push("R1", 43, "{\"timeFencePolicy\":{\"policyId\":\"R1\",\"timeFence\":" + everyDay + "}}");
        push("R2", 43, "{\"timeFencePolicy\":" + fence("R2", null, today()) + "}");
        waitFor("R1 and R2 entered", () -> lastEvent("R1").endsWith("IN") && lastEvent("R2").endsWith("IN"));
        assertTrue(cameraDisabled());
        int entries = Collections.frequency(server.fenceEvents(), "R1:1:IN");

        // The SDK's process ends; a day later it starts again: its checkers have not run yet.
        nextDay();
        ReflectionHelpers.setStaticField(FenceChecker4.class, "firstRun", true);
        timer("geo_fence_detect");
        waitFor("R2 lifted", () -> lastEvent("R2").equals("R2:1:OUT"));
        assertFalse(cameraDisabled());
        waitFor("R1 entered again", () -> Collections.frequency(server.fenceEvents(), "R1:1:IN") == entries + 1);
    }
}
