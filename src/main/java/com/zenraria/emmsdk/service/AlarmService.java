/*
 * Runs violation strategy tasks one at a time on a background thread. Each "violation" start
 * command builds a ViolationStrategyTask from the bundle extras, adds it to a queue guarded by
 * queueLock, and starts a worker thread if none is alive. The worker polls the queue until it is
 * empty, then stops the service. Any other action stops the service at once.
 */
package com.zenraria.emmsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.zenraria.emmsdk.base.model.ProcessStrategyModel;
import com.zenraria.emmsdk.base.model.ViolationModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.LinkedList;
import java.util.Queue;

import app.emm.ViolationStrategyTask;

/**
 * 在工作线程中依次执行合规动作的服务
 */
public class AlarmService extends Service {
    private static final String TAG = AlarmService.class.getName();
    /**
     * Written by the main thread and drained by the worker; every access holds queueLock.
     */
    private Queue<Runnable> taskQueue = new LinkedList<>();
    private Thread workerThread;
    private Object queueLock = new Object();

    private void handleViolation(Intent intent) {
        // The intent must carry a "violation" bundle holding the "violation" and "model"
        // parcelables and a "violationValue" string.
        Bundle bundle = intent.getBundleExtra("violation");
        ViolationModel violationModel = bundle.getParcelable("violation");
        ProcessStrategyModel strategyModel = bundle.getParcelable("model");
        String violationValue = bundle.getString("violationValue");

        NsLog.d(TAG, "violation:" + violationModel + ",model:" + strategyModel + ",violationValue:" + violationValue);

        if(violationModel == null || strategyModel == null){
            NsLog.d(TAG, "参数不正确，无法执行合规动作");
            return;
        }

        ViolationStrategyTask task = new ViolationStrategyTask(getApplicationContext(), violationModel, strategyModel, violationValue);
        // The task is queued before the liveness check, so a worker that is still running picks it
        // up on its next poll.
        synchronized (queueLock){
            taskQueue.offer(task);


            if(workerThread != null && workerThread.isAlive()){
                NsLog.d(TAG, "执行线程正在运行");
            }else{
                NsLog.d(TAG, "执行线程未启动，进行启动");
                workerThread = new ViolationWorkerThread();
                workerThread.start();
            }
        }
    }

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
        NsLog.d(TAG, "start command");
        if(intent != null){
            String action = intent.getAction();
            if("violation".equals(action)){
                NsLog.d(TAG, "合规执行");
                handleViolation(intent);
            } else {
                stopSelf();
            }
        }
        // With the default sticky result, a restart can deliver a null intent, which the null
        // check above skips.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Tasks run outside the lock, so new ones can be queued while a long task executes.
     */
    private class ViolationWorkerThread extends Thread {
        @Override
        public void run() {
            Runnable runnable;
            synchronized (queueLock){
                runnable = taskQueue.poll();
                if(runnable == null){
                    workerThread = null;
                }
            }

            // The loop ends on the first empty poll, after which the thread exits and a later
            // command creates a new one.
            while(runnable != null){
                NsLog.d(TAG, "处理动作：" + runnable);
                runnable.run();

                synchronized (queueLock){
                    runnable = taskQueue.poll();
                    if(runnable == null){
                        workerThread = null;
                    }
                }
            }

            NsLog.d(TAG, "动作全部执行完成，停止服务");
            stopSelf();
        }
    }
}
