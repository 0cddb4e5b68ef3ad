/*
 * Runs the contact-violation compliance check once for each intent received, without reading the
 * intent.
 */
package com.zenraria.emmsdk.service;

import android.app.IntentService;
import android.content.Intent;

import app.emm.ComplianceChecker;

import com.zenraria.emmsdk.consts.NsLog;

public class DeviceService extends IntentService {
    private static final String TAG = DeviceService.class.getSimpleName();
    public DeviceService() {
        super("com.zenraria.mdm.DeviceService");
    }
    protected void onHandleIntent(Intent intent) {
        try {
            ComplianceChecker.checkContactViolation(getApplicationContext());
        } catch (Exception e) {
            NsLog.d(TAG, "check out of contact violation exception:" + e);
        }
    }
}
