/*
 * Builds a JSON body, not XML, for a location upload. The base class's request info gets a data
 * map with longitude and latitude from the request values and is then serialized with GsonUtil.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.RequestInfoModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.HashMap;
import java.util.Map;

public class LocationUploadRequest extends RequestXmlBuilder {
    private static final String TAG = "s6";

    public LocationUploadRequest(int type, RequestData params, Context context) {
        super(params, context);
        super.setFunctionCode(type);
    }

    @Override
    public String buildBody() {
        String jsonBody = "";
        try {
            RequestInfoModel reqInfo = buildRequestInfo();
            Map<String, Object> params = new HashMap<>();

            params.put("longitude", requestData.contentValues.getAsDouble("longitude_key"));
            params.put("latitude", requestData.contentValues.getAsDouble("latitude_key"));
            reqInfo.data = params;

            jsonBody = GsonUtil.toJson(reqInfo);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        NsLog.i(TAG, jsonBody);
        return jsonBody;
    }
}
