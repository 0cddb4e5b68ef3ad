/*
 * Listens for the result of a key-clearing request. When the broadcast's processResult extra is
 * true, it wipes all data through ViolationHandler.clearAllData. A missing or false extra leaves
 * the data untouched.
 */
package com.zenraria.emmsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenraria.emmsdk.consts.NsLog;

import app.emm.ViolationHandler;

public class ClearCipherReceiver extends BroadcastReceiver {
    private static final String TAG = ClearCipherReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        NsLog.d(TAG, "[NPLY] onReceive onReceive =" + intent);
        if (intent.getBooleanExtra("processResult", false)) {
            boolean result = intent.getBooleanExtra("processResult", false);
            NsLog.d(TAG, "[NPLY] ClearCipherReceiver 接收钉密讯清除密钥结果==" + result);
            if (result) {
                ViolationHandler.clearAllData(context);
            }
        }
    }
}
