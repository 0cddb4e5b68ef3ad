/*
 * Carries out the Samsung pushes (PolicyPushHandler: 34 licence, 35 Knox container operation,
 * 36 SAFE policy, 37 Knox policy), lifts a SAFE or Knox policy again when its history is deleted,
 * and powers the device off or reboots it through SAFE (PushCommandHandler, order 0 or 1). The
 * work itself is done by KnoxManager and SafeUtil over the Samsung plugin; this class parses the
 * push content with JsonAnalyzer2 and keeps the policy history that PluginInstallHandleService
 * reapplies after the plugin is (re)installed. Results follow PushProcessor: 1 done, 0 failed.
 *
 * Push content: 34 reads the policy JSON {"safe": SAFE licence, "knox": Knox licence}; 35 reads
 * the manager JSON {"order": 0 create, 1 lock, 2 unlock, 3 remove the container}; 36 reads the
 * policy JSON (restriction, browserlist, encrytion, password, apn sections); 37 reads the knox
 * JSON (restriction, email, password, browserlist, firewall sections).
 */
package app.emm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.spInfo.SafeStatusInfo;
import com.zenraria.emmsdk.component.knox.service.KnoxService;
import com.zenraria.emmsdk.consts.NsLog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SamsungPushManager {
    private static final String TAG = "SamsungPushManager";

    /** Knox container operations of push 35, the "order" value of the manager JSON. */
    private static final int KNOX_CREATE = 0;
    private static final int KNOX_LOCK = 1;
    private static final int KNOX_UNLOCK = 2;
    private static final int KNOX_REMOVE = 3;

    /** Device operations of handleSafeMode, the order of PushCommandHandler's manager JSON. */
    private static final int SAFE_POWER_OFF = 0;
    private static final int SAFE_REBOOT = 1;

    /**
     * The deny rule KnoxManager.setIptablesRules adds when a firewall policy has no deny list; it
     * is passed back on clearing so that it goes too.
     */
    private static final String DENY_ALL_RULE = "*:*;*";

    private static volatile SamsungPushManager instance;

    private final Context context;

    private SamsungPushManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SamsungPushManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SamsungPushManager.class) {
                if (instance == null) {
                    instance = new SamsungPushManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Push 34: hands the SAFE and Knox licences to KnoxService, which stores them, registers the
     * SAFE licence and injects the Knox licence; the plugin reports the outcome back to KnoxService
     * by broadcast. Content without any licence fails.
     */
    public int injectSamsungLicense(String policyCnt) {
        NamedValue licenses = TextUtils.isEmpty(policyCnt) ? null : JsonAnalyzer2.parseSamsungJson(policyCnt);
        if (licenses == null) {
            NsLog.d(TAG, "注册三星License失败,内容无法解析:" + policyCnt);
            return 0;
        }
        String safeLicense = licenses.getValue();
        String knoxLicense = licenses.getExtra();
        if (TextUtils.isEmpty(safeLicense) && TextUtils.isEmpty(knoxLicense)) {
            NsLog.d(TAG, "注册三星License失败,未下发safe/knox license");
            return 0;
        }
        NsLog.d(TAG, "注册三星License, license:" + licenses.getName());
        Intent intent = new Intent(context, KnoxService.class);
        intent.putExtra("safe_license", safeLicense);
        intent.putExtra("knox_license", knoxLicense);
        try {
            context.startService(intent);
            return 1;
        } catch (Exception e) {
            NsLog.e(TAG, "start KnoxService exception:" + e);
            return 0;
        }
    }

    /**
     * Push 35: one Knox container operation. KnoxManager answers 0 done, 1 failed or 2 already in
     * that state; the last counts as done here.
     */
    public int dealKnoxsafeOper(PushModel pushModel) {
        String manager = pushModel.getManager();
        if (TextUtils.isEmpty(manager)) {
            NsLog.d(TAG, "knox container operation is empty");
            return 0;
        }
        int order;
        try {
            JSONObject json = new JSONObject(manager);
            order = json.isNull("order") ? -1 : json.getInt("order");
        } catch (Exception e) {
            NsLog.e(TAG, "parse knox container operation exception:" + e);
            return 0;
        }
        NsLog.d(TAG, "knox container operation, order:" + order);
        int ret;
        switch (order) {
            case KNOX_CREATE:
                // A new container is wanted again, so the monitor may recreate it from now on.
                SafeStatusInfo.setKnoxRemoved(false);
                ret = KnoxManager.createContainer();
                break;
            case KNOX_LOCK:
                ret = KnoxManager.lockContainer();
                break;
            case KNOX_UNLOCK:
                ret = KnoxManager.unlockContainer();
                break;
            case KNOX_REMOVE:
                // Recorded first, so that startKnoxMonitor does not recreate the container.
                SafeStatusInfo.setKnoxRemoved(true);
                ret = KnoxManager.removeContainer();
                break;
            default:
                NsLog.d(TAG, "unknown knox container operation:" + order);
                return 0;
        }
        NsLog.d(TAG, "knox container operation result:" + ret);
        return (ret == 0 || ret == 2) ? 1 : 0;
    }

    /**
     * Push 36: applies each section the SAFE policy carries. The policy is kept in history (type
     * POLICY_SAFE) once it parses, even when the plugin cannot apply it now, so that it is applied
     * when the plugin comes back; 1 only when every section present was applied.
     */
    public int applySafePolicy(PushModel pushModel) {
        String data = pushModel.getPolicyCnt();
        StringRecord safe = TextUtils.isEmpty(data) ? null : JsonAnalyzer2.parseSafeJson(data);
        if (safe == null) {
            NsLog.d(TAG, "safe policy can not be parsed:" + data);
            return 0;
        }
        String flowNum = pushModel.getFlownum();
        PolicyUtil.deleteHistoryByFlowAndType(context, flowNum, PolicyType.POLICY_SAFE.getCode());
        PolicyUtil.addHistory(context, flowNum, data, PolicyType.POLICY_SAFE);

        SafeUtil safeUtil = SafeUtil.getInstance(context);
        boolean applied = true;
        if (!TextUtils.isEmpty(safe.getTitle())) {
            applied &= safeUtil.applySafeRestrictions(safe.getTitle());
        }
        if (!TextUtils.isEmpty(safe.getType())) {
            SyncServerConfig browserList = JsonAnalyzer2.parseListJson(safe.getType());
            applied &= browserList != null
                && safeUtil.addBrowserList(browserList.getListType(), browserList.getUrlList());
        }
        if (!TextUtils.isEmpty(safe.getSummary())) {
            applied &= safeUtil.setSdCardEncryption(isOn(safe.getSummary()));
        }
        if (!TextUtils.isEmpty(safe.getLabel())) {
            PasswordPolicy passwordPolicy = JsonAnalyzer2.parsePasswordJson(safe.getLabel());
            applied &= passwordPolicy != null && safeUtil.setPasswordPolicy(passwordPolicy);
        }
        if (!TextUtils.isEmpty(safe.getCode())) {
            ApnConfig apnConfig = JsonAnalyzer2.parseApnJson(safe.getCode());
            // SafeUtil records the added APN under this flow number, so deleting the flow
            // removes the APN.
            applied &= apnConfig != null && safeUtil.addApn(flowNum, apnConfig);
        }
        if (!TextUtils.isEmpty(safe.getValue()) || !TextUtils.isEmpty(safe.getDetail())) {
            NsLog.d(TAG, "safe apppolicy/emailrestriction sections are not applied through SAFE");
        }
        NsLog.d(TAG, "apply safe policy result:" + applied);
        return applied ? 1 : 0;
    }

    /**
     * Push 37: applies each section the Knox policy carries, in the unlocked container. Kept in
     * history (type POLICY_KNOX) like the SAFE policy; 1 only when every section present was
     * applied.
     */
    public int applyKnoxPolicy(PushModel pushModel) {
        String data = pushModel.getKnoxCnt();
        DeviceProfile knox = TextUtils.isEmpty(data) ? null : JsonAnalyzer2.parseKnoxJson(data);
        if (knox == null) {
            NsLog.d(TAG, "knox policy can not be parsed:" + data);
            return 0;
        }
        String flowNum = pushModel.getFlownum();
        PolicyUtil.deleteHistoryByFlowAndType(context, flowNum, PolicyType.POLICY_KNOX.getCode());
        PolicyUtil.addHistory(context, flowNum, data, PolicyType.POLICY_KNOX);

        KnoxManager knoxManager = KnoxManager.getInstance(context);
        boolean applied = true;
        if (!TextUtils.isEmpty(knox.getFirstValue())) {
            applied &= knoxManager.applyPermissions(knox.getFirstValue());
        }
        if (!TextUtils.isEmpty(knox.getSecondValue())) {
            ClientState email = JsonAnalyzer2.parseEmailJson(knox.getSecondValue());
            applied &= email != null && knoxManager.addEmailAccount(email);
        }
        if (!TextUtils.isEmpty(knox.getThirdValue())) {
            PasswordPolicy passwordPolicy = JsonAnalyzer2.parsePasswordJson(knox.getThirdValue());
            applied &= passwordPolicy != null && knoxManager.setPasswordPolicy(passwordPolicy);
        }
        if (!TextUtils.isEmpty(knox.getFourthValue())) {
            SyncServerConfig browserList = JsonAnalyzer2.parseListJson(knox.getFourthValue());
            applied &= browserList != null
                && knoxManager.addUrlList(browserList.getListType(), browserList.getUrlList());
        }
        if (!TextUtils.isEmpty(knox.getFifthValue())) {
            SyncServerConfig firewall = JsonAnalyzer2.parseListJson(knox.getFifthValue());
            applied &= firewall != null
                && knoxManager.setIptablesRules(firewall.getBlackList(), firewall.getWhiteList());
        }
        NsLog.d(TAG, "apply knox policy result:" + applied);
        return applied ? 1 : 0;
    }

    /**
     * Undoes a deleted SAFE policy (its history rows are already gone): restrictions are lifted
     * and the SAFE restrictions still stored are applied again, so a remaining policy keeps what
     * it restricts; the browser list entries are removed and SD card encryption is switched off
     * if this policy switched it on. APNs go with the policy's APN history rows.
     */
    public void clearSafePolicy(String policyData) {
        StringRecord safe = TextUtils.isEmpty(policyData) ? null : JsonAnalyzer2.parseSafeJson(policyData);
        if (safe == null) {
            NsLog.d(TAG, "clear safe policy, nothing to clear:" + policyData);
            return;
        }
        SafeUtil safeUtil = SafeUtil.getInstance(context);
        if (!TextUtils.isEmpty(safe.getTitle())) {
            safeUtil.clearSafeRestrictions();
            for (String restriction : getStoredSafeRestrictions()) {
                safeUtil.applySafeRestrictions(restriction);
            }
        }
        if (!TextUtils.isEmpty(safe.getType())) {
            SyncServerConfig browserList = JsonAnalyzer2.parseListJson(safe.getType());
            if (browserList != null) {
                safeUtil.removeBrowserList(browserList.getListType(), browserList.getUrlList());
            }
        }
        if (!TextUtils.isEmpty(safe.getSummary()) && isOn(safe.getSummary())) {
            safeUtil.setSdCardEncryption(false);
        }
        NsLog.d(TAG, "safe policy cleared");
    }

    /**
     * Undoes a deleted Knox policy: the permissions it disabled are enabled again, its email
     * account, password, browser list and firewall rules are removed.
     */
    public void clearKnoxPolicy(String policyData) {
        DeviceProfile knox = TextUtils.isEmpty(policyData) ? null : JsonAnalyzer2.parseKnoxJson(policyData);
        if (knox == null) {
            NsLog.d(TAG, "clear knox policy, nothing to clear:" + policyData);
            return;
        }
        KnoxManager knoxManager = KnoxManager.getInstance(context);
        if (!TextUtils.isEmpty(knox.getFirstValue())) {
            knoxManager.resetPermissions(knox.getFirstValue());
        }
        if (!TextUtils.isEmpty(knox.getSecondValue())) {
            ClientState email = JsonAnalyzer2.parseEmailJson(knox.getSecondValue());
            if (email != null) {
                knoxManager.deleteEmailAccount(email);
            }
        }
        if (!TextUtils.isEmpty(knox.getThirdValue())) {
            knoxManager.deletePassword();
        }
        if (!TextUtils.isEmpty(knox.getFourthValue())) {
            SyncServerConfig browserList = JsonAnalyzer2.parseListJson(knox.getFourthValue());
            if (browserList != null) {
                knoxManager.deleteUrlList(browserList.getListType(), browserList.getUrlList());
            }
        }
        if (!TextUtils.isEmpty(knox.getFifthValue())) {
            SyncServerConfig firewall = JsonAnalyzer2.parseListJson(knox.getFifthValue());
            if (firewall != null) {
                List<String> denyIps = firewall.getBlackList();
                if (denyIps == null || denyIps.isEmpty()) {
                    denyIps = new ArrayList<>();
                    denyIps.add(DENY_ALL_RULE);
                }
                knoxManager.clearIptablesRules(denyIps, firewall.getWhiteList());
            }
        }
        NsLog.d(TAG, "knox policy cleared");
    }

    /**
     * Powers the device off (order 0) or reboots it (order 1) through SAFE; other orders are
     * ignored.
     */
    public void handleSafeMode(int order) {
        NsLog.d(TAG, "handleSafeMode order:" + order);
        if (order == SAFE_POWER_OFF) {
            SafeUtil.getInstance(context).powerOffDevice();
        } else if (order == SAFE_REBOOT) {
            SafeUtil.getInstance(context).rebootDevice();
        }
    }

    /**
     * The restriction sections of the SAFE policies still in history.
     */
    private List<String> getStoredSafeRestrictions() {
        List<String> restrictions = new ArrayList<>();
        List<String> flowNums = PolicyUtil.getFlowNumsByType(context, PolicyType.POLICY_SAFE.getCode());
        if (flowNums != null) {
            for (String flowNum : flowNums) {
                StringRecord stored = JsonAnalyzer2.parseSafeJson(PolicyUtil.queryPolicyData(context, flowNum));
                if (stored != null && !TextUtils.isEmpty(stored.getTitle())) {
                    restrictions.add(stored.getTitle());
                }
            }
        }
        return restrictions;
    }

    /** A section switch such as "encrytion" is on when it reads 1. */
    private static boolean isOn(String value) {
        return "1".equals(value.trim());
    }
}
