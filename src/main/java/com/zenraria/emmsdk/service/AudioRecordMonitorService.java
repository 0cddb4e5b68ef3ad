/*
 * Keeps the microphone muted while enabled by muting it again on a timer. A start command whose
 * "command" extra is 1 (the default) schedules MonitorTask to mute after one second and then every
 * three seconds. Command 0 cancels the timer and unmutes. The running flag stops repeated starts
 * from scheduling twice.
 */
package com.zenraria.emmsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.emm.MicrophoneMuter;

import com.zenraria.emmsdk.consts.NsLog;

import java.util.Timer;
import java.util.TimerTask;

public class AudioRecordMonitorService extends Service {
    private boolean running;
    TimerTask monitorTask;
    Timer timer;
    private static final String TAG = AudioRecordMonitorService.class.getSimpleName();

    public AudioRecordMonitorService() {
        running = false;
        timer = new Timer();
        monitorTask = new MonitorTask();
    }

    /**
     * Both objects are set to null after cancelling because a cancelled Timer or TimerTask can't
     * be scheduled again; the next start command builds new ones.
     */
    private void cancelTimerTask() {
        NsLog.d(TAG, "[MICMute] call cancelTimerTask");
        running = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (monitorTask != null) {
            monitorTask.cancel();
            monitorTask = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            NsLog.d(TAG, "[MICMute] start command");
            if (intent != null) {
                int command = intent.getIntExtra("command", 1);
                switch (command) {
                    case 0:
                        cancelTimerTask();
                        MicrophoneMuter.muteMicrophone(getApplicationContext(), false);
                        break;
                    case 1:
                        // The task is scheduled only once while running is true, so a second start
                        // with command 1 does nothing.
                        if (!running) {
                            if (timer == null) {
                                timer = new Timer();
                            }
                            if (monitorTask == null) {
                                monitorTask = new MonitorTask();
                            }
                            timer.schedule(monitorTask, 1000L, 3000L);
                            running = true;
                        }
                        break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Stops the periodic muting but does not unmute the microphone.
        cancelTimerTask();
        super.onDestroy();
    }

    /**
     * Each run mutes the microphone again. Errors are caught here because an exception escaping a
     * TimerTask ends the Timer's thread and with it all later runs.
     */
    class MonitorTask extends TimerTask {
        @Override
        public void run() {
            try {
                NsLog.d(TAG, "[MICMute] MonitorAudioRecord TimerTask run");
                MicrophoneMuter.muteMicrophone(getApplicationContext(), true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
