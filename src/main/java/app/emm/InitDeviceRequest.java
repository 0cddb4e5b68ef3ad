/*
 * Produces the XML body of an initialization request by writing a header, device info and client
 * software info into the inherited writer between the begin and end calls.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

/**
 * 初始化请求的xml构造器
 */
public class InitDeviceRequest extends RequestXmlBuilder {

	private static final String LOG_TAG = "nordelin.p5";

	public InitDeviceRequest(int functionCode, RequestData callback, Context context) {
		super(callback, context);
		setFunctionCode(functionCode);
	}

	/**
	 * 获取xml的body字段
	 */
	@Override
	public String buildBody() {
		try {
			beginDocument();
			writeHeader();
			writeMobileInfo();
			writeClientSoftInfo();
			endDocument();
		} catch (Exception e) {
			NsLog.e(LOG_TAG, e);
			NsLog.e(LOG_TAG, "exception:" + e);
			// Any failing section yields null, never a partial document.
			return null;
		}
		NsLog.i("InitDeviceRequest", writer.toString());
		return writer.toString();
	}
}
