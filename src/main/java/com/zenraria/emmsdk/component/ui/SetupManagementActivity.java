/*
 * Handles the outcome of a provisioning request and ignores the back key. On destroy it
 * unregisters its receiver and drops any queued handler work.
 */
package com.zenraria.emmsdk.component.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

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
	}

	private void unregisterProvisionReceiver() {
		// The null check skips unregistering when no receiver was set, since unregisterReceiver
		// throws IllegalArgumentException for a receiver that is not registered.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private void onProvisioningSuccess() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
