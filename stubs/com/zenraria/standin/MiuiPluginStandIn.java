/*
 * Stand-in for the Xiaomi (MIUI) plugin app (package com.zenraria.emm.miuiplugin), the device's
 * system software that carries out the SDK's restrictions through MIUI's enterprise API and that no
 * registry serves. Its bound service (action com.zenraria.emm.miuiplugin.aidl.IMiUiAidlService)
 * answers the transactions of the SDK's app.emm.IMiUiAidlService with its codes and replies, and
 * does what that file says each call asks: the restrict* switches, forcing GPS on
 * (isPolicyEnabled), reboot (isRunning) and power-off (isActivated) requests, showing its icon
 * again (isServiceReady), the permission policy of each package, and silent installs and removals.
 * It keeps all of it so that it can be read back, and changes nothing on the host. reportStatus
 * sends the plugin's status broadcast (com.zenraria.miuiplugin.status), as the plugin does when it
 * starts.
 */
package com.zenraria.standin;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.emm.IMiUiAidlService;

public class MiuiPluginStandIn extends PluginStandIn {
    public static final String PACKAGE = "com.zenraria.emm.miuiplugin";
    public static final String ACTION = "com.zenraria.emm.miuiplugin.aidl.IMiUiAidlService";
    private static final String DESCRIPTOR = ACTION;
    private static final String STATUS_ACTION = "com.zenraria.miuiplugin.status";

    private final Map<String, Boolean> restrictions = new HashMap<>();
    private final Map<String, Integer> appPolicies = new HashMap<>();
    private final List<String> installed = new ArrayList<>();
    private final List<String> uninstalled = new ArrayList<>();
    private boolean gpsForcedOn;
    private boolean iconShown;
    private int reboots;
    private int powerOffs;

    private final IBinder binder = new Plugin();

    @Override
    protected IBinder binder() {
        return binder;
    }

    /** The plugin's status broadcast, sent when it starts. */
    public void reportStatus() {
        sendBroadcast(new Intent(STATUS_ACTION));
    }

    /** The last restrict{function} call (e.g. "Wifi"): true restricted, false lifted, null never. */
    public synchronized Boolean restricted(String function) {
        return restrictions.get(function);
    }

    public synchronized Integer appPolicy(String packageName) {
        return appPolicies.get(packageName);
    }

    public synchronized List<String> installed() {
        return copy(installed);
    }

    public synchronized List<String> uninstalled() {
        return copy(uninstalled);
    }

    public synchronized boolean gpsForcedOn() {
        return gpsForcedOn;
    }

    public synchronized boolean iconShown() {
        return iconShown;
    }

    public synchronized int reboots() {
        return reboots;
    }

    public synchronized int powerOffs() {
        return powerOffs;
    }

    private final class Plugin extends IMiUiAidlService.Stub {

        @Override
        public IBinder asBinder() {
            return this;
        }

        private boolean restrict(String function, boolean restrict) {
            synchronized (MiuiPluginStandIn.this) {
                restrictions.put(function, restrict);
            }
            return true;
        }

        @Override public boolean restrictGps(boolean restrict) { return restrict("Gps", restrict); }
        @Override public boolean restrictBluetooth(boolean restrict) { return restrict("Bluetooth", restrict); }
        @Override public boolean restrictMtp(boolean restrict) { return restrict("Mtp", restrict); }
        @Override public boolean restrictOtg(boolean restrict) { return restrict("Otg", restrict); }
        @Override public boolean restrictSafeMode(boolean restrict) { return restrict("SafeMode", restrict); }
        @Override public boolean restrictSdCard(boolean restrict) { return restrict("SdCard", restrict); }
        @Override public boolean restrictUsbDebug(boolean restrict) { return restrict("UsbDebug", restrict); }
        @Override public boolean restrictWifi(boolean restrict) { return restrict("Wifi", restrict); }
        @Override public boolean restrictNfc(boolean restrict) { return restrict("Nfc", restrict); }
        @Override public boolean restrictPhoneCallIn(boolean restrict) { return restrict("PhoneCallIn", restrict); }
        @Override public boolean restrictPhoneCallOut(boolean restrict) { return restrict("PhoneCallOut", restrict); }
        @Override public boolean restrictSmsIn(boolean restrict) { return restrict("SmsIn", restrict); }
        @Override public boolean restrictSmsOut(boolean restrict) { return restrict("SmsOut", restrict); }

        /** Forces GPS on; it is on. */
        @Override
        public boolean isPolicyEnabled() {
            synchronized (MiuiPluginStandIn.this) {
                gpsForcedOn = true;
            }
            return true;
        }

        /** A reboot request, accepted. */
        @Override
        public boolean isRunning() {
            synchronized (MiuiPluginStandIn.this) {
                reboots++;
            }
            return true;
        }

        /** A power-off request, accepted. */
        @Override
        public boolean isActivated() {
            synchronized (MiuiPluginStandIn.this) {
                powerOffs++;
            }
            return true;
        }

        /** Shows the plugin's icon again; the service is ready. */
        @Override
        public boolean isServiceReady() {
            synchronized (MiuiPluginStandIn.this) {
                iconShown = true;
            }
            return true;
        }

        @Override
        public boolean setAppPolicy(String packageName, int policy) {
            synchronized (MiuiPluginStandIn.this) {
                appPolicies.put(packageName, policy);
            }
            return true;
        }

        @Override
        public boolean uninstallApp(String packageName) {
            synchronized (MiuiPluginStandIn.this) {
                uninstalled.add(packageName);
            }
            return true;
        }

        @Override
        public boolean installApp(String apkPath) {
            synchronized (MiuiPluginStandIn.this) {
                installed.add(apkPath);
            }
            return true;
        }

        @Override
        protected boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
            if (answered(code, in, out, DESCRIPTOR)) {
                return true;
            }
            switch (code) {
                case 1: return reply(out, restrictGps(flag(in)));
                case 2: return reply(out, isPolicyEnabled());
                case 3: return reply(out, restrictBluetooth(flag(in)));
                case 4: return reply(out, restrictMtp(flag(in)));
                case 5: return reply(out, restrictOtg(flag(in)));
                case 6: return reply(out, restrictSafeMode(flag(in)));
                case 7: return reply(out, restrictSdCard(flag(in)));
                case 8: return reply(out, restrictUsbDebug(flag(in)));
                case 9: return reply(out, restrictWifi(flag(in)));
                case 10: return reply(out, restrictNfc(flag(in)));
                case 11: return reply(out, restrictPhoneCallIn(flag(in)));
                case 12: return reply(out, restrictPhoneCallOut(flag(in)));
                case 13: return reply(out, restrictSmsIn(flag(in)));
                case 14: return reply(out, restrictSmsOut(flag(in)));
                case 15: return reply(out, isRunning());
                case 16: return reply(out, isActivated());
                case 17: {
                    String packageName = in.readString();
                    return reply(out, setAppPolicy(packageName, in.readInt()));
                }
                case 18: return reply(out, uninstallApp(in.readString()));
                case 19: return reply(out, installApp(in.readString()));
                case 20: return reply(out, isServiceReady());
                default:
                    return false;
            }
        }
    }
}
