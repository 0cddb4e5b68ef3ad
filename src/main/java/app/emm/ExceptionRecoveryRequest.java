/*
 * Builds the XML body of a request that reports an erase exception. The inherited serializer
 * writes the shared header, then an EraseException element holding a fixed RegisterLost value of 1
 * and the current time of day.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emm.support.util.DateUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.IOException;

public class ExceptionRecoveryRequest extends RequestXmlBuilder {

	private static final String TAG = "k5";

	public ExceptionRecoveryRequest(int requestCode,
			RequestData requestData, Context context) {
		super(requestData, context);
		super.setFunctionCode(requestCode);
	}
	
	private void buildEraseExceptionXml() throws IOException {
		serializer.startTag(null, "EraseException");
		
		serializer.startTag(null, "RegisterLost");
		serializer.text("1");
		serializer.endTag(null, "RegisterLost");
		
		serializer.startTag(null, "Time");
		String currentTime = DateUtil.currentTimeOfDay();
		serializer.text(currentTime);
		serializer.endTag(null,  "Time");
		
		serializer.endTag(null, "EraseException");
	}

	/**
	 * Returns null instead of partial XML if any serializer step throws. The steps must run in
	 * this order: begin, header, body, end.
	 */
	@Override
	public String buildBody() {
		try {
			beginDocument();
			writeHeader();
			buildEraseExceptionXml();
			endDocument();
		} catch (Exception e) {
			NsLog.e(TAG,"exception:" + e);
			return null;
		}
        NsLog.i("ExceptionRecoveryRequest",writer.toString());
		return writer.toString();
	}

}
