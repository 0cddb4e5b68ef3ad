/*
 * Watches the Wi-Fi network the device is connected to: on start, and on every Wi-Fi state
 * change until stop, it reports the connected network's SSID (without quotes) and BSSID to the
 * listener. One half of CompositeController.
 */
package app.emm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class SecondController implements ScanController {
    private static final String TAG = "SecondController";

    private final Context context;

    private ScanListener listener;

    private BroadcastReceiver receiver;

    public SecondController(Context context) {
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
        context.registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        report();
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
        WifiInfo info = wifiManager.getConnectionInfo();
        // A network id of -1 means no Wi-Fi network is connected.
        if (info == null || info.getNetworkId() == -1) {
            return;
        }
        String ssid = info.getSSID();
        if (!TextUtils.isEmpty(ssid) && ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() >= 2) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        l.onResult(ssid, info.getBSSID());
    }
}
