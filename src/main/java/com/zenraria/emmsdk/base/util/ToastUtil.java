/*
 * Shows fixed fence messages both as a toast and as a notification through NotifyUtil, and shows
 * plain messages as a toast only. Every toast goes through one shared Toast whose text is replaced
 * on each call, so a new message replaces the one on screen rather than queuing behind it. Calls
 * made off the main thread are posted to the main looper.
 */
package com.zenraria.emmsdk.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.component.mam.util.NotifyUtil;

public class ToastUtil {

    /**
     * Bound to the main looper so that posted runnables run on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    static Toast toast = null;

    public static void showTimeFenceInTips(Context context) {
        String message = context.getString(R.string.zenraria_timeFence_in_tips);
        showToast(context, message);
        NotifyUtil.showMsgNotificationRandomId(context, message);
    }

    public static void showTimeFenceOutTips(Context context) {
        String message = context.getString(R.string.zenraria_timeFence_out_tips);
        showToast(context, message);
        NotifyUtil.showMsgNotificationRandomId(context, message);
    }

    public static void showMixFenceInTips(Context context) {
        String message = context.getString(R.string.zenraria_mixFence_in_tips);
        showToast(context, message);
        NotifyUtil.showMsgNotificationRandomId(context, message);
    }

    public static void showMixFenceOutTips(Context context) {
        String message = context.getString(R.string.zenraria_mixFence_out_tips);
        showToast(context, message);
        NotifyUtil.showMsgNotificationRandomId(context, message);
    }

    /**
     * Unlike the other fence tips, this one gives the notification the caller's id rather than a
     * random one.
     */
    public static void showGeoFenceInTips(Context context, int id) {
        String message = context.getString(R.string.zenraria_geoFence_in_tips);
        showToast(context, message);
        NotifyUtil.showMsgNotification(context, message, id);
    }

    public static void showGeoFenceOutTips(Context context) {
        String message = context.getString(R.string.zenraria_geoFence_out_tips);
        showToast(context, message);
        NotifyUtil.showMsgNotificationRandomId(context, message);
    }

    public static void showTips(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showToast(final Context context, final String message) {
        // Off the main thread the work is posted, so the message appears some time after this
        // method has returned.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast localToast = ToastUtil.getToast(context);
                    localToast.setText(message);
                    localToast.show();
                }
            });
        } else {
            Toast localToast = ToastUtil.getToast(context);
            localToast.setText(message);
            localToast.show();
        }
    }


    private static Toast getToast(Context context) {
        if (toast == null) {
            synchronized (ToastUtil.class) {
                if (toast == null) {
                    // Built once, from the context of the first call. The placeholder text is
                    // always overwritten by setText before show, and the gravity centres every
                    // toast.
                    toast = Toast.makeText(context, "temp", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
            }
        }
        return toast;
    }

}
