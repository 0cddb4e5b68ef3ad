/*
 * Shows the signed-in user's name and a phone number from the launching intent, and sends a reply
 * command to the server when the check button is pressed. While open it sets the key_replying
 * preference and runs TopActivityMonitor; onDestroy clears the flag and stops the monitor. Back is
 * ignored, so the activity closes only after a reply attempt, successful or not, or when the
 * removedevice broadcast arrives.
 */
package com.zenraria.emmsdk.component.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

import app.emm.AccountProcessor;
import app.emm.RequestBuilder;
import app.emm.TopActivityMonitor;

public class ReplyActivity extends Activity {
    private static String logTag = "ReplyActivity";
    private TextView nameView = null;
    private TextView phoneView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenraria_activity_check);
        String phone = getIntent().getStringExtra("Phone");

        nameView = findViewById(R.id.textview_name);
        nameView.setText(UserInfo2.getUserName());
        phoneView = findViewById(R.id.textview_phone);
        phoneView.setText(phone);

        // Runs the request off the main thread; the result only decides which log line is written
        // before finishing.
        findViewById(R.id.button_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                (new ReplyTask()).execute();
            }
        });

        // 回复状态标记
        markReplying();
        // 注册接收退出广播
        registerExitReceiver(exitReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while waiting for the reply.
    }

    /**
     * Undoes markReplying and unregisters the exit receiver. The null check always passes, because
     * the field is set at construction and never reassigned.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != exitReceiver) {
            unregisterReceiver(exitReceiver);
        }

        SharedPreferenceUtil.getInstance().putBoolean("key_replying", false);
        TopActivityMonitor.getInstance().stop();
    }

    private void registerExitReceiver(BroadcastReceiver exitReceiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenraria.mdm.broadcast.removedevice");
        registerReceiver(exitReceiver, filter);
    }

    private void markReplying() {
        // The flag stays true until onDestroy resets it to false.
        SharedPreferenceUtil.getInstance().putBoolean("key_replying", true);
        TopActivityMonitor.getInstance().attach(getApplicationContext());
        TopActivityMonitor.getInstance().start();
    }

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NsLog.d(logTag,"Receive the exit broadcast！");
            finish();
        }
    };

    /**
     * Sends command 11002 through AccountProcessor on a background thread with a null handler,
     * then finishes the activity once the result, or null, comes back.
     */
    private class ReplyTask extends AsyncTask<Void, Void, ReplyInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ReplyInfo doInBackground(Void... params) {
            return (new AccountProcessor(getApplicationContext())).sendCommand(11002,
                    RequestBuilder.buildParams(getApplicationContext(), 11002), (Handler) null);
        }

        @Override
        protected void onPostExecute(ReplyInfo replyInfo) {
            super.onPostExecute(replyInfo);

            // Success means a non-null reply whose replayInfoModel result equals 1; anything else,
            // including a null reply, is logged as a failure.
            if (replyInfo != null && replyInfo.replayInfoModel != null && replyInfo.replayInfoModel.result == 1) {
                NsLog.d(logTag, "====reply success====");
            } else {
                NsLog.d(logTag, "=====reply failed=====");
            }

            finish();
        }
    }
}
