/*
 * Turns a plugin-status intent into a numeric status report on a background worker. onHandleIntent
 * reads the "upload_plugin" extra and dispatches to one upload method per supported plugin key.
 * Each method maps a boolean extra to one of two codes and passes it to the matching
 * policy-manager report call. Null intents, empty keys and unknown keys are dropped after at most
 * a log line.
 */
package com.zenraria.emmsdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.zenraria.emmsdk.consts.NsLog;

import app.emm.EmuiPolicyManager;
import app.emm.HuaweiPolicyManager;

public class PluginStatusUploadService extends IntentService {

    private static final String logTag = PluginStatusUploadService.class.getSimpleName();

    public PluginStatusUploadService() {
        super("com.zenraria.mdm.PluginStatusUploadService");
    }

    /**
     * Reads "hua_wei_status", with a missing extra counting as false, so true reports 301 and
     * false or absent reports 302. Any exception from the report call is logged and swallowed so
     * the worker thread carries on.
     */
    private void uploadHuaweiStatus(Intent intent) {
        try {
            int status = intent.getBooleanExtra("hua_wei_status", false) ? 301 : 302;
            HuaweiPolicyManager.reportHuaweiPluginStatus(getApplicationContext(), status);
        } catch (Exception e) {
            NsLog.e(logTag, "upload hua wei status exception:" + e);
        }
    }

    /**
     * Also keyed on "hua_wei_status", but yields 401 or 402 and goes to the tertiary report call.
     */
    private void uploadTdDualStatus(Intent intent) {
        try {
            int status = intent.getBooleanExtra("hua_wei_status", false) ? 401 : 402;
            HuaweiPolicyManager.reportTertiaryPluginStatus(getApplicationContext(), status);
        } catch (Exception e) {
            NsLog.e(logTag, "upload td daul status exception:" + e);
        }
    }

    private void uploadYuanxinStatus(Intent intent) {
        try {
            int status = intent.getBooleanExtra("hua_wei_status", false) ? 601 : 602;
            HuaweiPolicyManager.reportSecondaryPluginStatus(getApplicationContext(), status);
        } catch (Exception e) {
            NsLog.e(logTag, "upload yuanxin status exception:" + e);
        }
    }

    /**
     * Unlike the others, reads "miui_status" and reports 701 or 702 through EmuiPolicyManager.
     */
    private void uploadMiuiStatus(Intent intent) {
        try {
            int status = intent.getBooleanExtra("miui_status", false) ? 701 : 702;
            EmuiPolicyManager.reportXiaomiPluginStatus(getApplicationContext(), status);
        } catch (Exception e) {
            NsLog.e(logTag, "upload hua wei status exception:" + e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        final String plugin = intent.getStringExtra("upload_plugin");
        if (TextUtils.isEmpty(plugin)) {
            NsLog.i(logTag, "plugin is empty......");
            return;
        }

        // Keys compare case-sensitively, so "miui" falls into the unsupported branch while "MIUI"
        // is handled.
        if ("huawei".equals(plugin)) {
            uploadHuaweiStatus(intent);
        } else if ("td_dual".equals(plugin)) {
            uploadTdDualStatus(intent);
        } else if ("yuanxin".equals(plugin)) {
            uploadYuanxinStatus(intent);
        } else if ("MIUI".equals(plugin)) {
            uploadMiuiStatus(intent);
        } else {
            NsLog.i(logTag, "not support plugin:" + plugin);
        }
    }

}
