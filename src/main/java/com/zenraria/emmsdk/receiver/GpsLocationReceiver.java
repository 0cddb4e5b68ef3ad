/*
 * Registered at runtime by ReceiverManager for location provider and mode changes. When the
 * stored restriction policy forces location on (forceOpenGps) and the user has just turned GPS
 * off, it opens OpenGpsActivity, which asks to turn location (or, in airplane mode, airplane
 * mode off) back. The policy is read on OperatorThread, off the main thread.
 */
package com.zenraria.emmsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.zenraria.emmsdk.component.ui.OpenGpsActivity;
import com.zenraria.emmsdk.consts.NsLog;

import app.emm.ComplianceChecker;
import app.emm.OperatorThread;
import app.emm.PushExeUtil;

public class GpsLocationReceiver extends BroadcastReceiver {
    private static final String TAG = "GpsLocationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        NsLog.d(TAG, "action:" + intent.getAction());
        OperatorThread.post(new Runnable() {
            @Override
            public void run() {
                checkForcedGps(appContext);
            }
        });
    }

    private void checkForcedGps(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsOn = lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gpsOn) {
                return;
            }
            ComplianceChecker.FenceStatus status = PushExeUtil.loadRestrictionPolicy(context);
            if (status != null && status.forceOpenGps && !status.gpsDisabled) {
                NsLog.d(TAG, "gps is off while the policy forces it on, ask the user to open it");
                Intent prompt = new Intent(context, OpenGpsActivity.class);
                prompt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(prompt);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "check forced gps exception:" + e);
        }
    }
}
