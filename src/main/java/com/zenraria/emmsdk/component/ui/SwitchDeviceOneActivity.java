/*
 * Logs, asks the device owner manager to switch user with the flag false, and closes at once
 * without setting any layout.
 */
package com.zenraria.emmsdk.component.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.consts.NsLog;

public class SwitchDeviceOneActivity extends Activity {
    private static final String TAG = SwitchDeviceOneActivity.class.getSimpleName();

    /**
     * TargetApi only silences lint for API 21 calls; it adds no runtime version check.
     */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NsLog.d(TAG, "onCreate workInDeviceOwner切换至DeviceOwner");
        EmmSDK.getDeviceOwnerManager().switchToUser(this, false);
        finish();
    }
}
