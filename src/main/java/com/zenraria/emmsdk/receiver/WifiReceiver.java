/*
 * Registered at runtime by ReceiverManager for Wi-Fi state and network changes. When Wi-Fi is
 * switched on while the stored restriction policy disables it, Wi-Fi is switched off again
 * (effective where the platform lets this app do so). When a Wi-Fi network connects, the stored
 * Wi-Fi whitelist is enforced through WifiApUtil. The policy work runs on OperatorThread.
 */
package com.zenraria.emmsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.zenraria.emmsdk.consts.NsLog;

import app.emm.ComplianceChecker;
import app.emm.OperatorThread;
import app.emm.PushExeUtil;
import app.emm.WifiApUtil;

public class WifiReceiver extends BroadcastReceiver {
    private static final String TAG = "WifiReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            NsLog.d(TAG, "wifi state:" + state);
            if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING) {
                OperatorThread.post(new Runnable() {
                    @Override
                    public void run() {
                        turnOffIfDisabled(appContext);
                    }
                });
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info != null && info.isConnected()) {
                NsLog.d(TAG, "wifi connected");
                OperatorThread.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WifiApUtil.enforceWhitelist(appContext);
                        } catch (Exception e) {
                            NsLog.e(TAG, "enforce wifi whitelist exception:" + e);
                        }
                    }
                });
            }
        }
    }

    private void turnOffIfDisabled(Context context) {
        try {
            ComplianceChecker.FenceStatus status = PushExeUtil.loadRestrictionPolicy(context);
            if (status != null && status.wifiDisabled) {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wm != null) {
                    boolean done = wm.setWifiEnabled(false);
                    NsLog.d(TAG, "wifi is disabled by policy, turn it off:" + done);
                }
            }
        } catch (Exception e) {
            NsLog.e(TAG, "check wifi policy exception:" + e);
        }
    }
}
