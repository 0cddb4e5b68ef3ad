/*
 * Switches user with the flag true, but only after two gates: SMS must be allowed in the profile,
 * and the safe-region push state must not forbid switching. Every path finishes within onCreate.
 */
package com.zenraria.emmsdk.component.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

import app.emm.DeviceOwnerManagerImpl;

public class SwitchProfileOneActivity extends Activity {
    private static final String TAG = SwitchProfileOneActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NsLog.d(TAG, "onCreate workInDeviceOwner切换至ProfileOwner");
        boolean isForce = AppUtil.hasAllowSMSInProfile(this);
        // When SMS is not allowed in the profile, the long toast explains why. The activity then
        // leaves before disallowSwitchUser or any switch is called.
        if (!isForce) {
            Toast.makeText(this, R.string.zenraria_allow_sms_profile_note, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // disallowSwitchUser(true) runs before the safe-region check, so it takes effect even when
        // the switch itself is then refused.
        DeviceOwnerManagerImpl.getInstance().disallowSwitchUser(this, true);
        if (EmmInternal.isPushEnterSafeRegion()) {
            Toast.makeText(this, R.string.zenraria_forbidden_switch, Toast.LENGTH_SHORT).show();
        } else {
            EmmSDK.getDeviceOwnerManager().switchToUser(this, true);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
