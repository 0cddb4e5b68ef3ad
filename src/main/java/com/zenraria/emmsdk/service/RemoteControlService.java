/*
 * Bound service through which another app reports a remote-control result as a Messenger message.
 * Messages with what 100 are forwarded as a status upload.
 */
package com.zenraria.emmsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.zenraria.emmsdk.consts.NsLog;

import app.emm.RemoteControlLauncher;

public class RemoteControlService extends Service {
    private static final String logTag = RemoteControlService.class.getSimpleName();

    /**
     * Built without an explicit looper, so the Handler uses the looper of the thread that creates
     * the service. arg1 carries the status, sent on as a decimal string, and the "flowNum" bundle
     * entry must be non-empty or the message is ignored. Other what values only reach the base
     * handler.
     */
    private Messenger messenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 100) {
                    int status = msg.arg1;
                    String flowNum = msg.getData().getString("flowNum");
                    NsLog.d(logTag, "receive zenraria_message from remote control app,flowNum:" + flowNum
                            + ",status:" + status);
                    if (TextUtils.isEmpty(flowNum)) {
                        NsLog.d(logTag, "flowNum is null,exit to upload status");
                        return;
                    }
                    RemoteControlLauncher.uploadStatus(getApplicationContext(), status + "", flowNum);
                }
            } catch (Exception e) {
                NsLog.d(logTag, "handleMessage function error," + e);
            }

            super.handleMessage(msg);
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
