/*
 * Builds an XML request that carries a message's Uuid and MessageStatus from the request's content
 * values, after the common request info.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

public class MsgOperRequest extends RequestXmlBuilder {
    private static final String TAG = "u5";

    public MsgOperRequest(int functionCode, RequestData requestData, Context context) {
        super(requestData, context);
        super.setFunctionCode(functionCode);
    }

    /**
     * Wraps the Uuid and MessageStatus entries in a MessageInfo element.
     */
    private void appendMessageInfo() throws Exception {
        ContentValues contentValues = this.requestData.contentValues;
        this.serializer.startTag(null, "MessageInfo");
        this.writeValueOrEmpty(contentValues, "Uuid");
        this.writeValueOrEmpty(contentValues, "MessageStatus");
        this.serializer.endTag(null, "MessageInfo");
    }

    /**
     * Runs begin, request info, message info and end in that order. Any exception yields null
     * rather than a partial document.
     */
    @Override
    public String buildBody() {
        try {
            this.beginDocument();
            this.appendRequestInfo();
            this.appendMessageInfo();
            this.endDocument();
        }
        catch(Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }
        NsLog.i("MsgOperRequest", this.writer.toString());
        return this.writer.toString();
    }
}
