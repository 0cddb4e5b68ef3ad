/*
 * Plays the sound alert of push command 1 (find-my-device ring): the device's alarm tone, or its
 * ringtone or notification tone when no alarm tone is set, looped on the alarm stream at full
 * volume until the user stops it through EmmSDK.stopAlertSound. The alarm volume the user had is
 * put back when the sound stops. One instance per process, so play and stop act on the same
 * player.
 */
package app.emm;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.zenraria.emmsdk.consts.NsLog;

public class AlertSoundController {
    private static final String TAG = "AlertSoundController";

    private static AlertSoundController instance;

    private final Context context;
    private MediaPlayer player;
    /** Alarm-stream volume before play raised it; -1 while nothing is playing. */
    private int savedVolume = -1;

    private AlertSoundController(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AlertSoundController getInstance(Context context) {
        if (instance == null) {
            instance = new AlertSoundController(context);
        }
        return instance;
    }

    private Uri getAlertUri() {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        return uri;
    }

    /**
     * Starts the looping alert. A call while the alert is already playing changes nothing.
     */
    public synchronized void play() {
        if (player != null && player.isPlaying()) {
            NsLog.d(TAG, "alert sound already playing");
            return;
        }
        releasePlayer();
        Uri uri = getAlertUri();
        if (uri == null) {
            NsLog.e(TAG, "no alert tone on this device");
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            try {
                savedVolume = am.getStreamVolume(AudioManager.STREAM_ALARM);
                am.setStreamVolume(AudioManager.STREAM_ALARM, am.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
            } catch (SecurityException e) {
                // Do-not-disturb can forbid volume changes; the tone then plays at the user's volume.
                NsLog.e(TAG, "raise alarm volume failed: " + e);
                savedVolume = -1;
            }
        }
        try {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            player.setDataSource(context, uri);
            player.setLooping(true);
            player.prepare();
            player.start();
            NsLog.d(TAG, "alert sound started: " + uri);
        } catch (Exception e) {
            NsLog.e(TAG, "play alert sound failed: " + e);
            releasePlayer();
            restoreVolume();
        }
    }

    /**
     * Stops the alert and puts the alarm volume back. Does nothing when no alert is playing.
     */
    public synchronized void stop() {
        if (player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (IllegalStateException e) {
            NsLog.e(TAG, "stop alert sound failed: " + e);
        }
        releasePlayer();
        restoreVolume();
        NsLog.d(TAG, "alert sound stopped");
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void restoreVolume() {
        if (savedVolume < 0) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            try {
                am.setStreamVolume(AudioManager.STREAM_ALARM, savedVolume, 0);
            } catch (SecurityException e) {
                NsLog.e(TAG, "restore alarm volume failed: " + e);
            }
        }
        savedVolume = -1;
    }
}
