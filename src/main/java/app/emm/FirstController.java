/*
 * Scans for Wi-Fi networks nearby: start asks WifiManager for a scan and, each time results
 * arrive, reports every access point found (SSID and BSSID) to the listener; stop ends the
 * reporting. One half of CompositeController.
 */
package app.emm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public class FirstController implements ScanController {
    private static final String TAG = "FirstController";

    private final Context context;

    private ScanListener listener;

    private BroadcastReceiver receiver;

    public FirstController(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    @Override
    public synchronized void start() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                report();
            }
        };
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            if (wifiManager == null || !wifiManager.startScan()) {
                SecureLog.debug(TAG, "scan not started");
            }
        } catch (SecurityException e) {
            SecureLog.error(TAG, "startScan exception: " + e);
        }
    }

    @Override
    public synchronized void stop() {
        if (receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            SecureLog.error(TAG, "unregister exception: " + e);
        }
        receiver = null;
    }

    @Override
    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    private void report() {
        ScanListener l = listener;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (l == null || wifiManager == null) {
            return;
        }
        List<ScanResult> results;
        try {
            results = wifiManager.getScanResults();
        } catch (SecurityException e) {
            // Scan results need the location permission.
            SecureLog.error(TAG, "getScanResults exception: " + e);
            return;
        }
        if (results == null) {
            return;
        }
        for (ScanResult result : results) {
            l.onResult(result.SSID, result.BSSID);
        }
    }
}
