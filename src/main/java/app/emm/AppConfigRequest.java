/*
 * Builds the XML body of an app configuration request: the common header followed by an
 * AppConfParam element. That element holds the client OS code and, as AppConfId, the package name
 * taken from the request data. buildBody returns the document text, or null when any write step
 * throws.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

public class AppConfigRequest extends RequestXmlBuilder {
    private static final String TAG = "q4";
    public AppConfigRequest(int rt, RequestData requestData, Context context) {
        super(requestData, context);
        // The caller's rt becomes the request's function code.
        super.setFunctionCode(rt);
    }

    private void writeAppConfParam() throws Exception {
        serializer.startTag(null, "AppConfParam");
        writeClientOsCode();
        writeAppConfId();
        serializer.endTag(null, "AppConfParam");
    }
    private void writeAppConfId() throws Exception {
        serializer.startTag(null, "AppConfId");
        // Read from the contentValues key "pkgname" and written as the element's text content.
        String str = requestData.contentValues.getAsString("pkgname");
        serializer.text(str);
        serializer.endTag(null, "AppConfId");
    }

    @Override
    public String buildBody() {
        try {
            beginDocument();

            writeCommonHeader();
            writeAppConfParam();
            endDocument();
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }
        NsLog.i("AppGetRequest", writer.toString());
        return writer.toString();
    }


}
