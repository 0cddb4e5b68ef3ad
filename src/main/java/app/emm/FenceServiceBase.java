/*
 * Common engine of the geo (FenceChecker2), mix (FenceChecker3) and time (FenceChecker4) fence
 * checkers. Each stored fence row carries the whole policy push (DATA) and an active flag. When a
 * check finds the device inside an inactive fence, the row is marked active and the fence-bound
 * commands of the policy are enforced through PushCommandManager.analyzeJsonByRule (checkPush of
 * their PushHandler, applyPush while the user is on vacation); the fence's safe-container and
 * secure-browser settings are applied and the entry tip shown (onExit of the subclass, which ends
 * the outside state). When the device is found outside an active fence, the row is marked
 * inactive, the commands are released (applyPush), the settings undone and the exit tip shown
 * (onRefresh). While the user is on vacation the settings are not applied on entry. On the
 * first check after start every row has been reset to inactive, so a fence the device is outside
 * of is released once more without a tip, lifting what an earlier process may have left in force.
 * The kind flags set by the subclass constructors (mamEnabled for geo, vpnRestricted for mix,
 * secure for time) pick the secure-browser channel.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.model.fence.FenceInfoModel;
import com.zenraria.emmsdk.base.model.fence.FenceModel;
import com.zenraria.emmsdk.consts.NsLog;

public abstract class FenceServiceBase {
    private static final String TAG = "FenceServiceBase";

    protected Context context;
    /** Set by the geo fence checker. */
    protected boolean mamEnabled;
    /** Set by the mix fence checker. */
    protected boolean vpnRestricted;
    /** Set by the time fence checker. */
    protected boolean secure;

    public FenceServiceBase(Context context) {
        this.context = context;
    }

    /** Checks every fence of this kind. */
    public abstract void onEnter();

    /** True when the device is inside the fence now. */
    public abstract boolean isFenceMatched(FenceModel fence);

    /** The fence section of this kind in the fence's policy, or null when it has none. */
    public abstract FenceInfoModel fenceInfoOf(FenceModel fence);

    /** Runs after the device has entered a fence (it is no longer outside): the entry tip. */
    public abstract void onExit();

    /** Runs after the device has left a fence: the exit tip. */
    public abstract void onRefresh();

    /** Checks the fence of one policy (flow number); a policy without this kind of fence is left alone. */
    public void processFence(String flowNum) {
        FenceModel fence = new FencePolicyStore().getFencePolicy(context, flowNum);
        if (fence == null) {
            NsLog.d(TAG, "no fence for flowNum:" + flowNum);
            return;
        }
        processFenceConfig(fence, false);
    }

    /** Stores the fence row's active flag. */
    protected void updateStatus(int fenceId, boolean active) {
        new FencePolicyStore().updatePolicyStatus(context, fenceId, active);
    }

    /**
     * Compares where the device is with the fence's stored state and enters or leaves the fence
     * when they differ (see the class comment).
     */
    protected void processFenceConfig(FenceModel fence, boolean firstRun) {
        if (fence == null) {
            return;
        }
        FenceInfoModel info = fenceInfoOf(fence);
        if (info == null) {
            // The policy has no fence of this kind (or it cannot be read).
            return;
        }
        boolean inside = isFenceMatched(fence);
        NsLog.d(TAG, "fence " + fence.flowNum + " inside:" + inside + ",active:" + fence.actived + ",firstRun:" + firstRun);
        if (inside && !fence.actived) {
            updateStatus(fence.id, true);
            fence.actived = true;
            PushCommandManager.getInstance(context).analyzeJsonByRule(fence.fenceInfo, true);
            applyFenceSettings(info, true);
            onExit();
        } else if (!inside && fence.actived) {
            updateStatus(fence.id, false);
            fence.actived = false;
            PushCommandManager.getInstance(context).analyzeJsonByRule(fence.fenceInfo, false);
            applyFenceSettings(info, false);
            onRefresh();
        } else if (!inside && firstRun) {
            PushCommandManager.getInstance(context).analyzeJsonByRule(fence.fenceInfo, false);
            applyFenceSettings(info, false);
        }
    }

    /**
     * The fence's safe-container apps (applied on entry, undone on exit) and its secure-browser
     * setting, sent on the channel of this fence kind.
     */
    private void applyFenceSettings(FenceInfoModel info, boolean entering) {
        if (entering && EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation()) {
            // On vacation the fence-bound commands are released too (see analyzeJsonByRule).
            NsLog.d(TAG, "user on vacation, fence settings not applied");
            return;
        }
        FenceManager manager = FenceManager.getInstance(context);
        manager.applySafeContainer(info.mamRestriction, entering);
        manager.processSafeBrowser(info.secureBrowser, secure, vpnRestricted, !entering);
    }
}
