/*
 * Registers and later removes a fixed set of broadcast receivers for Wi-Fi state, screen events,
 * package changes, location provider and mode changes, hotspot state and a custom config action.
 * start registers them in one fixed sequence and stop unregisters them, with hook calls placed
 * between the steps. Each receiver is kept in a field so its unregister method can find it. The
 * config, screen, package and Wi-Fi receivers use the context given to getInstance, while the
 * location, hotspot and package-removed receivers go through EmmCore.getContext().
 */
package app.emm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.receiver.GpsLocationReceiver;
import com.zenraria.emmsdk.receiver.PackageReceiver;
import com.zenraria.emmsdk.receiver.PackageUninstallReceiver;
import com.zenraria.emmsdk.receiver.ScreenReceiver;
import com.zenraria.emmsdk.receiver.WifiApReceiver;
import com.zenraria.emmsdk.receiver.WifiReceiver;

/**
 * 广播管理器
 */

public class ReceiverManager {
    private static final String TAG = "m2";
    private static final Object lock = new Object();
    private static volatile ReceiverManager instance;
    private WifiReceiver wifiReceiver;
    /**
     * Created together with the manager and never reassigned, so start registers and stop
     * unregisters the same object; each broadcast calls onConfigChanged.
     */
    private BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onConfigChanged();
        }
    };
    /**
     * Always an application context, so this long-lived singleton does not hold on to an Activity.
     */
    private Context context;
    private PackageReceiver packageReceiver = null;
    private ScreenReceiver screenReceiver = null;
    private BroadcastReceiver bizReceiver;
    private BroadcastReceiver locationReceiver;
    private BroadcastReceiver wifiApReceiver;
    private BroadcastReceiver packageRemovedReceiver;

    private ReceiverManager(Context context) {
        this.context = context;

    }

    /**
     * Double-checked creation under lock: the first caller's context fixes the single instance,
     * and Context arguments on later calls are ignored.
     */
    public final static ReceiverManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ReceiverManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void registerWifiReceiver(){
        wifiReceiver = new WifiReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiReceiver, filter);
    }

    private void registerConfigReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenraria.mdm.broadcast.locconfigchanged");
        // A registration failure is passed to NsLog.e and swallowed, so the rest of start still
        // runs.
        try {
            context.registerReceiver(configReceiver, filter);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
    }

    private void unregisterConfigReceiver() {
        if (configReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException;
                // catching it lets stop go on to the other receivers.
                context.unregisterReceiver(configReceiver);
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
            }
        }
    }

    private void onConfigChanged() {

    }

    private void onWifiHook(){

    }
    private void unregisterWifiReceiver(){
        if (wifiReceiver != null) {
            context.unregisterReceiver(wifiReceiver);
            // Clearing the field turns a second unregister call into a no-op.
            wifiReceiver = null;
        }
    }
    private void registerPackageReceiver() {
        NsLog.d(TAG, "startPackageReceiver");
        packageReceiver = new PackageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so a filter without this scheme would
        // match none of them.
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
    }

    private void registerScreenReceiver() {
        NsLog.d(TAG, "startScreenReceiver");
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on and off broadcasts are delivered only to receivers registered at runtime, not
        // to manifest-declared ones.
        context.registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            try {
                context.unregisterReceiver(screenReceiver);
                // Cleared only after a successful unregister; on failure the field keeps the old
                // receiver.
                screenReceiver = null;
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
            }
        }
    }

    private void onPackageHook() {
    }

    private void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            context.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    private void unregisterBizReceiver() {
        if (bizReceiver != null) {
            EmmCore.getContext().unregisterReceiver(bizReceiver);
            bizReceiver = null;
        }
    }

    private void registerLocationReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        intentFilter.addAction(LocationManager.MODE_CHANGED_ACTION);
        locationReceiver = new GpsLocationReceiver();
        // Registered through EmmCore.getContext(), and unregisterLocationReceiver makes the same
        // call, so both calls must return the same context.
        EmmCore.getContext().registerReceiver(locationReceiver, intentFilter);
        ((GpsLocationReceiver) locationReceiver).requestUpdates(EmmCore.getContext());
    }

    private void unregisterLocationReceiver() {
        if (locationReceiver != null) {
            ((GpsLocationReceiver) locationReceiver).removeUpdates(EmmCore.getContext());
            EmmCore.getContext().unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    private void registerWifiApReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        wifiApReceiver = new WifiApReceiver();
        EmmCore.getContext().registerReceiver(wifiApReceiver, intentFilter);
    }

    private void unregisterWifiApReceiver() {
        if (wifiApReceiver != null) {
            EmmCore.getContext().unregisterReceiver(wifiApReceiver);
            wifiApReceiver = null;
        }
    }

    private void onWifiApHook() {

    }

    private void onPackageRemovedHook() {

    }

    private void unregisterPackageRemovedReceiver() {
        if (packageRemovedReceiver!= null) {
            EmmCore.getContext().unregisterReceiver(packageRemovedReceiver);
            packageRemovedReceiver= null;
        }
    }

    private void registerPackageRemovedReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Overlaps the ACTION_PACKAGE_REMOVED entry in registerPackageReceiver, so a single
        // removal reaches both PackageReceiver and PackageUninstallReceiver.
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        packageRemovedReceiver = new PackageUninstallReceiver();
        EmmCore.getContext().registerReceiver(packageRemovedReceiver, intentFilter);
    }


    /**
     * Call once per stop: each register call makes a new receiver and overwrites its field, and
     * stop can only unregister the receivers the fields currently hold.
     */
    public void start() {
        registerConfigReceiver();
        registerScreenReceiver();
        // onConfigChanged runs once here directly, in addition to each time the config broadcast
        // arrives.
        onConfigChanged();
        registerPackageReceiver();
        registerLocationReceiver();
        registerWifiApReceiver();
        onWifiApHook();
        registerPackageRemovedReceiver();
        registerWifiReceiver();
    }

    /**
     * Unregisters every field that start filled, plus bizReceiver; the null checks make a repeated
     * stop skip receivers already removed, while the config receiver relies on its try/catch
     * instead.
     */
    public void stop() {
        onWifiHook();
        unregisterConfigReceiver();
        unregisterScreenReceiver();
        onPackageHook();
        unregisterPackageReceiver();
        unregisterBizReceiver();
        unregisterLocationReceiver();
        unregisterWifiApReceiver();
        onPackageRemovedHook();
        unregisterPackageRemovedReceiver();
        unregisterWifiReceiver();
    }
}
