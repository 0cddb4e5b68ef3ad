/*
 * Handles Bluetooth device events one intent at a time on the IntentService worker thread, and
 * undoes pairing with devices that are not on the policy whitelist. The whitelist is rebuilt from
 * stored policy history for every intent. Nothing is done while the user manager reports vacation,
 * when no device or address is given, or when no whitelist is stored.
 */
package com.zenraria.emmsdk.service;

import android.app.IntentService;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import app.emm.BluetoothConfigProcessor;
import app.emm.BluetoothUtil;
import app.emm.PolicyType;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

import java.util.ArrayList;
import java.util.List;

public class BluetoothConfigService extends IntentService {
    public BluetoothConfigService() {
        super("BluetoothConfigService");
    }

    /**
     * Gathers MAC addresses from the DATA column of every stored Bluetooth config row and EMUI
     * Bluetooth whitelist row, combining them across all rows. It returns null when the query
     * gives no cursor, and an empty list when no row parses.
     */
    private List<String> getWhiteListAddresses() {

        List<String> whiteLists = new ArrayList<String>();
        ContentResolver resolver = getApplicationContext().getContentResolver();
        Cursor cursor = resolver.query(ProviderUris.policyHistoryUri, new String[]{"DATA"},
                "TYPE= ? or TYPE= ?", new String[]{PolicyType.POLICY_BLUETOOTH_CONFIG.getCode() + "",
                        PolicyType.POLICY_EMUI_CONFIG_BLUETOOTH_WHITE_LIST.getCode() + ""}, null);
        if (cursor == null)
            return null;
        try {
            while (cursor.moveToNext()) {
                List<String> list = BluetoothConfigProcessor.parseMacAddresses(cursor.getString(0));
                if (list != null) {
                    whiteLists.addAll(list);
                }
            }
        } finally {
            cursor.close();
        }
        return whiteLists;
    }

    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation()) {
                NsLog.d("BluetoothConfigService", "not in safe launcher ignoer");
                return;
            }
            String action = intent.getAction();
            BluetoothDevice curBTCon = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (curBTCon != null) {
                String curAddress = curBTCon.getAddress();
                if (!TextUtils.isEmpty(curAddress)) {
                    List<String> whilelist =
                            getWhiteListAddresses();
                    NsLog.d("BluetoothConfigService", "bluebooth white list :" + whilelist);
                    // A null or empty whitelist means no restriction, so the device is left alone.
                    // A case-insensitive address match also leaves it alone.
                    if (whilelist != null && whilelist.size() > 0) {
                        for (String address : whilelist) {
                            if (address.equalsIgnoreCase(curAddress)) {
                                return;
                            }
                        }
                    } else {
                        return;
                    }
                    // For a device not on the whitelist, a bond in progress is cancelled, and an
                    // existing bond or a file share removes the bond. Other actions are ignored.
                    if ("com.zenraria.emmsdk.service.action.BINDING".equals(action)) {
                        BluetoothUtil.cancelBondProcess2(curBTCon);
                    } else if ("com.zenraria.emmsdk.service.action.BINDED".equals(action) || "com.zenraria.emmsdk.service.action.SHAREFILE".equals(action)) {
                        BluetoothUtil.removeBond2(curBTCon);
                    }
                }
            }
        }
    }
}
