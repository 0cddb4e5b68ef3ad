/*
 * Stand-in for the Samsung plugin app (package com.zenraria.emm.samsungplugin), the device's system
 * software that carries out the SDK's SAFE and Knox policies through Samsung's enterprise API and
 * that no registry serves. Its bound service (action
 * com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService) answers the transactions of the
 * SDK's app.emm.KnoxAidlService and hands out, as binders in its replies, the plugin's other
 * services with the transactions of their SDK interfaces: the Knox container (IContainerControl,
 * which is also its password policy), mail (MailControl), browser firewall (IFirewallControl),
 * device security (ISecurityControl), password policy (IPasswordPolicyControl), application
 * policy (IApplicationControl), device control (DeviceControl) and APNs (ApnInterface).
 * It keeps what it is told: the SAFE restriction flags (which DeviceControl.isAllowed reads back),
 * the app, URL and browser lists, VPN profiles, APNs, the push setting, the container with its
 * state (201 none, 101 unlocked, 501 locked), packages, permissions, firewall rules, mail accounts
 * and password settings, and the mail, application, security and password policies; the getters
 * read those back, and each change of the container's state is broadcast
 * (com.zenraria.nqmdm.status.container) as the plugin reports it. It does not tie the container
 * to a licence: it creates one when asked.
 * Licence activation is always refused: activateLicense and activateKnoxLicense answer
 * LICENSE_REFUSED and report it by the plugin's broadcasts (com.zenraria.nqmdm.license.safe /
 * .license.container), as the plugin reports an activation's outcome. It measures no network
 * traffic (getNetworkStats: none) and changes nothing on the host.
 */
package com.zenraria.standin;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenraria.emmsdk.component.knox.param.KnoxAppInfo;
import com.zenraria.emmsdk.component.knox.param.NAPNSettings;
import com.zenraria.emmsdk.component.knox.param.NNetworkStat;
import com.zenraria.emmsdk.component.knox.param.VpnProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.emm.ApnInterface;
import app.emm.DeviceControl;
import app.emm.IApplicationControl;
import app.emm.IContainerControl;
import app.emm.IFirewallControl;
import app.emm.IPasswordPolicyControl;
import app.emm.ISecurityControl;
import app.emm.KnoxAidlService;
import app.emm.MailControl;

public class SamsungPluginStandIn extends PluginStandIn {
    public static final String PACKAGE = "com.zenraria.emm.samsungplugin";
    public static final String ACTION = "com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService";
    private static final String AIDL = "com.zenraria.emmsdk.component.knox.aidl.";

    /** The answer to every licence activation: refused (0 would be success). */
    public static final int LICENSE_REFUSED = 102;

    /** Container states, as KnoxManager reads them. */
    public static final int NO_CONTAINER = 201;
    public static final int UNLOCKED = 101;
    public static final int LOCKED = 501;

    /** List names of list(String). */
    public static final String APP_WHITELIST = "appWhitelist";
    public static final String APP_BLACKLIST = "appBlacklist";
    public static final String INSTALLED = "installed";
    public static final String UNINSTALLED = "uninstalled";
    public static final String URLS = "urls";
    public static final String URL_PATTERNS = "urlPatterns";
    public static final String BROWSER_WHITELIST = "browserWhitelist";
    public static final String BROWSER_BLACKLIST = "browserBlacklist";
    public static final String CONTAINER_PACKAGES = "containerPackages";
    public static final String CONTAINER_ALLOWED = "containerAllowed";
    public static final String CONTAINER_BLOCKED = "containerBlocked";
    public static final String FIREWALL_ALLOW = "firewallAllow";
    public static final String FIREWALL_DENY = "firewallDeny";
    public static final String SAFE_LICENSES = "safeLicenses";
    public static final String KNOX_LICENSES = "knoxLicenses";

    private final Map<Integer, Boolean> flags = new HashMap<>();
    private final Map<String, VpnProfile> vpns = new LinkedHashMap<>();
    private final Map<Long, NAPNSettings> apns = new LinkedHashMap<>();
    private long nextApnId = 1;
    private String[] pushSetting;
    private Boolean debugMode;
    private int resets;
    private int reboots;
    private int powerOffs;
    private Boolean sdCardEncryption;
    private final Map<String, Boolean> uninstallable = new HashMap<>();
    private Boolean mailAccountAllowed;
    private String mailAccount;
    private final Map<String, Integer> passwordPolicy = new LinkedHashMap<>();
    private boolean passwordPolicyApplied;

    private int containerStatus = NO_CONTAINER;
    private int containersCreated;
    private final Map<Integer, Boolean> knoxPermissions = new HashMap<>();
    private final Map<String, List<Object>> mailRules = new LinkedHashMap<>();
    private final Map<String, Integer> containerPassword = new LinkedHashMap<>();
    private boolean containerPasswordActive;

    private final Container container = new Container();
    private final Mail mail = new Mail();
    private final Browser browser = new Browser();
    private final Security security = new Security();
    private final Passwords passwords = new Passwords();
    private final Applications applications = new Applications();
    private final Device device = new Device();
    private final Apns apnPolicy = new Apns();
    private final IBinder binder = new Plugin();

    @Override
    protected IBinder binder() {
        return binder;
    }

    // ---------------------------------------------------------------- read back

    /** The SAFE flag of a restriction type as last set (true allowed), or null. */
    public synchronized Boolean flag(int restrictionType) {
        return flags.get(restrictionType);
    }

    public synchronized int containerStatus() {
        return containerStatus;
    }

    /** How many containers it has created. */
    public synchronized int containersCreated() {
        return containersCreated;
    }

    /** A Knox permission of the container as last set, or null. */
    public synchronized Boolean knoxPermission(int permission) {
        return knoxPermissions.get(permission);
    }

    /** The container's mail accounts, by address. */
    public synchronized Set<String> mailAccounts() {
        return new LinkedHashSet<>(mailRules.keySet());
    }

    /** The container password settings by setter name (setMode, ..., isUserAllowed). */
    public synchronized Map<String, Integer> containerPassword() {
        return new LinkedHashMap<>(containerPassword);
    }

    public synchronized boolean containerPasswordActive() {
        return containerPasswordActive;
    }

    /** The device password policy values by setter name, and whether they were applied. */
    public synchronized Map<String, Integer> passwordPolicy() {
        return new LinkedHashMap<>(passwordPolicy);
    }

    public synchronized boolean passwordPolicyApplied() {
        return passwordPolicyApplied;
    }

    public synchronized Boolean sdCardEncryption() {
        return sdCardEncryption;
    }

    public synchronized Boolean mailAccountAllowed() {
        return mailAccountAllowed;
    }

    public synchronized String mailAccount() {
        return mailAccount;
    }

    public synchronized Boolean uninstallable(String packageName) {
        return uninstallable.get(packageName);
    }

    public synchronized Map<Long, NAPNSettings> apns() {
        return new LinkedHashMap<>(apns);
    }

    public synchronized Map<String, VpnProfile> vpns() {
        return new LinkedHashMap<>(vpns);
    }

    public synchronized String[] pushSetting() {
        return pushSetting;
    }

    public synchronized Boolean debugMode() {
        return debugMode;
    }

    public synchronized int resets() {
        return resets;
    }

    public synchronized int reboots() {
        return reboots;
    }

    public synchronized int powerOffs() {
        return powerOffs;
    }

    // ---------------------------------------------------------------- state helpers

    private synchronized boolean add(String name, Collection<String> values) {
        if (values == null) {
            return false;
        }
        items(name).addAll(values);
        return true;
    }

    private synchronized boolean remove(String name, Collection<String> values) {
        return values != null && items(name).removeAll(values);
    }

    // ---------------------------------------------------------------- ISamsungAidlService

    private final class Plugin extends KnoxAidlService.Stub {

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override public boolean installApp(String url) { return add(INSTALLED, one(url)); }
        @Override public boolean uninstallApp(String packageName) { return add(UNINSTALLED, one(packageName)); }
        @Override public boolean addAppWhitelist(String packageName) { return add(APP_WHITELIST, one(packageName)); }
        @Override public boolean removeAppWhitelist(String packageName) { return remove(APP_WHITELIST, one(packageName)); }
        @Override public boolean addAppBlacklist(String packageName) { return add(APP_BLACKLIST, one(packageName)); }
        @Override public boolean removeAppBlacklist(String packageName) { return remove(APP_BLACKLIST, one(packageName)); }
        @Override public boolean addUrl(String url) { return add(URLS, one(url)); }
        @Override public boolean removeUrl(String url) { return remove(URLS, one(url)); }
        @Override public boolean addUrlPattern(String pattern) { return add(URL_PATTERNS, one(pattern)); }
        @Override public boolean removeUrlPattern(String pattern) { return remove(URL_PATTERNS, one(pattern)); }

        @Override
        public void addVpnProfile(VpnProfile vpnProfile) {
            if (vpnProfile != null) {
                synchronized (SamsungPluginStandIn.this) {
                    vpns.put(vpnProfile.name, vpnProfile);
                }
            }
        }

        @Override
        public void deleteVpn(String name) {
            synchronized (SamsungPluginStandIn.this) {
                vpns.remove(name);
            }
        }

        @Override
        public boolean putSetting(String addr, String port) {
            synchronized (SamsungPluginStandIn.this) {
                pushSetting = new String[]{addr, port};
            }
            return true;
        }

        /** A SAFE restriction flag: true allows, false restricts. */
        @Override
        public void setFlag(int flag, boolean apply) {
            synchronized (SamsungPluginStandIn.this) {
                flags.put(flag, apply);
            }
        }

        @Override
        public List<NNetworkStat> getNetworkStats() {
            return new ArrayList<>();
        }

        @Override public DeviceControl getPolicyService() { return device; }
        @Override public ApnInterface getApnPolicy() { return apnPolicy; }
        @Override public IContainerControl getKnoxContainer() { return container; }
        @Override public MailControl getEmailPolicy() { return mail; }
        @Override public IApplicationControl getApplicationPolicy() { return applications; }
        @Override public ISecurityControl getDevicePolicy() { return security; }
        @Override public IFirewallControl getBrowserPolicy() { return browser; }
        @Override public IPasswordPolicyControl getPasswordPolicy() { return passwords; }

        /** The SAFE licence: refused, and reported so. */
        @Override
        public int activateLicense(String license) {
            add(SAFE_LICENSES, one(license));
            sendBroadcast(new Intent("com.zenraria.nqmdm.license.safe").putExtra("safe_extra", LICENSE_REFUSED));
            return LICENSE_REFUSED;
        }

        /** The Knox licence: refused, and reported so. */
        @Override
        public int activateKnoxLicense(String license) {
            add(KNOX_LICENSES, one(license));
            sendBroadcast(new Intent("com.zenraria.nqmdm.license.container")
                    .putExtra("container_extra", LICENSE_REFUSED));
            return LICENSE_REFUSED;
        }

        @Override
        public void resetDevice() {
            synchronized (SamsungPluginStandIn.this) {
                resets++;
            }
        }

        @Override
        public boolean setDebugMode(boolean enable) {
            synchronized (SamsungPluginStandIn.this) {
                debugMode = enable;
            }
            return true;
        }

        @Override
        protected boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
            if (answered(code, in, out, ACTION)) {
                return true;
            }
            switch (code) {
                case 1: return reply(out, installApp(in.readString()));
                case 2: return reply(out, uninstallApp(in.readString()));
                case 3:
                    addVpnProfile(in.readInt() != 0 ? VpnProfile.CREATOR.createFromParcel(in) : null);
                    return done(out);
                case 4:
                    deleteVpn(in.readString());
                    return done(out);
                case 5: {
                    String addr = in.readString();
                    return reply(out, putSetting(addr, in.readString()));
                }
                case 6: return reply(out, addAppWhitelist(in.readString()));
                case 7: return reply(out, removeAppWhitelist(in.readString()));
                case 8: return reply(out, addAppBlacklist(in.readString()));
                case 9: return reply(out, removeAppBlacklist(in.readString()));
                case 10: {
                    int flag = in.readInt();
                    setFlag(flag, flag(in));
                    return done(out);
                }
                case 12:
                    out.writeNoException();
                    out.writeTypedList(getNetworkStats());
                    return true;
                case 13: return reply(out, addUrl(in.readString()));
                case 14: return reply(out, removeUrl(in.readString()));
                case 15: return reply(out, addUrlPattern(in.readString()));
                case 16: return reply(out, removeUrlPattern(in.readString()));
                case 17: return service(out, device);
                case 18: return service(out, apnPolicy);
                case 20: return reply(out, activateLicense(in.readString()));
                case 21: return reply(out, activateKnoxLicense(in.readString()));
                case 22: return service(out, container);
                case 24: return service(out, mail);
                case 25: return service(out, applications);
                case 27: return service(out, security);
                case 28: return service(out, browser);
                case 30: return service(out, passwords);
                case 31:
                    resetDevice();
                    return done(out);
                case 32: return reply(out, setDebugMode(flag(in)));
                default:
                    return false;
            }
        }
    }

    /** A reply that carries one of the plugin's services. */
    private static boolean service(Parcel out, IBinder service) {
        out.writeNoException();
        out.writeStrongBinder(service);
        return true;
    }

    // ---------------------------------------------------------------- IContainerControl

    private final class Container extends IContainerControl.ContainerControlStub {
        private static final String DESCRIPTOR = AIDL + "IContainerControl";

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int getStatus() {
            synchronized (SamsungPluginStandIn.this) {
                return containerStatus;
            }
        }

        private boolean move(int from, int to) {
            synchronized (SamsungPluginStandIn.this) {
                if (containerStatus != from) {
                    return false;
                }
                containerStatus = to;
            }
            reportContainer(to);
            return true;
        }

        /** The plugin's broadcast of a new container state. */
        private void reportContainer(int status) {
            sendBroadcast(new Intent("com.zenraria.nqmdm.status.container").putExtra("container_extra", status));
        }

        @Override
        public boolean createContainer() {
            synchronized (SamsungPluginStandIn.this) {
                if (containerStatus != NO_CONTAINER) {
                    return false;
                }
                containersCreated++;
            }
            return move(NO_CONTAINER, UNLOCKED);
        }

        @Override public boolean lockContainer() { return move(UNLOCKED, LOCKED); }
        @Override public boolean unlockContainer() { return move(LOCKED, UNLOCKED); }

        /** Removes the container with everything in it. */
        @Override
        public boolean removeContainer() {
            synchronized (SamsungPluginStandIn.this) {
                if (containerStatus == NO_CONTAINER) {
                    return false;
                }
                containerStatus = NO_CONTAINER;
                for (String name : new String[]{CONTAINER_PACKAGES, CONTAINER_ALLOWED, CONTAINER_BLOCKED,
                        FIREWALL_ALLOW, FIREWALL_DENY}) {
                    items(name).clear();
                }
                knoxPermissions.clear();
                mailRules.clear();
                containerPassword.clear();
                containerPasswordActive = false;
            }
            reportContainer(NO_CONTAINER);
            return true;
        }

        private boolean exists() {
            synchronized (SamsungPluginStandIn.this) {
                return containerStatus != NO_CONTAINER;
            }
        }

        @Override
        public boolean installPackage(String packageName) {
            return exists() && add(CONTAINER_PACKAGES, one(packageName));
        }

        @Override
        public boolean uninstallPackage(String packageName) {
            return exists() && remove(CONTAINER_PACKAGES, one(packageName));
        }

        @Override
        public boolean addAllowedApps(List<String> packages) {
            remove(CONTAINER_BLOCKED, packages);
            return exists() && add(CONTAINER_ALLOWED, packages);
        }

        @Override
        public boolean addBlockedApps(List<String> packages) {
            remove(CONTAINER_ALLOWED, packages);
            return exists() && add(CONTAINER_BLOCKED, packages);
        }

        @Override
        public boolean setKnoxPermission(int permission, boolean enabled) {
            synchronized (SamsungPluginStandIn.this) {
                if (!exists()) {
                    return false;
                }
                knoxPermissions.put(permission, enabled);
            }
            return true;
        }

        /** A mail account of the container, under its address (the first value). */
        @Override
        public boolean addAppRule(String text1, String text2, String text3, int number1, String text4, String text5,
                String text6, String text7, int number2, boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
            synchronized (SamsungPluginStandIn.this) {
                if (!exists() || text1 == null) {
                    return false;
                }
                mailRules.put(text1, Arrays.<Object>asList(text1, text2, text3, number1, text4, text5, text6, text7,
                        number2, flag1, flag2, flag3, flag4));
            }
            return true;
        }

        /** Removes what the name names: a mail account or a package of the container. */
        @Override
        public boolean removePackage(String packageName) {
            synchronized (SamsungPluginStandIn.this) {
                boolean removed = mailRules.remove(packageName) != null;
                return items(CONTAINER_PACKAGES).remove(packageName) || removed;
            }
        }

        private void password(String setting, int value) {
            synchronized (SamsungPluginStandIn.this) {
                containerPassword.put(setting, value);
            }
        }

        @Override public void setMode(int mode) { password("setMode", mode); }
        @Override public void setLevel(int level) { password("setLevel", level); }
        @Override public void setTimeout(int timeout) { password("setTimeout", timeout); }
        @Override public void setLimit(int limit) { password("setLimit", limit); }

        @Override
        public boolean setEnabled(boolean enabled) {
            password("setEnabled", enabled ? 1 : 0);
            return true;
        }

        @Override
        public boolean checkPermission(int permission) {
            password("checkPermission", permission);
            return true;
        }

        @Override
        public boolean revokeUser(int userId) {
            password("revokeUser", userId);
            return true;
        }

        @Override
        public boolean isUserAllowed(int userId) {
            password("isUserAllowed", userId);
            return true;
        }

        /** Puts the password settings into force. */
        @Override
        public boolean activate() {
            synchronized (SamsungPluginStandIn.this) {
                containerPasswordActive = exists();
                return containerPasswordActive;
            }
        }

        /** Clears the container's password settings. */
        @Override
        public boolean resetContainer() {
            synchronized (SamsungPluginStandIn.this) {
                containerPassword.clear();
                containerPasswordActive = false;
            }
            return true;
        }

        @Override public boolean addIptablesAllowRules(List<String> rules) { return exists() && add(FIREWALL_ALLOW, rules); }
        @Override public boolean addIptablesDenyRules(List<String> rules) { return exists() && add(FIREWALL_DENY, rules); }
        @Override public boolean removeIptablesAllowRules(List<String> rules) { return remove(FIREWALL_ALLOW, rules); }
        @Override public boolean removeIptablesDenyRules(List<String> rules) { return remove(FIREWALL_DENY, rules); }

        @Override
        public String[] getPackages() {
            return list(CONTAINER_PACKAGES).toArray(new String[0]);
        }

        /** The container's apps, each with the version the device holds of it. */
        @Override
        public List<KnoxAppInfo> getAppList() {
            List<KnoxAppInfo> apps = new ArrayList<>();
            for (String packageName : list(CONTAINER_PACKAGES)) {
                PackageInfo info = hostPackage(packageName);
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeString(packageName);
                    parcel.writeString(info == null ? null : info.versionName);
                    parcel.writeInt(info == null ? 0 : info.versionCode);
                    parcel.writeString(packageName);
                    parcel.writeLong(0);
                    parcel.writeInt(0);
                    parcel.setDataPosition(0);
                    apps.add(KnoxAppInfo.CREATOR.createFromParcel(parcel));
                } finally {
                    parcel.recycle();
                }
            }
            return apps;
        }

        /** The version of an app in the container, -1 when it is not there. */
        @Override
        public int getAppInstallStatus(String packageName) {
            if (!list(CONTAINER_PACKAGES).contains(packageName)) {
                return -1;
            }
            PackageInfo info = hostPackage(packageName);
            return info == null ? 0 : info.versionCode;
        }

        @Override
        protected boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
            if (answered(code, in, out, DESCRIPTOR)) {
                return true;
            }
            switch (code) {
                case 1: return reply(out, getStatus());
                case 2: return reply(out, createContainer());
                case 3: return reply(out, lockContainer());
                case 4: return reply(out, unlockContainer());
                case 5: return reply(out, removeContainer());
                case 7: return reply(out, installPackage(in.readString()));
                case 8: return reply(out, uninstallPackage(in.readString()));
                case 10: return reply(out, addAllowedApps(in.createStringArrayList()));
                case 11: return reply(out, addBlockedApps(in.createStringArrayList()));
                case 15: {
                    int permission = in.readInt();
                    return reply(out, setKnoxPermission(permission, flag(in)));
                }
                case 18: {
                    String t1 = in.readString();
                    String t2 = in.readString();
                    String t3 = in.readString();
                    int n1 = in.readInt();
                    String t4 = in.readString();
                    String t5 = in.readString();
                    String t6 = in.readString();
                    String t7 = in.readString();
                    int n2 = in.readInt();
                    boolean f1 = flag(in);
                    boolean f2 = flag(in);
                    boolean f3 = flag(in);
                    return reply(out, addAppRule(t1, t2, t3, n1, t4, t5, t6, t7, n2, f1, f2, f3, flag(in)));
                }
                case 20: return reply(out, removePackage(in.readString()));
                case 21: return reply(out, activate());
                case 22: return reply(out, resetContainer());
                case 23:
                    setMode(in.readInt());
                    return done(out);
                case 24:
                    setLevel(in.readInt());
                    return done(out);
                case 25:
                    setTimeout(in.readInt());
                    return done(out);
                case 26:
                    setLimit(in.readInt());
                    return done(out);
                case 27: return reply(out, setEnabled(flag(in)));
                case 28: return reply(out, checkPermission(in.readInt()));
                case 29: return reply(out, revokeUser(in.readInt()));
                case 31: return reply(out, addIptablesAllowRules(in.createStringArrayList()));
                case 32: return reply(out, addIptablesDenyRules(in.createStringArrayList()));
                case 33: return reply(out, removeIptablesAllowRules(in.createStringArrayList()));
                case 34: return reply(out, removeIptablesDenyRules(in.createStringArrayList()));
                case 35:
                    out.writeNoException();
                    out.writeStringArray(getPackages());
                    return true;
                case 37:
                    out.writeNoException();
                    out.writeTypedList(getAppList());
                    return true;
                case 40: return reply(out, getAppInstallStatus(in.readString()));
                case 42: return reply(out, isUserAllowed(in.readInt()));
                default:
                    return false;
            }
        }
    }

    private PackageInfo hostPackage(String packageName) {
        try {
            return getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- the plugin's other services

    private final class Mail extends MailControl.Stub {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean setAccountAllowed(boolean enabled) {
            synchronized (SamsungPluginStandIn.this) {
                mailAccountAllowed = enabled;
            }
            return true;
        }

        @Override
        public boolean setEmailAccount(String account) {
            synchronized (SamsungPluginStandIn.this) {
                mailAccount = account;
            }
            return true;
        }

        @Override
        protected boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
            if (answered(code, in, out, AIDL + "IMailControl")) {
                return true;
            }
            switch (code) {
                case 1: return reply(out, setAccountAllowed(flag(in)));
                case 6: return reply(out, setEmailAccount(in.readString()));
                default: return false;
            }
        }
    }

    private final class Browser extends IFirewallControl.Stub {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override public boolean addWhitelist(List<String> urls) { return add(BROWSER_WHITELIST, urls); }
        @Override public boolean addBlacklist(List<String> urls) { return add(BROWSER_BLACKLIST, urls); }
        @Override public boolean removeBlacklist(List<String> urls) { return remove(BROWSER_BLACKLIST, urls); }
        @Override public boolean removeWhitelist(List<String> urls) { return remove(BROWSER_WHITELIST, urls); }

        @Override
        public boolean clearBlacklist() {
            synchronized (SamsungPluginStandIn.this) {
                items(BROWSER_BLACKLIST).clear();
            }
            return true;
        }

        @Override
        protected boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
            if (answered(code, in, out, AIDL + "IFirewallControl")) {
                return true;
            }
            switch (code) {
                case 4: return reply(out, addWhitelist(in.createStringArrayList()));
                case 5: return reply(out, addBlacklist(in.createStringArrayList()));
                case 6: return reply(out, clearBlacklist());
                case 7: return reply(out, removeBlacklist(in.createStringArrayList()));
                case 8: return reply(out, removeWhitelist(in.createStringArrayList()));
                default: return false;
            }
        }
    }

    private final class Security extends ISecurityControl.Stub {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void powerOffDevice() {
            synchronized (SamsungPluginStandIn.this) {
                powerOffs++;
            }
        }

        @Override
        public boolean setSdCardEncryption(boolean enable) {
            synchronized (SamsungPluginStandIn.this) {
                sdCardEncryption = enable;
            }
            return true;
        }

        @Override
        protected boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
            if (answered(code, in, out, AIDL + "ISecurityControl")) {
                return true;
            }
            switch (code) {
                case 2:
                    powerOffDevice();
                    return done(out);
                case 3: return reply(out, setSdCardEncryption(flag(in)));
                default: return false;
            }
        }
    }

    private final class Passwords extends IPasswordPolicyControl.Stub {
        @Override
        public IBinder asBinder() {
            return this;
        }

        private boolean set(String setting, int value) {
            synchronized (SamsungPluginStandIn.this) {
                passwordPolicy.put(setting, value);
                passwordPolicyApplied = false;
            }
            return true;
        }

        @Override public boolean setPasswordHistory(int history) { return set("history", history); }
        @Override public boolean setPasswordVisibilityEnabled(boolean enabled) { return set("visibility", enabled ? 1 : 0); }
        @Override public boolean setMaximumCharacterOccurrences(int length) { return set("maxCharacterOccurrences", length); }
        @Override public boolean setMaximumCharacterSequenceLength(int length) { return set("maxCharacterSequence", length); }
        @Override public boolean setMaximumNumericSequenceLength(int length) { return set("maxNumericSequence", length); }
        @Override public boolean setPasswordExpires(int days) { return set("expires", days); }

        @Override
        public boolean applyPasswordPolicy() {
            synchronized (SamsungPluginStandIn.this) {
                passwordPolicyApplied = true;
            }
            return true;
        }

        @Override
        protected boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
            if (answered(code, in, out, AIDL + "IPasswordPolicyControl")) {
                return true;
            }
            switch (code) {
                case 1: return reply(out, setPasswordHistory(in.readInt()));
                case 2: return reply(out, setPasswordVisibilityEnabled(flag(in)));
                case 3: return reply(out, setMaximumCharacterOccurrences(in.readInt()));
                case 4: return reply(out, setMaximumCharacterSequenceLength(in.readInt()));
                case 5: return reply(out, setMaximumNumericSequenceLength(in.readInt()));
                case 6: return reply(out, setPasswordExpires(in.readInt()));
                case 7: return reply(out, applyPasswordPolicy());
                default: return false;
            }
        }
    }

    private final class Applications extends IApplicationControl.Stub {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean setApplicationUninstallable(String packageName, boolean flag) {
            synchronized (SamsungPluginStandIn.this) {
                uninstallable.put(packageName, flag);
            }
            return true;
        }

        @Override
        protected boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
            if (answered(code, in, out, AIDL + "IApplicationControl")) {
                return true;
            }
            if (code == 1) {
                String packageName = in.readString();
                return reply(out, setApplicationUninstallable(packageName, flag(in)));
            }
            return false;
        }
    }

    private final class Device extends DeviceControl.Stub {
        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Whether a SAFE restriction type is allowed: as last set, allowed when never set. */
        @Override
        public boolean isAllowed(int restrictionType) {
            Boolean allowed = flag(restrictionType);
            return allowed == null || allowed;
        }

        @Override
        public void reboot(String reason) {
            synchronized (SamsungPluginStandIn.this) {
                reboots++;
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
            if (answered(code, in, out, AIDL + "IDeviceControl")) {
                return true;
            }
            switch (code) {
                case 1: return reply(out, isAllowed(in.readInt()));
                case 2:
                    reboot(in.readString());
                    return done(out);
                default: return false;
            }
        }
    }

    private final class Apns extends ApnInterface.Stub {
        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Adds the APN under a new id; -1 for none. */
        @Override
        public long addApn(NAPNSettings settings) {
            if (settings == null) {
                return -1;
            }
            synchronized (SamsungPluginStandIn.this) {
                long id = nextApnId++;
                apns.put(id, settings);
                return id;
            }
        }

        @Override
        public boolean removeApn(long apnId) {
            synchronized (SamsungPluginStandIn.this) {
                return apns.remove(apnId) != null;
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
            if (answered(code, in, out, AIDL + "IApn")) {
                return true;
            }
            switch (code) {
                case 1: {
                    long id = addApn(in.readInt() != 0 ? NAPNSettings.CREATOR.createFromParcel(in) : null);
                    out.writeNoException();
                    out.writeLong(id);
                    return true;
                }
                case 2: return reply(out, removeApn(in.readLong()));
                default: return false;
            }
        }
    }
}
