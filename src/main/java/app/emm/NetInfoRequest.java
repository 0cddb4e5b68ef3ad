/*
 * Builds the XML body of a network-info request. It writes the operation id, stores the current
 * on-net strategy version in the request data, writes that version, then writes the network
 * section. The whole body is returned as one string.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.spInfo.StrategyInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class NetInfoRequest extends RequestXmlBuilder {

    private static final String TAG = "v5";

    public NetInfoRequest(int commandID, RequestData contenreData, Context ctx) {
        super(contenreData, ctx);
        super.setFunctionCode(commandID);
    }

    private void putNetStraCircle() {
        String onNetStraCircle = StrategyInfo.getStrategyVersion("onnet");
        requestData.contentValues.put("OnNetStraCircle", onNetStraCircle);
    }

    @Override
    public String buildBody() {
        try {
            beginDocument();

            writeOperIdV2();
            // This step puts the version into contentValues ahead of the write calls that follow.
            putNetStraCircle();
            writeOnNetStraCircle();
            writeNetRequest();

            endDocument();
        }
        catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            // Any exception while building yields null rather than a partial body.
            return null;
        }
        NsLog.i("NetInfoRequest", "#" + writer.toString());
        return writer.toString();
    }
}
