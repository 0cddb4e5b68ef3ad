/*
 * Produces an XML request body with the function code passed to the constructor, the header that
 * RequestXmlBuilder writes, and a ClientIDInfo element holding the stored user name. buildBody
 * runs begin, header, client info and end in that order and returns the writer's text, or null if
 * any step throws.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.IOException;

public class DeviceAdminRequest2 extends RequestXmlBuilder {
    private static final String TAG = "h5";

    public DeviceAdminRequest2(int functionCode, RequestData params, Context context) {
        super(params, context);
        super.setFunctionCode(functionCode);
    }

    private void writeClientInfo() throws IOException {
        serializer.startTag(null, "ClientIDInfo");
        serializer.startTag(null, "UserName");
        serializer.text(UserInfo2.getUserName());
        serializer.endTag(null, "UserName");
        serializer.endTag(null, "ClientIDInfo");
    }

    @Override
    public String buildBody() {
        try {
            beginDocument();

            writeHeader();
            writeClientInfo();

            endDocument();
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }
        NsLog.i("DeviceAdminRequest", writer.toString());
        return writer.toString();
    }
}
