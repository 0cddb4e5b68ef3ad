/*
 * Reapplies or lifts stored restriction policies, as chosen by the "operateType" extra: 0
 * reapplies, 1 cancels, and any other value does nothing. For each of six policy types, it looks
 * up the stored flow numbers, loads each one's policy data and passes it to the handler for that
 * type. The work runs on the IntentService thread. An exception ends the rest of that pass and is
 * logged, not rethrown.
 */
package com.zenraria.emmsdk.service;

import android.app.IntentService;
import android.content.Intent;

import app.emm.DeviceAdminHelper;
import app.emm.DeviceProfile;
import app.emm.JsonAnalyzer2;
import app.emm.KnoxManager;
import app.emm.PushExeUtil;
import app.emm.PolicyType;
import app.emm.PolicyUtil;
import app.emm.SafeUtil;
import app.emm.SamsungPushManager;
import app.emm.StringRecord;

import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class PluginInstallHandleService extends IntentService {
    public PluginInstallHandleService() {
        super("PluginInstallHandleService");
    }

    public PluginInstallHandleService(String name) {
        super("PluginInstallHandleService");
    }

    protected void onHandleIntent(Intent intent) {
        // A missing extra gives 0, so an intent with no extras reapplies everything.
        int operateType = intent.getIntExtra("operateType", 0);
        NsLog.d("PluginInstallHandleService", "operateType=" + operateType);
        if (operateType == 0) {
            try {
                reDoAllRestrictions();
            } catch (Exception e) {
                NsLog.e("PluginInstallHandleService", "exception on execute PluginInstallHandleService reDoAllRestrictions:" + e);
            }
        } else if (operateType == 1) {
            try {
                cancelAllRestrictions();
            } catch (Exception e) {
                NsLog.e("PluginInstallHandleService", "exception on execute PluginInstallHandleService cancelAllRestriction:" + e);
            }
        }

    }

    /**
     * Types are processed in this fixed order; an exception in one skips the types after it.
     */
    private void reDoAllRestrictions() {
        NsLog.d("PluginInstallHandleService", "reDoAllRestrictions");
        reDoRestrictions(PolicyType.POLICY_RESTRICTION.getCode());
        reDoRestrictions(PolicyType.POLICY_RESTRICTION_HUAWEI.getCode());
        reDoRestrictions(PolicyType.POLICY_TYPE_TD_DUAL_RESTRICTION.getCode());
        reDoRestrictions(PolicyType.POLICY_RESTRICTION_MIUI.getCode());
        reDoRestrictions(PolicyType.POLICY_KNOX.getCode());
        reDoRestrictions(PolicyType.POLICY_SAFE.getCode());
    }

    private void cancelAllRestrictions() {
        NsLog.d("PluginInstallHandleService", "cancelAllRestriction");
        cancelRestrictions(PolicyType.POLICY_RESTRICTION.getCode());
        cancelRestrictions(PolicyType.POLICY_RESTRICTION_HUAWEI.getCode());
        cancelRestrictions(PolicyType.POLICY_TYPE_TD_DUAL_RESTRICTION.getCode());
        cancelRestrictions(PolicyType.POLICY_RESTRICTION_MIUI.getCode());
        cancelRestrictions(PolicyType.POLICY_KNOX.getCode());
        cancelRestrictions(PolicyType.POLICY_SAFE.getCode());
    }

    /**
     * Reapplies the stored policy data for every flow number of one type. The plain, Huawei, TD
     * dual and MIUI branches pass the data to DeviceAdminHelper, and the first two also pass the
     * flow number. KNOX and SAFE parse the data first and apply it only when the device supports
     * that platform. A null or empty list of flow numbers is only logged.
     */
    private void reDoRestrictions(int flowTypeCode) {
        DeviceAdminHelper deviceAdminHelper = DeviceAdminHelper.getInstance(this);
        List<String> flowNumbers = PolicyUtil.getFlowNumsByType(this, flowTypeCode);
        SafeUtil safeUtil = SafeUtil.getInstance(this);
        KnoxManager knoxManager = KnoxManager.getInstance(this);
        if ((flowNumbers != null) && (flowNumbers.size() > 0)) {
            if (flowTypeCode == PolicyType.POLICY_RESTRICTION.getCode()) {
                for (String flowNumber : flowNumbers) {
                    String policyData = PolicyUtil.queryPolicyData(this, flowNumber);
                    deviceAdminHelper.restrictDevice(flowNumber, policyData);
                }
            } else if (flowTypeCode == PolicyType.POLICY_RESTRICTION_HUAWEI.getCode()) {
                for (String flowNumber : flowNumbers) {
                    String policyData = PolicyUtil.queryPolicyData(this, flowNumber);
                    deviceAdminHelper.restrictHuaweiDevice(flowNumber, policyData);
                }
            } else if (flowTypeCode == PolicyType.POLICY_TYPE_TD_DUAL_RESTRICTION.getCode()) {
                for (String flowNumber : flowNumbers) {
                    String policyData = PolicyUtil.queryPolicyData(this, flowNumber);
                    deviceAdminHelper.restrictTdDualDevice(policyData);
                }
            } else if (flowTypeCode == PolicyType.POLICY_RESTRICTION_MIUI.getCode()) {
                for (String flowNumber : flowNumbers) {
                    String policyData = PolicyUtil.queryPolicyData(this, flowNumber);
                    deviceAdminHelper.restrictXiaomiDevice(policyData);
                }
            } else if (flowTypeCode == PolicyType.POLICY_KNOX.getCode()) {
                for (String flowNumber : flowNumbers) {
                    String policyData = PolicyUtil.queryPolicyData(this, flowNumber);
                    DeviceProfile model = JsonAnalyzer2.parseKnoxJson(policyData);
                    // A null parsed model returns from the whole method, so later flow numbers of
                    // this type are not applied.
                    if (model == null) {
                        NsLog.d("PluginInstallHandleService", "knoxModel is null");
                        return;
                    }
                    // Parsing still happens on devices without KNOX support; only the apply step
                    // is skipped.
                    if (DeviceUtil.isKnoxSupported()) {
                        knoxManager.applyPermissions(model.getFirstValue());
                    }
                }
            } else if (flowTypeCode == PolicyType.POLICY_SAFE.getCode()) {
                for (String flowNumber : flowNumbers) {
                    String policyData = PolicyUtil.queryPolicyData(this, flowNumber);
                    StringRecord model = JsonAnalyzer2.parseSafeJson(policyData);
                    // Returns early the same way as the KNOX branch. The title of the parsed
                    // record is what gets applied.
                    if (model == null) {
                        NsLog.d("PluginInstallHandleService", "safeModel is null");
                        return;
                    }
                    if (DeviceUtil.isSafeSupported(this)) {
                        safeUtil.applySafeRestrictions(model.getTitle());
                    }
                }
            }
        } else {
            NsLog.d("PluginInstallHandleService", "getAllPolicyFlowNumByType is empty");
        }
    }

    /**
     * Clears every stored flow number of one type. KNOX data goes to
     * SamsungPushManager.clearKnoxPolicy and SAFE data to clearSafePolicy. Every other type goes
     * to PushExeUtil.applyVpnPolicy with the flow number, null and true. A null or empty list is
     * only logged.
     */
    private void cancelRestrictions(int flowTypeCode) {
        List<String> flowNumbers = PolicyUtil.getFlowNumsByType(this, flowTypeCode);
        if ((flowNumbers != null) && (flowNumbers.size() > 0)) {
            for (String flowNumber : flowNumbers) {
                String policyData = PolicyUtil.queryPolicyData(this, flowNumber);
                SamsungPushManager samsungPushManager = SamsungPushManager.getInstance(this);
                if (flowTypeCode == PolicyType.POLICY_KNOX.getCode()) {
                    samsungPushManager.clearKnoxPolicy(policyData);
                } else if (flowTypeCode == PolicyType.POLICY_SAFE.getCode()) {
                    samsungPushManager.clearSafePolicy(policyData);
                } else {
                    PushExeUtil.applyVpnPolicy(this, flowNumber, null, true);
                }
            }
        } else {
            NsLog.d("PluginInstallHandleService", "getAllPolicyFlowNumByType is empty");
        }
    }
}
