/*
 * Switches user with the flag false unless the safe-region push state forbids it, in which case a
 * toast is shown instead. The activity finishes inside onCreate, and on destroy it unbinds the
 * DeviceOwnerManager2 service.
 */
package com.zenraria.emmsdk.component.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.consts.NsLog;

import app.emm.DeviceOwnerManager2;

public class SwitchDeviceTwoActivity extends Activity {
    private static final String TAG = SwitchDeviceTwoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NsLog.d(TAG, "onCreate workInProfileOwner切换至DeviceOwner");
        if (EmmInternal.isPushEnterSafeRegion()) {
            Toast.makeText(this, R.string.zenraria_forbidden_switch, Toast.LENGTH_SHORT).show();
        } else {
            EmmSDK.getDeviceOwnerManager().switchToUser(this, false);
        }
        // Finish runs after both branches, so the activity never stays on screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The unbind is tied to this activity's destruction, which follows directly from the
        // finish in onCreate.
        DeviceOwnerManager2.getInstance(SwitchDeviceTwoActivity.this).unbindDeviceOwnerService();
    }
}
