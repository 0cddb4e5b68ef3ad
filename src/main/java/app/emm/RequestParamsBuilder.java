/*
 * Adds the shared request fields to a request's ContentValues: a flow number, the device UDID, and
 * two fixed version strings.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;

/**
 * General request parameters
 */
public class RequestParamsBuilder {

    /**
     * Creates the RequestData when it is null, but nextActionInfo must not be null. The flow
     * number is added only when it is positive. The UDID is added only when it is non-empty and
     * the action flag is not 3001. Existing values under the same keys are overwritten.
     */
    public static RequestData buildParams(Context context, NextActionInfo nextActionInfo, RequestData data) {
        if (data == null) {
            data = new RequestData();
        }

        ContentValues contentValues = data.contentValues;
        if (nextActionInfo.nextFlowNum > 0) {
            contentValues.put("flow_num_key", nextActionInfo.nextFlowNum + "");
        }

        String udid = EmmSDK.getDeviceInfoManager().getUdid();
        if (!TextUtils.isEmpty(udid) && nextActionInfo.excuteFlag != 3001) {
            contentValues.put("user_id", udid);
        }

        contentValues.put("ding_guard_version", "100191230");
        contentValues.put("protocol_version", "V2");

        data.contentValues = contentValues;

        return data;
    }
}
