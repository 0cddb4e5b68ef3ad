/*
 * Named repeating timers over AlarmManager. Each known name has a fixed alarm id, an interval in
 * minutes and the job it runs when it fires:
 *   onnet             1  on-net heartbeat (3111), interval from the on-net strategy (default 120)
 *   violation_check   2  compliance check, every 60
 *   geo_fence_detect  3  fence pass (FenceDetectTask), interval from the fence setting (default 5)
 *   CheckDbAndRetry   4  resend of failed requests and push results, every 10
 *   setpwd            6  password-policy check until the password is sufficient, every 10
 *   user_action_upload 7 app usage upload, every 30 (the span the usage reader covers)
 *   upload_contacts   8  call-record upload of the upload-contact policy, once a day
 * restartTimer mode 1 (start-up) first fires after one interval, mode 2 (urgent) at once. The
 * alarms are set through AlarmUtil's doze-aware repeating alarm and arrive at TimerReceiver, which
 * runs the job of the name it carries.
 */
package com.zenraria.emmsdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import com.zenraria.emmsdk.base.spInfo.IntervalConfig;
import com.zenraria.emmsdk.base.util.AlarmUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

import app.emm.AppUsageMonitor;
import app.emm.ExecOperatorOrder;
import app.emm.FailedRequestStore;
import app.emm.FenceDetectTask;
import app.emm.OperatorThread;
import app.emm.PolicyType;
import app.emm.PushJsonUtil;
import app.emm.StatusReporter;
import app.emm.TimerTaskUtil;

public class AlarmScheduler {
    private static final String TAG = "AlarmScheduler";

    private static final String ACTION_TIMER = "com.zenraria.emmsdk.action.TIMER";
    private static final String EXTRA_NAME = "timer_name";

    private static final String[] NAMES = {"onnet", "violation_check", "geo_fence_detect", "CheckDbAndRetry",
            "setpwd", "user_action_upload", "upload_contacts"};
    private static final int[] IDS = {1, 2, 3, 4, 6, 7, 8};

    private static final long MINUTE = 60 * 1000L;

    private static AlarmScheduler instance;

    public static synchronized AlarmScheduler getInstance() {
        if (instance == null) {
            instance = new AlarmScheduler();
        }
        return instance;
    }

    private static int idOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return IDS[i];
            }
        }
        return -1;
    }

    /**
     * Minutes between two runs of the timer.
     */
    private static long intervalOf(Context context, String name) {
        switch (name) {
            case "onnet":
                return IntervalConfig.getOnnetInterval(context);
            case "violation_check":
                return IntervalConfig.getDefaultHeartbeatInterval();
            case "geo_fence_detect":
                return IntervalConfig.getFenceInterval(context);
            case "CheckDbAndRetry":
            case "setpwd":
                return IntervalConfig.getDefaultRetryInterval();
            case "user_action_upload":
                return IntervalConfig.getDefaultSecondaryInterval();
            case "upload_contacts":
                return 24 * 60;
            default:
                return IntervalConfig.getDefaultHeartbeatInterval();
        }
    }

    private static PendingIntent pendingIntent(Context context, int id, String name, int flags) {
        Intent intent = new Intent(context, TimerReceiver.class);
        intent.setAction(ACTION_TIMER);
        if (name != null) {
            intent.putExtra(EXTRA_NAME, name);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, id, intent, flags);
    }

    /**
     * (Re)starts the named timer with its current interval, replacing a running one. Mode 2 runs
     * it at once, any other mode after one interval. An unknown name is ignored.
     */
    public void restartTimer(Context context, String name, int mode) {
        int id = idOf(name);
        if (id < 0) {
            NsLog.d(TAG, "unknown timer:" + name);
            return;
        }
        Context appContext = context.getApplicationContext();
        long interval = intervalOf(appContext, name) * MINUTE;
        long triggerAt = System.currentTimeMillis() + (mode == 2 ? 0 : interval);
        NsLog.d(TAG, "restart timer " + name + ", mode " + mode + ", interval " + interval);
        AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        PendingIntent operation = pendingIntent(appContext, id, name, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(operation);
        AlarmUtil.setAlarmRepeating(am, AlarmManager.RTC_WAKEUP, triggerAt, interval, operation);
    }

    /**
     * Stops the named timer; it does not run again until restarted.
     */
    public void cancel(Context context, String name) {
        int id = idOf(name);
        if (id < 0) {
            NsLog.d(TAG, "unknown timer:" + name);
            return;
        }
        NsLog.d(TAG, "cancel timer " + name);
        cancelAlarm(context.getApplicationContext(), id);
    }

    /**
     * Stops the timer with this alarm id, whatever its name.
     */
    public void cancelTimer(int id) {
        Context context = EmmCore.getContext();
        if (context == null) {
            return;
        }
        NsLog.d(TAG, "cancel timer id " + id);
        cancelAlarm(context.getApplicationContext(), id);
    }

    public void cancelAllTimers() {
        Context context = EmmCore.getContext();
        if (context == null) {
            return;
        }
        NsLog.d(TAG, "cancel all timers");
        for (int id : IDS) {
            cancelAlarm(context.getApplicationContext(), id);
        }
    }

    private static void cancelAlarm(Context context, int id) {
        PendingIntent operation = pendingIntent(context, id, null, PendingIntent.FLAG_NO_CREATE);
        if (operation == null) {
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(operation);
        }
        operation.cancel();
    }

    /**
     * Runs the job of the named timer.
     */
    private static void onTimer(final Context context, String name) {
        NsLog.d(TAG, "timer fired:" + name);
        if (name == null) {
            return;
        }
        switch (name) {
            case "onnet":
                ExecOperatorOrder.execute(context, new NextActionInfo(3111));
                break;
            case "violation_check":
                TimerTaskUtil.startViolationCheckService(context);
                break;
            case "geo_fence_detect":
                OperatorThread.post(new FenceDetectTask(context));
                break;
            case "CheckDbAndRetry":
                FailedRequestStore.getInstance().resendFailedRequests();
                OperatorThread.post(new Runnable() {
                    @Override
                    public void run() {
                        new StatusReporter(context).replayPending();
                    }
                });
                break;
            case "setpwd":
                TimerTaskUtil.checkPasswordSufficient(context);
                break;
            case "user_action_upload":
                AppUsageMonitor.getInstance().submitPendingRequest();
                break;
            case "upload_contacts":
                OperatorThread.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadContactData(context);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The upload-contact policy says what to send: with enableCallRecord "1" the call records go
     * (12002). The protocol has no operation for the address book itself, so enableContacts
     * sends nothing of its own. With no policy left the timer stops.
     */
    private static void uploadContactData(Context context) {
        String setting = null;
        Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"},
                "TYPE=?", new String[]{PolicyType.POLICY_TYPE_UPLOAD_CONTACT.getCode() + ""}, "_id desc");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                setting = cursor.getString(0);
            }
            cursor.close();
        }
        if (setting == null) {
            NsLog.d(TAG, "no upload-contact policy, stop timer");
            getInstance().cancel(context, "upload_contacts");
            return;
        }
        if ("1".equals(PushJsonUtil.getStringByTag(setting, "enableCallRecord"))) {
            ExecOperatorOrder.execute(context, new NextActionInfo(12002));
        }
    }

    /**
     * Receives the timer alarms; declared in the manifest so the timers fire while the process
     * is not running.
     */
    public static class TimerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ACTION_TIMER.equals(intent.getAction())) {
                onTimer(context.getApplicationContext(), intent.getStringExtra(EXTRA_NAME));
            }
        }
    }
}
