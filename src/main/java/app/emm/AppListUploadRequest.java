/*
 * Builds an app-list upload request as XML: the document start, the request header, the app list
 * and the document end, all written in that order through the base class's writer.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

public class AppListUploadRequest extends RequestXmlBuilder {
    private static final String TAG = "s4";

    public AppListUploadRequest(int type, RequestData params, Context context) {
        super(params, context);
        super.setFunctionCode(type);
    }

    @Override
    public String buildBody() {
        try {
            beginDocument();
            writeRequestHeader();
            writeAppList();
            endDocument();
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }
        NsLog.i("AppListUploadRequest", writer.toString());
        return writer.toString();
    }
}
