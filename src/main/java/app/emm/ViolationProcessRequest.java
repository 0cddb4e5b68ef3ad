/*
 * Builds the XML body that reports a violation process. After the base class starts the document
 * and writes the header, it writes a ViolationProcess element with eight child values taken from
 * the request's ContentValues, closes the document and returns the writer's text.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

public class ViolationProcessRequest extends RequestXmlBuilder {

	private static final String TAG = "d6";

	public ViolationProcessRequest(int functionCode, RequestData requestData,
			Context context) {
		super(requestData, context);
		super.setFunctionCode(functionCode);
	}

	private void writeViolationProcess() throws Exception {
		ContentValues c = requestData.contentValues;
		// The child elements appear in the order of these calls.
		serializer.startTag(null, "ViolationProcess");
		writeValueOrEmpty(c, "VioliationId");
		writeValueOrEmpty(c, "ConditionType");
		writeValueOrEmpty(c, "ConditionId");
		writeValueOrEmpty(c, "ConditionValue");
		writeValueOrEmpty(c, "ProcessStrategyId");
		writeValueOrEmpty(c, "ViolationValue");
		writeValueOrEmpty(c, "ProcessActionId");
		writeValueOrEmpty(c, "ProcessDelayTime");
		serializer.endTag(null, "ViolationProcess");
	}

	@Override
	public String buildBody() {
		try {
			// All parts are written into one shared serializer, so the begin, header, body and end
			// steps must keep this order.
			beginDocument();
			writeHeader();
			writeViolationProcess();
			endDocument();
		} catch (Exception e) {
			NsLog.e(TAG, "exception:" + e);
			// Any serialization failure returns null rather than a partial document.
			return null;
		}
		NsLog.i("ReportViolationProcessRequest", writer.toString());
		return writer.toString();
	}

}
