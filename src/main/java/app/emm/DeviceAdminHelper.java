/*
 * The SDK's device-admin wrapper: one instance per process, built from the application context,
 * over DevicePolicyManager with AdminReceiver as the admin component. It applies the pushed
 * restriction policies (plain, Huawei, MIUI and TD dual), the password policy, screen lock,
 * storage encryption, wipe and the camera, and takes the device out of management. Device-owner
 * parts go through user restrictions, which the platform refuses for a plain device admin; the
 * vendor parts go through the Huawei and MIUI plugin managers, which do nothing while their plugin
 * is not installed. A capability is released only when no other source still forbids it: the
 * other stored restriction policies, the compliance penalties and the active fences.
 */
package app.emm;

import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.spInfo.DeviceInfo;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.component.net.response.info.DeviceConfig;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;
import com.zenraria.emmsdk.service.AlarmScheduler;
import com.zenraria.emmsdk.service.MDMServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAdminHelper {
    private static final String TAG = "DeviceAdminHelper";

    /**
     * Restriction keys applied through the device admin and device owner.
     */
    private static final String[] DEVICE_KEYS = {
            "allowCamera", "allowBluetooth", "allowWifi", "allowCellular", "allowGps", "allowSDCard",
            "allowScreenShot", "allowMobileHotspot", "allowFactoryReset", "allowUsbFileTransfer",
            "allowModifyDateAndTime", "allowNFC", "allowInstallUnknowSource", "allowUsbDebugMode",
            "allowMobileSafeMode", "allowAudioRecord", "allowMicrophone"};

    /**
     * Restriction keys the Huawei plugin applies.
     */
    private static final String[] HUAWEI_KEYS = {
            "allowConversation", "allowMessage", "allowGps", "allowBluetooth", "allowWifi",
            "allowCellular", "allowMobileHotspot", "allowSDCard", "allowNFC", "allowUSB", "allowAdb",
            "allowSafeMode", "allowUSBOtg", "allowSettings", "allowSystemUpdate", "allowBuiltInBrowser",
            "allowClipboard", "allowScreenShot", "allowWlanLoc", "allowFactoryReset", "allowSetDateTime",
            "allowInstallUnknowSource", "allowSlot2", "allowSlot2Data"};

    /**
     * Restriction keys the MIUI plugin applies.
     */
    private static final String[] MIUI_KEYS = {
            "allowGps", "allowBluetooth", "allowMTP", "allowUSBOtg", "allowMobileSafeMode", "allowSDCard",
            "allowUsbDebugMode", "allowWifi", "allowNFC", "allowCallIn", "allowCallOut", "allowMsmIn",
            "allowMsmOut"};

    private static final int BACKEND_DEVICE = 0;
    private static final int BACKEND_HUAWEI = 1;
    private static final int BACKEND_MIUI = 2;

    private static DeviceAdminHelper instance;

    private final Context context;
    private final DevicePolicyManager dpm;
    private final ComponentName admin;

    /**
     * Set by requestCamera while the camera is opened for the host app, cleared by
     * resetCameraPolicy.
     */
    private boolean cameraRequested;

    private DeviceAdminHelper(Context context) {
        this.context = context.getApplicationContext();
        this.dpm = (DevicePolicyManager) this.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        this.admin = AdminReceiver.getComponentName(this.context);
    }

    public static synchronized DeviceAdminHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceAdminHelper(context);
        }
        return instance;
    }

    // ------------------------------------------------------------------------------------------
    // Admin state
    // ------------------------------------------------------------------------------------------

    private boolean isAdminActive() {
        return dpm != null && dpm.isAdminActive(admin);
    }

    private boolean isOwner() {
        return DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context);
    }

    /**
     * Adds or clears one user restriction; only a device or profile owner may, so anything else
     * returns false.
     */
    private boolean setUserRestriction(String key, boolean disable) {
        if (!isOwner()) {
            return false;
        }
        try {
            if (disable) {
                dpm.addUserRestriction(admin, key);
            } else {
                dpm.clearUserRestriction(admin, key);
            }
            return true;
        } catch (Exception e) {
            NsLog.e(TAG, "user restriction " + key + " exception:" + e);
            return false;
        }
    }

    private HuaWeiPolicyManager huawei() {
        HuaWeiPolicyManager manager = HuaWeiPolicyManager.getInstance(context);
        return manager.isPluginActive() ? manager : null;
    }

    private MiuiPluginController miui() {
        MiuiPluginController controller = MiuiPluginController.getInstance(context);
        return controller.isPluginAvailable() ? controller : null;
    }

    // ------------------------------------------------------------------------------------------
    // Single capabilities
    // ------------------------------------------------------------------------------------------

    /**
     * Blocks or unblocks the SD card: mounting through the device-owner restriction, and the card
     * itself through the Huawei or MIUI plugin when one is there.
     */
    public static void disableSdCard(Context context, boolean disable) {
        NsLog.d(TAG, "disableSdCard:" + disable);
        getInstance(context).applyEverywhere("allowSDCard", disable);
    }

    /**
     * Stores the id of the SD card now in the device, the value SD-card change checks compare
     * against.
     */
    public static void refreshSdPath() {
        String sdId = DeviceUtil.getSdCardId();
        NsLog.d(TAG, "refreshSdPath, sd id:" + sdId);
        SettingInfo.setSdId(sdId);
    }

    public boolean restrictBluetooth(int allow, ComplianceChecker.FenceStatus devRestriction,
                                     ComplianceChecker.FenceStatus complianceRestriction,
                                     ComplianceChecker.FenceStatus fenceRestriction) {
        return restrictWeighed("allowBluetooth", allow, devRestriction, complianceRestriction, fenceRestriction);
    }

    public boolean restrictCellular(int allow, ComplianceChecker.FenceStatus devRestriction,
                                    ComplianceChecker.FenceStatus complianceRestriction,
                                    ComplianceChecker.FenceStatus fenceRestriction) {
        return restrictWeighed("allowCellular", allow, devRestriction, complianceRestriction, fenceRestriction);
    }

    /**
     * The Wi-Fi switch of the fence rules.
     */
    public boolean restrictStub(int allow, ComplianceChecker.FenceStatus devRestriction,
                                ComplianceChecker.FenceStatus complianceRestriction,
                                ComplianceChecker.FenceStatus fenceRestriction) {
        return restrictWeighed("allowWifi", allow, devRestriction, complianceRestriction, fenceRestriction);
    }

    /**
     * allow 0 restricts at once; allow 1 releases only when none of the statuses forbids the
     * capability, and then reports true without changing anything. Any other value is ignored.
     */
    private boolean restrictWeighed(String key, int allow, ComplianceChecker.FenceStatus... statuses) {
        NsLog.d(TAG, "restrict " + key + ", allow = " + allow);
        if (allow == 0) {
            return applyEverywhere(key, true);
        }
        if (allow != 1) {
            return true;
        }
        if (forbids(key, statuses)) {
            NsLog.d(TAG, "当前策略、合规或围栏仍限制 " + key + "，不恢复");
            return true;
        }
        return applyEverywhere(key, false);
    }

    /**
     * Applies one capability through the device owner and through whichever plugin is there.
     */
    private boolean applyEverywhere(String key, boolean disable) {
        boolean done = apply(BACKEND_DEVICE, key, disable);
        if (huawei() != null) {
            done = apply(BACKEND_HUAWEI, key, disable) || done;
        }
        if (miui() != null) {
            done = apply(BACKEND_MIUI, key, disable) || done;
        }
        return done;
    }

    public boolean disableCamera(boolean disable) {
        if (!isAdminActive()) {
            NsLog.d(TAG, "disableCamera, admin not active");
            return false;
        }
        try {
            dpm.setCameraDisabled(admin, disable);
            return true;
        } catch (Exception e) {
            NsLog.e(TAG, "disableCamera exception:" + e);
            return false;
        }
    }

    /**
     * True when any admin on the device has the camera disabled.
     */
    public boolean isCameraDisabled() {
        return dpm != null && dpm.getCameraDisabled(null);
    }

    /**
     * Opens the camera for the host app's request, even while a policy keeps it disabled, until
     * resetCameraPolicy puts the policy back.
     */
    public void requestCamera() {
        NsLog.d(TAG, "requestCamera");
        cameraRequested = true;
        disableCamera(false);
    }

    /**
     * Puts the camera back to what the stored restriction policies, the compliance penalties and
     * the fences want.
     */
    public void resetCameraPolicy() {
        NsLog.d(TAG, "resetCameraPolicy, requested before:" + cameraRequested);
        cameraRequested = false;
        disableCamera(forbids("allowCamera", PushExeUtil.loadRestrictionPolicy(context),
                complianceStatus(), fenceStatus()));
    }

    /**
     * allowGps 0 blocks location, 1 allows it again; with forceOpenGps 1 an allowed location is
     * also switched on. A given status (device policy, compliance, fences) that disables GPS keeps
     * it blocked, one that forces GPS forces it. Returns true when the device owner or a plugin
     * took the setting.
     */
    public boolean restrictGps(int allowGps, int forceOpenGps, ComplianceChecker.FenceStatus... statuses) {
        boolean disable = allowGps == 0 || forbids("allowGps", statuses);
        boolean force = forceOpenGps == 1;
        for (ComplianceChecker.FenceStatus status : statuses) {
            force = force || (status != null && status.forceOpenGps);
        }
        force = force && !disable;
        NsLog.d(TAG, "restrictGps, allowGps = " + allowGps + ", forceOpenGps = " + forceOpenGps
                + ", disable = " + disable + ", force = " + force);
        boolean done = setUserRestriction(UserManager.DISALLOW_SHARE_LOCATION, disable);
        if (done && (disable || force)) {
            setLocationMode(disable ? Settings.Secure.LOCATION_MODE_OFF : Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        }
        HuaWeiPolicyManager huawei = huawei();
        if (huawei != null) {
            done = huawei.restrictGps(disable) || done;
            if (force) {
                huawei.forceOpenGps();
            }
        }
        MiuiPluginController miui = miui();
        if (miui != null) {
            done = miui.restrictGps(disable) || done;
            if (force) {
                miui.forceOpenGps();
            }
        }
        return done;
    }

    private void setLocationMode(int mode) {
        try {
            dpm.setSecureSetting(admin, Settings.Secure.LOCATION_MODE, String.valueOf(mode));
        } catch (Exception e) {
            NsLog.e(TAG, "set location mode exception:" + e);
        }
    }

    /**
     * Switches mobile data through the Huawei plugin when it is there, otherwise through
     * TelephonyManager, which only a privileged app may call.
     */
    public void setMobileDataEnabled(boolean enabled) {
        NsLog.d(TAG, "setMobileDataEnabled:" + enabled);
        HuaWeiPolicyManager huawei = huawei();
        if (huawei != null) {
            huawei.restrictCellular(!enabled);
            return;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                telephonyManager.setDataEnabled(enabled);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "setMobileDataEnabled exception:" + e);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Password, lock, encryption
    // ------------------------------------------------------------------------------------------

    /**
     * Applies a password policy; null clears every requirement. pwComplexity grows with the
     * strength asked for: 1 any password, 2 numeric, 3 alphabetic, 4 alphanumeric, 5 and above
     * complex. valid is in days and autoLock in minutes.
     */
    public boolean setPasswordPolicy(DeviceConfig.Password password) {
        if (!isAdminActive()) {
            NsLog.d(TAG, "setPasswordPolicy, admin not active");
            return false;
        }
        NsLog.d(TAG, "setPasswordPolicy:" + password);
        try {
            if (password == null) {
                dpm.setPasswordQuality(admin, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
                dpm.setPasswordMinimumLength(admin, 0);
                dpm.setPasswordExpirationTimeout(admin, 0L);
                dpm.setPasswordHistoryLength(admin, 0);
                dpm.setMaximumFailedPasswordsForWipe(admin, 0);
                dpm.setMaximumTimeToLock(admin, 0L);
                return true;
            }
            int quality = passwordQuality(password.pwComplexity);
            dpm.setPasswordQuality(admin, quality);
            dpm.setPasswordMinimumLength(admin, Math.max(password.minLen, 0));
            if (quality == DevicePolicyManager.PASSWORD_QUALITY_COMPLEX) {
                dpm.setPasswordMinimumLetters(admin, Math.max(password.minLetters, 0));
                dpm.setPasswordMinimumLowerCase(admin, Math.max(password.minLowerCase, 0));
                dpm.setPasswordMinimumUpperCase(admin, Math.max(password.minUpperCase, 0));
                dpm.setPasswordMinimumNonLetter(admin, Math.max(password.minNonLetter, 0));
                dpm.setPasswordMinimumNumeric(admin, Math.max(password.minNumeric, 0));
                dpm.setPasswordMinimumSymbols(admin, Math.max(password.minSymbols, 0));
            }
            dpm.setPasswordExpirationTimeout(admin, Math.max(password.valid, 0) * 24L * 60 * 60 * 1000);
            dpm.setPasswordHistoryLength(admin, Math.max(password.history, 0));
            dpm.setMaximumFailedPasswordsForWipe(admin, Math.max(password.failed, 0));
            dpm.setMaximumTimeToLock(admin, Math.max(password.autoLock, 0) * 60L * 1000);
            return true;
        } catch (Exception e) {
            NsLog.e(TAG, "setPasswordPolicy exception:" + e);
            return false;
        }
    }

    private static int passwordQuality(int complexity) {
        switch (complexity) {
            case 0:
                return DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED;
            case 1:
                return DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
            case 2:
                return DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
            case 3:
                return DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
            case 4:
                return DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
            default:
                return complexity < 0 ? DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED
                        : DevicePolicyManager.PASSWORD_QUALITY_COMPLEX;
        }
    }

    /**
     * Sets the screen password; "" removes it. The platform refuses this to an admin that is not
     * device owner on newer systems, which returns false.
     */
    public boolean resetPassword(String password) {
        if (!isAdminActive()) {
            NsLog.d(TAG, "resetPassword, admin not active");
            return false;
        }
        try {
            boolean result = dpm.resetPassword(password == null ? "" : password, DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
            NsLog.d(TAG, "resetPassword result:" + result);
            return result;
        } catch (Exception e) {
            NsLog.e(TAG, "resetPassword exception:" + e);
            return false;
        }
    }

    public boolean lockScreen() {
        if (!isAdminActive()) {
            NsLog.d(TAG, "lockScreen, admin not active");
            return false;
        }
        try {
            dpm.lockNow();
            return true;
        } catch (Exception e) {
            NsLog.e(TAG, "lockScreen exception:" + e);
            return false;
        }
    }

    /**
     * Requires or stops requiring storage encryption. When it is required and the storage is not
     * encrypted yet, the system encryption screen is opened. False when the device does not
     * support it or the admin is not active.
     */
    public boolean setEncryption(boolean enable) {
        if (!isAdminActive()) {
            NsLog.d(TAG, "setEncryption, admin not active");
            return false;
        }
        try {
            int status = dpm.setStorageEncryption(admin, enable);
            NsLog.d(TAG, "setEncryption " + enable + ", status:" + status);
            if (status == DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED) {
                return false;
            }
            if (enable && dpm.getStorageEncryptionStatus() == DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE) {
                Intent intent = new Intent(DevicePolicyManager.ACTION_START_ENCRYPTION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            NsLog.e(TAG, "setEncryption exception:" + e);
            return false;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Restriction policies
    // ------------------------------------------------------------------------------------------

    /**
     * Applies a plain restriction policy (cmd 19) through the device admin and owner: each key set
     * to 0 is restricted, each key set to 1 released unless another stored restriction policy, a
     * compliance penalty or a fence still forbids it. Its forbitApp list is disabled, and apps the
     * flow's earlier version disabled and no policy forbids any more are enabled again. False only
     * for data that is not a JSON object.
     */
    public boolean restrictDevice(String flowNum, String data) {
        NsLog.d(TAG, "restrictDevice, flowNum:" + flowNum + ", data:" + data);
        if (!isJsonObject(data)) {
            return false;
        }
        applyPolicy(BACKEND_DEVICE, DEVICE_KEYS, flowNum, data, true);
        ArrayList<String> forbidden = PushJsonUtil.parseDisabledApps(data);
        setAppEnabled(forbidden, false);
        setAppEnabled(PushJsonUtil.getEnabledApps(flowNum, forbidden), true);
        return true;
    }

    /**
     * Applies a Huawei restriction policy (cmd 47) through the Huawei plugin, weighed like
     * restrictDevice. False while the plugin is not there, so it is applied again when the plugin
     * is installed.
     */
    public boolean restrictHuaweiDevice(String flowNum, String data) {
        NsLog.d(TAG, "restrictHuaweiDevice, flowNum:" + flowNum + ", data:" + data);
        HuaWeiPolicyManager huawei = huawei();
        if (huawei == null || !isJsonObject(data)) {
            return false;
        }
        applyPolicy(BACKEND_HUAWEI, HUAWEI_KEYS, flowNum, data, true);
        ArrayList<String> forbidden = PushJsonUtil.parseDisabledApps(data);
        if (!forbidden.isEmpty()) {
            huawei.setAppDisable(new ArrayList<String>(forbidden));
        }
        return true;
    }

    /**
     * Applies a TD dual restriction policy through the device admin and owner. It has no flow of
     * its own, so only the compliance penalties and the fences can hold a release back.
     */
    public void restrictTdDualDevice(String data) {
        NsLog.d(TAG, "restrictTdDualDevice:" + data);
        if (isJsonObject(data)) {
            applyPolicy(BACKEND_DEVICE, DEVICE_KEYS, null, data, false);
        }
    }

    /**
     * Applies a MIUI restriction policy (cmd 110) through the MIUI plugin; false while the plugin
     * is not there. Only the compliance penalties and the fences can hold a release back.
     */
    public boolean restrictXiaomiDevice(String data) {
        NsLog.d(TAG, "restrictXiaomiDevice:" + data);
        if (miui() == null || !isJsonObject(data)) {
            return false;
        }
        applyPolicy(BACKEND_MIUI, MIUI_KEYS, null, data, false);
        return true;
    }

    /**
     * After a restriction policy is gone (or, with null data, on request), puts every capability
     * back to what the remaining stored restriction policies, the compliance penalties and the
     * fences want, and enables again the apps the removed policy disabled that nothing forbids
     * any more.
     */
    public boolean clearAllRestrictions(String policyData) {
        NsLog.d(TAG, "clearAllRestrictions:" + policyData);
        ComplianceChecker.FenceStatus stored = PushExeUtil.loadRestrictionPolicy(context);
        reapply(stored, complianceStatus(), fenceStatus());
        if (!TextUtils.isEmpty(policyData)) {
            ArrayList<String> apps = PushJsonUtil.parseDisabledApps(policyData);
            setAppEnabled(PushJsonUtil.getEnabledApps("", apps), true);
        }
        return true;
    }

    /**
     * Lifts the restriction policies while the user is on leave: every capability is put back to
     * what the compliance penalties and the fences alone want.
     */
    public void applyDefaultRestrictions() {
        NsLog.d(TAG, "applyDefaultRestrictions");
        reapply(complianceStatus(), fenceStatus());
    }

    private void reapply(ComplianceChecker.FenceStatus... statuses) {
        boolean hasHuawei = huawei() != null;
        boolean hasMiui = miui() != null;
        for (String key : DEVICE_KEYS) {
            if (!"allowGps".equals(key)) {
                apply(BACKEND_DEVICE, key, forbids(key, statuses));
            }
        }
        if (hasHuawei) {
            for (String key : HUAWEI_KEYS) {
                if (!"allowGps".equals(key)) {
                    apply(BACKEND_HUAWEI, key, forbids(key, statuses));
                }
            }
        }
        if (hasMiui) {
            for (String key : MIUI_KEYS) {
                if (!"allowGps".equals(key)) {
                    apply(BACKEND_MIUI, key, forbids(key, statuses));
                }
            }
        }
        restrictGps(1, 0, statuses);
    }

    /**
     * The device-management order of a police device: 1 reboots (device owner), 0 shuts down
     * (MIUI plugin). Other orders need nothing and count as done.
     */
    public boolean checkRestriction(int type) {
        NsLog.d(TAG, "checkRestriction, order:" + type);
        switch (type) {
            case 0: {
                MiuiPluginController miui = miui();
                return miui != null && miui.shutdownDevice();
            }
            case 1:
                if (isOwner() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        dpm.reboot(admin);
                        return true;
                    } catch (Exception e) {
                        NsLog.e(TAG, "reboot exception:" + e);
                        return false;
                    }
                }
                MiuiPluginController miui = miui();
                return miui != null && miui.rebootDevice();
            default:
                return true;
        }
    }

    /**
     * Called with the DATA of a removed flow's EMUI config app rows while other flows still have
     * such rows: the removed flow's apps leave the Huawei install whitelist unless a remaining row
     * or the default whitelist still lists them.
     */
    public void updateAllowedApps(List<String> removedRows) {
        HuaWeiPolicyManager huawei = huawei();
        if (huawei == null || removedRows == null) {
            return;
        }
        List<String> remaining = new ArrayList<String>(PolicyUtil.getDefaultWhitelist(context));
        for (PushModel model : PolicyUtil.getEMUIConfigAppHistory(context)) {
            List<String> apps = PolicyUtil.splitAppList(model.getDesc());
            if (apps != null) {
                remaining.addAll(apps);
            }
        }
        List<String> remove = new ArrayList<String>();
        for (String row : removedRows) {
            List<String> apps = PolicyUtil.splitAppList(row);
            if (apps == null) {
                continue;
            }
            for (String app : apps) {
                if (!TextUtils.isEmpty(app) && !remaining.contains(app) && !remove.contains(app)) {
                    remove.add(app);
                }
            }
        }
        NsLog.d(TAG, "updateAllowedApps, remove:" + remove);
        if (!remove.isEmpty()) {
            huawei.removeInstallPackageWhiteList(remove);
        }
    }

    /**
     * Enables or disables apps: through the Huawei plugin when it is there, and by hiding them
     * when this app is device or profile owner.
     */
    public void setAppEnabled(List<String> apps, boolean enabled) {
        if (apps == null || apps.isEmpty()) {
            return;
        }
        NsLog.d(TAG, "setAppEnabled " + enabled + ":" + apps);
        HuaWeiPolicyManager huawei = huawei();
        if (huawei != null) {
            // The manager changes the list it is given, so it gets a copy.
            if (enabled) {
                huawei.setAppEnable(new ArrayList<String>(apps));
            } else {
                huawei.setAppDisable(new ArrayList<String>(apps));
            }
        }
        if (isOwner()) {
            for (String app : apps) {
                if (!TextUtils.isEmpty(app) && !app.equals(context.getPackageName())) {
                    DeviceOwnerManagerImpl.getInstance().disAllowUseApp(context, app, !enabled);
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Applying policies key by key
    // ------------------------------------------------------------------------------------------

    /**
     * 0 restricts, 1 releases unless another source forbids, anything else leaves the capability
     * alone. weighStored adds the other flows' stored restriction policies to the sources.
     */
    private void applyPolicy(int backend, String[] keys, String flowNum, String data, boolean weighStored) {
        ComplianceChecker.FenceStatus compliance = complianceStatus();
        ComplianceChecker.FenceStatus fences = fenceStatus();
        List<String> stored = weighStored ? storedPolicies(flowNum) : new ArrayList<String>();
        for (String key : keys) {
            int value = policyValue(data, key);
            if (value == 0) {
                apply(backend, key, true);
            } else if (value == 1) {
                if (storedPolicyForbids(stored, key) || forbids(key, compliance, fences)) {
                    NsLog.d(TAG, key + " 仍被其他策略、合规或围栏限制，不恢复");
                    continue;
                }
                apply(backend, key, false);
                if ("allowGps".equals(key) && PushJsonUtil.getIntByTag(data, "forceOpenGps") == 1) {
                    forceOpenGps(backend);
                }
            }
        }
    }

    private void forceOpenGps(int backend) {
        if (backend == BACKEND_HUAWEI) {
            HuaWeiPolicyManager huawei = huawei();
            if (huawei != null) {
                huawei.forceOpenGps();
            }
        } else if (backend == BACKEND_MIUI) {
            MiuiPluginController miui = miui();
            if (miui != null) {
                miui.forceOpenGps();
            }
        } else if (isOwner()) {
            setLocationMode(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        }
    }

    /**
     * The policy's value for a key: 0 forbid, 1 allow, -1 not set. The camera and the SD card
     * are also sent the other way round, as disableCamera and disableSDCard.
     */
    private static int policyValue(String data, String key) {
        if ("allowCamera".equals(key) || "allowSDCard".equals(key)) {
            int disabled = PushJsonUtil.getIntByTag(data, "allowCamera".equals(key) ? "disableCamera" : "disableSDCard");
            if (disabled == 1) {
                return 0;
            }
            if (disabled == 0) {
                return 1;
            }
        }
        int value = PushJsonUtil.getIntByTag(data, key);
        return value == 0 || value == 1 ? value : -1;
    }

    /**
     * True when one of the stored restriction policies sets this key to forbid.
     */
    private static boolean storedPolicyForbids(List<String> stored, String key) {
        for (String data : stored) {
            if (policyValue(data, key) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The DATA of the stored restriction policies of the other flows.
     */
    private List<String> storedPolicies(String flowNum) {
        List<String> stored = new ArrayList<String>();
        String selection = "(TYPE=? OR TYPE=? OR TYPE=? OR TYPE=? OR TYPE=?)";
        List<String> args = new ArrayList<String>();
        args.add(PolicyType.POLICY_RESTRICTION.getCode() + "");
        args.add(PolicyType.POLICY_RESTRICTION_HUAWEI.getCode() + "");
        args.add(PolicyType.POLICY_TYPE_TD_DUAL_RESTRICTION.getCode() + "");
        args.add(PolicyType.POLICY_POLICE_RESTRICTION.getCode() + "");
        args.add(PolicyType.POLICY_RESTRICTION_MIUI.getCode() + "");
        if (!TextUtils.isEmpty(flowNum)) {
            selection += " AND FLOW_NUM!=?";
            args.add(flowNum);
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"},
                    selection, args.toArray(new String[0]), null);
            while (cursor != null && cursor.moveToNext()) {
                stored.add(cursor.getString(0));
            }
        } catch (Exception e) {
            NsLog.e(TAG, "storedPolicies exception:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return stored;
    }

    private ComplianceChecker.FenceStatus complianceStatus() {
        try {
            return ComplianceChecker.getComplianceStatus(context);
        } catch (Exception e) {
            NsLog.e(TAG, "compliance status exception:" + e);
            return new ComplianceChecker.FenceStatus();
        }
    }

    private ComplianceChecker.FenceStatus fenceStatus() {
        try {
            return new FenceRuleParser().parseFences(new FencePolicyStore().getActivePolicies(context));
        } catch (Exception e) {
            NsLog.e(TAG, "fence status exception:" + e);
            return new ComplianceChecker.FenceStatus();
        }
    }

    /**
     * True when any of the statuses forbids the capability of this key.
     */
    private static boolean forbids(String key, ComplianceChecker.FenceStatus... statuses) {
        if (statuses == null) {
            return false;
        }
        for (ComplianceChecker.FenceStatus s : statuses) {
            if (s != null && forbiddenBy(key, s)) {
                return true;
            }
        }
        return false;
    }

    private static boolean forbiddenBy(String key, ComplianceChecker.FenceStatus s) {
        switch (key) {
            case "allowCamera":
                return s.cameraDisabled;
            case "allowBluetooth":
                return s.bluetoothDisabled;
            case "allowWifi":
                return s.wifiDisabled;
            case "allowCellular":
                return s.cellularDisabled;
            case "allowGps":
                return s.gpsDisabled;
            case "allowSDCard":
                return s.sdCardDisabled;
            case "allowScreenShot":
                return s.screenShotDisabled || !s.screenShotAllowed;
            case "allowMobileHotspot":
                return s.mobileHotspotDisabled;
            case "allowFactoryReset":
                return !s.factoryResetAllowed;
            case "allowUsbFileTransfer":
                return !s.usbFileTransferAllowed;
            case "allowModifyDateAndTime":
                return !s.dateTimeModifyAllowed;
            case "allowNFC":
                return !s.nfcAllowed;
            case "allowInstallUnknowSource":
                return !s.unknownSourcesAllowed;
            case "allowUsbDebugMode":
                return !s.usbDebugAllowed;
            case "allowMobileSafeMode":
                return !s.safeModeAllowed;
            case "allowAudioRecord":
                return !s.audioRecordAllowed;
            case "allowConversation":
                return !s.conversationAllowed || !s.callAllowed;
            case "allowMessage":
                return !s.messageAllowed;
            case "allowUSB":
                return s.usbLevel == 0;
            case "allowMicrophone":
                return s.microphoneLevel == 0;
            case "allowAdb":
                return s.adbDisabled;
            case "allowSafeMode":
                return s.safeModeDisabled;
            case "allowUSBOtg":
                return s.usbOtgDisabled;
            case "allowSettings":
                return !s.settingsAllowed;
            case "allowSystemUpdate":
                return !s.systemUpdateAllowed;
            case "allowBuiltInBrowser":
                return !s.builtInBrowserAllowed;
            case "allowClipboard":
                return !s.clipboardAllowed;
            case "allowWlanLoc":
                return !s.wlanLocAllowed;
            case "allowSetDateTime":
                return !s.setDateTimeAllowed;
            case "allowSlot2":
                return !s.slot2Allowed;
            case "allowSlot2Data":
                return !s.slot2DataAllowed;
            case "allowMTP":
                return s.mtpDisabled;
            case "allowCallIn":
                return s.callInDisabled;
            case "allowCallOut":
                return s.callOutDisabled;
            case "allowMsmIn":
                return s.msmInDisabled;
            case "allowMsmOut":
                return s.msmOutDisabled;
            default:
                return false;
        }
    }

    private boolean apply(int backend, String key, boolean disable) {
        try {
            switch (backend) {
                case BACKEND_HUAWEI:
                    return applyHuawei(huawei(), key, disable);
                case BACKEND_MIUI:
                    return applyMiui(miui(), key, disable);
                default:
                    return applyDevice(key, disable);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "apply " + key + " exception:" + e);
            return false;
        }
    }

    /**
     * Releasing never switches a radio on; it only lifts the restriction, and the user may turn
     * it on again.
     */
    private boolean applyDevice(String key, boolean disable) {
        switch (key) {
            case "allowCamera":
                return disableCamera(disable);
            case "allowBluetooth": {
                boolean done = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && setUserRestriction(UserManager.DISALLOW_BLUETOOTH, disable);
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (disable && adapter != null && adapter.isEnabled()) {
                    done = adapter.disable() || done;
                }
                return done;
            }
            case "allowWifi": {
                boolean done = setUserRestriction(UserManager.DISALLOW_CONFIG_WIFI, disable);
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (disable && wifiManager != null && wifiManager.isWifiEnabled()) {
                    done = wifiManager.setWifiEnabled(false) || done;
                }
                return done;
            }
            case "allowCellular": {
                boolean done = setUserRestriction(UserManager.DISALLOW_CONFIG_MOBILE_NETWORKS, disable);
                if (disable) {
                    setMobileDataEnabled(false);
                }
                return done;
            }
            case "allowGps":
                return restrictGps(disable ? 0 : 1, 0);
            case "allowSDCard":
                return setUserRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA, disable);
            case "allowScreenShot":
                if (!isOwner()) {
                    return false;
                }
                dpm.setScreenCaptureDisabled(admin, disable);
                return true;
            case "allowMobileHotspot": {
                boolean done = setUserRestriction(UserManager.DISALLOW_CONFIG_TETHERING, disable);
                if (disable) {
                    WifiApUtil.stopWifiAp(context);
                }
                return done;
            }
            case "allowFactoryReset":
                return setUserRestriction(UserManager.DISALLOW_FACTORY_RESET, disable);
            case "allowUsbFileTransfer":
                return setUserRestriction(UserManager.DISALLOW_USB_FILE_TRANSFER, disable);
            case "allowModifyDateAndTime":
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        && setUserRestriction(UserManager.DISALLOW_CONFIG_DATE_TIME, disable);
            case "allowNFC":
                return setUserRestriction(UserManager.DISALLOW_OUTGOING_BEAM, disable);
            case "allowInstallUnknowSource":
                return setUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES, disable);
            case "allowUsbDebugMode":
                return setUserRestriction(UserManager.DISALLOW_DEBUGGING_FEATURES, disable);
            case "allowMobileSafeMode":
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && setUserRestriction(UserManager.DISALLOW_SAFE_BOOT, disable);
            case "allowAudioRecord":
                return setUserRestriction(UserManager.DISALLOW_UNMUTE_MICROPHONE, disable);
            case "allowMicrophone":
                MicrophoneMuter.sendMicCommand(disable);
                return true;
            default:
                return false;
        }
    }

    /**
     * The plugin's restrict calls take the disabled state, except the hotspot, which takes the
     * policy's allow value.
     */
    private static boolean applyHuawei(HuaWeiPolicyManager huawei, String key, boolean disable) {
        if (huawei == null) {
            return false;
        }
        switch (key) {
            case "allowConversation":
                return huawei.restrictVoice(disable);
            case "allowMessage":
                return huawei.restrictSms(disable);
            case "allowGps":
                return huawei.restrictGps(disable);
            case "allowBluetooth":
                return huawei.restrictBluetooth(disable);
            case "allowWifi":
                return huawei.restrictWifi(disable);
            case "allowCellular":
                return huawei.restrictCellular(disable);
            case "allowMobileHotspot":
                return huawei.restrictHotspot(disable ? 0 : 1);
            case "allowSDCard":
                return huawei.restrictSdcard(disable);
            case "allowNFC":
                return huawei.restrictNfc(disable);
            case "allowUSB":
                return huawei.restrictUsbData(disable);
            case "allowAdb":
                return huawei.restrictAdbPort(disable);
            case "allowSafeMode":
                return huawei.restrictSafeMode(disable);
            case "allowUSBOtg":
                return huawei.restrictUsbOtg(disable);
            case "allowSettings":
                return huawei.restrictSystemSettingsApp(disable);
            case "allowSystemUpdate":
                return huawei.restrictSystemUpdate(disable);
            case "allowBuiltInBrowser":
                return huawei.restrictSystemBrowser(disable);
            case "allowClipboard":
                return huawei.restrictClipboard(disable);
            case "allowScreenShot":
                return huawei.restrictScreenCapture(disable);
            case "allowWlanLoc":
                return huawei.restrictNetworkLocation(disable);
            case "allowFactoryReset":
                return huawei.restrictRestoreFactory(disable);
            case "allowSetDateTime":
                return huawei.restrictTimeAndDate(disable);
            case "allowInstallUnknowSource":
                return huawei.restrictUnknownSourceAppInstall(disable);
            case "allowSlot2":
                return huawei.restrictSlot2(disable);
            case "allowSlot2Data":
                return huawei.restrictSlot2Data(disable);
            default:
                return false;
        }
    }

    private static boolean applyMiui(MiuiPluginController miui, String key, boolean disable) {
        if (miui == null) {
            return false;
        }
        switch (key) {
            case "allowGps":
                return miui.restrictGps(disable);
            case "allowBluetooth":
                return miui.restrictBluetooth(disable);
            case "allowMTP":
                return miui.restrictMtp(disable);
            case "allowUSBOtg":
                return miui.restrictOtg(disable);
            case "allowMobileSafeMode":
                return miui.restrictSafeMode(disable);
            case "allowSDCard":
                return miui.restrictSdCard(disable);
            case "allowUsbDebugMode":
                return miui.restrictUsbDebug(disable);
            case "allowWifi":
                return miui.restrictWifi(disable);
            case "allowNFC":
                return miui.restrictNfc(disable);
            case "allowCallIn":
                return miui.restrictPhoneCallIn(disable);
            case "allowCallOut":
                return miui.restrictPhoneCallOut(disable);
            case "allowMsmIn":
                return miui.restrictSmsIn(disable);
            case "allowMsmOut":
                return miui.restrictSmsOut(disable);
            default:
                return false;
        }
    }

    private static boolean isJsonObject(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            new JSONObject(data);
            return true;
        } catch (JSONException e) {
            NsLog.e(TAG, "policy is not json:" + e);
            return false;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Device lifecycle
    // ------------------------------------------------------------------------------------------

    /**
     * Tells the plugins the SDK's state: managing while the device is registered, released
     * otherwise. policyData names the policy kind that changed, or is empty.
     */
    public void notifyDevice(String policyData, Context context) {
        boolean registered = DeviceInfo.isRegisterDeviceComplete();
        NsLog.d(TAG, "notifyDevice, policy:" + policyData + ", registered:" + registered);
        HuaweiPolicyManager.sendEmmStatusToPlugin(context, registered);
    }

    /**
     * Factory-resets the device; with formatSd the external storage is wiped too.
     */
    public void wipeData(boolean formatSd) {
        NsLog.d(TAG, "wipeData, formatSd:" + formatSd);
        if (!isAdminActive()) {
            NsLog.d(TAG, "wipeData, admin not active");
            return;
        }
        try {
            dpm.wipeData(formatSd ? DevicePolicyManager.WIPE_EXTERNAL_STORAGE : 0);
        } catch (Exception e) {
            NsLog.e(TAG, "wipeData exception:" + e);
        }
    }

    /**
     * Takes the device out of management after the server removed it: with wipe the device is
     * factory-reset first; then the SDK's data is deleted, the admin released and the
     * registration finished.
     */
    public void removeDevice(boolean wipe) {
        NsLog.d(TAG, "removeDevice, wipe:" + wipe);
        if (wipe) {
            wipeData(false);
        }
        PushExeUtil.deleteAllConfigInfo(context, false, true, false);
        releaseAdmin();
        completeRegistration(context);
    }

    /**
     * Lifts what the admin set (password policy, camera ban) and removes it as device admin.
     * A device owner must first be removed as owner, so for one the removal is refused.
     */
    public void releaseAdmin() {
        if (!isAdminActive()) {
            NsLog.d(TAG, "releaseAdmin, admin not active");
            return;
        }
        setPasswordPolicy(null);
        disableCamera(false);
        try {
            dpm.removeActiveAdmin(admin);
            NsLog.d(TAG, "releaseAdmin done");
        } catch (Exception e) {
            NsLog.e(TAG, "releaseAdmin exception:" + e);
        }
    }

    /**
     * Finishes taking the device out of management while the admin, or the device owner, stays:
     * the device is marked unregistered, the plugins and the safe launcher are told, the
     * timers and the management service stop, and the host's deactivated listener is called.
     */
    public void completeRegistration(Context context) {
        NsLog.d(TAG, "completeRegistration");
        DeviceInfo.setRegisterDeviceComplete(false);
        HuaweiPolicyManager.sendEmmStatusToPlugin(context, false);
        SafeLauncherNotifier.sendUninstallStatus(context, true, null);
        AlarmScheduler.getInstance().cancelAllTimers();
        MDMServiceUtil.stopMDMService();
        ActivationManagerImpl.getInstance().notifyDeactivated();
    }

    /**
     * The signalling-system plugin was removed: its police restriction policy goes, and every
     * capability is put back to what the remaining sources want.
     */
    public void clearPluginData() {
        NsLog.d(TAG, "clearPluginData");
        PushExeUtil.deletePoliceRestriction(context);
        clearAllRestrictions(null);
    }

    /**
     * Inserts a row into a system provider (an APN into telephony carriers); null when the
     * provider refuses it, which it does to apps without the system permission.
     */
    public Uri insertUri(Uri uri, ContentValues values) {
        try {
            return context.getContentResolver().insert(uri, values);
        } catch (Exception e) {
            NsLog.e(TAG, "insert " + uri + " exception:" + e);
            return null;
        }
    }
}
