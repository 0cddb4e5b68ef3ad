/*
 * Builds the XML body of a violation report request. The constructor stores the request data and
 * function code. buildBody then writes, in this order, the document start, the shared fields, one
 * Violation element filled from the request's content values, and the document end.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

import java.io.IOException;

public class ViolationReportRequest2 extends RequestXmlBuilder {

    private static final String TAG = "e6";

    public ViolationReportRequest2(int funcCode, RequestData data, Context ctx) {
        super(data, ctx);
        super.setFunctionCode(funcCode);
    }

    private void writeViolation() throws IOException {
        ContentValues values = requestData.contentValues;

        // The six child tags are always written in this fixed order. Each value is looked up in
        // the same content values by key, so these key spellings must match the keys used when the
        // values were filled.
        serializer.startTag(null, "Violation");
        {
            writeValueOrEmpty(values, "VioliationId");
            writeValueOrEmpty(values, "ConditionType");
            writeValueOrEmpty(values, "ConditionId");
            writeValueOrEmpty(values, "ConditionValue");
            writeValueOrEmpty(values, "ProcessStrategyId");

            // Violation's value
            writeValueOrEmpty(values, "ViolationValue");
        }
        serializer.endTag(null, "Violation");
    }


    @Override
    public String buildBody() {
        try {
            beginDocument();
            writeCommonFields();
            writeViolation();
            endDocument();
        } catch (Exception ex) {
            NsLog.e(TAG, "exception:"+ ex);
            return null;
        }
        String ReportViolationReq = writer.toString();
        NsLog.i("ReportViolationRequest", ReportViolationReq);
        return writer.toString();
    }
}
