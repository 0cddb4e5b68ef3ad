/*
 * Request builder whose body carries only the operation id, with the function code fixed by the
 * constructor.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

public class CustomRequest extends RequestXmlBuilder {

    private final static String TAG = CustomRequest.class.getSimpleName();

    public CustomRequest(int code,
                         RequestData requestData,
                         Context context) {
        super(requestData, context);

        super.setFunctionCode(code);
    }

    @Override
    public String buildBody() {
        try {
            beginDocument();
            writeOperIdV2();
            endDocument();
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            // Any failure while writing the document yields null instead of a partially written
            // body.
            return null;
        }
        NsLog.i("CustomRequest",writer.toString());
        return writer.toString();
    }



}
