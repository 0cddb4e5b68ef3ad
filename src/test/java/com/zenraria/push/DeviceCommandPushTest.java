package com.zenraria.push;

import static com.zenraria.push.Pushes.poll;
import static com.zenraria.push.Pushes.push;
import static com.zenraria.push.Pushes.result;
import static com.zenraria.push.Pushes.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;

import com.zenraria.emm.support.util.DateUtil;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.component.ui.ReplyActivity;
import com.zenraria.emmsdk.service.AlarmScheduler;
import com.zenraria.harness.EmmHarness;
import com.zenraria.standin.StandInEmmServer;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Commands that report the device or start something on it: location (2), device info, app list
 * and policy list (7, 8, 25), client update (40), contacts and call-record upload (72), remote
 * control (45) and the roll-call (80).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCommandPushTest {

    @Before
    public void enroll() throws Exception {
        Pushes.start();
    }

    private static Application app() {
        return EmmHarness.app();
    }

    /** Waits for a request of this code answering the flow number; its text. */
    private static StandInEmmServer.Request sent(int code, String flow) {
        StandInEmmServer.Request[] found = new StandInEmmServer.Request[1];
        until(code + " for " + flow, () -> {
            try {
                Pushes.server().received(code).stream().filter(r -> flow.equals(r.field("FlowNum")))
                        .findFirst().ifPresent(r -> found[0] = r);
                return found[0] != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return found[0];
    }

    @Test
    public void locationAndDeviceReports() throws Exception {
        // The last fix the host's location component left in the SDK's preferences.
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        prefs.putString("location_time", DateUtil.currentDateTime());
        prefs.putString("longitude_key", "116.3975");
        prefs.putString("latitude_key", "39.9087");
        assertTrue(sent(3005, push("{}", 2)).text.contains("116.3975"));

        sent(3107, push("{}", 8));
        sent(3114, poll(25, "{}"));
        String info = push("{}", 7);
        for (int code : new int[] {3003, 3004, 3006}) {
            sent(code, info); // battery, traffic, root state
        }
    }

    @Test
    public void clientUpdateAndContactsUpload() throws Exception {
        int checks = Pushes.server().received(3115).size();
        poll(40, "{\"updateConfig\":{\"operate\":\"1\"}}");
        until("the update check (3115)", () -> {
            try {
                return Pushes.server().received(3115).size() > checks;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        assertEquals("72:1", result(push("{\"contacts\":{\"enableContacts\":\"1\",\"enableCallRecord\":\"0\"}}", 72)));
        assertEquals(DateUtil.currentDate(), SettingInfo.getUploadContactDay());
        assertEquals("72:1", result(push("{\"contacts\":{\"enableContacts\":\"0\",\"enableCallRecord\":\"0\"}}", 72)));
        assertEquals("", SettingInfo.getUploadContactDay());
    }

    @Test
    public void callRecordsUpload() throws Exception {
        // The device's call log: one incoming call, answered to a query for calls after a date.
        Map<String, Object> call = Map.of(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE, CallLog.Calls.NUMBER,
                "13900002222", CallLog.Calls.DATE, 1700000000000L, CallLog.Calls.DURATION, 42,
                CallLog.Calls.GEOCODED_LOCATION, "Beijing");
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor rows = new MatrixCursor(projection);
                if (Long.parseLong(args[0]) < (Long) call.get(CallLog.Calls.DATE)) {
                    rows.addRow(Arrays.stream(projection).map(call::get).toArray());
                }
                return rows;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // Call records alone, without the contacts: the daily timer sends them (12002).
        assertEquals("72:1", result(push("{\"contacts\":{\"enableContacts\":\"0\",\"enableCallRecord\":\"1\"}}", 72)));
        Intent timer = new Intent(app(), AlarmScheduler.TimerReceiver.class).setAction("com.zenraria.emmsdk.action.TIMER")
                .putExtra("timer_name", "upload_contacts");
        app().sendBroadcast(timer);
        until("the call records (12002)", () -> Pushes.received(12002));
        StandInEmmServer server = Pushes.server();
        String sent = server.received(12002).get(0).text;
        assertTrue(sent, sent.contains("\"callType\":1,\"originalNo\":\"13900002222\""));
        assertTrue(sent, sent.contains("\"duration\":42,\"location\":\"Beijing\""));

        // The next upload sends only the calls since this one: none.
        app().sendBroadcast(timer);
        until("the second upload", () -> server.received(12002).size() == 2);
        assertFalse(server.received(12002).get(1).text.contains("originalNo"));
    }

    @Test
    public void remoteControlAndRollCall() throws Exception {
        // No remote-control app: the server is told so (3030, status 2).
        String none = push("{}", 45);
        assertEquals("2", sent(3030, none).field("ResultCode"));

        // With the app installed, it is opened with the session settings.
        PackageInfo rc = new PackageInfo();
        rc.packageName = "com.zenraria.rc";
        shadowOf(app().getPackageManager()).installPackage(rc);
        ComponentName main = new ComponentName("com.zenraria.rc", "com.zenraria.rc.MainActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
        String session = poll(45, "{}");
        Intent[] started = new Intent[1];
        until("the remote-control app", () -> (started[0] = EmmHarness.nextStartedActivity()) != null);
        assertEquals(main, started[0].getComponent());
        assertEquals(session, new JSONObject(started[0].getStringExtra("config")).getString("flowNum"));

        push("{\"message\":\"Alice, 13800001234\"}", 80);
        until("the roll-call screen", () -> (started[0] = EmmHarness.nextStartedActivity()) != null);
        assertEquals(ReplyActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("Alice, 13800001234", started[0].getStringExtra("Phone"));
    }
}
