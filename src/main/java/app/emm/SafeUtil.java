/*
 * Applies enterprise device policies through the device-management service that EmmCore binds:
 * feature restrictions, APN entries, browser and app lists, password rules, license activation and
 * power control. Callers use the single instance from getInstance. Nearly every method first
 * checks EmmCore's binding and returns false when it fails. Service exceptions are caught and come
 * back as false. Restriction handling maps each JSON field name in policyNames to the
 * RestrictionType at the same index in policyTypes. It also reads stored restriction policies from
 * the policy-history provider, so one policy cannot re-enable what another has disabled.
 */
package app.emm;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.knox.param.NAPNSettings;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

import java.util.List;

public class SafeUtil {
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile SafeUtil instance;
    /**
     * Parallel to policyTypes: the name at index i is the JSON field that drives the restriction
     * at index i, so both arrays must keep the same length and order; policyNames[0] also serves
     * as the marker that containsPolicy looks for.
     */
    private static final String[] policyNames;
    private static final RestrictionType[] policyTypes;
    /**
     * Context from the first getInstance call; it is used for the APN support check, the content
     * resolver and the Wi-Fi service.
     */
    private Context context;

    static {
        policyNames = new String[]{"allowSDCard", "allowBluetooth", "allowWifi", "allowUSB", "allowMicroPhone", "allowNFC", "allowGPS", "allowVPN", "allow3G", "allowOSUpdate", "allowSetting", "allowNativeBrowser", "allowCamera", "allowFactoryRest", "allowPowerOff", "allowDevelopmentMode", "allowUSBDebuggingMode", "allowMockLocationMode", "allowSVoice", "allowRecordingVideo", "allowRecordingAudio", "allowMTP", "allowUSBHostStorage", "allowInternalStorageEncryption", "allowLocation", "allowChangeDateTime", "allowBrowsercookies", "allowAutoFill", "allowJavascript", "allowPopups", "allowUnknownSources", "allowCCMode", "allowAuditLog", "allowCertRevocation", "allowIncomingSMS", "allowIncomingMMS", "allowOutgoingSMS", "allowOutgoingMMS", "allowSetEmergencyCallOnly", "allowGooglePlay", "allowFastEncryption", "allowScreenCapture", "allowFirmwareRecovery"};
        policyTypes = new RestrictionType[]{RestrictionType.SDCARD, RestrictionType.BLUETOOTH, RestrictionType.WIFI, RestrictionType.USB, RestrictionType.MICROPHONE, RestrictionType.NFC, RestrictionType.GPS, RestrictionType.VPN, RestrictionType.NET, RestrictionType.OSUPDATE, RestrictionType.SETTING, RestrictionType.NATIVEBROWSER, RestrictionType.CAMERA, RestrictionType.FactoryRest, RestrictionType.PowerOff, RestrictionType.DevelopmentMode, RestrictionType.USBDebuggingMode, RestrictionType.MockLocation, RestrictionType.SVoice, RestrictionType.RecordingVideo, RestrictionType.RecordingAudio, RestrictionType.MTP, RestrictionType.UsbHostStorage, RestrictionType.InternalStorageEncryption, RestrictionType.Location, RestrictionType.ChangeDate, RestrictionType.BrowserCookies, RestrictionType.AutoFill, RestrictionType.JavaScript, RestrictionType.Popups, RestrictionType.UnknownSources, RestrictionType.CCMode, RestrictionType.AuditLog, RestrictionType.CertRevocation, RestrictionType.IncomingSms, RestrictionType.IncomingMms, RestrictionType.OutgoingSms, RestrictionType.OutgoingMms, RestrictionType.EmergencyCall, RestrictionType.GooglePlay, RestrictionType.FastEncryption, RestrictionType.ScreenCapture, RestrictionType.FirmwareRecovery};
    }

    private SafeUtil(Context context) {
        this.context = context;
    }

    /**
     * Copies the config fields into service settings and asks the APN policy to add them. Returns
     * false when the device does not support APNs, the service cannot be bound or the call throws.
     * policyType is only passed through to the APN history record.
     */
    public boolean addApn(String policyType, ApnConfig config) {
        if(DeviceUtil.isApnSupported(this.context)) {
            NAPNSettings settings = new NAPNSettings();
            settings.id = config.id;
            settings.name = config.name;
            settings.mcc = config.mcc;
            settings.server = config.server;
            settings.mnc = config.mnc;
            settings.user = config.user;
            settings.password = config.password;
            settings.proxy = config.proxy;
            settings.port = config.port;
            settings.mmsProxy = config.mmsProxy;
            settings.mmsPort = config.mmsPort;
            settings.mmsc = config.mmsc;
            settings.type = config.type;
            settings.authType = config.authType;
            boolean added = false;
            try {
                if(EmmCore.bindSamsungService()) {
                    long apnId = EmmCore.getSamsungService().getApnPolicy().addApn(settings);
                    NsLog.d("SafeUtil", "add apn,apnId:" + apnId);
                    // Three-way comparison of the returned id against -1, the failure value here:
                    // an id of 7 gives 1 and counts as added, while -1 gives 0 and nothing is
                    // recorded.
                    int compare = apnId < -1L ? -1 : (apnId == -1L ? 0 : 1);
                    if(compare != 0) {
                        // Stores the service id alongside the config id so the added APN can be
                        // matched to its settings later; this happens only after a successful add.
                        PolicyUtil.addApnHistory(this.context, policyType, apnId, settings.id);
                    }
                    added = compare != 0;
                }
            }
            catch(Exception e) {
                NsLog.d("SafeUtil", "add apn exception:" + e);
            }
            return added;
        }
        return false;
    }

    public boolean applyLists(List<String> applicationList, List<String> baseFileList) {
        return false;
    }

    /**
     * Walks every known restriction and reads its value from the JSON: 1 allows, 0 restricts, and
     * -1 means the field is absent, so the entry is skipped. The value is then pushed to the
     * service. An error on one restriction is logged and the loop moves on. Returns true whenever
     * the service is bound, whatever happened to individual entries.
     */
    public boolean applySafeRestrictions(String resultJson) {
        NsLog.d("SafeUtil", "开始设置Safe限制..." + resultJson);
        if(EmmCore.bindSamsungService()) {
            for(int i = 0; i < SafeUtil.policyNames.length; ++i) {
                String policyName = SafeUtil.policyNames[i];
                int policyValue = JsonAnalyzer.parseIntField(resultJson, policyName);
                if(policyValue == -1) {
                    NsLog.d("SafeUtil", "下发策略中不包含该策略项,忽略,策略标识" + policyName);
                }
                else {
                    // A stored restriction policy that sets this same field to 0 overrides a
                    // request to allow it. Allowing is refused, while restricting still goes
                    // ahead.
                    boolean disabled = this.isPolicyInDatabase(policyName);
                    NsLog.d("SafeUtil", "该设备类型是否禁用:" + disabled);
                    if(disabled && policyValue == 1) {
                        NsLog.d("SafeUtil", "该设备类型被其他策略禁用，不允许启用");
                    }
                    else {
                        boolean enables = policyValue == 1;
                        try {
                            // Taken at the same index as policyName, which is why the two arrays
                            // must stay aligned.
                            int safeType = SafeUtil.policyTypes[i].getCode();
                            if(EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation() && !enables) {
                                continue;
                            }
                            // Wi-Fi is switched off here, before the restriction call, and only
                            // when Wi-Fi is being restricted.
                            if(safeType == RestrictionType.WIFI.getCode() && !enables) {
                                this.disableWifi();
                            }
                            EmmCore.getSamsungService().setFlag(safeType, enables);
                            NsLog.d("SafeUtil", "enables:" + enables + ",safeType:" + safeType);
                        }
                        catch(Exception e) {
                            NsLog.e("SafeUtil", "exception:" + e);
                            NsLog.e("SafeUtil", "设置safe限制时发生异常：" + e.getMessage());
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Adds the URLs to the browser blacklist when browserType is "2" and to the whitelist for any
     * other value. A null or empty list returns false without contacting the service. A null
     * browserType throws inside the try and also yields false.
     */
    public boolean addBrowserList(String browserType, List<String> whiteList) {
        try {
            if(whiteList == null || whiteList.size() == 0) {
                return false;
            }
            if(EmmCore.bindSamsungService()) {
                // "2" selects the blacklist
                return browserType.equals("2") ? EmmCore.getSamsungService().getBrowserPolicy().addBlacklist(whiteList) : EmmCore.getSamsungService().getBrowserPolicy().addWhitelist(whiteList);
            }
            return false;
        }
        catch(Exception e) {
            NsLog.e("SafeUtil", "处理SAFE浏览器黑白名单异常：" + e);
            return false;
        }
    }

    /**
     * Static, so it can run without an instance; a null or empty license string fails at once.
     * Activation counts as successful only when the service returns 0.
     */
    public static boolean registerLicense(Context context, String samsunglicenseContent) {
        if(TextUtils.isEmpty(samsunglicenseContent)) {
            return false;
        }
        if(EmmCore.bindSamsungService()) {
            try {
                NsLog.d("SafeUtil", "开始注册SAFE的License");
                return EmmCore.getSamsungService().activateLicense(samsunglicenseContent) == 0;
            }
            catch(Exception e) {
                NsLog.e("SafeUtil", "exception:" + e);
                NsLog.e("SafeUtil", "注册SAFE的License时发生异常： " + e);
                return false;
            }
        }
        return false;
    }

    /**
     * setWifiEnabled is called only when Wi-Fi is currently on, so a radio that is already off
     * sees no call.
     */
    private void disableWifi() {
        WifiManager wifiManager = (WifiManager)this.context.getSystemService("wifi");
        if(wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    /**
     * The outer test skips the lock once the instance exists. The inner test, under the lock,
     * stops two threads that both saw null from each creating one. A context passed after the
     * first successful call is ignored.
     */
    public static SafeUtil getInstance(Context context) {
        if(SafeUtil.instance == null) {
            synchronized(SafeUtil.class) {
                if(SafeUtil.instance == null) {
                    SafeUtil.instance = new SafeUtil(context);
                }
            }
        }
        return SafeUtil.instance;
    }

    /**
     * Answers whether any stored restriction policy sets the given field to 0. Rows come from the
     * policy-history provider, filtered by the restriction policy type code. A row counts only if
     * containsPolicy accepts it, and the first 0 found returns true. A null cursor or no match
     * gives false.
     */
    public boolean isPolicyInDatabase(String samsungType) {
        ContentResolver contentResolver = this.context.getContentResolver();
        Uri policyHistoryUri = ProviderUris.policyHistoryUri;
        String[] projection = {"DATA"};
        // The type code is turned into a string because selection arguments are bound as strings.
        String[] selectionArgs = new String[]{PolicyType.POLICY_RESTRICTION.getCode() + ""};
        Cursor cursor = contentResolver.query(policyHistoryUri, projection, "TYPE= ?", selectionArgs, null);
        if(cursor != null) {
            while(cursor.moveToNext()) {
                String policyStr = cursor.getString(0);
                NsLog.d("SafeUtil", "config from db:" + policyStr);
                if(this.containsPolicy(policyStr)) {
                    int value = JsonAnalyzer.parseIntField(policyStr, samsungType);
                    if(value == 0) {
                        // The cursor is closed before this early return as well as after the loop,
                        // so neither path leaves it open.
                        cursor.close();
                        return true;
                    }
                }
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Returns true as soon as the power-off call returns without throwing, and false if the
     * service is unbound or the call fails.
     */
    public boolean powerOffDevice() {
        NsLog.i("SafeUtil", "设备关机...");
        if(EmmCore.bindSamsungService()) {
            try {
                EmmCore.getSamsungService().getDevicePolicy().powerOffDevice();
                return true;
            }
            catch(Exception e) {
                NsLog.e("SafeUtil", "exception:" + e);
                NsLog.e("SafeUtil", "设备关机时异常 :" + e.getMessage());
            }
        }
        return false;
    }

    public boolean rebootDevice() {
        NsLog.i("SafeUtil", "重启设备...");
        if(EmmCore.bindSamsungService()) {
            try {
                EmmCore.getSamsungService().getPolicyService().reboot("");
                return true;
            }
            catch(Exception e) {
                NsLog.e("SafeUtil", "exception:" + e);
                NsLog.e("SafeUtil", "重启设备时异常 :" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Mirror of addBrowserList: "2" removes from the blacklist and any other value removes from
     * the whitelist. Null or empty lists return false.
     */
    public boolean removeBrowserList(String browserType, List<String> blackList) {
        try {
            if(blackList == null || blackList.size() == 0) {
                return false;
            }
            if(EmmCore.bindSamsungService()) {
                return browserType.equals("2") ? EmmCore.getSamsungService().getBrowserPolicy().removeBlacklist(blackList) : EmmCore.getSamsungService().getBrowserPolicy().removeWhitelist(blackList);
            }
            return false;
        }
        catch(Exception e) {
            NsLog.e("SafeUtil", "处理SAFE浏览器黑白名单异常：" + e);
            return false;
        }
    }

    public boolean revokeLists(List<String> applicationList, List<String> baseFileList) {
        return false;
    }

    /**
     * Per-package results are only logged, so true means the loop finished, not that every package
     * changed. An exception stops the loop at that package, leaves the later ones untouched and
     * returns false.
     */
    public boolean setAppBlackWhiteList(List<String> packageNameList, String type, int isWhiteList) {
        if(EmmCore.bindSamsungService()) {
            boolean result = false;
            // 1 adds the packages, any other value removes them
            if(isWhiteList == 1) {
                try {
                    if(type.equals("2")) {
                        for(String packageName: packageNameList) {
                            boolean added = EmmCore.getSamsungService().addAppBlacklist(packageName);
                            NsLog.d("SafeUtil", "添加黑名单" + packageName + "结果为：" + added);
                        }
                        return true;
                    }
                    for(String packageName: packageNameList) {
                        boolean added = EmmCore.getSamsungService().addAppWhitelist(packageName);
                        NsLog.d("SafeUtil", "添加白名单" + packageName + "结果为：" + added);
                    }
                    return true;
                }
                catch(Exception e) {
                    NsLog.e("SafeUtil", "exception:" + e);
                    NsLog.e("SafeUtil", "设置应用黑白名单时异常 :" + e.getMessage());
                    return result;
                }
            }
            try {
                if(type.equals("2")) {
                    for(String packageName: packageNameList) {
                        boolean removed = EmmCore.getSamsungService().removeAppBlacklist(packageName);
                        NsLog.d("SafeUtil", "删除黑名单" + packageName + "结果为：" + removed);
                    }
                    return true;
                }
                for(String packageName: packageNameList) {
                    boolean removed = EmmCore.getSamsungService().removeAppWhitelist(packageName);
                    NsLog.d("SafeUtil", "删除白名单" + packageName + "结果为：" + removed);
                }
                return true;
            }
            catch(Exception e) {
                NsLog.e("SafeUtil", "exception:" + e);
                NsLog.e("SafeUtil", "设置应用黑白名单时异常 :" + e.getMessage());
                return result;
            }
        }
        return false;
    }

    /**
     * Unlike setAppBlackWhiteList, a failure on one package is logged and the loop goes on to the
     * next. The method therefore returns true whenever the service is bound.
     */
    public boolean setAppUninstallable(List<String> packageNameList, boolean isUninstall) {
        NsLog.d("SafeUtil", "设置应用是否可卸载");
        if(EmmCore.bindSamsungService()) {
            for(String packageName: packageNameList) {
                try {
                    EmmCore.getSamsungService().getApplicationPolicy().setApplicationUninstallable(packageName, isUninstall);
                }
                catch(Exception e) {
                    NsLog.e("SafeUtil", "exception:" + e);
                    NsLog.e("SafeUtil", "设置应用是否可卸载时异常 :" + e.getMessage());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Each numeric setting uses -1 to mean leave unchanged. Visibility has no such value and is
     * always set. A null policy changes nothing but still returns true.
     */
    public boolean setPasswordPolicy(PasswordPolicy passwordPolicy) {
        try {
            if(EmmCore.bindSamsungService()) {
                if(passwordPolicy != null) {
                    NsLog.d("SafeUtil", "PasswordMode:" + passwordPolicy.toString());
                    int passwordHistory = passwordPolicy.getHistory();
                    if(passwordHistory != -1) {
                        EmmCore.getSamsungService().getPasswordPolicy().setPasswordHistory(passwordHistory);
                    }
                    boolean modeVisibility = passwordPolicy.isVisibility();
                    EmmCore.getSamsungService().getPasswordPolicy().setPasswordVisibilityEnabled(modeVisibility);
                    int chartmaxlenth = passwordPolicy.getMaxCharacterOccurrences();
                    if(chartmaxlenth != -1) {
                        EmmCore.getSamsungService().getPasswordPolicy().setMaximumCharacterOccurrences(chartmaxlenth);
                    }
                    int seqCharMaxLen = passwordPolicy.getMaxCharacterSequenceLength();
                    if(seqCharMaxLen != -1) {
                        EmmCore.getSamsungService().getPasswordPolicy().setMaximumCharacterSequenceLength(seqCharMaxLen);
                    }
                    int seqNumMaxLen = passwordPolicy.getMaxNumericSequenceLength();
                    if(seqNumMaxLen != -1) {
                        EmmCore.getSamsungService().getPasswordPolicy().setMaximumNumericSequenceLength(seqNumMaxLen);
                    }
                    int maxfailure = passwordPolicy.getExpires();
                    if(maxfailure != -1) {
                        EmmCore.getSamsungService().getPasswordPolicy().setPasswordExpires(maxfailure);
                    }
                    // Runs last so it sees every setter above. An exception from any earlier
                    // setter skips it, and the method returns false.
                    EmmCore.getSamsungService().getPasswordPolicy().applyPasswordPolicy();
                }
                return true;
            }
        }
        catch(Exception e) {
            NsLog.e("SafeUtil", "exception:" + e);
            NsLog.e("SafeUtil", "设置密码配置时发生异常： " + e);
        }
        return false;
    }

    /**
     * Returns the service's own result, or false when the service is unbound or the call throws.
     */
    public boolean setSdCardEncryption(boolean enable) {
        try {
            if(EmmCore.bindSamsungService()) {
                return EmmCore.getSamsungService().getDevicePolicy().setSdCardEncryption(enable);
            }
        }
        catch(Exception e) {
            NsLog.e("SafeUtil", "exception:" + e);
            NsLog.e("SafeUtil", "设置SD卡加密时发生异常： " + e);
        }
        return false;
    }

    /**
     * Treats a stored JSON string as a restriction policy when it carries the first policy name
     * with a value other than -1, the value that marks a missing field.
     */
    public boolean containsPolicy(String policyStr) {
        int configStr = JsonAnalyzer.parseIntField(policyStr, SafeUtil.policyNames[0]);
        return configStr != -1;
    }

    /**
     * A non-empty list is added to the browser blacklist; a null or empty list clears the
     * blacklist instead.
     */
    public boolean updateBrowserBlacklist(List<String> blackList) {
        if(EmmCore.bindSamsungService()) {
            try {
                if(blackList != null && blackList.size() != 0) {
                    NsLog.d("SafeUtil", "添加SAFE浏览器黑名单");
                    return EmmCore.getSamsungService().getBrowserPolicy().addBlacklist(blackList);
                }
                NsLog.d("SafeUtil", "删除SAFE浏览器黑名单");
                return EmmCore.getSamsungService().getBrowserPolicy().clearBlacklist();
            }
            catch(Exception e) {
                NsLog.e("SafeUtil", "exception:" + e);
                NsLog.e("SafeUtil", "处理SAFE浏览器黑名单异常：" + e);
            }
        }
        return false;
    }

    /**
     * Lifts restrictions in policyTypes order and stops at the first exception. It then returns
     * false and leaves the remaining types as they were.
     */
    public boolean clearSafeRestrictions() {
        NsLog.d("SafeUtil", "开始取消Safe限制...");
        if(EmmCore.bindSamsungService()) {
            for(int i = 0; i < SafeUtil.policyTypes.length; ++i) {
                try {
                    // every restriction is lifted except emergency-call-only mode, which is switched off
                    EmmCore.getSamsungService().setFlag(SafeUtil.policyTypes[i].getCode(), SafeUtil.policyTypes[i].getCode() != RestrictionType.EmergencyCall.getCode());
                }
                catch(Exception e) {
                    NsLog.e("SafeUtil", "exception:" + e);
                    NsLog.e("SafeUtil", "取消safe限制时发生异常：" + e.getMessage());
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
