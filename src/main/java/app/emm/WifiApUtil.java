/*
 * Turns off the device's portable hotspot through hidden platform methods reached by reflection,
 * choosing the route by API level. stopWifiAp checks isWifiApEnabled first, and every reflective
 * failure is logged or swallowed rather than thrown. enforceWhitelist keeps Wi-Fi connections
 * within the SSIDs of the stored hotspot whitelist policies.
 */
package app.emm;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class WifiApUtil {

  private static final String TAG = "ag";

  public static void stopWifiAp(Context context) {
    // Both conditions must hold: the hotspot is on and AppUtil reports no work-profile mode.
    if (isWifiApEnabled(context) && !AppUtil.isWorkInProfile(context)) {
      // From Android O the hotspot is stopped through ConnectivityManager's tethering call;
      // earlier versions go through WifiManager.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
          return;
        }

        try {
          Method stopTethering = manager.getClass().getMethod("stopTethering", int.class);
          stopTethering.setAccessible(true);
          // tethering types 0 and 2
          stopTethering.invoke(manager, 0);
          // Each type needs its own call, and if the first call throws, the second is never
          // attempted.
          stopTethering.invoke(manager, 2);
        } catch (Exception e) {
          NsLog.e(TAG, "ConnectivityManager exception: " + e);
          e.printStackTrace();
        }
      } else {
        WifiManager manager = (WifiManager) context.getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
          return;
        }

        try {
          Method getWifiApConfigurationMethod = manager.getClass().getMethod("getWifiApConfiguration");
          getWifiApConfigurationMethod.setAccessible(true);
          //调用getWifiApConfiguration方法获取WifiConfiguration类实例
          WifiConfiguration config = (WifiConfiguration) getWifiApConfigurationMethod.invoke(manager);

          Method setWifiApEnabledMethod = manager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
          //调用setWifiApEnabled方法，执行wifi热点关闭操作
          setWifiApEnabledMethod.invoke(manager, config, false);
        } catch (Exception e) {
          NsLog.e(TAG, "WifiManager exception: " + e);
        }
      }
    }
  }

  public static boolean isWifiApEnabled(Context context) {
    WifiManager manager = (WifiManager) context.getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);
    try {
      // getDeclaredMethod searches only the runtime class itself. Any failure, including a null
      // manager or a missing method, is swallowed and reported as false.
      Method method = manager.getClass().getDeclaredMethod("isWifiApEnabled");
      method.setAccessible(true);
      return (boolean) method.invoke(manager);
    } catch (Throwable ignored) {
    }
    return false;
  }

  /**
   * Enforces the Wi-Fi hotspot whitelist: the SSIDs of every stored POLICY_WIFI_AP_WHITELIST_CONFIG
   * row are pooled, and a connection to a network outside them is disconnected and that network
   * disabled. With no stored whitelist nothing is restricted, so deleting the last whitelist
   * policy and calling this again lifts the restriction for later connections.
   */
  public static void enforceWhitelist(Context context) {
    List<String> whitelist = new ArrayList<String>();
    Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"},
        "TYPE= ?", new String[]{PolicyType.POLICY_WIFI_AP_WHITELIST_CONFIG.getCode() + ""}, null);
    if (cursor != null) {
      while (cursor.moveToNext()) {
        whitelist.addAll(WifiApWhitelistProcessor.parseWhitelist(cursor.getString(0)));
      }
      cursor.close();
    }
    NsLog.d(TAG, "wifi ap whitelist: " + whitelist);
    if (whitelist.isEmpty()) {
      return;
    }
    WifiManager manager = (WifiManager) context.getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);
    if (manager == null) {
      return;
    }
    WifiInfo info = manager.getConnectionInfo();
    if (info == null || info.getNetworkId() == -1) {
      return;
    }
    // getSSID quotes names that decode as UTF-8, so the quotes are removed before comparing.
    String ssid = info.getSSID();
    if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
      ssid = ssid.substring(1, ssid.length() - 1);
    }
    if (!whitelist.contains(ssid)) {
      NsLog.d(TAG, "wifi " + ssid + " is not in the whitelist, disconnect");
      manager.disableNetwork(info.getNetworkId());
      manager.disconnect();
    }
  }

  public static void resetWifiAp(Context context) {
  }

  public static void releaseWifiAp(Context context) {
  }
}
