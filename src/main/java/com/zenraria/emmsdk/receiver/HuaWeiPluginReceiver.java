/*
 * Handles status broadcasts from the Huawei plugin. It stores the plugin's active flag in
 * PreferenceStore and turns on telephony and SMS for region devices once the device is registered.
 * It tells the plugin the EMM is active, guarded by a stored flag, and passes the status to
 * PluginStatusUploadService. It removes Huawei policies when the plugin reports inactive. Nothing
 * runs until EmmCore has a context, and any exception is only logged.
 */
package com.zenraria.emmsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenraria.emm.support.util.PreferenceStore;
import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.base.spInfo.DeviceInfo;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.PluginStatusUploadService;

import app.emm.HuaWeiPolicyManager;
import app.emm.HuaweiPolicyManager;

public class HuaWeiPluginReceiver extends BroadcastReceiver {
    private static final String TAG = HuaWeiPluginReceiver.class.getSimpleName();

    /**
     * Starts the upload service with the plugin's state and the "huawei" tag, which marks the
     * plugin the status belongs to.
     */
    private void uploadPluginStatus(Context context, boolean state) {
        Intent intent = new Intent(context.getApplicationContext(), PluginStatusUploadService.class);
        intent.putExtra("hua_wei_status", state);
        intent.putExtra("upload_plugin", "huawei");
        context.startService(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (EmmCore.getContext() == null) {
                return;
            }
            NsLog.d(TAG, "receive msg from hua wei plugin");
            // A null action would throw here, and the catch block below would only log it.
            if (intent.getAction().equals("com.zenraria.emm.huaweiplugin.status")) {
                boolean huaweiPluginStatus = intent.getBooleanExtra("huawei_plugin_status", false);
                HuaWeiPolicyManager.getInstance(context).setAppPermissionMode();
                // init is called before getInstance on every broadcast; keep that order.
                PreferenceStore.init(context.getApplicationContext());
                PreferenceStore store = PreferenceStore.getInstance();
                store.putBoolean("huawei_plugin_active_status", huaweiPluginStatus);
                boolean emmActivateStatus = DeviceInfo.isRegisterDeviceComplete();
                NsLog.d(TAG, "receive status of hua wei plugin:" + huaweiPluginStatus + "   emmActivated=" + emmActivateStatus + "  clearCmdId=" + SettingInfo.getReceiveClearCmd());

                if (huaweiPluginStatus && emmActivateStatus && EmmInternal.isRegionDevice(context)) {
                    HuaweiPolicyManager.setTelSmsEnable(context, true);
                }

                // The stored synced flag lets sendEmmStatusToPlugin fire once. After the flag is
                // set to true, later active broadcasts skip this block. Nothing in this receiver
                // resets the flag, including an inactive report.
                if (huaweiPluginStatus && emmActivateStatus &&
                        !store.getBoolean("synced_emm_and_huawei_activate_status", Boolean.FALSE)) {
                    store.putBoolean("synced_emm_and_huawei_activate_status", Boolean.TRUE);
                    HuaweiPolicyManager.sendEmmStatusToPlugin(context, true);
                }

                uploadPluginStatus(context, huaweiPluginStatus);

                if (!huaweiPluginStatus) {
                    HuaweiPolicyManager.deleteHuaweiPolicies(context);
                }
            }

        } catch (Exception e) {
            NsLog.d(TAG, "HuaWeiPluginReceiver----" + e.toString());
        }
    }
}
