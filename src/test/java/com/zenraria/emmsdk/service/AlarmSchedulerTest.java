package com.zenraria.emmsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.WorkSource;

import com.zenraria.emmsdk.business.EmmCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDevicePolicyManager;

import app.emm.AdminReceiver;

/** The named timers on the AlarmManager, and the password timer's job run through TimerReceiver. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlarmSchedulerTest.DozeAlarmShadow.class)
public class AlarmSchedulerTest {
    /**
     * AlarmUtil sets its doze-proof repeating alarm through AlarmManager's hidden setImpl, which
     * Robolectric's shadow does not record; this hands it to the shadow as a repeating alarm.
     */
    @Implements(AlarmManager.class)
    public static class DozeAlarmShadow extends ShadowAlarmManager {
        @RealObject
        private AlarmManager realManager;

        @Implementation
        protected void setImpl(int type, long triggerAt, long window, long interval, int flags, PendingIntent operation,
                               AlarmManager.OnAlarmListener listener, String tag, Handler handler, WorkSource workSource,
                               AlarmManager.AlarmClockInfo clock) {
            realManager.setRepeating(type, triggerAt, interval, operation);
        }
    }

    private static final long MINUTE = 60 * 1000L;

    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EmmCore.init(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void timersRegisterReplaceAndCancel() {
        long before = System.currentTimeMillis();
        AlarmScheduler.getInstance().restartTimer(app, "CheckDbAndRetry", 1);
        AlarmScheduler.getInstance().restartTimer(app, "no_such_timer", 1);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm retry = alarms.peekNextScheduledAlarm();
        assertEquals(10 * MINUTE, retry.getIntervalMs());
        assertTrue(retry.getTriggerAtMs() >= before + 10 * MINUTE);

        // Urgent mode replaces the running alarm and fires at once.
        AlarmScheduler.getInstance().restartTimer(app, "CheckDbAndRetry", 2);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() <= System.currentTimeMillis());

        AlarmScheduler.getInstance().restartTimer(app, "violation_check", 1);
        AlarmScheduler.getInstance().cancel(app, "CheckDbAndRetry");
        assertEquals(1, alarms.getScheduledAlarms().size());
        AlarmScheduler.getInstance().restartTimer(app, "upload_contacts", 1);
        AlarmScheduler.getInstance().cancelTimer(2);
        assertEquals(24 * 60 * MINUTE, alarms.peekNextScheduledAlarm().getIntervalMs());
        AlarmScheduler.getInstance().cancelAllTimers();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void passwordTimerAsksUntilThePasswordIsSufficient() {
        ShadowDevicePolicyManager dpm = shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE));
        AlarmScheduler.getInstance().restartTimer(app, "setpwd", 2);

        // Without an active admin the timer has nothing to check and stops.
        fire();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        dpm.setActiveAdmin(AdminReceiver.getComponentName(app));
        dpm.setActivePasswordSufficient(false);
        AlarmScheduler.getInstance().restartTimer(app, "setpwd", 2);
        fire();
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(1, alarms.getScheduledAlarms().size());

        dpm.setActivePasswordSufficient(true);
        fire();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    private void fire() {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
