/*
 * Builds the XML body for a remote-desktop status request. buildBody writes the shared header,
 * then a RemoteDesktop element with ResultCode and Uuid taken from requestData.contentValues, and
 * returns the text or null.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

public class RemoteControlRequest extends RequestXmlBuilder {
    private static final String TAG = "b6";

    public RemoteControlRequest(int functionCode, RequestData inModel, Context context) {
        super(inModel, context);
        this.setFunctionCode(functionCode);
    }

    private void writeRemoteDesktop() {
        final ContentValues data = requestData.contentValues;

        // Both values are read as strings under fixed keys; a missing key gives null from
        // getAsString, and that null is passed straight to serializer.text.
        String statusCode = data.getAsString("remote_control_status_key");
        String flowNum = data.getAsString("flow_num_key");

        try {
            serializer.startTag(null, "RemoteDesktop");
            serializer.startTag(null, "ResultCode");
            serializer.text(statusCode);
            serializer.endTag(null, "ResultCode");
            serializer.startTag(null, "Uuid");
            serializer.text(flowNum);
            serializer.endTag(null, "Uuid");
            serializer.endTag(null, "RemoteDesktop");
        } catch (Exception e) {
            // Errors inside this element are logged and swallowed here, so buildBody's catch never
            // sees them and it goes on to endDocument.
            NsLog.d(TAG, e.toString());
        }
    }

    @Override
    public String buildBody() {
        try {
            beginDocument();

            writeHeader();
            writeRemoteDesktop();

            endDocument();
        } catch (Exception e) {
            // Failures in beginDocument, writeHeader or endDocument return null; the exception is
            // logged at both debug and error level.
            NsLog.d(TAG, "RemoteControlStatusRequest exception info," + e);
            NsLog.e(TAG, "exception:" + e);
            return null;
        }

        NsLog.d(TAG, "request info:" + writer.toString());

        return writer.toString();
    }

}
