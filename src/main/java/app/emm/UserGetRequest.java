/*
 * Builds a JSON request that carries only the common fields written into the inherited
 * requestJson, with the function code set as the command.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

/**
 * 获取用户信息
 */
public class UserGetRequest extends RequestJsonBuilder {

	public UserGetRequest(int functionCode, Context context, RequestData callback) {
		super(context, callback);
		super.setCmd(functionCode);
	}

	@Override
	protected String buildRequestBody() {
		try {
			fillCommonFields();

		} catch (Exception e) {
			NsLog.e("UserGetJsonRequest", "exception:" + e);
			// Null marks a failed build.
			return null;
		}
		NsLog.i("UserGetRequest", requestJson.toString());
		return requestJson.toString();
	}
}
