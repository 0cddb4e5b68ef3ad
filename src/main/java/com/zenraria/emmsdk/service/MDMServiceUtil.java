/*
 * Starts and stops the background management work, scheduling a JobScheduler job for MDMJobService
 * on Android 8.0 and later and starting the plain MDMService below that. It also brings receivers
 * and alarm timers up or down through its instance methods: start2 starts the receivers and three
 * named timers, and shutdown stops the top-activity monitor, the receivers and every timer. All of
 * this reads the static appContext, so setContext has to be called before any other method.
 */
package com.zenraria.emmsdk.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.consts.NsLog;

import app.emm.ReceiverManager;
import app.emm.TopActivityMonitor;

public class MDMServiceUtil {

    private static Context appContext;
    /**
     * Used both to schedule and to cancel the job; scheduling again with the same id replaces the
     * pending job instead of adding a second one.
     */
    private static int JOB_ID=2000;

    public static void setContext(Context context) {
        appContext=context;
    }

    public static void startMDMService(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            startMDMJobService();
        }
        else{
            appContext.startService(new Intent(appContext, MDMService.class));
        }
    }
    public static void stopMDMService(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            stopMDMJobService();
        }
        else{
            appContext.stopService(new Intent(appContext, MDMService.class));
        }
    }

    private static void startMDMJobService(){
        NsLog.d("MDMServiceUtil","startMDMJobService");
        try{
            final ComponentName componentName = new ComponentName(appContext, MDMJobService.class);
            int sdk = Build.VERSION.SDK_INT;
            if(sdk >= Build.VERSION_CODES.M){
                JobInfo.Builder builder = new JobInfo.Builder(JOB_ID,componentName);
                // The job may not run sooner than one second after scheduling and is forced to run
                // by two seconds. It needs no network, charging or idle state.
                builder.setMinimumLatency(1000);
                builder.setOverrideDeadline(2000);
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
                builder.setRequiresCharging(false);// 不要求充电
                builder.setRequiresDeviceIdle(false); // 不要求设备空闲
                JobScheduler jobScheduler=null;
                if (sdk >= Build.VERSION_CODES.M) {
                    jobScheduler = appContext.getSystemService(JobScheduler.class);
                }
                if (jobScheduler != null) {
                    jobScheduler.schedule(builder.build());
                }
            }
        }catch(Exception e){
            // Failures are only logged, so a caller cannot tell whether the job was scheduled.
            NsLog.e("MDMServiceUtil","");
        }
    }
    private static void stopMDMJobService(){
        NsLog.d("MDMServiceUtil","stopMDMJobService");
        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                JobScheduler jobScheduler  = appContext.getSystemService(JobScheduler.class);
                if(jobScheduler != null){
                    // Only the job with JOB_ID is cancelled. If none is pending, nothing happens.
                    jobScheduler.cancel(JOB_ID);
                }
            }
        }catch(Exception e){
            NsLog.e("MDMServiceUtil","");
        }
    }

    /**start all timer**/
    private void startupAllTimers(){
        NsLog.d("MDMServiceUtil", "startupAllTimer");
        AlarmScheduler scheduler = AlarmScheduler.getInstance();
        // Each of the three named timers is restarted through the shared AlarmScheduler instance,
        // each with the same argument 1.
        scheduler.restartTimer(appContext, "onnet",1);
        scheduler.restartTimer(appContext, "violation_check",1);
        scheduler.restartTimer(appContext, "CheckDbAndRetry",1);
    }
    /**stop all timer**/
    private void stopAllTimers(){
        AlarmScheduler scheduler = AlarmScheduler.getInstance();
        scheduler.cancelAllTimers();
    }

    public void start2() {
        // Nothing starts while EmmCore has no context yet, even though the receivers are then
        // created from appContext.
        if (EmmCore.getContext() == null) {
            return;
        }
        ReceiverManager.getInstance(appContext).start();
        startupAllTimers();
    }

    public void deleteExpiredLogs (){
        // Each call runs the log cleanup on a new thread, so the caller does not wait for files to
        // be deleted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NsLog.checkAndDelExpiredLogFile();
            }
        }).start();
    }

    public void shutdown (){
        TopActivityMonitor.getInstance().stop();
        ReceiverManager.getInstance(appContext).stop();
        stopAllTimers();
    }
}
