/*
 * Base class for fence actions. Subclasses give their action type and value and share helpers that
 * replace a fence's restriction history, apply a fence Wi-Fi setting and undo a fence on exit.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.model.fence.FenceInfoModel;
import com.zenraria.emmsdk.base.model.fence.FenceModel;
import com.zenraria.emmsdk.base.model.fence.WifiConfig;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.component.net.response.info.DeviceConfig;
import com.zenraria.emmsdk.consts.NsLog;

/**
 * Fence action
 *
 */
public abstract class FenceAction {
    private String logTag = FenceAction.class.getName();

    public static boolean enabled = true;

    protected Context context;
    protected PushModel pushModel;

    public FenceAction(Context context, PushModel pushModel) {
        this.context = context;
        this.pushModel = pushModel;
    }

    public abstract int getActionType();

    public abstract int getActionValue();

    // Replace the fence restriction history of this fence
    protected void reportPolicyViolation(String fenceId, String policies) {
        // Deleting first means this fence's restriction history is replaced rather than added to.
        PolicyUtil.deleteHistoryByFlowAndType(context, fenceId, PolicyType.POLICY_RESTRICTION_FENCE.getCode());
        PolicyUtil.addGeoFenceRestrictionHistory(context, fenceId, policies);
    }

    // Apply Wi-Fi config
    protected void applyWifiConfig(WifiConfig config, String flowId) {
        // Nothing is applied when the config is null or its SSID is empty.
        if (config != null && !TextUtils.isEmpty(config.SSID)) {
            DeviceConfig deviceConfig = new DeviceConfig();
            // Wifi is an inner class, so it can only be created from a DeviceConfig instance.
            DeviceConfig.Wifi wifiConfig = deviceConfig.new Wifi();
            wifiConfig.SSID = config.SSID;
            wifiConfig.auto = config.autoJoin;
            wifiConfig.hide = config.hiddenNetwork;
            wifiConfig.type = config.encryptionType;
            wifiConfig.pass = config.password;

            PushExeUtil.addPersonalWifi(context, wifiConfig, flowId);
        }
    }

    // Handle fence out
    protected final int executeFenceOut(String fenceId) {
        // Returns 1 only when a stored fence with fence info exists and all its restrictions are
        // cancelled. A missing history, a failed cancel or any exception gives 0.
        int ret = 0;

        try {
            FencePolicyStore storage = new FencePolicyStore();
            FenceModel history = storage.getHistoryFenceInfo(context, fenceId);
            if (history != null && !TextUtils.isEmpty(history.fenceInfo)) {
                // Remove fence policies configuration
                PolicyUtil.deleteAppPolicy(context, fenceId);

                // Deactivate fence restriction policy
                NsLog.d(logTag, "--fenceInfo--" + history.fenceInfo);
                // The application config is already removed before this parse, so a parse or
                // cancel failure still leaves it deleted.
                FenceInfoModel fenceInfo = GsonUtil.fromJson(history.fenceInfo, FenceInfoModel.class);
                FenceManager fenceManager = FenceManager.getInstance(context);
                ret = fenceManager.cancelAllRestrictions(fenceInfo, fenceId) ? 1 : 0;
            }
        } catch (Exception e) {
            NsLog.d(logTag, "execute fenceOut exception:" + e);
            ret = 0;
        }

        return ret;
    }
}
