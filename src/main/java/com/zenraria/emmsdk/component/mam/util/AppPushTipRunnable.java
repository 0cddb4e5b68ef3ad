/*
 * Opens AlertPushWifiTipActivity with type 1, using the context held by the thread that posted it.
 */
package com.zenraria.emmsdk.component.mam.util;

import android.content.Intent;

import com.zenraria.emmsdk.component.ui.alert.AlertPushWifiTipActivity;

class AppPushTipRunnable implements Runnable {

        final AppPushTipThread tipThread;

        AppPushTipRunnable(AppPushTipThread thread) {
            this.tipThread = thread;
        }

        @Override
        public void run() {

            Intent intent = new Intent(tipThread.context, AlertPushWifiTipActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", 1);
            tipThread.context.startActivity(intent);

        }
    }
