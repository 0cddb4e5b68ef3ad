/*
 * Lock screen that stays up while LockStatus reports the device locked. Each time it comes to the
 * foreground it broadcasts a close-dialog action, then finishes if the lock is no longer active.
 * It also finishes when the local LOCK_VIEW_EXIT broadcast arrives.
 */
package com.zenraria.emmsdk.component.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.base.spInfo.LockStatus;

public class LockActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenraria_activity_lock);
        // Registered with LocalBroadcastManager, so only in-app local broadcasts reach it;
        // onDestroy removes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver,
                new IntentFilter("com.zenraria.mdm.intent.action.LOCK_VIEW_EXIT"));
    }

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Back navigation is blocked on the lock screen.
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent as a normal system broadcast, unlike the local exit action.
        sendBroadcast(new Intent("com.zenraria.mdm.intent.action.LOCK_VIEW_CLOSE_DIALOG"));

        if(!LockStatus.isLocked()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
    }
}
