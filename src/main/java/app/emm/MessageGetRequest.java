/*
 * Builds the XML body for a message fetch. After the shared header it writes one Message element,
 * whose children come from the request's ContentValues.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

public class MessageGetRequest extends RequestXmlBuilder {
	
	private static final String tag = "t5";
	
	public MessageGetRequest(int functionCode, RequestData curRequest,Context context) {
		super(curRequest,context);
		super.setFunctionCode(functionCode);
	
	}
	

	/**
	 * Called between writeHeader and endDocument, so Message sits inside the document after the
	 * header.
	 */
	private void writeMessageXml() throws Exception {
		ContentValues data = requestData.contentValues;
		serializer.startTag(null, "Message");

		// The five children are always written in this fixed order.
		writeValueOrEmpty(data, "MessageStatus");
		writeValueOrEmpty(data, "RowNum");
		writeValueOrEmpty(data, "MaxId");
		writeValueOrEmpty(data, "MinId");
		writeValueOrEmpty(data, "Type");

		serializer.endTag(null, "Message");

	}


	@Override
	public String buildBody() {

		try {
			beginDocument();
			writeHeader();
			writeMessageXml();
			endDocument();

		} catch (Exception e) {
			NsLog.e(tag, "exception:"+e);
			// Any serializer failure returns null rather than a truncated body.
			return null;
		}

		NsLog.i("MsgGetRequest", writer.toString());

		return writer.toString();

	}

}
