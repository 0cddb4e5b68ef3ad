/*
 * Decides whether the sandbox's network access is cut off and passes that decision to native code
 * through H.JniEnableNetwork. hookNetwork reads the restriction flag. When network is restricted,
 * hook inspects the active connection that getCurrentNetworkType collects (transport type, SSID,
 * BSSID and MAC) and compares it with the configured SSID and MAC list. The result is kept in the
 * static intercept field, where -1 means allow and 0 means block, so a later call that cannot read
 * the network reuses the previous decision. getSSID is a version-specific fallback for reading the
 * SSID when WifiInfo returns none.
 */
package com.zenraria.sandbox.jni;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.zenraria.sandboxImpl.jni.H;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import app.emm.AppContextHolder;
import app.emm.CoralController;
import app.emm.SecureLog;

public class HookNetworkUtil {
    private static final String TAG = "HookNetworkUtil";

    /**
     * Last decision sent to native code: -1 lets traffic through and 0 blocks it. It starts at -1,
     * and hook only ever assigns 0 or -1, so it stays within that pair. It persists between calls,
     * so an unreadable network keeps the prior state.
     */
    private static int intercept = -1;

    public static void hookNetwork() {
        boolean restrictNetwork = CoralController.isNetworkRestricted();
        SecureLog.debug(TAG, "=====hookNetwork===restrictNetwork==" + restrictNetwork);
        // Without a restriction the native layer is told -1 (allow), but intercept itself is left
        // unchanged, so a later restricted call starts from whatever value it last held.
        if(!restrictNetwork) {
            H.JniEnableNetwork(-1);
            return ;
        }

        intercept = hook();
        H.JniEnableNetwork(intercept);
        SecureLog.debug(TAG, "=====hookNetwork===intercept==" + intercept);
    }

    private static int hook() {
        NetworkType curNetworkType = getCurrentNetworkType();
        // getCurrentNetworkType returns null only when it threw; the previous decision is then
        // reused rather than flipping access.
        if (curNetworkType == null) {
            return intercept;
        }
        SecureLog.debug(TAG, "current network : "+curNetworkType);
        int configNetType = CoralController.getSandboxMode();
        SecureLog.debug(TAG,"config network type : "+configNetType+"  cur network type: "+curNetworkType.type);
        // Modes 1 and 2 allow only Wi-Fi that matches the configured SSID and, if a list is set,
        // one of the listed MACs; any other transport, mobile included, is blocked. Other modes
        // block every transport except mobile, and on mobile they set intercept to -1.
        if ((configNetType == 1 || configNetType == 2)) {
            if (curNetworkType.type == 1) {
                String configSSID = CoralController.getStatusText();
                SecureLog.debug(TAG, "==ssid==" + configSSID);
                List<String>  macList = CoralController.getBlockedList();
                SecureLog.debug(TAG, "==macList==" + (macList == null ? "null" : macList.toString()));
                boolean ssidOK = true;
                boolean macOK = true;
                // An empty configured SSID lets any SSID pass. The comparison is against the SSID
                // after getCurrentNetworkType has removed its quotes.
                if (!TextUtils.isEmpty(configSSID)) {
                    ssidOK = TextUtils.equals(configSSID, curNetworkType.ssid);
                }
                // The MAC list is consulted only after the SSID has matched. A non-empty list
                // flips the default to fail, and an entry passes when it equals either the
                // device's own MAC or the access point's BSSID. If the device MAC could not be
                // read, no entry can pass, even one equal to the BSSID. Both sides are compared
                // case-sensitively and the current values are lower-cased, so list entries match
                // only in lower case.
                if (ssidOK && macList != null && !macList.isEmpty()) {
                    macOK = false;
                    if (!TextUtils.isEmpty(curNetworkType.mac)) {
                        for (String mac : macList) {
                            if (TextUtils.equals(mac, curNetworkType.mac) || TextUtils.equals(mac, curNetworkType.bssid)) {
                                macOK = true;
                                break;
                            }
                        }
                    }
                }
                // Example: configured SSID corp, list [aa:bb:cc:dd:ee:ff], connected to corp
                // through BSSID aa:bb:cc:dd:ee:ff gives ssidOK and macOK true, so -1; connected to
                // guest gives ssidOK false, so 0.
                intercept = (ssidOK && macOK) ? -1 : 0;
            } else {
                intercept = 0;
            }

        }else{
            if(curNetworkType.type!=NetworkType.MOBILE) {
                intercept = 0;
            } else {
                intercept = -1;
            }
        }
        SecureLog.debug(TAG, "==intercept==" + (intercept == 0));
        return intercept;
    }

    /**
     * Builds a NetworkType for the active connection. A missing context or no active network
     * yields type 0 with no details, which hook treats as neither Wi-Fi nor mobile. Non-Wi-Fi
     * connections return before any Wi-Fi lookup, and Wi-Fi details are filled only when
     * ACCESS_WIFI_STATE is granted. Any exception makes it return null.
     */
    private static NetworkType getCurrentNetworkType() {
        try {
            NetworkType networkType = new NetworkType();
            Context context = AppContextHolder.getContext();
            if (context == null) {
                return networkType;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null;
            if (null != cm) {
                info = cm.getActiveNetworkInfo();
            }

            if (info == null) {
                return networkType;
            }
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI  ) {
                networkType.type = NetworkType.WIFI;
            } else {
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    networkType.type = NetworkType.MOBILE;
                }
                return networkType;
            }
            //这个权限不一定可以获取，要防止崩溃。
            if (PackageManager.PERMISSION_GRANTED !=
                    context.checkPermission("android.permission.ACCESS_WIFI_STATE",
                            android.os.Process.myPid(), android.os.Process.myUid())) {
                return networkType;
            }
            WifiInfo wifiInfo = null;
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiInfo = wifiManager.getConnectionInfo();
            }
            SecureLog.debug(TAG, "===wifiInfo===" + wifiInfo);
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                SecureLog.debug(TAG, "===cur ssid===" + ssid);
                // An empty or unknown SSID from WifiInfo falls back to getSSID, which reads it
                // another way depending on the API level.
                boolean emptySsid = TextUtils.isEmpty(ssid) || "<unknown ssid>".equals(ssid);
                if (emptySsid) {
                    ssid = getSSID(context);
                }
                // Every double quote is stripped, so a quoted SSID such as "corp" becomes corp,
                // the unquoted form hook compares against the configured value.
                if (!TextUtils.isEmpty(ssid) && ssid.contains("\"")) {
                    ssid = ssid.replaceAll("\"", "");
                }
                networkType.ssid = ssid;
                networkType.mac = wifiInfo.getMacAddress();
                networkType.bssid = wifiInfo.getBSSID();
            }
            String mac = networkType.mac;
            try {
                // A missing MAC, or one starting with the fixed 02:00:00:00:00: prefix, is treated
                // as unreadable and replaced with the hardware address of eth1, or of wlan0 if
                // eth1 does not exist. Failures here are logged and leave the earlier value in
                // place.
                if (TextUtils.isEmpty(mac) || mac.startsWith("02:00:00:00:00:")) {
                    // Android 6.0 获取本机mac地址的方法
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        NetworkInterface iface = NetworkInterface.getByName("eth1");
                        if (iface == null) {
                            iface = NetworkInterface.getByName("wlan0");
                        }
                        if (iface != null) {
                            byte[] bytes = iface.getHardwareAddress();
                            if (bytes != null) {
                                StringBuffer buf = new StringBuffer(bytes.length);
                                int bt = bytes.length;
                                for (int b = 0; b < bt; b++) {
                                    // Each byte is masked to 0–255 and written as two hex digits
                                    // with colons between bytes; for example bytes {0x0A, 0xFF}
                                    // give 0a:ff.
                                    String s = Integer.toHexString(bytes[b] & 0xFF);
                                    if (s.length() == 1) {
                                        buf.append("0").append(s);
                                    } else {
                                        buf.append(s);
                                    }
                                    if (b != bt - 1) {
                                        buf.append(":");
                                    }
                                }
                                mac = String.valueOf(buf);
                                networkType.mac = mac;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                SecureLog.error(TAG, "===getByName===exception: " + e);
            }

            // Both addresses are lower-cased so hook compares them in one consistent case whatever
            // form the platform returned.
            if (!TextUtils.isEmpty(networkType.mac)){
                networkType.mac = networkType.mac.toLowerCase();
            }
            if (!TextUtils.isEmpty(networkType.bssid)) {
                networkType.bssid = networkType.bssid.toLowerCase();
            }
            return networkType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the SSID of the current Wi-Fi connection by API level. From 28 it looks up the
     * configured network whose id matches the connection; from 26 it uses the extra info of the
     * Wi-Fi NetworkInfo; below that it uses WifiInfo.getSSID. One leading and one trailing quote
     * are removed, and the result stays null when no configured network matched.
     */
    public static String getSSID(Context context) {
        String ssid = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int networkId = wifiManager.getConnectionInfo().getNetworkId();
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks == null) {
                configuredNetworks = Collections.emptyList();
            }
            for (WifiConfiguration wifiConfiguration : configuredNetworks) {
                if (wifiConfiguration.networkId == networkId) {
                    ssid = wifiConfiguration.SSID;
                    break;
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ConnectivityManager connManager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                ssid = networkInfo.getExtraInfo();
            } else {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                ssid = wifiManager.getConnectionInfo().getSSID();
            }
        }
        if (!TextUtils.isEmpty(ssid)) {
            if (ssid.startsWith("\"")) {
                ssid = ssid.substring(1, ssid.length());
            }
            if (ssid.endsWith("\"")) {
                ssid = ssid.substring(0, ssid.length() - 1);
            }
        }
        SecureLog.debug(TAG,"===getSSID===" + ssid);
        return ssid;
    }

    /**
     * 当前网络连接的类型、SSID、BSSID 和 MAC。
     */
    private static class NetworkType {

        /**
         * Codes stored in type; the default 0 means neither Wi-Fi nor mobile was detected.
         */
        static final int WIFI = 1;
        static final int MOBILE = 3;

        int type = 0;
        String ssid;
        String bssid;
        String mac;

        @Override
        public String toString() {
            return "NetworkType{" +
                    "type=" + type +
                    ", ssid='" + ssid + '\'' +
                    ", bssid='" + bssid + '\'' +
                    ", mac='" + mac + '\'' +
                    '}';
        }
    }
}
