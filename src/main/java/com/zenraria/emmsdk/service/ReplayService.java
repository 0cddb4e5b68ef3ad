/*
 * Replays pending status reports after a fixed 20-second wait on the worker thread. Intents are
 * handled one at a time, so each queued intent adds its own wait before its replay.
 */
package com.zenraria.emmsdk.service;

import android.app.IntentService;
import android.content.Intent;

import app.emm.StatusReporter;

/**
 * 重传报备信息服务
 *
 */

public class ReplayService extends IntentService {

    public ReplayService() {
        super("com.zenraria.mdm.ReplayService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        waitBeforeReplay();
        new StatusReporter(getApplicationContext()).replayPending();
    }

    /**
     * 延时20秒重传
     */

    public strictfp void waitBeforeReplay() {
        try {
            Thread.currentThread().sleep(20000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
