/*
 * Sends only the common request header. buildBody takes the base RequestInfoModel, sets its data
 * to an empty string and serializes it to JSON; the function code is fixed in the constructor.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.RequestInfoModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.consts.NsLog;

public class ClientStatusRequest extends RequestXmlBuilder {

    private static final String TAG = "l5";

    public ClientStatusRequest(int functionCode, RequestData requestData, Context context) {
        super(requestData, context);
        super.setFunctionCode(functionCode);
    }

    @Override
    public String buildBody() {
        // If building fails, the exception is logged and an empty string becomes the body.
        String nsauthenticaRequest = "";
        try {
            RequestInfoModel requestInfo = buildRequestInfo();
            requestInfo.data = "";
            nsauthenticaRequest = GsonUtil.toJson(requestInfo);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        NsLog.d(TAG, nsauthenticaRequest);
        return nsauthenticaRequest;
    }

}
