/*
 * Registered at runtime by ReceiverManager for location provider and mode changes. When the
 * stored restriction policy forces location on (forceOpenGps) and the user has just turned GPS
 * off, it opens OpenGpsActivity, which asks to turn location (or, in airplane mode, airplane
 * mode off) back. The policy is read on OperatorThread, off the main thread.
 * It is also the SDK's location listener: ReceiverManager asks the GPS and network providers for
 * fixes at the location-tracking interval, and each fix is stored where the fences, the fence
 * events and the location upload read it (latitude_key, longitude_key, location_time,
 * location_last_time), then the geographic and mixed fences are checked against it.
 */
package com.zenraria.emmsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.zenraria.emm.support.util.DateUtil;
import com.zenraria.emmsdk.base.spInfo.IntervalConfig;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.component.ui.OpenGpsActivity;
import com.zenraria.emmsdk.consts.NsLog;

import app.emm.ComplianceChecker;
import app.emm.FenceHelper;
import app.emm.LocationUtil;
import app.emm.OperatorThread;
import app.emm.PushExeUtil;

public class GpsLocationReceiver extends BroadcastReceiver implements LocationListener {
    private static final String TAG = "GpsLocationReceiver";

    private Context context;

    /** Asks for fixes at the location-tracking interval (minutes); none without the permission. */
    public void requestUpdates(Context context) {
        this.context = context.getApplicationContext();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        long interval = IntervalConfig.getLocateInterval(context) * 60 * 1000L;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                lm.requestLocationUpdates(provider, interval, 0, this, Looper.getMainLooper());
            } catch (Exception e) {
                NsLog.e(TAG, "no location updates from " + provider + ":" + e);
            }
        }
    }

    public void removeUpdates(Context context) {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        prefs.putString("latitude_key", LocationUtil.getDecimalFormat().format(location.getLatitude()));
        prefs.putString("longitude_key", LocationUtil.getDecimalFormat().format(location.getLongitude()));
        prefs.putString("location_time", DateUtil.formatDateTime(location.getTime()));
        prefs.putLong("location_last_time", location.getTime());
        OperatorThread.post(new Runnable() {
            @Override
            public void run() {
                FenceHelper.handleFencePolicy(context, "fence_geo_all");
                FenceHelper.handleFencePolicy(context, "fence_mix_all");
            }
        });
    }

    // Below API 30 the platform's listener declares these three without a default.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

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
            if (DeviceUtil.isGpsEnabled(context)) {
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
