/*
 * JobService counterpart of MDMService for API 21 and above. It starts an MDMServiceUtil worker
 * when created, shuts it down when destroyed, and deletes expired logs each time a job runs.
 */
package com.zenraria.emmsdk.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.zenraria.emmsdk.consts.NsLog;

@TargetApi(21)
public class MDMJobService extends JobService {
    private MDMServiceUtil worker;

    @Override
    public void onCreate() {
        NsLog.d("MDMJobService", "onCreate");
        super.onCreate();
        worker = new MDMServiceUtil();
        worker.start2();
    }

    public boolean onStartJob(JobParameters params) {
        NsLog.d("MDMJobService", "onStartJob");
        worker.deleteExpiredLogs();
        // Returning true tells the scheduler the job is still in progress after this method
        // returns.
        return true;
    }

    public boolean onStopJob(JobParameters params) {
        NsLog.d("MDMJobService", "onStopJob");
        // Returning true asks the scheduler to reschedule the job after it is stopped.
        return true;
    }

    @Override
    public void onDestroy() {
        NsLog.d("MDMJobService", "onDestroy");
        super.onDestroy();
        worker.shutdown();
    }
}
