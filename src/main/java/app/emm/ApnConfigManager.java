/*
 * Holds one shared ApnManager that checks APN settings given as a JSON string or as an
 * ApnConfigureInfo object. Validation is the only step that reads the input. The string
 * configureApn logs its input and returns false. The object configureApn returns false whether or
 * not its check passes.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.ApnManager;
import com.zenraria.emmsdk.consts.NsLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ApnConfigManager implements ApnManager {

	/**
	 * Volatile so that the unlocked first check in getInstance sees a fully built instance
	 * published by another thread.
	 */
	private static volatile ApnConfigManager instance = null;
	private Context context = null;

	private ApnConfigManager(Context context) {
		this.context = context;
	}

	/**
	 * Double-checked locking means only the first call creates the instance, so the context passed
	 * then is kept and contexts passed later are ignored.
	 */
	public static ApnConfigManager getInstance(final Context context) {
		if (instance == null) {
			synchronized (ApnConfigManager.class) {
				if (instance == null) {
					instance = new ApnConfigManager(context);
				}
			}
		}

		return instance;
	}

	@Override
	public boolean configureApn(String configureInfo) {
		NsLog.e("ApnConifgManager",
				"=====applyApnConfigure====configure====" + configureInfo);
		return false;
	}

	@Override
	public boolean isValidConfigureInfo(String configureInfo) {
		if (TextUtils.isEmpty(configureInfo)) {
			return false;
		}
		JSONObject json;
		try {
			json = new JSONObject(configureInfo);
			// isNull is true both for a missing key and for a JSON null, yet an empty string
			// passes. So {"apn":"a","apnUser":"u","apnPwd":""} is valid here, while the object
			// overload rejects an empty UserPwd.
			if (json.isNull("apn") || json.isNull("apnUser")
					|| json.isNull("apnPwd")) {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			NsLog.e("ApnConifgManager",
					"====isValidConfigureInfo====exception====" + e);
			return false;
		}

		return true;
	}

	@Override
	public boolean configureApn(ApnConfigureInfo configureInfo) {

		if (!isValidConfigureInfo(configureInfo)) {
			return false;
		}

		return false;
	}

	@Override
	public boolean isValidConfigureInfo(ApnConfigureInfo configureInfo) {
		if (configureInfo == null) {
			return false;
		}
		if (TextUtils.isEmpty(configureInfo.ApnName)
				|| TextUtils.isEmpty(configureInfo.UserName)
				|| TextUtils.isEmpty(configureInfo.UserPwd)) {
			return false;
		}
		return true;
	}

}
