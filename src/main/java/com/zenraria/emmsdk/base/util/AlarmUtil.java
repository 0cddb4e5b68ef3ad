/*
 * Schedules wake-up alarms that start AlarmService and tries to let them fire while the device is
 * idle. setAlarm wraps an action and a Bundle in a service PendingIntent and passes it to
 * setAlarmExact. setAlarmRepeating and setAlarmExact each pick a hidden AlarmManager setImpl
 * signature by SDK level and call it reflectively with flag value 4. They fall back to the public
 * setRepeating or setExact on older releases or when reflection throws. A main-looper Handler
 * separately keeps a message cycling every few hours by re-posting a copy of its payload.
 */
package com.zenraria.emmsdk.base.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.WorkSource;

import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.AlarmService;

import java.lang.reflect.Method;

public class AlarmUtil {

    private static final String TAG = AlarmUtil.class.getName();
    /**
     * Runs on the main looper. Each delivered message removes every pending message with the same
     * what and queues one new copy, which leaves a single pending message for that what and keeps
     * the cycle going.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                final Info info1 = (Info) msg.obj;
                handler.removeMessages(msg.what);
                Message message = handler.obtainMessage(msg.what);
                // A fresh Info is copied rather than reusing msg.obj. The second and third fields
                // are carried along unchanged.
                Info info2 = new Info();
                info2.first = info1.first;
                info2.second = info1.second;
                info2.third = info1.third;
                // The delay set next is first hours in milliseconds, computed in long because of
                // the cast on first. For example, first = 2 gives 7,200,000 ms, and first = 1000
                // gives 3,600,000,000, which is past the int range.
                message.obj = info2;
                // first 为小时数
                handler.sendMessageDelayed(message, (long) info2.first * 60 * 60 * 1000);
            } catch (Exception ex) {
                // On any failure, such as an obj that is not an Info, the stack trace is printed
                // and nothing is re-posted from this message.
                ex.printStackTrace();
            }
        }
    };
    /**
     * Payload for the cycling handler; only first, the period in hours, is read here.
     */
    private static class Info {
        public int first;
        public int second;
        public int third;

    }


    /**
     * 设置一次性闹钟
     *
     * @param triggerAtTime 设置闹钟响铃时间，当前时间表示立即触发闹铃
     * @param id            设置闹铃id，防止某些控制时需要id
     * @param actionType    不同的响铃传递数据类型
     * @param violation     传递的数据
     */
    public static final void setAlarm(Context ctx, int id, long triggerAtTime, String actionType, Bundle violation) {
        NsLog.d(TAG, "id:" + id + ",time:" + triggerAtTime + ",actionType:"
                + actionType + ",extras:" + violation);
        // The explicit service class, the action and id as request code identify the
        // PendingIntent. A later call with the same id and action matches it, FLAG_UPDATE_CURRENT
        // swaps in the new extras, and the new alarm replaces the earlier one instead of adding a
        // second.
        Intent intent = new Intent(ctx, AlarmService.class);
        intent.setAction(actionType);
        intent.putExtra("violation", violation);
        PendingIntent pendingIntent = PendingIntent.getService(ctx, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) ctx
                .getSystemService(Context.ALARM_SERVICE);
        // With RTC_WAKEUP, triggerAtTime is wall-clock milliseconds as from
        // System.currentTimeMillis, and the device wakes for the alarm.
        setAlarmExact(am, AlarmManager.RTC_WAKEUP, triggerAtTime,
                pendingIntent);

    }

    /*************************************************************************************
     * 设置重复闹钟（支持 doze）：
     * Android 6.0 及以上通过反射调用 AlarmManager 隐藏的 setImpl，
     * flags 传 4（FLAG_ALLOW_WHILE_IDLE）；
     * 低版本或反射失败时使用 setRepeating。
     ************************************************************************************/
    @TargetApi(Build.VERSION_CODES.M)
    @SuppressLint("NewApi")
    public static void setAlarmRepeating(AlarmManager am, int operation, long triggerAtTime, long interval, PendingIntent pendingIntent) {
        try {
            // Two setImpl signatures are tried by release: 11 parameters from N and 8 on M. If the
            // running release has no method with the requested parameter types, getDeclaredMethod
            // throws and the catch falls back to setRepeating.
            final int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.N) {
                Method method = am.getClass().getDeclaredMethod("setImpl", int.class,
                        long.class, long.class, long.class, int.class, PendingIntent.class, AlarmManager.OnAlarmListener.class,
                        String.class, android.os.Handler.class, android.os.WorkSource.class, AlarmManager.AlarmClockInfo.class);
                method.setAccessible(true);
                final int type = operation;
                // A zero window asks for delivery at triggerAtTime rather than within a batching
                // window. The listener, tag, handler, work source and alarm clock arguments stay
                // null because the PendingIntent carries the work.
                final long windowMillis = 0;
                final long intervalMillis = interval;
                final int flags = 4; // FLAG_ALLOW_WHILE_IDLE
                final PendingIntent operationIntent = pendingIntent;
                final AlarmManager.OnAlarmListener onAlarmListener = null;
                final String listenerTag = null;
                final Handler targetHandler = null;
                final WorkSource workSource = null;
                final AlarmManager.AlarmClockInfo alarmClock = null;
                method.invoke(am, type, triggerAtTime, windowMillis, intervalMillis,
                        flags, operationIntent, onAlarmListener, listenerTag, targetHandler, workSource, alarmClock);
            } else if (sdkVersion >= Build.VERSION_CODES.M) {
                Method method = am.getClass().getDeclaredMethod("setImpl", int.class,
                        long.class, long.class, long.class, int.class, PendingIntent.class, WorkSource.class, AlarmManager.AlarmClockInfo.class);
                method.setAccessible(true);
                final int type = operation;
                final long windowMillis = 0;
                final long intervalMillis = interval;
                final int flags = 4; // FLAG_ALLOW_WHILE_IDLE
                final PendingIntent operationIntent = pendingIntent;
                final WorkSource workSource = null;
                final AlarmManager.AlarmClockInfo alarmClock = null;
                method.invoke(am, type, triggerAtTime, windowMillis, intervalMillis, flags,
                        operationIntent, workSource, alarmClock);
            } else {
                am.setRepeating(operation, triggerAtTime, interval, pendingIntent);
            }

        } catch (Exception e) {
            // Every reflection failure ends here. The public call below has no idle flag, and if
            // it also throws the error is only logged, so callers get no signal that no alarm was
            // set.
            NsLog.d(TAG, "[setAlarmRepeatingSupportDoze] exception:" + e);
            try {
                am.setRepeating(operation, triggerAtTime, interval, pendingIntent);
            } catch (Exception ex) {
                NsLog.i(TAG, "[setRepeating] ex:" + ex.getMessage());

            }
        }
    }

    /*************************************************************************
     * 设置一次性精确闹钟（支持 doze）：
     * Android 6.0 及以上通过反射调用隐藏的 setImpl（间隔为 0），
     * 低版本或反射失败时使用 setExact。
     ************************************************************************/
    @TargetApi(Build.VERSION_CODES.M)
    @SuppressLint("NewApi")
    public static void setAlarmExact(AlarmManager am, int operation, long triggerAtTime, PendingIntent pendingIntent) {
        try {
            final int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.N) {
                Method method = am.getClass().getDeclaredMethod("setImpl", int.class,
                        long.class, long.class, long.class, int.class, PendingIntent.class, AlarmManager.OnAlarmListener.class,
                        String.class, android.os.Handler.class, android.os.WorkSource.class, AlarmManager.AlarmClockInfo.class);
                method.setAccessible(true);
                final int type = operation;
                final long windowMillis = 0;
                // An interval of 0 makes this a one-shot alarm; that is the only difference from
                // setAlarmRepeating's reflective call.
                final long intervalMillis = 0;
                final int flags = 4; // FLAG_ALLOW_WHILE_IDLE
                final PendingIntent operationIntent = pendingIntent;
                final AlarmManager.OnAlarmListener onAlarmListener = null;
                final String listenerTag = null;
                final Handler targetHandler = null;
                final WorkSource workSource = null;
                final AlarmManager.AlarmClockInfo alarmClock = null;
                method.invoke(am, type, triggerAtTime, windowMillis, intervalMillis,
                        flags, operationIntent, onAlarmListener, listenerTag, targetHandler, workSource, alarmClock);
            } else if (sdkVersion >= Build.VERSION_CODES.M) {
                Method method = am.getClass().getDeclaredMethod("setImpl", int.class,
                        long.class, long.class, long.class, int.class, PendingIntent.class, WorkSource.class, AlarmManager.AlarmClockInfo.class);
                method.setAccessible(true);
                final int type = operation;
                final long windowMillis = 0;
                final long intervalMillis = 0;
                final int flags = 4; // FLAG_ALLOW_WHILE_IDLE
                final PendingIntent operationIntent = pendingIntent;
                final WorkSource workSource = null;
                final AlarmManager.AlarmClockInfo alarmClock = null;
                method.invoke(am, type, triggerAtTime, windowMillis, intervalMillis, flags,
                        operationIntent, workSource, alarmClock);
            } else {
                am.setExact(operation, triggerAtTime, pendingIntent);
            }

        } catch (Exception e) {
            // Same fallback as setAlarmRepeating: setExact without the idle flag, and a second
            // failure is only logged.
            NsLog.d(TAG, "[setAlarmSupportDoze] exception:" + e);
            try {
                am.setExact(operation, triggerAtTime, pendingIntent);
            } catch (Exception ex) {
                NsLog.i(TAG, "[setExact] ex:" + ex.getMessage());

            }
        }


    }

}
