/*
 * Builds the JSON body for uploading a violation result. It reads four values that the caller put
 * into the RequestData's ContentValues and copies them into an UploadViolationResultModel. That
 * model becomes the data of the common request info, and the whole is serialized with GsonUtil.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.RequestInfoModel;
import com.zenraria.emmsdk.base.model.UploadViolationResultModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.consts.NsLog;

public class ViolationUploadRequest extends RequestXmlBuilder {

    private static final String TAG = "l6";

    public ViolationUploadRequest(int functionCode, RequestData requestData, Context context) {
        super(requestData, context);
        super.setFunctionCode(functionCode);
    }

    @Override
    protected String buildBody() {
        String result = "";
        RequestInfoModel requestInfo = buildRequestInfo();
        UploadViolationResultModel requestJsonModel = new UploadViolationResultModel();

        // violationStatus, violationType and violationProcess must be stored as Integer and
        // violationTime as Long. A missing key unboxes null and throws NullPointerException, and a
        // wrong type throws ClassCastException. Neither is caught, because only the JSON step is
        // inside the try.
        int violationStatus = (Integer) requestData.contentValues.get("violationStatus");
        int violationType = (Integer) requestData.contentValues.get("violationType");
        int violationProcess = (Integer) requestData.contentValues.get("violationProcess");
        long violationTime = (Long) requestData.contentValues.get("violationTime");

        requestJsonModel.violationStatus = violationStatus;
        requestJsonModel.violationType = violationType;
        requestJsonModel.violationProcess = violationProcess;
        requestJsonModel.violationTime = violationTime;

        requestInfo.data = requestJsonModel;

        try {
            result = GsonUtil.toJson(requestInfo);
            NsLog.i(TAG, "request info:" + result);
        } catch (Exception e) {
            NsLog.d(TAG, "---parse json error----" + e.getMessage());
        }

        return result;
    }

}
