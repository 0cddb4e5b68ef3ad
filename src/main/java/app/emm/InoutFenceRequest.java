/*
 * Builds the XML body of a fence in/out event request: the common header plus a FenceInOutEvent
 * element whose CDATA wraps the event string from the request data.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

public class InoutFenceRequest extends RequestXmlBuilder {
    public InoutFenceRequest(int rt, RequestData requestData, Context context) {
        super(requestData, context);
        super.setFunctionCode(rt);
    }

    /**
     * Catches and only logs its own exceptions, so a failure here still lets buildBody close the
     * document and return it.
     */
    private void writeFenceInOutEvent() {

        String eventStr = requestData.contentValues.getAsString("InOutFenceEvent");
        try {
            serializer.startTag(null, "FenceInOutEvent");
            // The event text is inserted unchanged after the InOutEvent key, so [1,2] becomes
            // {'InOutEvent':[1,2]}.
            serializer.cdsect("{'InOutEvent':" + eventStr + "}");
            serializer.endTag(null, "FenceInOutEvent");
        } catch (Exception e) {
            NsLog.d("InoutFenceRequest", e.toString());
        }
    }

    @Override
    public String buildBody() {
        try {
            beginDocument();
            writeCommonHeader();
            writeFenceInOutEvent();
            endDocument();
        } catch (Exception e) {
            NsLog.e("InoutFenceRequest", "exception:" + e);
            return null;
        }
        NsLog.d("InoutFenceRequest", writer.toString());
        return writer.toString();
    }


}
