/*
 * Builds an XML request body made of the common header and the safe container status, with flag
 * used as the function code.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

public class ContainerStatusRequest extends RequestXmlBuilder {

	private static final String TAG = "c5";

	public ContainerStatusRequest(int flag, RequestData data, Context context) {
		super(data, context);
		super.setFunctionCode(flag);
	}

	@Override
	public String buildBody() {
		// Any exception while writing returns null instead of a partial body.
		try {
			this.beginDocument();
			writeHeader();
			this.writeSafeContainerStatus();
			this.endDocument();
		} catch (Exception e) {
			NsLog.e(TAG, "exception:" + e);
			return null;
		}
		NsLog.i("ContainerStatusRequest", writer.toString());
		return writer.toString();
	}
}
