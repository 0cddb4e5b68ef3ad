/*
 * Builds the body of an erase-confirmation request as XML, using the inherited request fields and
 * the function code given to the constructor.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

public class EraseConfirmRequest extends RequestXmlBuilder {
    private final static String TAG = "j5";

    public EraseConfirmRequest(int fun, RequestData data, Context context) {
        super(data, context);
        super.setFunctionCode(fun);
    }

    @Override
    public String buildBody() {
        // Any exception while writing gives null; otherwise the writer's accumulated text is
        // logged and returned.
        try {
            beginDocument();
            writeRequestFields();
            endDocument();
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }
        NsLog.i("EraseConfirmRequest", writer.toString());
        return writer.toString();
    }

}
