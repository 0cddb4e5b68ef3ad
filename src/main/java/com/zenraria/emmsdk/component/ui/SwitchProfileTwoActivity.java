/*
 * Requires SMS to be allowed in the profile, then calls disallowSwitchUser with true and switches
 * user with the flag true. Every path finishes inside onCreate.
 */
package com.zenraria.emmsdk.component.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

import app.emm.DeviceOwnerManagerImpl;

public class SwitchProfileTwoActivity extends Activity {
    private static final String TAG = SwitchProfileTwoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NsLog.d(TAG, "onCreate workInProfileOwner切换至ProfileOwner");
        boolean isForce = AppUtil.hasAllowSMSInProfile(this);
        // Without the SMS permission in the profile, the note toast is shown and nothing else
        // happens.
        if (!isForce) {
            Toast.makeText(this, R.string.zenraria_allow_sms_profile_note, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        DeviceOwnerManagerImpl.getInstance().disallowSwitchUser(this, true);
        // Unlike SwitchProfileOneActivity, there is no safe-region check here, so once the SMS
        // gate passes the switch is always requested.
        EmmSDK.getDeviceOwnerManager().switchToUser(this, true);
        finish();
    }
}
