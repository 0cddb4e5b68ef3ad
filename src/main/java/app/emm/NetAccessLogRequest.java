/*
 * Builds the JSON body for a network access log report. A RequestInfoModel from buildRequestInfo
 * carries a NetAccessLogModel filled from the request's ContentValues, and the whole object is
 * serialized with GsonUtil.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;

import com.zenraria.emmsdk.base.model.RequestInfoModel;
import com.zenraria.emmsdk.base.model.localVpn.NetAccessLogModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.consts.NsLog;

public class NetAccessLogRequest extends RequestXmlBuilder {
	private static final String TAG = "o6";

	public NetAccessLogRequest(int functionCode, RequestData requestData, Context context) {
		super(requestData, context);
		super.setFunctionCode(functionCode);
	}

	@Override
	protected String buildBody() {
		// Any failure while building or serializing leaves the body as this empty string.
		String result = "";
		try {
			RequestInfoModel data = buildRequestInfo();
			NetAccessLogModel nalm = new NetAccessLogModel();
			ContentValues values = requestData.contentValues;
			nalm.url = values.getAsString("url");
			nalm.policyId = values.getAsString("policyId");
			// The stored key is "collectionTime", but it feeds the model's accessTime.
			nalm.accessTime = values.getAsString("collectionTime");
			data.data = nalm;
			result = GsonUtil.toJson(data);
            NsLog.i(TAG, "request info:" + result);
		} catch (Exception e) {
			NsLog.d(TAG, "---parse json error----" + e.getMessage());
		}
		return result;
	}

}
