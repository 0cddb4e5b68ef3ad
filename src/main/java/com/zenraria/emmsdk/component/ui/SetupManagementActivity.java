/*
 * International edition: asks the system to provision a work profile for this app's admin and
 * handles the outcome. Success (an OK result, or the profile-provisioning-complete broadcast) names
 * and enables the work profile through InternationalComplianceManager and closes; a failure shows a
 * toast. The back key is ignored. On destroy it unregisters its receiver and drops any queued
 * handler work.
 */
package com.zenraria.emmsdk.component.ui;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.zenraria.emmsdk.consts.NsLog;

import app.emm.AdminReceiver;
import app.emm.InternationalComplianceManager;

public class SetupManagementActivity extends Activity {

	private static final String TAG = SetupManagementActivity.class.getSimpleName();

	class ProvisioningReceiver extends BroadcastReceiver {
		/**
		 * A provisioning-complete broadcast is the same outcome as an OK provisioning result.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			onProvisioningSuccess();
		}
	}

	private ProvisioningReceiver receiver;
	private Handler handler;

	private void releaseState() {
		receiver = null;
	}

	private void unregisterProvisionReceiver() {
		// The null check skips unregistering when no receiver was set, since unregisterReceiver
		// throws IllegalArgumentException for a receiver that is not registered.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private void onProvisioningSuccess() {
		NsLog.d(TAG, "provisioning succeeded, activate the work profile");
		InternationalComplianceManager.getInstance().activateWorkProfile();
		finish();
	}

	/**
	 * The request goes out once; an activity re-created while the system screen is open only
	 * waits for its result.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiver = new ProvisioningReceiver();
		registerReceiver(receiver, new IntentFilter(DeviceAdminReceiver.ACTION_PROFILE_PROVISIONING_COMPLETE));
		if (savedInstanceState != null) {
			return;
		}
		Intent intent = new Intent(DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE);
		intent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME,
				AdminReceiver.getComponentName(this));
		try {
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			NsLog.e(TAG, "no provisioning screen: " + e);
			Toast.makeText(this, "Provisioning failed.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Any non-OK result shows a toast and leaves the activity open. An OK result with request code
	 * 1 goes to onProvisioningSuccess, and an OK result for any other request code closes the
	 * activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			Toast.makeText(SetupManagementActivity.this, "Provisioning failed.",
					Toast.LENGTH_SHORT).show();
		} else if (requestCode == 1) {
			onProvisioningSuccess();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen.
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterProvisionReceiver();
		releaseState();
		if (handler != null) {
			// A null token removes every pending callback and message on this handler, so none of
			// them runs after the activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}

}
