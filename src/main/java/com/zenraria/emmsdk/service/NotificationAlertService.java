/*
 * Service that, on each start, opens NotificationAlertActivity when DeviceInfoSyncer reports its
 * feature enabled and DeviceUtil reports notifications as not enabled.
 */
package com.zenraria.emmsdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.component.ui.alert.NotificationAlertActivity;

import app.emm.DeviceInfoSyncer;

/**
 * 满足条件时弹出通知提醒页面
 */
public class NotificationAlertService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Context context = getApplicationContext();
        if (DeviceInfoSyncer.getInstance(context).isFeatureEnabled() && !DeviceUtil.isNotificationEnabled(context)) {
            Intent alertIntent = new Intent(context, NotificationAlertActivity.class);
            // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
            alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(alertIntent);
        }

        // The system will not recreate this service after killing it.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
