/*
 * Responds to the MIUI plugin's status broadcast by binding the plugin's AIDL service through
 * EmmCore. Two seconds later, on a dedicated HandlerThread, it checks whether the service is
 * available. If it is, both the plugin package and this app are given app policy 29. Whenever the
 * task finishes without a RemoteException, the running flag is sent to PluginStatusUploadService.
 */
package com.zenraria.emmsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;

import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.PluginStatusUploadService;

import app.emm.IMiUiAidlService;

public class MiUiPluginReceiver extends BroadcastReceiver {
    private static final String TAG = MiUiPluginReceiver.class.getSimpleName();

    private void uploadPluginStatus(Context context, boolean running) {
        NsLog.d(TAG, "miui plugin upload state: " + running);
        Intent intent = new Intent(context.getApplicationContext(), PluginStatusUploadService.class);
        intent.putExtra("miui_status", running);
        intent.putExtra("upload_plugin", "MIUI");
        context.startService(intent);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();

        NsLog.d(TAG, "miui plugin receiver");
        if (action == null) {
            NsLog.d(TAG, "miui plugin receiver action is null");
            return;
        }

        if ("com.zenraria.miuiplugin.status".equals(action)) {
            NsLog.d(TAG, "miui plugin receiver action");
            // If bindMiuiService returns false, nothing is scheduled and no status is uploaded.
            if (EmmCore.bindMiuiService()) {
                NsLog.d(TAG, "miui plugin receiver is binding");
                // Give the service binding time to complete before using it
                final HandlerThread thread = new HandlerThread("miui_plugin");
                thread.start();
                new Handler(thread.getLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // running is true exactly when getMiuiService returned a service after
                            // the delay. The value from isServiceReady is not used here.
                            boolean running = false;
                            IMiUiAidlService aidlService = EmmCore.getMiuiService();
                            NsLog.d(TAG, "miui plugin receiver thread running");
                            if (aidlService != null) {
                                running = true;
                                aidlService.isServiceReady();
                                NsLog.d(TAG, "miui plugin receiver get aidlService is ok");
                                aidlService.setAppPolicy("com.zenraria.emm.miuiplugin", 29);
                                aidlService.setAppPolicy(context.getPackageName(), 29);
                            }

                            uploadPluginStatus(context, running);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } finally {
                            thread.quit();
                        }
                    }
                }, 2000);
            }
        }
    }
}
