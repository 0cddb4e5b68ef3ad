/*
 * Returns the SSID of the current Wi-Fi connection, choosing the API by Android version, and
 * strips one surrounding pair of quotes. The result can be null when no source gives a name.
 */
package com.zenraria.emmsdk.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class WifiUtil {

    public static String getWifiSsid(Context context) {
        String wifiSsid = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //android P(9.0.0)
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int netId = wifiManager.getConnectionInfo().getNetworkId();
            // From Android 9 on, the SSID comes from the saved configuration whose networkId
            // matches the current connection; if none matches, the result stays null.
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks == null) {
                configuredNetworks = Collections.emptyList();
            }
            for (WifiConfiguration wifiConfiguration : configuredNetworks) {
                if (wifiConfiguration.networkId == netId) {
                    wifiSsid = wifiConfiguration.SSID;
                    break;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android O(8.0.0)
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            wifiSsid = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getExtraInfo();
        } else {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiSsid = wifiManager.getConnectionInfo().getSSID();
        }
        // Each quote is trimmed separately, so "\"Office\"" becomes Office, while a name with only
        // a leading quote loses just that one character.
        if (!TextUtils.isEmpty(wifiSsid)) {
            if (wifiSsid.startsWith("\"") ) {
                wifiSsid = wifiSsid.substring(1, wifiSsid.length());
            }
            if (wifiSsid.endsWith("\"")) {
                wifiSsid = wifiSsid.substring(0, wifiSsid.length() - 1);
            }
        }
        return wifiSsid;
    }
}
