/*
 * Produces the XML body of a device-admin request for a given function code, using the writer and
 * section helpers inherited from RequestXmlBuilder.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

/**
 *	设备管理请求
 */
public class DeviceAdminRequest extends RequestXmlBuilder{
	private static final String TAG = "g5";

	public DeviceAdminRequest(int code, RequestData requestData,Context ctx) {
		super(requestData,ctx);
		super.setFunctionCode(code);
	}

	@Override
	public String buildBody() {
		// These steps run in this order to form one document. Any exception makes the body null
		// instead of partial XML.
		try {
			beginDocument();
			writeHeader();
			writeDeviceAdmin();	
			endDocument();
		} catch (Exception e) {
			NsLog.e(TAG, "exception:" + e);
			return null;
		}
		NsLog.i("DeviceAdminRequest", writer.toString());
		return writer.toString();
	}
	
}
