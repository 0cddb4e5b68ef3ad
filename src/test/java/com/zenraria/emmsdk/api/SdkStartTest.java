package com.zenraria.emmsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.business.EmmSDKImpl;
import com.zenraria.emmsdk.service.MDMJobService;
import com.zenraria.emmsdk.service.ReplayService;
import com.zenraria.emmsdk.service.AlarmScheduler.TimerReceiver;
import com.zenraria.harness.EmmHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The start as a host app makes it, and what a first enrollment sets going. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void initRunsToItsEndAndUserPasswordEnrollmentCallsOnSuccessWithTheToken() throws Exception {
        EmmHarness.start();
        assertTrue(EmmSDKImpl.getInstance().isInit());
        assertNotNull(EmmSDK.getActivationManager());

        String token = EmmHarness.enroll();
        assertEquals(EmmHarness.USER, EmmHarness.request(3001).field("UserName"));
        assertEquals(token, UserInfo2.getUserId());
        assertTrue(EmmSDK.getActivationManager().isActivate());
        assertNotNull(EmmSDK.getUserManager());
    }

    @Test
    public void enrollmentFetchesTheUserProfile() throws Exception {
        String token = EmmHarness.enroll();
        assertEquals(token, EmmHarness.request(3121).field("ClientUID"));
        EmmHarness.waitFor("the phone digits", () -> "1234".equals(UserInfo2.getUserProfilePhone()));
    }

    @Test
    public void enrollmentStartsTheMdmJobWhoseServiceRegistersReceiversAndTimers() throws Exception {
        EmmHarness.enroll();
        Application app = EmmHarness.app();
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        JobInfo job = jobs.getPendingJob(2000);
        assertNotNull(job);
        assertEquals(MDMJobService.class.getName(), job.getService().getClassName());
        Intent replay;
        do {
            replay = Shadows.shadowOf(app).getNextStartedService();
        } while (replay != null && !ReplayService.class.getName().equals(replay.getComponent().getClassName()));
        assertNotNull("ReplayService started", replay);

        // the system runs the job
        int receivers = Shadows.shadowOf(app).getRegisteredReceivers().size();
        Robolectric.buildService(MDMJobService.class).create();
        assertTrue(Shadows.shadowOf(app).getRegisteredReceivers().size() >= receivers + 4);
        // the named timers (onnet 1, violation_check 2, CheckDbAndRetry 4) hold their alarm intents
        for (int id : new int[] {1, 2, 4}) {
            Intent timer = new Intent(app, TimerReceiver.class).setAction("com.zenraria.emmsdk.action.TIMER");
            assertNotNull("timer " + id, PendingIntent.getBroadcast(app, id, timer,
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
        }
    }
}
