/*
 * Builds the request body for an app strategy call. The XML holds only the common header from
 * RequestXmlBuilder, with the function code set by the constructor.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

public class AppStrategyRequest extends RequestXmlBuilder {

    private static final String tag = "t4";

    public AppStrategyRequest(int functionCode, RequestData curRequest, Context context) {
        super(curRequest,context);
        super.setFunctionCode(functionCode);
    }

    @Override
    public String buildBody() {

        try {
            beginDocument();
            writeHeader();
            endDocument();
        } catch (Exception e) {
            NsLog.e(tag, "exception:"+e);
            // Null tells the caller the build failed, instead of handing back a partly written
            // document.
            return null;
        }

        NsLog.i("AppStraGetRequest", writer.toString());

        return writer.toString();

    }

}
