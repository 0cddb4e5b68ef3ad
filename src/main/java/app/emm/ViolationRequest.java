/*
 * Builds the XML body of a request that reports one violation. The constructor sets the function
 * code, and buildBody writes the shared header followed by a Violation element, returning the text
 * or null on any failure.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

import java.io.IOException;

public class ViolationRequest extends RequestXmlBuilder {
    private static final String TAG = "b5";

    public ViolationRequest(int funCode, RequestData reqData, Context context) {
        super(reqData, context);
        super.setFunctionCode(funCode);
    }

    private void writeViolation() throws IOException {
        final ContentValues data = requestData.contentValues;
        serializer.startTag(null, "Violation");
        // Six keys are written in this fixed order from requestData.contentValues; the keys,
        // including VioliationId as spelled, must match those the caller stored.
        writeValueOrEmpty(data, "VioliationId");
        writeValueOrEmpty(data, "ConditionType");
        writeValueOrEmpty(data, "ConditionId");
        writeValueOrEmpty(data, "ConditionValue");
        writeValueOrEmpty(data, "ProcessStrategyId");
        writeValueOrEmpty(data, "ViolationValue");
        serializer.endTag(null, "Violation");
    }

    @Override
    protected String buildBody() {
        try {
            beginDocument();

            writeHeader();
            writeViolation();

            endDocument();
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }

        NsLog.i("ComplianceRequest", writer.toString());

        return writer.toString();
    }
}
