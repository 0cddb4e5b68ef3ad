/*
 * Runs a periodic check on the main thread. Five minutes after construction, and every five
 * minutes after that, tickTock starts a command list fetch, but only once device registration is
 * complete. onAsEvent runs the same check on every tenth call without moving the five-minute
 * schedule.
 */
package com.zenraria.emmsdk.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenraria.emmsdk.base.spInfo.DeviceInfo;
import com.zenraria.emmsdk.consts.NsLog;

import app.emm.TimerTaskUtil;

/*
* 所有定时调用
*
* */
public class EmmTaskScheduler {
    private Context context;
    private Handler handler;
    private int actionCount;

    private Runnable tickTask;

    EmmTaskScheduler(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        tickTask = new Runnable() {
            @Override
            public void run() {
                tickTock();
                // Reposting itself after each run keeps the 300,000 ms cycle going; the
                // constructor posts only the first run.
                handler.postDelayed(this, 1000 * 60 * 5);
            }
        };
        handler.postDelayed(tickTask, 1000 * 60 * 5);
    }

    private void tickTock() {
        NsLog.d("EmTasks", "tickTock");
        if (!DeviceInfo.isRegisterDeviceComplete()) {
            NsLog.d("EmTasks", "emm not activated!");
            return;
        }

        TimerTaskUtil.startCmdListFetch(context);
    }

    public void onAsEvent() {
        actionCount++;

        NsLog.d("EmTasks", "on AS " + actionCount);

        if (actionCount >= 10) {
            tickTock();
            actionCount = 0;
        }
    }

}
