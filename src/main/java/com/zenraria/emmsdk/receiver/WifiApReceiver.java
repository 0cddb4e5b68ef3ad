/*
 * Registered at runtime by ReceiverManager for hotspot (Wi-Fi AP) state changes. When the hotspot
 * is being turned on and the stored restriction policy disables the mobile hotspot, it turns the
 * hotspot off again through WifiApUtil. The policy is read on OperatorThread.
 */
package com.zenraria.emmsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenraria.emmsdk.consts.NsLog;

import app.emm.ComplianceChecker;
import app.emm.OperatorThread;
import app.emm.PushExeUtil;
import app.emm.WifiApUtil;

public class WifiApReceiver extends BroadcastReceiver {
    private static final String TAG = "WifiApReceiver";

    /** WifiManager.WIFI_AP_STATE_ENABLING and WIFI_AP_STATE_ENABLED (hidden constants). */
    private static final int WIFI_AP_STATE_ENABLING = 12;
    private static final int WIFI_AP_STATE_ENABLED = 13;

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra("wifi_state", -1);
        NsLog.d(TAG, "wifi ap state:" + state);
        if (state != WIFI_AP_STATE_ENABLING && state != WIFI_AP_STATE_ENABLED) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        OperatorThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ComplianceChecker.FenceStatus status = PushExeUtil.loadRestrictionPolicy(appContext);
                    if (status != null && status.mobileHotspotDisabled) {
                        NsLog.d(TAG, "mobile hotspot is disabled by policy, stop it");
                        WifiApUtil.stopWifiAp(appContext);
                    }
                } catch (Exception e) {
                    NsLog.e(TAG, "check hotspot exception:" + e);
                }
            }
        });
    }
}
