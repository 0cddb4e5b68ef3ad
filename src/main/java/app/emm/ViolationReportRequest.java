/*
 * Builds an XML request body holding the common header and a Type element set to UsageStats, with
 * policyId used as the function code.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

import java.io.IOException;

public class ViolationReportRequest extends RequestXmlBuilder {

	private static final String TAG = "c6";

	private void reportUsageStats() throws IOException {
		serializer.startTag(null, "Type");
		serializer.text("UsageStats");
		serializer.endTag(null, "Type");
	}

	public ViolationReportRequest(int policyId, RequestData data, Context context) {
		super(data, context);
		super.setFunctionCode(policyId);
	}

	@Override
	public String buildBody() {
		// A failure in any writing step returns null, and the body is logged only when writing
		// succeeds.
		try {
			this.beginDocument();
			writeHeader();
			this.reportUsageStats();
			this.endDocument();
		} catch (Exception e) {
			NsLog.e(TAG, "exception:" + e);
			return null;
		}
		NsLog.i("ReportViolationRequest", writer.toString());
		return writer.toString();
	}
}
