/*
 * Prompts the user to enable the notification listener. Each create or new intent builds a
 * non-cancelable dialog and pushes it onto dialogStack. Pressing OK removes that dialog, opens the
 * listener settings only if the listener is still disabled, and closes the activity. onCreate and
 * onStop clear the stack.
 */
package com.zenraria.emmsdk.component.ui.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.Stack;

import app.emm.CommonUtil;

public class NotificationAlertActivity extends Activity {
    private static final String TAG = NotificationAlertActivity.class.getSimpleName();

    /**
     * Holds every dialog this instance has shown, so repeated intents stack dialogs rather than
     * replace them.
     */
    private Stack<Dialog> dialogStack = new Stack<>();

    private synchronized void showNotificationAlert() {
        Dialog dialog = new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.zenraria_dialog_title_tip)).setMessage(CommonUtil.getAppString(R.string.zenraria_notification_enable_tips)).setPositiveButton(getString(R.string.zenraria_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialogStack.contains(dialog)) {
                    dialogStack.remove(dialog);
                }
                if (dialogStack.isEmpty()) {
                    finish();
                }
                // The listener state is read at click time, so a user who has already enabled it
                // is not sent to settings again.
                boolean isListenerEnabled = DeviceUtil.isNotificationListenerEnabled(getApplicationContext());

                if (!isListenerEnabled) {
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivity(intent);
                }
                dialog.dismiss();
                // finish runs here whatever is left in the stack, so a single OK press always
                // closes the activity; dialogs still in the stack are dismissed first.
                while (!dialogStack.isEmpty()) {
                    dialogStack.pop().dismiss();
                }
                finish();
            }
        }).create();

        // The dialog is pushed before show, so if show throws, the exception is only logged and
        // the dialog stays in the stack.
        dialogStack.add(dialog);
        try {
            dialog.show();
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to the running instance adds another dialog on top of the current
        // one.
        showNotificationAlert();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
            return;
        }

        // A fresh instance starts with an empty stack before showing its first dialog.
        dialogStack.clear();
        showNotificationAlert();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dialogStack.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
