/*
 * Builds a JSON request body that sends the client layout value of the request (key
 * client_layout) inside the shared request-info envelope.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;

import com.zenraria.emmsdk.base.model.PersonalSettingsClientLayoutModel;
import com.zenraria.emmsdk.base.model.RequestInfoModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.consts.NsLog;

public class ClientLayoutRequest extends RequestXmlBuilder
{


    private static final String TAG = "y5";


    public ClientLayoutRequest(int functionCode, RequestData reqData, Context cx)
    {
        super(reqData,cx);
        super.setFunctionCode(functionCode);

    }

    /**
     * 请求数据构建
     */
    @Override
    protected String buildBody()
    {
        RequestInfoModel requestInfoModel = buildRequestInfo();

        PersonalSettingsClientLayoutModel model = new PersonalSettingsClientLayoutModel();
        ContentValues cv = new ContentValues();
        // The request's client_layout value is cast to String, so it must be a String or absent.
        // An absent value leaves clientLayout null.
        String clientLayout = (String) requestData.contentValues.get("client_layout");
        model.clientLayout = clientLayout;
        requestInfoModel.data = model;
        String strJson = "";

        try
        {
            // A serialization failure is logged and the method returns an empty string rather than
            // null. Callers therefore see an empty body, unlike the null that CircleOperGetRequest
            // returns.
            strJson = GsonUtil.toJson(requestInfoModel);
            NsLog.i(TAG,"request info:"+strJson);
        }
        catch (Exception e)
        {
            NsLog.d(TAG, "---parse json error----" + e.getMessage());
        }
        return strJson;
    }


}
