/*
 * Invisible screen that DevAdminImpl.activateDev starts to ask the user for device-admin rights:
 * it opens the system's add-device-admin request for the AdminReceiver component and, when that
 * screen returns, tells DevAdminImpl's listener whether the admin is now active, then closes.
 * An admin that is already active is reported at once without asking again.
 */
package com.zenraria.emmsdk.business.devAdmin;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.consts.NsLog;

import app.emm.AdminReceiver;

public class DevAdminActivateActivity extends Activity {

    private static final String TAG = "DevAdminActivate";
    private static final int REQUEST_CODE_ADD_ADMIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the request is already on screen; only its result is awaited.
        if (savedInstanceState != null) {
            return;
        }
        if (DevAdminImpl.getInstance().isActivate()) {
            NsLog.d(TAG, "device admin already active");
            finishWithResult();
            return;
        }
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, AdminReceiver.getComponentName(this));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                getString(R.string.zenraria_device_admin_explanation));
        try {
            startActivityForResult(intent, REQUEST_CODE_ADD_ADMIN);
        } catch (ActivityNotFoundException e) {
            NsLog.e(TAG, "no add-device-admin screen: " + e);
            finishWithResult();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD_ADMIN) {
            NsLog.d(TAG, "add-device-admin result " + resultCode);
            finishWithResult();
        }
    }

    /**
     * The admin state itself is reported, not the result code: a user who backs out of a screen
     * for an admin that became active meanwhile still counts as activated.
     */
    private void finishWithResult() {
        DevAdminImpl.getInstance().notifyActivateFinish(DevAdminImpl.getInstance().isActivate());
        finish();
    }
}
