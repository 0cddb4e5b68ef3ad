/*
 * Builds and posts status-bar notifications for app reminders and warnings, new or updated
 * documents, and general messages. Each public entry point picks a notification id and a target,
 * wraps the target in a PendingIntent, and passes it to showNotification or
 * showIntentNotification. Both of those take the same steps: set icons from UiManager, create a
 * high-importance channel named after the package on API 26 and above, then add auto-cancel,
 * lights, the default sound, and vibration when the ringer allows it. Posting with an id already
 * in use replaces that notification.
 */
package com.zenraria.emmsdk.component.mam.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.api.UiManager;
import com.zenraria.emmsdk.consts.NsLog;

import java.lang.reflect.Method;
import java.util.UUID;

public class NotifyUtil {
    /**
     * Sends a refresh broadcast, then posts with the numeric appId offset by 20000, so app 5 posts
     * as 20005. An empty id, or one at or below zero, posts nothing, and a non-numeric id makes
     * Integer.valueOf throw NumberFormatException to the caller.
     */
    public static final void notifyAppReminder(final Context context, final String appId, final String description) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        int id = Integer.valueOf(appId);
        if (id <= 0) {
            return;
        }

        context.sendBroadcast(new Intent("com.zenraria.mam.broadcast.refresh"));
        showIntentNotification(context, UiManager.getAppNotifyIntent(true, id), id + 20000, description, description, "");
    }

    /**
     * Works like notifyAppReminder but passes false and uses an offset of 30000, so a warning and
     * a reminder for the same app keep separate ids; app 5 gives 30005.
     */
    public static final void notifyAppWarning(final Context context, final String appId, final String description) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        int id = Integer.valueOf(appId);
        if (id <= 0) {
            return;
        }

        context.sendBroadcast(new Intent("com.zenraria.mam.broadcast.refresh"));
        showIntentNotification(context, UiManager.getAppNotifyIntent(false, id), id + 30000, description, description, "");
    }

    /**
     * Posts only when the package checked by isMcmInstalled is present, and a tap fires a
     * broadcast carrying the document id. Because the fixed id and request code 50000 never
     * change, each new document replaces the previous notification, and FLAG_UPDATE_CURRENT swaps
     * in the latest id extra.
     */
    public static final void notifyNewDocument(final Context context, final String docId, final String description) {
        if (!isMcmInstalled(context)) {
            return;
        }
        Intent intent = new Intent("com.zenraria.mdm.broadcast.newdoc");
        intent.putExtra("id", docId);
        PendingIntent i = PendingIntent.getBroadcast(context, 50000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        showNotification(context, i, 50000, description, description, "");
    }

    /**
     * Works like notifyNewDocument but sends the docupdate broadcast under fixed id 40000, so only
     * the latest update notification stays visible.
     */
    public static final void notifyDocUpdate(final Context context, final String docId, final String description) {
        if (!isMcmInstalled(context)) {
            return;
        }
        Intent intent = new Intent("com.zenraria.mdm.broadcast.docupdate");
        intent.putExtra("id", docId);
        PendingIntent i = PendingIntent.getBroadcast(context, 40000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        showNotification(context, i, 40000, description, description, "");
    }

    private static boolean isMcmInstalled(final Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only the outcome matters: a successful lookup means installed, and
            // NameNotFoundException means not.
            pm.getApplicationInfo("com.zenraria.mcm", PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static final void showNotification(final Context context, PendingIntent pi, int id, final String ticker, final String title, final String content) {
        Notification.Builder builder = new Notification.Builder(context);
        //设置图标
        builder.setSmallIcon(UiManager.getAppIconId())
                //设置状态栏的通知文字提示
                .setTicker(ticker)

                //设置该通知发生的时间
                .setWhen(System.currentTimeMillis())

                //设置通知的标题
                .setContentTitle(title)

                //设置通知的内容
                .setContentText(content)

                .setContentIntent(pi);
        if (UiManager.getLargeIcon() != null) {
            //设置通知大图标
            builder.setLargeIcon(UiManager.getLargeIcon());
        }
        // A positive small icon id from UiManager overrides the app icon set above.
        if (UiManager.getSmallIconId() > 0) {
            //设置通知小图标
            builder.setSmallIcon(UiManager.getSmallIconId());
        }
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //兼容Android 8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(context.getPackageName(), context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_HIGH);
            mgr.createNotificationChannel(channel);
            builder.setChannelId(context.getPackageName());
        }
        Notification notify = builder.build();

        // Assigning flags replaces any flags the builder set rather than adding to them.
        notify.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        notify.sound = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION)) {
            notify.defaults |= Notification.DEFAULT_VIBRATE;
        }
        mgr.notify(id, notify);
    }

    public static final void showCommonNotification(final Context context, final String content, int id) {
        try {
            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels any notification with this id before reposting under the same id; any
            // exception here is logged and swallowed.
            mgr.cancel(id);

            PendingIntent pt = PendingIntent.getActivity(context, 0, UiManager.getCommonNotifyIntent(), 0);
            // The title is null, and the new-message string is used only as the ticker.
            showNotification(context, pt, id, context.getString(R.string.zenraria_tip_new_msg), null, content);
        } catch (Exception e) {
            NsLog.d("NotifyUtil", "notifyLocationCameraPrompt failed:" + e.toString());
        }

    }

    /**
     * Like showNotification, this sets the app icon as the small icon, which a positive
     * UiManager.getSmallIconId overrides, and a null intent leaves no tap action. The id doubles as the
     * PendingIntent request code, so distinct ids get distinct PendingIntents, while a repeated id
     * updates the earlier extras. Failures in notify are caught and logged.
     */
    public static final void showIntentNotification(final Context context, Intent intent, int id, final String ticker, final String title, final String content) {
        PendingIntent pi = null;
        if (intent != null) {
            pi = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Notification.Builder builder = new Notification.Builder(context);
        // 设置状态栏的通知文字提示
        builder.setSmallIcon(UiManager.getAppIconId())
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                // 设置通知的标题
                .setContentTitle(title)
                // 设置通知的内容
                .setContentText(content)

                .setContentIntent(pi);
        if (UiManager.getLargeIcon() != null) {
            //设置通知大图标
            builder.setLargeIcon(UiManager.getLargeIcon());
        }
        if (UiManager.getSmallIconId() > 0) {
            //设置通知小图标
            builder.setSmallIcon(UiManager.getSmallIconId());
        }
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //兼容Android 8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(context.getPackageName(), context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_HIGH);
            mgr.createNotificationChannel(channel);
            builder.setChannelId(context.getPackageName());
        }
        //绘制通知
        Notification notify = builder.build();

        notify.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        notify.sound = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION)) {
            notify.defaults |= Notification.DEFAULT_VIBRATE;
        }
        // Clears the badge count on one vendor's system before posting.
        resetXiaomiMessageCount(notify);
        try {
            mgr.notify(id, notify);
        } catch (Throwable e) {
            NsLog.e("NotifyUtil", "notify e = " + e.getMessage());
        }
    }

    // 小米系统通过反射将通知角标数置为0
    private static void resetXiaomiMessageCount(Notification notification) {
        // Reaches the vendor field and its setMessageCount method by reflection; if either is
        // missing, the exception is printed and posting continues.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            try {
                Object extraNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static final void showMsgNotification(final Context context, final String content, int id) {
        showIntentNotification(context, UiManager.getMsgNotifyIntent(), id, content, context.getString(R.string.zenraria_tip_new_msg), content);
    }

    public static final void showMsgNotificationRandomId(final Context context, final String content) {
        // The hash of a random UUID gives an id that rarely clashes, so each message usually gets
        // its own notification. A clash is still possible, because the hash is only 32 bits.
        int id = UUID.randomUUID().hashCode();
        showIntentNotification(context, UiManager.getMsgNotifyIntent(), id, content, context.getString(R.string.zenraria_tip_new_msg), content);
    }
}
