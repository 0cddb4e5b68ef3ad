/*
 * Time-fence handler built on FenceServiceBase: each onEnter loads the stored time-fence policies
 * and runs processFenceConfig on each one, and a policy matches when its time rule holds according
 * to FenceHelper. A static flag shared by all instances makes the first completed entry in the
 * process reset every policy's status to false and pass true to processFenceConfig; later entries
 * skip the reset and pass false. onExit and onRefresh each show a toast from a short-lived thread
 * that prepares its own Looper.
 */
package app.emm;

import android.content.Context;
import android.os.Looper;

import com.zenraria.emmsdk.base.model.fence.FenceInfoModel;
import com.zenraria.emmsdk.base.model.fence.FenceModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.base.util.ToastUtil;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

/**
 * Time Fence Checker
 */
public class FenceChecker4 extends FenceServiceBase {

    private static final String TAG = FenceChecker4.class.getSimpleName();

    /**
     * Static, so it is shared across instances; it is cleared only after a first onEnter pass
     * finishes without an exception, so a failed pass repeats the reset next time.
     */
    private static boolean firstRun = true;

    public FenceChecker4(Context context) {
        super(context);
        secure = true;
    }

    /**
     * resets the fence states on the first run, then processes every time fence policy
     **/
    @Override
    public void onEnter() {
        try {
            FencePolicyStore store = new FencePolicyStore();

            /**
             * reset
             */
            if (firstRun) {
                // The policies are read once for the reset and again for processing, so the two
                // lists come from separate reads of the store.
                List<FenceModel> policies = store.getTimeFencePolicies(context);
                if (policies != null) {
                    for (FenceModel fenceModel : policies) {
                        updateStatus(fenceModel.id, false);
                    }
                }
            }

            /**
             * process
             */
            List<FenceModel> curPolicies = store.getTimeFencePolicies(context);
            if (curPolicies != null) {
                for (FenceModel fenceModel : curPolicies) {
                    processFenceConfig(fenceModel, firstRun);
                }
            }

            firstRun = false;
        } catch (Exception e) {
            NsLog.d(TAG, "checkFence exception," + e);
        }
    }

    /**
     * check fence
     **/
    @Override
    public boolean isFenceMatched(FenceModel fenceModel) {
        // A null policy never matches; otherwise the decision rests entirely on the policy's
        // timeRule string.
        if (fenceModel == null) return false;

        String timeFenceDetail = fenceModel.timeRule;
        boolean result = FenceHelper.isInTimeFence(context, timeFenceDetail);
        return result;
    }

    /**
     * parses the time fence info of a policy
     **/
    @Override
    public FenceInfoModel fenceInfoOf(FenceModel fenceModel) {
        try {
            String fenceInfo = fenceModel.fenceInfo;
            // fenceInfo holds a push message whose time-fence section is itself JSON, decoded here
            // into FenceInfoModel; any parse failure is logged and yields null.
            String timeFence = PushJsonUtil.parseMessage(fenceInfo).getTimeFence();
            return GsonUtil.fromJson(timeFence, FenceInfoModel.class);

        } catch (Exception e) {
            NsLog.d(TAG, "checkFence exception,flowNum:," + "exception info:" + e);
        }
        return null;
    }

    /**
     * shows the time fence tip unless the device is out of region
     **/
    @Override
    public void onExit() {
        // When AppUtil.isOutRegionAndDiff reports true, no toast is shown and no thread is
        // started.
        if(AppUtil.isOutRegionAndDiff(context)){
            return;
        }
        // quitSafely is called before loop(), so loop() handles the messages already queued and
        // then returns, letting the thread end instead of staying alive on an idle Looper.
        new Thread() {
            public void run() {
                Looper.prepare();
                ToastUtil.showTimeFenceInTips(context);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    /**
     * shows the time fence tip
     **/
    @Override
    public void onRefresh() {
        // Same short-lived Looper thread as onExit, but without the region check.
        new Thread() {
            public void run() {
                Looper.prepare();
                ToastUtil.showTimeFenceOutTips(context);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }
}
