/*
 * Runs the device's compliance rules and keeps their penalties in step. The rules come from the
 * server (cmd 30, stored through ViolationProcessor) with the process strategies to apply while a
 * rule is broken; each rule is checked by the ViolationHandler2 subclass its condition id selects,
 * which reports the outcome and schedules or lifts the penalties. This class also holds the SIM
 * binding state the SIM rule and the cmd 71 update command share, builds the restriction status
 * the compliance penalties currently impose (FenceStatus, merged with the device policy and the
 * fence rules by FenceManager, PolicyUtil and the request builders), locks the device for the
 * lock penalties, and validates the on-net frequency settings of the circle operation.
 */
package app.emm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenraria.emm.support.util.DateUtil;
import com.zenraria.emm.support.util.PreferenceStore;
import com.zenraria.emmsdk.base.db.dao.DaoFactory;
import com.zenraria.emmsdk.base.db.dao.iface.IDeviceViolationDAO;
import com.zenraria.emmsdk.base.db.dao.iface.IProcessStrategyDAO;
import com.zenraria.emmsdk.base.db.dao.iface.IViolationDAO;
import com.zenraria.emmsdk.base.model.AppStraModel;
import com.zenraria.emmsdk.base.model.ProcessStrategyModel;
import com.zenraria.emmsdk.base.model.PushDeviceViolationModel;
import com.zenraria.emmsdk.base.model.SensitiveWordsModel;
import com.zenraria.emmsdk.base.model.ViolationModel;
import com.zenraria.emmsdk.base.spInfo.DeviceInfo;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.component.audit.KeywordsFilterManager;
import com.zenraria.emmsdk.component.ui.LockActivity;
import com.zenraria.emmsdk.consts.NsLog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ComplianceChecker {
    private static final String TAG = "ComplianceChecker";

    /*
     * Condition ids of the compliance rules (ViolationModel.condition_id). 104 (SIM card) and 401
     * (days out of contact) are the ids ViolationStrategyTask re-checks itself. Nothing in the code
     * gives the ids of the OS-version and must-install rules: 102 and 201 are assumed, after the
     * pattern of 104 (device state) and 401; correct them when the server's ids are known.
     */
    static final int CONDITION_OS_VERSION = 102;
    static final int CONDITION_SIM_CHANGE = 104;
    static final int CONDITION_MUST_INSTALLED_APP = 201;
    static final int CONDITION_OUT_OF_CONTACT = 401;

    /* Process action ids of the penalties (ProcessStrategyModel.process_action_id), as
     * ViolationStrategyTask executes them. */
    static final int ACTION_LOCK_DEVICE = 1;
    static final int ACTION_DISABLE_SD_CARD = 10;
    static final int ACTION_DISABLE_CAMERA = 11;
    static final int ACTION_DISABLE_MOBILE_DATA = 14;
    static final int ACTION_LOCK_ON_PAGE = 15;

    /** Action LockActivity listens for to close itself. */
    private static final String ACTION_LOCK_VIEW_EXIT = "com.zenraria.mdm.intent.action.LOCK_VIEW_EXIT";

    /** Package key the sensitive-word list is kept under in KeywordsFilterManager. */
    private static final String SENSITIVE_WORDS_KEY = "keywords_package_name_sensitive_key";

    /**
     * The merged restriction state of one source (the stored device policy, the compliance
     * penalties or the active fences). A fresh status restricts nothing: every "Disabled" flag is
     * false, every "Allowed"/"Enabled" flag is true, and every level is LEVEL_UNSET (higher than
     * any level a policy sends) except adbInstallLevel, which merges to the largest value and
     * starts at -1. Sources only make it stricter: a disabled flag latches to true, an allowed
     * flag falls to false, a level keeps the smallest value set.
     */
    public static class FenceStatus {
        public static final int LEVEL_UNSET = Integer.MAX_VALUE;

        public boolean adbDisabled;
        public boolean audioRecordAllowed = true;
        public boolean bluetoothDisabled;
        public boolean builtInBrowserAllowed = true;
        public boolean callAllowed = true;
        public boolean callInDisabled;
        public boolean callOutDisabled;
        public boolean cameraDisabled;
        public boolean cellularDisabled;
        public boolean changeAvatarAllowed = true;
        public boolean changeWallpaperAllowed = true;
        public boolean clipboardAllowed = true;
        public boolean conversationAllowed = true;
        public boolean dateTimeModifyAllowed = true;
        public boolean factoryResetAllowed = true;
        public boolean factoryResetEnabled = true;
        public boolean fingerprintUnlockAllowed = true;
        public boolean forceOpenGps;
        public boolean gpsDisabled;
        public boolean installAppAllowed = true;
        public boolean installUnknownSourceAllowed = true;
        public boolean messageAllowed = true;
        public boolean mobileHotspotDisabled;
        public boolean msmInDisabled;
        public boolean msmOutDisabled;
        public boolean mtpDisabled;
        public boolean nfcAllowed = true;
        public boolean pulldownMenuAllowed = true;
        public boolean roamingAllowed = true;
        public boolean safeModeAllowed = true;
        public boolean safeModeDisabled;
        public boolean screenShotAllowed = true;
        public boolean screenShotDisabled;
        public boolean sdCardDisabled;
        public boolean setDateTimeAllowed = true;
        public boolean settingsAllowed = true;
        public boolean slot2Allowed = true;
        public boolean slot2DataAllowed = true;
        public boolean systemUpdateAllowed = true;
        public boolean uninstallAppAllowed = true;
        public boolean unknownSourcesAllowed = true;
        public boolean upgradeAllowed = true;
        public boolean usbDebugAllowed = true;
        public boolean usbFileTransferAllowed = true;
        public boolean usbOtgDisabled;
        public boolean wifiDisabled;
        public boolean wlanLocAllowed = true;

        public int adbInstallLevel = -1;
        public int apnLevel = LEVEL_UNSET;
        public int appBehaviorLogLevel = LEVEL_UNSET;
        public int bluetoothLevel = LEVEL_UNSET;
        public int cameraLevel = LEVEL_UNSET;
        public int cellularLevel = LEVEL_UNSET;
        public int conversationLevel = LEVEL_UNSET;
        public int extPeripheralLevel = LEVEL_UNSET;
        public int extStorageLevel = LEVEL_UNSET;
        public int factoryResetLevel = LEVEL_UNSET;
        public int fingerprintLevel = LEVEL_UNSET;
        public int flashLampLevel = LEVEL_UNSET;
        public int gpsLevel = LEVEL_UNSET;
        public int infraredLevel = LEVEL_UNSET;
        public int interactiveInstallLevel = LEVEL_UNSET;
        public int messageLevel = LEVEL_UNSET;
        public int microphoneLevel = LEVEL_UNSET;
        public int mobileHotspotLevel = LEVEL_UNSET;
        public int networkTimeLevel = LEVEL_UNSET;
        public int nfcLevel = LEVEL_UNSET;
        public int screenShotLevel = LEVEL_UNSET;
        public int silentInstallLevel = LEVEL_UNSET;
        public int speakerLevel = LEVEL_UNSET;
        public int systemUpdateLevel = LEVEL_UNSET;
        public int usbDebugLevel = LEVEL_UNSET;
        public int usbLevel = LEVEL_UNSET;
        public int wifiLevel = LEVEL_UNSET;

        /** Apps forbidden to run. */
        public List<String> forbidAppList = new ArrayList<>();
        /** Apps the policy names by package for single-app use. */
        public List<String> packageNameList = new ArrayList<>();
        /** Apps that may not be uninstalled. */
        public List<String> forbidUninstallAppList = new ArrayList<>();
        /* Created by the first source that sets them, so null means "not set". */
        public List<String> silentAppList;
        public List<String> interactiveAppList;
        public List<String> callWhiteList;
        public List<String> messageWhiteList;
        public List<String> bluetoothMacList;
        public List<String> deviceMacList;
        public List<String> wifiApList;

        /** Every public field as name=value, in declaration order. */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("FenceStatus{");
            boolean first = true;
            for (Field field : FenceStatus.class.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    if (!first) {
                        builder.append(", ");
                    }
                    builder.append(field.getName()).append('=').append(field.get(this));
                    first = false;
                } catch (IllegalAccessException e) {
                    NsLog.e(TAG, "exception:" + e);
                }
            }
            return builder.append('}').toString();
        }
    }

    // ------------------------------------------------------------------------------------------
    // Rule checks
    // ------------------------------------------------------------------------------------------

    /**
     * The handler that checks a rule of this condition. A condition this client has no check for
     * is taken as kept (ViolationStrategy never reports a violation).
     */
    private static ViolationHandler2 createHandler(Context context, ViolationModel violation,
                                                   List<ProcessStrategyModel> strategies) {
        switch (violation.getCondition_id()) {
            case CONDITION_OS_VERSION:
                return new OsVersionViolation(context, violation, strategies);
            case CONDITION_SIM_CHANGE:
                return new SimViolationCheck(context, violation, strategies);
            case CONDITION_MUST_INSTALLED_APP:
                return new MustInstalledAppCheck(context, violation, strategies);
            case CONDITION_OUT_OF_CONTACT:
                return new DeviceStatusViolation(context, violation, strategies);
            default:
                NsLog.d(TAG, "no check for condition " + violation.getCondition_id());
                return new ViolationStrategy(context, violation, strategies);
        }
    }

    /** Checks one rule with the strategies stored for it. */
    private static void handleRule(Context context, ViolationModel violation) {
        IProcessStrategyDAO strategyDao = DaoFactory.getProcessStrategyDAOImpl(context);
        List<ProcessStrategyModel> strategies;
        try {
            strategies = strategyDao.findByViolationId(violation.getViolation_id());
        } finally {
            strategyDao.close();
        }
        createHandler(context, violation, strategies).handle();
    }

    /** Stored rules of one condition, newest first; an empty list when none. */
    private static List<ViolationModel> findRules(Context context, int conditionId) {
        IViolationDAO dao = DaoFactory.getViolationDAOImpl(context);
        try {
            List<ViolationModel> rules = dao.findByConditionId(conditionId);
            return rules == null ? new ArrayList<ViolationModel>() : rules;
        } finally {
            dao.close();
        }
    }

    private static List<ViolationModel> findAllRules(Context context) {
        IViolationDAO dao = DaoFactory.getViolationDAOImpl(context);
        try {
            List<ViolationModel> rules = dao.findAll();
            return rules == null ? new ArrayList<ViolationModel>() : rules;
        } finally {
            dao.close();
        }
    }

    /**
     * Checks a rule that has just been stored, with the strategies stored with it.
     */
    public static void check(Context context, ViolationModel violation, List<ProcessStrategyModel> strategies) {
        NsLog.d(TAG, "check new rule:" + violation);
        createHandler(context, violation, strategies).handle();
    }

    /**
     * A rule has been removed: its penalties no longer apply, so the pending ones are cancelled
     * and the executed ones undone.
     */
    public static void check(Context context, List<ProcessStrategyModel> strategies) {
        NsLog.d(TAG, "rule removed, lifting its penalties:" + strategies);
        recover(context, strategies);
    }

    /**
     * Re-checks one rule without acting on the result: true while the device still breaks it.
     */
    public static boolean isViolated(Context context, ViolationModel violation) {
        ViolationHandler2 handler = createHandler(context, violation, null);
        handler.prepare();
        boolean violated = handler.isViolation();
        NsLog.d(TAG, "re-check condition " + violation.getCondition_id() + ":" + violated);
        return violated;
    }

    /** Checks every stored rule and every device-violation policy, on the operator thread. */
    public static void checkCompliance(final Context context) {
        OperatorThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (ViolationModel violation : findAllRules(context)) {
                        handleRule(context, violation);
                    }
                    IDeviceViolationDAO dao = DaoFactory.getDeviceViolationDAOImpl(context);
                    List<PushDeviceViolationModel> policies;
                    try {
                        policies = dao.findAll();
                    } finally {
                        dao.close();
                    }
                    if (policies != null) {
                        for (PushDeviceViolationModel policy : policies) {
                            checkViolation(context, policy);
                        }
                    }
                } catch (Exception e) {
                    NsLog.e(TAG, "checkCompliance exception:" + e);
                }
            }
        });
    }

    /** Checks the rules on how long the device may be out of contact with the server. */
    public static void checkContactViolation(Context context) {
        for (ViolationModel violation : findRules(context, CONDITION_OUT_OF_CONTACT)) {
            handleRule(context, violation);
        }
    }

    /**
     * Checks a device-violation policy (cmd 120): the minimum Android version and the root state,
     * with the broadcasts, uploads and data clearing the policy asks for.
     */
    public static void checkViolation(Context context, PushDeviceViolationModel policy) {
        NsLog.d(TAG, "check device violation policy:" + policy);
        new SystemVersionViolationHandler(context, policy).check();
    }

    /**
     * An app install failed: the must-install rules naming the package are checked again, so the
     * missing app counts as a violation at once.
     */
    public static void handleInstallFailure(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        for (ViolationModel violation : findRules(context, CONDITION_MUST_INSTALLED_APP)) {
            if (packageName.equals(mustInstallPackage(violation))) {
                handleRule(context, violation);
            }
        }
    }

    /**
     * A black or white app list has been stored: the must-install rules for the listed packages
     * and the rules bound to the list (by its number in the rule's blackAndWhiteList) are checked
     * again.
     */
    public static void checkApps(Context context, AppStraModel appList, List<String> packages) {
        String listNo = appList == null ? null : String.valueOf(appList.getStra_no());
        for (ViolationModel violation : findAllRules(context)) {
            boolean bound = listNo != null && listContains(violation.getBlackAndWhiteList(), listNo);
            boolean named = violation.getCondition_id() == CONDITION_MUST_INSTALLED_APP
                    && packages != null && packages.contains(mustInstallPackage(violation));
            if (bound || named) {
                handleRule(context, violation);
            }
        }
    }

    /** The package of a must-install condition ("pkg" or "pkg:op:versionCode"). */
    private static String mustInstallPackage(ViolationModel violation) {
        String value = violation.getCondition_value();
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return value.split(":")[0];
    }

    /** True when the comma-separated list holds the item. */
    private static boolean listContains(String list, String item) {
        if (TextUtils.isEmpty(list)) {
            return false;
        }
        for (String entry : list.split(",")) {
            if (item.equals(entry.trim())) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------------------------------
    // Penalties
    // ------------------------------------------------------------------------------------------

    /** A restoration of the device for the given strategies of a rule that is kept again. */
    public static ViolationRestoration createRestoration(Context context, ViolationModel violation,
                                                         List<ProcessStrategyModel> strategies) {
        return new ViolationRestoration(context, violation, strategies);
    }

    /** Cancels the pending penalties of the strategies and undoes the executed ones. */
    public static void recover(Context context, List<ProcessStrategyModel> strategies) {
        if (strategies == null || strategies.isEmpty()) {
            return;
        }
        createRestoration(context, null, strategies).execute();
    }

    /**
     * Ends a penalty whose recovery needs no device call: for the lock penalties (1 and 15) the
     * lock page is released and closed.
     */
    public static void finishRecovery(Context context, int actionId) {
        NsLog.d(TAG, "finish recovery of action " + actionId);
        if (actionId == ACTION_LOCK_DEVICE || actionId == ACTION_LOCK_ON_PAGE) {
            SettingInfo.setInLockActivity(false);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_LOCK_VIEW_EXIT));
        }
    }

    /**
     * The password a lock penalty sets when its strategy carries none: the device's short UDID,
     * which the server issued and the administrator can look up. Empty when the device has none,
     * in which case the screen is locked without changing the password.
     */
    public static String getDefaultLockPassword() {
        String shortUdid = DeviceInfo.getShortUdid();
        return shortUdid == null ? "" : shortUdid;
    }

    /** Sets the screen password (when one is given) and locks the screen. */
    public static void lockDevice(Context context, String password) {
        DeviceAdminHelper admin = DeviceAdminHelper.getInstance(context);
        if (!TextUtils.isEmpty(password)) {
            admin.resetPassword(password);
        }
        boolean locked = admin.lockScreen();
        NsLog.d(TAG, "lock device:" + locked);
    }

    /**
     * Holds the device on the lock page: the screen password is set (when one is given), the
     * lock state stored and LockActivity shown; finishRecovery releases it.
     */
    public static void lockOnDesignatedPage(Context context, String password) {
        if (!TextUtils.isEmpty(password)) {
            DeviceAdminHelper.getInstance(context).resetPassword(password);
        }
        SettingInfo.setInLockActivity(true);
        Intent intent = new Intent(context, LockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The restrictions the compliance penalties currently impose: the disable-camera, disable-SD
     * and disable-mobile-data penalties already executed for rules that are still broken.
     */
    public static FenceStatus getComplianceStatus(Context context) {
        FenceStatus status = new FenceStatus();
        IViolationDAO violationDao = DaoFactory.getViolationDAOImpl(context);
        IProcessStrategyDAO strategyDao = DaoFactory.getProcessStrategyDAOImpl(context);
        try {
            List<ViolationModel> rules = violationDao.findAll();
            if (rules == null) {
                return status;
            }
            for (ViolationModel rule : rules) {
                if (rule.getViolation_status() != ViolationModel.STATUS_VIOLATED) {
                    continue;
                }
                List<ProcessStrategyModel> strategies = strategyDao.findByViolationId(rule.getViolation_id());
                if (strategies == null) {
                    continue;
                }
                for (ProcessStrategyModel strategy : strategies) {
                    if (strategy.getProcess_status() != ProcessStrategyModel.STATUS_PROCESSED) {
                        continue;
                    }
                    switch (strategy.getProcess_action_id()) {
                        case ACTION_DISABLE_CAMERA:
                            status.cameraDisabled = true;
                            break;
                        case ACTION_DISABLE_SD_CARD:
                            status.sdCardDisabled = true;
                            break;
                        case ACTION_DISABLE_MOBILE_DATA:
                            status.cellularDisabled = true;
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            NsLog.e(TAG, "getComplianceStatus exception:" + e);
        } finally {
            violationDao.close();
            strategyDao.close();
        }
        return status;
    }

    /**
     * Apps forbidden to run by the stored device policy and by the active fences, as a new list
     * the caller may change.
     */
    public static List<String> getForbiddenRunningApps(Context context) {
        List<String> apps = new ArrayList<>();
        FenceStatus policy = PushExeUtil.loadRestrictionPolicy(context);
        if (policy != null) {
            apps.addAll(policy.forbidAppList);
        }
        FenceStatus fences = new FenceRuleParser().parseFences(new FencePolicyStore().getActivePolicies(context));
        for (String app : fences.forbidAppList) {
            if (!apps.contains(app)) {
                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * Lifts every penalty in force (before the rules are wiped on reset or re-activation): the
     * penalties of all stored rules are cancelled or undone.
     */
    public static void resetCompliance(Context context) {
        IProcessStrategyDAO dao = DaoFactory.getProcessStrategyDAOImpl(context);
        List<ProcessStrategyModel> strategies;
        try {
            strategies = dao.findAll();
        } finally {
            dao.close();
        }
        NsLog.d(TAG, "reset compliance, strategies:" + (strategies == null ? 0 : strategies.size()));
        recover(context, strategies);
    }

    /** Clears the stored compliance state: the SIM binding and the lock and disable flags. */
    public static void clearComplianceFlags(Context context) {
        SettingInfo.setViolationImsi("");
        SettingInfo.setBackupViolationImsi("");
        SettingInfo.setUpdateViolationImsi(false);
        SettingInfo.setSimViolationStatus(false);
        SettingInfo.setInLockActivity(false);
        SettingInfo.setMdmDisabled(false);
        PreferenceStore.getInstance().putBoolean("is_uem_disable", Boolean.FALSE);
    }

    // ------------------------------------------------------------------------------------------
    // SIM binding
    // ------------------------------------------------------------------------------------------

    /** Records whether the device is in SIM violation. */
    public static void setSimViolation(boolean violated) {
        SettingInfo.setSimViolationStatus(violated);
    }

    /** Binds the device to its current SIM card when no card is bound yet. */
    public static void saveInitialImsi(Context context) {
        String imsi = DeviceUtil.getImsi(context);
        if (!TextUtils.isEmpty(imsi) && TextUtils.isEmpty(SettingInfo.getViolationImsi())) {
            NsLog.d(TAG, "bind SIM card:" + imsi);
            SettingInfo.setViolationImsi(imsi);
        }
    }

    /**
     * Keeps a bound card's IMSI as the backup the SIM check re-adopts once a card can be read
     * again.
     */
    public static void handleViolationImsi(String imsi) {
        if (!TextUtils.isEmpty(imsi)) {
            SettingInfo.setBackupViolationImsi(imsi);
        }
    }

    /** A card can be read and the bound IMSI is settled, so the backup is no longer needed. */
    public static void onImsiAvailable() {
        SettingInfo.setBackupViolationImsi("");
    }

    /**
     * The server accepts the SIM change (cmd 71, while in violation): the current card becomes
     * the bound one. With no readable card the acceptance waits in update mode, in which the SIM
     * rule is not enforced.
     */
    public static void checkSimCard(Context context) {
        String imsi = DeviceUtil.getImsi(context);
        if (!TextUtils.isEmpty(imsi)) {
            SettingInfo.setViolationImsi(imsi);
            SettingInfo.setUpdateViolationImsi(false);
        } else {
            SettingInfo.setUpdateViolationImsi(true);
        }
        NsLog.d(TAG, "SIM change accepted, bound imsi:" + SettingInfo.getViolationImsi());
    }

    /**
     * The server allows a SIM change while the device is not in violation (cmd 71): update mode
     * lifts the SIM rule until the change is revoked.
     */
    public static void restoreSimState(Context context) {
        SettingInfo.setUpdateViolationImsi(true);
        SettingInfo.setSimViolationStatus(false);
        NsLog.d(TAG, "SIM change allowed");
    }

    /** Ends update mode (cmd 71 revoke): the bound card is enforced again. */
    public static void cancelUpdateViolation() {
        SettingInfo.setUpdateViolationImsi(false);
    }

    /**
     * Checks the SIM rules again, so their stored status, penalties and reports follow the
     * current binding.
     */
    public static void updateViolationState(Context context) {
        for (ViolationModel violation : findRules(context, CONDITION_SIM_CHANGE)) {
            handleRule(context, violation);
        }
    }

    /** Reports the stored outcome of every SIM rule to the server. */
    public static void reportViolation(Context context) {
        for (ViolationModel violation : findRules(context, CONDITION_SIM_CHANGE)) {
            if (violation.getViolation_status() == ViolationModel.STATUS_VIOLATED) {
                ViolationReporter.reportViolation(context, violation, DeviceUtil.getImsi(context));
            } else {
                ViolationReporter.reportCompliance(context, violation, DeviceUtil.getImsi(context));
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Other policies
    // ------------------------------------------------------------------------------------------

    /** Hands a stored sensitive-word list (cmd 122) to the keyword filter. */
    public static void updateSensitiveWords(Context context, SensitiveWordsModel model) {
        if (model == null || model.content == null) {
            return;
        }
        NsLog.d(TAG, "sensitive words updated, type:" + model.type + ",count:" + model.content.size());
        KeywordsFilterManager.getInstance().setKeywordsByPkgName(new ArrayList<>(model.content), SENSITIVE_WORDS_KEY);
    }

    /**
     * True when the on-net frequency settings of a circle operation cannot be used: the interval
     * is not positive (the timer aligns on it), the period is negative, or the start day is not a
     * "yyyy-MM-dd kk:mm:ss" date-time.
     */
    public static boolean isFreNetInvalid(int period, String validDay, String onNetBag, int interval) {
        boolean invalid = interval <= 0 || period < 0
                || TextUtils.isEmpty(validDay) || DateUtil.parseDateTime(validDay) == -1;
        NsLog.d(TAG, "freNet period=" + period + ",validDay=" + validDay + ",bag=" + onNetBag
                + ",interval=" + interval + ",invalid=" + invalid);
        return invalid;
    }
}
