/*
 * On the system shutdown broadcast, resumes all tasks in TaskScheduler and records a shutdown
 * traffic event. Below Android M it also refreshes the network state and resets the last and total
 * traffic baselines. It does nothing until EmmCore has a context, and exceptions are only logged.
 */
package com.zenraria.emmsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.consts.NsLog;

import app.emm.PushType;
import app.emm.TaskScheduler;
import app.emm.TrafficRecorder;

public class ShutdownReceiver extends BroadcastReceiver {
    private static final String TAG = ShutdownReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (EmmCore.getContext() == null) {
                return;
            }
            if (intent != null && intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {
                NsLog.d(TAG, "=========onReceive   ACTION_SHUTDOWN========");
                TaskScheduler.getInstance().resumeAll();
                TrafficRecorder.saveTrafficEvent(context, PushType.SHUTDOWN.getCode());
                // The resets apply only when SDK_INT is below M. Devices on M and later keep their
                // stored traffic baselines across the shutdown.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    TrafficRecorder.updateNetworkState(context);
                    TrafficRecorder.resetLastTraffic(context);
                    TrafficRecorder.resetTotalBaseline();
                }
            }
        } catch (Exception e) {
            NsLog.d(TAG, "ShutdownReceiver----" + e.toString());
        }
    }
}
