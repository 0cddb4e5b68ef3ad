/*
 * Reads the JSON reply of the REST activation (3001) into a ReplyInfo whose replyInfoModel holds
 * the string code ("0" is success) and, as data, the ActivationInfoModel with access token, user
 * name and common name. An empty or unreadable reply gives null.
 */
package app.emm;

import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.ActivationInfoModel;
import com.zenraria.emmsdk.base.model.ReplyInfoModel;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ActivationReplyParser {
	private static final String TAG = "ActivationReplyParser";

	public static ReplyInfo parse(int actionCode, String response) {
		if (TextUtils.isEmpty(response)) {
			NsLog.d(TAG, "action " + actionCode + ": empty reply");
			return null;
		}
		try {
			Type type = new TypeToken<ReplyInfoModel<ActivationInfoModel>>() {
			}.getType();
			ReplyInfoModel<ActivationInfoModel> model = new Gson().fromJson(response, type);
			if (model == null) {
				return null;
			}
			ReplyInfo replyInfo = new ReplyInfo();
			replyInfo.replyInfoModel = model;
			return replyInfo;
		} catch (Exception e) {
			NsLog.e(TAG, "action " + actionCode + " parse exception:" + e);
		}
		return null;
	}
}
