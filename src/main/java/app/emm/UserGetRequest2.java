/*
 * Builds a user query body by writing the operation id section, then the client id and mobile id
 * sections, in that order. It returns the XML text, or null when any write step throws.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

public class UserGetRequest2 extends RequestXmlBuilder {
    private static final String TAG = "q6";
    public UserGetRequest2(int rt, RequestData requestData, Context context) {
        super(requestData, context);
        super.setFunctionCode(rt);
    }

    @Override
    public String buildBody() {
        try {
            beginDocument();
            writeOperIdBody(true);
            writeClientIdInfo();
            writeMobileIdInfo();
            endDocument();
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }
        NsLog.i("UserGetRequest", writer.toString());
        return writer.toString();
    }


}
