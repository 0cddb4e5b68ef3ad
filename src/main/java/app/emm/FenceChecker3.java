/*
 * Fence handler for mixed fences that combine a geographic rule and a time rule. onEnter loads the
 * mixed fence policies from FencePolicyStore and passes each one to processFenceConfig. On the
 * first run in the process it first resets every policy's status to false. isFenceMatched checks
 * the stored location and the time against a policy's mixRule, and fenceInfoOf parses the policy's
 * mixed fence info. onExit and onRefresh each show tips from a new looper thread.
 */
package app.emm;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.fence.FenceInfoModel;
import com.zenraria.emmsdk.base.model.fence.FenceModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.base.util.ToastUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class FenceChecker3 extends FenceServiceBase {
    private static final String TAG = "d2";

    // 第一次初始化标记值
    private static boolean firstRun = true;

    public FenceChecker3(Context context) {
        super(context);
        vpnRestricted = true;
    }

    /**
     * 进入围栏
     */
    @Override
    public void onEnter() {
        try {
            FencePolicyStore fencePolicyStore = new FencePolicyStore();
            //第一次启动将所有混合围栏的状态更新为false
            if (firstRun) {
                List<FenceModel> inModels = fencePolicyStore.getMixFencePolicies(context);
                if (inModels != null) {
                    for (FenceModel m : inModels) {
                        updateStatus(m.id, false);
                    }
                }
            }

            List<FenceModel> inModels = fencePolicyStore.getMixFencePolicies(context);
            if (inModels != null) {
                for (FenceModel m : inModels) {
                    // Each policy is processed with the first-run flag, so the first pass can be
                    // told apart from later ones.
                    processFenceConfig(m, firstRun);
                }
            }
            // If anything above throws, the flag stays true and the status reset repeats on the
            // next call.
            firstRun = false;// 第一次初始化标记值
        } catch (Exception e) {
            NsLog.d(TAG, "checkFence exception," + e);
        }
    }

    @Override
    public boolean isFenceMatched(FenceModel fenceModel) {
        if (fenceModel == null) {
            return false;
        }
        String geoJson = PushJsonUtil.getStringByTag(fenceModel.mixRule, "geoFence");
        String timeJson = PushJsonUtil.getStringByTag(fenceModel.mixRule, "timeFence");
        if (TextUtils.isEmpty(geoJson) && TextUtils.isEmpty(timeJson)) {
            // A rule with neither a geo part nor a time part never matches.
            return false;
        }
        boolean timeInFence = FenceHelper.isInTimeFence(context, timeJson);
        double[] locationInfo = FenceHelper.getStoredLocation(context);
        // Index 0 is latitude and index 1 is longitude; isInAnyGeoFence takes longitude first.
        double la = locationInfo[0];
        double lo = locationInfo[1];
        // Zero coordinates are only logged; the geo check still runs with them.
        if (lo == 0 || la == 0) {
            NsLog.d(TAG, "当前经纬度数据不正确，忽略");
        }
        boolean geoInFence = FenceHelper.isInAnyGeoFence(geoJson, lo, la);
        // A missing part counts as satisfied; for example, a time-only rule matches whenever the
        // time check passes.
        if (TextUtils.isEmpty(geoJson)) {
            geoInFence = true;
        }
        if (TextUtils.isEmpty(timeJson)) {
            timeInFence = true;
        }
        return geoInFence && timeInFence;

    }

    @Override
    public FenceInfoModel fenceInfoOf(FenceModel fenceModel) {
        try {
            // Any failure, including a null fenceModel, makes this return null.
            return GsonUtil.fromJson(PushJsonUtil.parseMessage(fenceModel.fenceInfo).getMixFence(), FenceInfoModel.class);
        } catch (Exception e) {
            NsLog.d(TAG, "checkFence exception,flowNum:"
                    + ",exception info:" + e);

        }
        return null;
    }

    @Override
    public void onExit() {
        new Thread() {
            public void run() {
                // Looper.prepare gives the new thread a message queue; quitSafely lets Looper.loop
                // handle what is queued and return, so the thread ends after the tips are shown.
                Looper.prepare();
                ToastUtil.showMixFenceInTips(context);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    @Override
    public void onRefresh() {
        new Thread() {
            public void run() {
                Looper.prepare();
                ToastUtil.showMixFenceOutTips(context);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

}
