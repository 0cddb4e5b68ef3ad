/*
 * Builds the XML body that uploads a push token. Inside the inherited header and document calls,
 * it writes an APNS element with a fixed AppId of 0 and the Token taken from the request's content
 * values.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

import java.io.IOException;

/**
 * 提交NPNS通知令牌号
 *
 */
public class UploadNpnsTokenRequest extends RequestXmlBuilder {

	private static final String TAG = "k6";
	public UploadNpnsTokenRequest(int requestCode,
			RequestData requestData, Context context) {
		super(requestData, context);
		super.setFunctionCode(requestCode);
	}
	private void buildApnsTokenXml() throws IOException {
		serializer.startTag(null, "APNS");
		
		serializer.startTag(null, "AppId");
		serializer.text("0");
		serializer.endTag(null, "AppId");
		
		serializer.startTag(null, "Token");
		// Appending an empty string turns a missing Token into the text "null" rather than
		// throwing.
		String token = requestData.contentValues.getAsString("Token")+"";
		serializer.text(token);
		serializer.endTag(null, "Token");
		
		serializer.endTag(null, "APNS");
	}
	
	/**
	 * Returns null if serialization fails at any step.
	 */
	@Override
	public String buildBody() {
		try {
			beginDocument();
			writeHeader();
			buildApnsTokenXml();
			endDocument();
		} catch (Exception e) {
			NsLog.e(TAG,"exception:" + e);
			return null;
		}
        NsLog.i("UploadNpnsTokenRequest",writer.toString());
		return writer.toString();
	}
}
