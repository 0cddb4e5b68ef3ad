/*
 * Static network helpers: a blocking HTTP GET that returns the body as trimmed text, and checks of
 * mobile, Wi-Fi and active connectivity through ConnectivityManager and WifiManager. It also
 * validates host strings as IPv4 addresses or domain names, and dumps network state to logcat when
 * isConnectNet finds no usable network.
 */
package com.zenraria.emm.support.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    /**
     * Performs the request on the calling thread with a 10-second connect timeout and no read
     * timeout. Any failure, including IOException, is rethrown unchanged through rethrow.
     */
    public static String urlopen(String urlpath) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlpath);
            connection = (HttpURLConnection)url
                    .openConnection();
            connection.setConnectTimeout(10000);
            connection.connect();
            InputStream is = connection.getInputStream();

            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayBuffer baf = new ByteArrayBuffer(1024);
            int c = -1;
            // Bytes go one at a time through the buffered stream into a buffer that starts at 1024
            // bytes and grows as needed.
            while ((c = bis.read()) != -1) {
                baf.append((byte) c);
            }
            bis.close();
            // Decodes with the platform default charset, then strips leading and trailing
            // whitespace.
            String result = new String(baf.toByteArray());
            return result.trim();
        } catch (Throwable e) {
            throw rethrow(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * True only when mobile or Wi-Fi is connected or connecting and Wi-Fi is not, so a connected
     * or connecting Wi-Fi always yields false.
     */
    public static boolean isMobileNetworkAvailable(Context context) {
        if (isNetworkAvailable(context)) {
            if (isWifiNetworkAvailable(context)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public static boolean isWifiNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState();
        // CONNECTING counts as available here and in isNetworkAvailable, unlike isMobileConnected,
        // which uses isConnected.
        if (wifiInfo == NetworkInfo.State.CONNECTED
                || wifiInfo == NetworkInfo.State.CONNECTING) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isRoaming(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks only at the active network; no active network means false.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isRoaming()) {
            return true;
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        // Mobile is checked first; a null NetworkInfo for either type just skips that check.
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobileState;
        if (ni != null) {
            mobileState = ni.getState();
            if (mobileState == NetworkInfo.State.CONNECTED
                    || mobileState == NetworkInfo.State.CONNECTING) {
                return true;
            }
        }

        ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wiFiState;
        if (ni != null) {
            wiFiState = ni.getState();
            if (wiFiState == NetworkInfo.State.CONNECTED
                    || wiFiState == NetworkInfo.State.CONNECTING) {
                return true;
            }
        }

        return false;
    }


    public static final boolean isIp(String host) {
        String regex = "((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d)"
                + "(\\.((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d)){3}";

        return (!TextUtils.isEmpty(host)) && host.matches(regex);
    }

    public static final boolean isDomain(String host) {
        // Needs at least two dot-separated labels of 1 to 63 characters, each starting with a
        // letter or digit, with an optional trailing dot: "example.com" and "a.b." pass,
        // "localhost" fails.
        String regex = "[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+\\.?";

        return (!TextUtils.isEmpty(host)) && host.matches(regex);
    }

    public static boolean isWifiEnable(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        return wifiManager.isWifiEnabled();
    }

    /**
     * Uses isConnected, so a mobile network that is still connecting reports false.
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (info != null) {
            return info.isConnected();
        } else {
            return false;
        }
    }

    public static final void printNetworkState(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {

            // The Wi-Fi state is logged as WifiManager's raw integer constant.
            int state = wifiManager.getWifiState();
            boolean isEnabled = wifiManager.isWifiEnabled();

            Log.d(TAG, "wifi state:" + state + ",is enable:" + isEnabled);
        } else {
            Log.d(TAG, "WifiManager is null");
        }

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        android.net.NetworkInfo info = cm
                .getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE);

        if (info != null) {
            NetworkInfo.State mstate = info.getState();
            boolean isAvailable = info.isAvailable();

            Log.d(TAG, "mobile network state:" + mstate + ",is available:"
                    + isAvailable);
        } else {
            Log.d(TAG, "NetworkInfo is null");
        }
    }

    /**
     * Checks the active network's isAvailable; when that fails, it logs Wi-Fi and mobile state to
     * logcat before returning false.
     */
    public static boolean isConnectNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return true;
        } else {
            printNetworkState(context);
            return false;
        }
    }

    /**
     * 不声明受检异常而原样抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves as it is, while
        // the compiler treats T as unchecked at the call site. The RuntimeException return type
        // lets callers write "throw rethrow(e)"; the method never actually returns.
        throw (T) thrown;
    }

}
