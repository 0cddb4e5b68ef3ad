/*
 * Builds an XML request body that holds only the common fields, using the writer and function code
 * managed by RequestXmlBuilder.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

public class CircleOperGetRequest extends RequestXmlBuilder
{


    private static final String TAG = "y4";


    public CircleOperGetRequest(int functionCode, RequestData reqData, Context cx)
    {
        super(reqData,cx);
        super.setFunctionCode(functionCode);

    }



    /**
     * 请求数据构建
     */
    @Override
    public String buildBody()
    {
        try
        {
            // Begin, fields and end must run in this order. Any exception is logged and yields
            // null instead of a partial body.
            beginDocument();

            writeCommonFields();

            endDocument();
        }
        catch(Exception e)
        {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }

        NsLog.i("CircleOperGetRequest", writer.toString());

        return writer.toString();
    }


}
