package com.zenraria.push;

import static com.zenraria.push.Pushes.poll;
import static com.zenraria.push.Pushes.push;
import static com.zenraria.push.Pushes.result;
import static com.zenraria.push.Pushes.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.harness.EmmHarness;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.emm.AdminReceiver;

/** Alerts and notices (0, 1, 3, 6); screen lock and passwords (11, 12, 18) and the user lock (60). */
@RunWith(RobolectricTestRunner.class)
public class AlertLockPushTest {

    @Before
    public void enroll() throws Exception {
        Pushes.start();
    }

    private static Context app() {
        return EmmHarness.app();
    }

    private static boolean posted(String text) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void alertsAndNotices() throws Exception {
        // The device's alarm tone, and the players the SDK creates.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);

        push("{\"alert\":\"Meeting at ten\"}", 0);
        until("the message notification", () -> posted("Meeting at ten"));

        poll(1, "{\"alert\":\"Where is it?\"}");
        // The host's alert UI is opened right after the sound starts, on the handler's thread.
        until("the sound alert and its UI", () -> !players.isEmpty()
                && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED
                && Pushes.ui.contains("openSoundAlertUI"));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        EmmSDK.stopAlertSound();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM));

        // App update (3) and new document (6) in one message; the document notice needs the document app.
        PackageInfo docs = new PackageInfo();
        docs.packageName = "com.zenraria.mcm";
        shadowOf(app().getPackageManager()).installPackage(docs);
        push("{\"alert\":\"New version\",\"id\":\"7\"}", 3, 6);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        until("the app and document notices", () -> shadowOf(nm).getNotification(20007) != null
                && shadowOf(nm).getNotification(50000) != null);
    }

    @Test
    public void lockPasswordAndUserLock() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = AdminReceiver.getComponentName(app());
        shadowOf(dpm).setActiveAdmin(admin);
        KeyguardManager keyguard = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);

        String policy = push("{\"password\":{\"pwComplexity\":\"2\",\"pwLength\":\"6\",\"maxFailedAttempts\":\"5\"}}", 18);
        assertEquals("209:1", result(policy));
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC, dpm.getPasswordQuality(admin));
        assertEquals(6, dpm.getPasswordMinimumLength(admin));
        assertEquals(5, dpm.getMaximumFailedPasswordsForWipe(admin));

        poll(11, "{\"pwd\":\"135790\"}");
        until("the screen locked", keyguard::isDeviceLocked);
        assertEquals("135790", shadowOf(dpm).getLastSetPassword());
        assertTrue(keyguard.isDeviceSecure());

        push("{}", 12);
        until("the password cleared", () -> !keyguard.isDeviceSecure());
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED, dpm.getPasswordQuality(admin));

        boolean[] locked = new boolean[1];
        EmmInternal.setLockUserCallback(() -> locked[0] = true);
        push("{\"lockUser\":\"1\",\"message\":\"Locked by the admin\"}", 60);
        until("the user locked", () -> Pushes.ui.contains("onUserLocked:Locked by the admin"));
        assertTrue(locked[0]);
        assertFalse(EmmSDK.getUserManager().getUserInfo().hasLoggedIn);
    }
}
