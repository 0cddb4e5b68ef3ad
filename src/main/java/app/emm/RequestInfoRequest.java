/*
 * Builds a JSON request body: it takes the model from the inherited buildRequestInfo, sets its
 * data to an empty map and serializes the model with GsonUtil.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.RequestInfoModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.HashMap;

public class RequestInfoRequest extends RequestXmlBuilder {

	private final static String LOG_TAG = "p4";

	public RequestInfoRequest(int functionCode, RequestData data, Context context) {
		super(data, context);
		super.setFunctionCode(functionCode);
	}

	@Override
	public String buildBody() {
		// Stays empty if building or serializing throws, so a failure returns "" rather than null.
		String requestInfo = "";
		try {
			final RequestInfoModel objModel = buildRequestInfo();
			objModel.data = new HashMap<>();

			requestInfo = GsonUtil.toJson(objModel);
		} catch (Exception e) {
			NsLog.e(LOG_TAG, "exception:" + e);
		}

		NsLog.i(LOG_TAG, requestInfo);
		return requestInfo;
	}

}
