/*
 * Service that reads the safe and Knox license values from its start intent, checks them against
 * the stored state, then saves them. For its lifetime it registers a receiver for plugin
 * broadcasts. Each broadcast becomes a type:status pair that is skipped if already seen; otherwise
 * it passes as a KnoxCreator through a new chain of safe license, Knox license and container
 * handlers.
 */
package com.zenraria.emmsdk.component.knox.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.zenraria.emmsdk.base.spInfo.SafeStatusInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.emm.KnoxManager;

public class KnoxService extends Service {

    /**
     * Static set of "type:status" strings already handled. This class only adds to it, so within
     * one process a repeated pair such as "2:0" is ignored after it first arrives.
     */
    public static final ConcurrentLinkedQueue<String> mKnoxQueue = new ConcurrentLinkedQueue<>();

    private static final String TAG = "KnoxService";

    private MdmPlugInReceiver mPluginReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because registration in initReceiver may have failed, and unregistering a
        // receiver that is not registered throws.
        try {
            this.unregisterReceiver(mPluginReceiver);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            NsLog.e(TAG, e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                final Context context = getApplicationContext();
                String safeLicense = bundle.getString("safe_license");
                String knoxLicense = bundle.getString("knox_license");
                // Marked as executed before the checks run, even when both licenses are missing.
                SafeStatusInfo.setKnoxCreateExecuted(true);
                KnoxCreatorUtil.checkSafeStatus(context, safeLicense);
                KnoxCreatorUtil.checkKnoxLicenseStatus(context, knoxLicense);
                //存储license信息 (after the checks, which compare the new licences with the stored ones)
                KnoxManager.saveLicenseInfo(safeLicense, knoxLicense);
            }
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so the checks run again.
        return START_REDELIVER_INTENT;
    }

    private void initReceiver() {
        mPluginReceiver = new MdmPlugInReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenraria.nqmdm.status.safe");
        intentFilter.addAction("com.zenraria.nqmdm.license.safe");
        intentFilter.addAction("com.zenraria.nqmdm.license.container");
        intentFilter.addAction("com.zenraria.nqmdm.status.container");
        intentFilter.addAction("com.zenraria.nqmdm.status.noadmin");
        try {
            this.registerReceiver(mPluginReceiver, intentFilter);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            NsLog.e(TAG, e);
        }
    }


    public class MdmPlugInReceiver extends BroadcastReceiver {
        private static final String TAG = "MdmPlugInReceiver";

        @SuppressLint("ShowToast")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            NsLog.d(TAG, "---------Receive Broadcast From Plugins:  " + action);
            // Both values stay 0 for an action that no branch matches; the pair "0:0" is then
            // recorded but no handler runs.
            int createrStatus = 0;
            int safeStatus = 0;
            try {
                if (action.equals("com.zenraria.nqmdm.license.safe")) {
                    //安全注入
                    createrStatus = 1;
                    // A missing extra defaults to 102, and 0 also uploads 202 right away.
                    safeStatus = intent.getIntExtra("safe_extra", 102);
                    if (safeStatus == 0) {
                        KnoxCreatorUtil.uploadKnoxStatus(context, 202);
                    }
                } else if (action.equals("com.zenraria.nqmdm.license.container")) {
                    //容器注入
                    createrStatus = 2;
                    safeStatus = intent.getIntExtra("container_extra", 102);
                } else if (action.equals("com.zenraria.nqmdm.status.container")) {
                    //容器创建
                    createrStatus = 3;
                    safeStatus = intent.getIntExtra("container_extra", 1001);
                    if (safeStatus == 1001) {
                        //忽略这条消息,创建流程不需要关注
                        return;
                    }
                } else if (action.equals("com.zenraria.nqmdm.status.noadmin")) {
                    //非管理激活状态
                    NsLog.d(TAG, "sam sung plugin is de active,reset all plugin status");
                    // This branch and the status.safe branch both reset every stored status and
                    // skip deduplication and the handler chain.
                    SafeStatusInfo.resetAllStatus();
                    return;
                } else if (action.equals("com.zenraria.nqmdm.status.safe")) {
                    //管理激活状态
                    NsLog.d(TAG, "sam sung plugin is active");
                    SafeStatusInfo.resetAllStatus();
                    return;
                }

                NsLog.d(
                    TAG, "status:" + safeStatus + ",creatorType:" + createrStatus);

                String sValue = createrStatus + ":" + safeStatus;
                // A pair that has already been seen returns here, so a second "1:0" broadcast, for
                // example, does nothing.
                if (mKnoxQueue.contains(sValue)) {
                    return;
                }

                mKnoxQueue.add(sValue);

                if (createrStatus > 0) {
                    IKnoxCreator creator =
                        new KnoxCreator(createrStatus, safeStatus);
                    // The list holds a single creator, so the loop below passes exactly one
                    // message to the head of the chain.
                    ArrayList<IKnoxCreator> creatorQueue = new ArrayList<>();
                    creatorQueue.add(creator);
                    KnoxCreateHandler safeHandler = new SafeLicenseHandler();
                    KnoxCreateHandler licenseHandler =
                        new KnoxLicenseHandler();
                    KnoxCreateHandler containerHandler =
                        new KnoxContainerHandler();
                    // The order is safe license, Knox license, container; each handler forwards
                    // the creator until one whose request type matches it.
                    safeHandler.setNext(licenseHandler);
                    licenseHandler.setNext(containerHandler);
                    for (IKnoxCreator diffCreator : creatorQueue) {
                        safeHandler.handlerMessage(context, diffCreator);
                    }
                }
            } catch (Exception e) {
                // Any exception, including one from a null action, is logged and reported as an
                // UNKNOWN event with code 10000.
                NsLog.e(TAG, "Exception: " + e);
                KnoxManager.handleEvent(
                    context,
                    KnoxManager.ProtectionType.UNKNOWN,
                    10000);
            }
        }
    }
}
