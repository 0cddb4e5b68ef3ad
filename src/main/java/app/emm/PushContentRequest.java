/*
 * Builds an XML request body on the inherited writer by opening the document, writing the push
 * content, and closing it, in that order. Any exception yields null; otherwise the writer's text
 * is logged and returned.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

public class PushContentRequest extends RequestXmlBuilder {
    private static final String TAG = "o5";

    public PushContentRequest(int functionCode, RequestData requestData, Context context) {
        super(requestData, context);
        super.setFunctionCode(functionCode);
    }

    @Override
    public String buildBody() {
        try {
            beginDocument();
            writePushContent();
            endDocument();
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }
        NsLog.i("GetPushContentRequest", writer.toString());
        return writer.toString();
    }
}
