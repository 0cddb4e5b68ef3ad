/*
 * Builds a request body as JSON: the request info from the base class gets an empty data map and
 * is serialized with Gson. If that fails the body is the empty string, and the result is logged
 * either way.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.RequestInfoModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.HashMap;

public class DeviceInfoRequest2 extends RequestXmlBuilder {
	private final static String TAG = "d5";

    public DeviceInfoRequest2(int functionCode,
                                    RequestData requestData,
                                    Context context) {
        super(requestData, context);
        super.setFunctionCode(functionCode);
    }

    @Override
    public String buildBody() {
        String result = "";
        try {
            RequestInfoModel requestInfo = buildRequestInfo();
            // With an empty map, data is written as {} rather than being left out as a null field
            // would be under Gson's defaults.
            requestInfo.data = new HashMap<>();
            // 请求的结构体转化为json字符串
            result = GsonUtil.toJson(requestInfo);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        NsLog.i(TAG,result);
        return result;
    }
}
