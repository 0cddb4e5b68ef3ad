/*
 * Stores a pushed app/device violation config and forwards it. handleViolation saves the model
 * through ViolationStore, reads the stored copy back, and broadcasts it together with the user's
 * phone, login name and common name. getBodyMd5 reads the MD5 field of the stored model.
 */
package app.emm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenraria.emmsdk.base.model.AppDeviceViolationModel;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.consts.NsLog;

public class AppViolationNotifier {
	private Context context;
	public AppViolationNotifier(Context context){
		this.context=context;
	}


	private void notifySandbox(AppDeviceViolationModel config) {
		Intent intent = new Intent("com.zenraria.sandbox.config");
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra("user_profile_phone_num", UserInfo2.getUserProfilePhone());
		intent.putExtra("loginId", UserInfo2.getUserName());
		intent.putExtra("commonName", UserInfo2.getCommonName());
		intent.putExtra("KEY_SANDBOX_CONFIG", config.stringWrappingConf);
		NsLog.d("AppViolationProcessor", "notifySandBox push info:" + config.stringWrappingConf + " user_profile_phone_num = " + UserInfo2.getUserProfilePhone() + " loginId = " + UserInfo2.getUserName() + " commonName = " + UserInfo2.getCommonName());
		// LocalBroadcastManager delivers the intent only to receivers registered inside this app's
		// process.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public boolean handleViolation(AppDeviceViolationModel config) {
		NsLog.d("AppViolationProcessor", "[NPLY] DeviceViolationModel push info:" + config);
		// A null config is still reported as handled.
		if (config == null) {
			return true;
		}
		ViolationStore.saveViolation(context, config);
		// The broadcast carries what the store returns, not the argument that was passed in.
		AppDeviceViolationModel returnConfig = ViolationStore.queryViolation(context);

		if (returnConfig != null) {
			notifySandbox(returnConfig);
		}

		return true;
	}

	public void onViolationChanged(String action) {

	}

	public String getBodyMd5() {
		// Returns the empty string when nothing is stored or the stored MD5 is empty.
		String md5 = "";
		AppDeviceViolationModel config = ViolationStore.queryViolation(context);
		if (config != null && !TextUtils.isEmpty(config.bodyMD5)) {
			md5 = config.bodyMD5;
		}

		return md5;
	}
}
