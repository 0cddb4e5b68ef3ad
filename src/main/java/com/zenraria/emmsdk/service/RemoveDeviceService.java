/*
 * Completes device-admin registration through DeviceAdminHelper each time an intent is handled,
 * ignoring the intent's contents, even when the intent is null.
 */
package com.zenraria.emmsdk.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import app.emm.DeviceAdminHelper;

public class RemoveDeviceService extends IntentService {

    public RemoveDeviceService() {
        super("RemoveDeviceService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        DeviceAdminHelper.getInstance(getApplicationContext()).completeRegistration(getApplicationContext());
    }
}
