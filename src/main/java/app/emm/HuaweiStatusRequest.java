/*
 * Builds a request whose body holds the common fields followed by one HuaWeiPluginStatus value
 * taken from the request's contentValues; the constructor passes opCodeId to setFunctionCode.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

import java.io.IOException;

/**
 * Huawei plugin status request class
 */
public class HuaweiStatusRequest extends RequestXmlBuilder {

    private static final String logTag7 = "z5";

    public HuaweiStatusRequest(int opCodeId, RequestData reqData, Context context) {
        super(reqData, context);
        super.setFunctionCode(opCodeId);
    }

    private void reportPluginStatus() throws IOException {
        writeValueOrEmpty(requestData.contentValues, "HuaWeiPluginStatus");
    }

    @Override
    public String buildBody() {
        try {
            // Order matters: the document is opened, common fields and then the status are written
            // inside it, and it is closed; any exception returns null.
            beginDocument();

            writeCommonInfo();

            reportPluginStatus();

            endDocument();

        } catch (Exception e) {
            NsLog.e(logTag7, "exception:" + e);
            return null;
        }
        NsLog.i("HuaWeiStatusRequest", writer.toString());
        return writer.toString();
    }
}
