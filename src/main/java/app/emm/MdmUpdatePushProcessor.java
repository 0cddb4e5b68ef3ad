/*
 * Handles an update push. process parses the update config JSON carried by the PushModel, and when
 * its operate field is "1" it asks UpdateChecker for a new version through a listener. Returns 1
 * when the push was handled or skipped, and 0 when an exception occurs.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.UiManager;
import com.zenraria.emmsdk.api.UpdateManager;
import com.zenraria.emmsdk.api.model.UpdateInfo;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MdmUpdatePushProcessor extends PushProcessor {

	public MdmUpdatePushProcessor(Context context) {
		super(context);
	}

	/**
	 * Returns null for empty or malformed JSON; a missing or null "operate" key leaves operate
	 * null.
	 */
	private UpdateConfig parseUpdateOperate(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return null;
		}
		try {
			UpdateConfig config = new UpdateConfig();
			JSONObject obj = new JSONObject(msg);
			if (!obj.isNull("operate")) {
				String opr = obj.getString("operate");
				config.operate = opr;
			}
			return config;
		} catch (JSONException e) {
			NsLog.e(tag, "exception:" + e);
		}
		return null;
	}

	@Override
	public int process(PushModel model) {
		NsLog.d(tag, "检测mdm更新");
		try {
			UpdateConfig config = parseUpdateOperate(model.getUpdateConfig());
			if (config == null) {
				// An empty or unparseable config is still reported as handled with 1.
				return 1;
			}
			// When the JSON had no operate key, getOperate returns null here and the call throws,
			// so the catch below returns 0.
			if (config.getOperate().equals("1")) {
				UpdateChecker.getInstance(context).checkNewVersion(new UpdateManager.CheckListener() {
					@Override
					public void onSuccess(UpdateInfo updateInfo) {
						// Only a non-null UpdateInfo opens the update UI; a failure is just
						// logged.
						if (updateInfo != null) {
							UiManager.openUpdateUI(updateInfo);
						}
					}

					@Override
					public void onFailed() {
						NsLog.d(tag, "mdm获取更新信息失败");
					}
				});
			}
		} catch (Exception e) {
			NsLog.d(tag, "检测mdm更新异常,异常信息:" + e);
			return 0;
		}
		return 1;
	}

	public class UpdateConfig {

		private String operate = null;

		public String getOperate() {
			return this.operate;
		}
	}
}
