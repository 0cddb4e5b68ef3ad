package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.consts.NsLog;

public class DeviceAdminRequest2 extends BaseSyncRequest {
    private static final String TAG = "h5";

    public DeviceAdminRequest2(int functionCode, RequestParams params, Context context) {
        super(params, context);
        super.setFunctionCode(functionCode);
    }

    private void writeClientInfo() {
        serializer.startTag(null, "ClientIDInfo");
        serializer.startTag(null, "UserName");
        serializer.text(UserInfo2.getUserName());
        serializer.endTag(null, "UserName");
        serializer.endTag(null, "ClientIDInfo");
    }

    @Override
    public String buildBody() {
        try {
            beginDocument();

            writeHeader();
            writeClientInfo();

            endDocument();
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }
        NsLog.i("DeviceAdminRequest", writer.toString());
        return writer.toString();
    }
}
