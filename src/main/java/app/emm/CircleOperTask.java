/*
 * Requests the on-net strategy from the server with command 3110. If the reply carries a new
 * version that passes ComplianceChecker, its fields are stored in StrategyInfo under the id
 * "onnet" and that strategy's alarm timer is restarted. After parsing, any next action in the
 * reply is passed to ExecOperatorOrder. new Handler() is created on the running thread, so that
 * thread needs a Looper.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.base.spInfo.LocationInfo;
import com.zenraria.emmsdk.base.spInfo.StrategyInfo;
import com.zenraria.emmsdk.component.net.response.info.CircleOperStraItem;
import com.zenraria.emmsdk.component.net.response.info.FreNet;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.AlarmScheduler;

/**
 * 上下网策略获取
 *
 */
public class CircleOperTask implements Runnable {
    private static final String TAG = "TaskCircleOperGet";
    private Context context = null;
    private RequestData data = null;

    public CircleOperTask(Context context, RequestData data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Applies only when the server version is non-null and differs from the stored one. Since
     * compareTo is tested only for != 0, any difference counts, not just a higher value: stored
     * "3" and received "2" still applies. Returns true only when the values were validated and
     * saved.
     */
    private boolean applyCircleOperItem(String strategyId, CircleOperStraItem operItem) {
        String destVersion = operItem.downVersion;
        String lastVersion = StrategyInfo.getStrategyVersion(strategyId);
        NsLog.d(TAG, destVersion + "," + lastVersion);
        if (destVersion != null && (lastVersion == null || destVersion.compareTo(lastVersion) != 0)) {
            FreNet freNet = operItem.freNet;
            int freNetPeriod = freNet.period;
            String freNetBeginTime = freNet.validDay;//有效期
            String freNetBag = freNet.onNetBag;
            int freNetInterval = freNet.intevalFre;
            int freNetStatus = freNet.status;
            int fenceInterval = freNet.fenceInterval;
            if (!ComplianceChecker.isFreNetInvalid(freNetPeriod, freNetBeginTime, freNetBag, freNetInterval)) {
                // The version is written only after validation passes, so a rejected payload is
                // checked again the next time the same version arrives.
                StrategyInfo.setStrategyVersion(strategyId, destVersion);
                StrategyInfo.setStrategyPeriod(strategyId, freNetPeriod);
                StrategyInfo.setStrategyValidDay(strategyId, freNetBeginTime);
                // validDay is saved both as the valid day and as the begin time.
                StrategyInfo.setStrategyBeginTime(strategyId, freNetBeginTime);
                StrategyInfo.setStrategyInterval(strategyId, freNetInterval);
                StrategyInfo.setStrategyStatus(strategyId, freNetStatus);
                // The fence interval is stored globally in LocationInfo, not keyed by strategy id.
                LocationInfo.setFenceInterval(fenceInterval);
                return true;
            }
        }
        return false;
    }

    private void scheduleUpdateTimer(String strategyId) {
        NsLog.d(TAG, "update timer " + strategyId);
        // Called only after a successful apply, so an unchanged version leaves the running timer
        // alone.
        AlarmScheduler.getInstance().restartTimer(context, strategyId, 2);

    }

    /**
     * Returns false only when the reply has no strategy holder; a holder with a null item still
     * counts as handled. run ignores the result.
     */
    private boolean handleReply(ReplyInfo replyInfo) {
        if (replyInfo.nextActionInfo != null) {
            NsLog.d(TAG, "nextAction =" + replyInfo.nextActionInfo.excuteFlag);
        }

        CircleOperStraHolder holder = replyInfo.circleOperStra;
        if (holder == null) {
            return false;
        }
        CircleOperStraItem circleOperStra = holder.circleOperStra;
        if (circleOperStra != null) {
            if (applyCircleOperItem("onnet", circleOperStra))
                scheduleUpdateTimer("onnet");
        }
        return true;
    }

    @Override
    public void run() {
        NsLog.d(TAG, "run");
        AccountProcessor processor = new AccountProcessor(context);
        ReplyInfo replyInfo = processor.sendCommand(3110, data, new Handler());
        // A null reply ends the task without touching the stored strategy or running a next
        // action.
        if (replyInfo == null) {
            return;
        }
        //解析
        handleReply(replyInfo);
        // The next action runs after parsing, whether or not the strategy was applied.
        if (replyInfo.nextActionInfo != null) {
            NsLog.d(TAG, "nextAction =" + replyInfo.nextActionInfo.excuteFlag);
            ExecOperatorOrder.execute(context, replyInfo.nextActionInfo);
        }
    }
}
