/*
 * Keeps an MDMServiceUtil worker running for the life of the service and deletes expired logs on
 * each start; binding is not supported. When destroyed while DeviceInfoSyncer reports the feature
 * enabled, it starts itself again, so it only stays down once that feature is off.
 */
package com.zenraria.emmsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.emm.DeviceInfoSyncer;

import com.zenraria.emmsdk.consts.NsLog;

public class MDMService extends Service {
    private MDMServiceUtil worker;

    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        NsLog.d("MDMService", "onCreate");
        super.onCreate();
        worker = new MDMServiceUtil();
        worker.start2();
    }

    @Override
    public void onDestroy() {
        NsLog.d("MDMService", "onDestroy");
        super.onDestroy();
        // The old worker is shut down before the restart; the new instance's onCreate builds its
        // own worker.
        worker.shutdown();
        if (DeviceInfoSyncer.getInstance(getApplicationContext()).isFeatureEnabled()) {
            NsLog.d("MDMService", "MDM服务被异常关闭，进行重启");
            MDMServiceUtil.startMDMService();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        NsLog.d("MDMService", "onStart");
        super.onStart(intent, startId);
        worker.deleteExpiredLogs();
    }
}
