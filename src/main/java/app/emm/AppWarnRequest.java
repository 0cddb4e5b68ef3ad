/*
 * Builds an XML request body for the function code given at construction. buildBody opens the
 * document, writes the inherited header and the section from writeAppliWarn, and then closes the
 * document. It logs and returns the serialized text, or returns null if any step throws.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

public class AppWarnRequest
    extends RequestXmlBuilder
{
  private static final String TAG = "w4";

  public AppWarnRequest(int functionCode, RequestData params, Context context)
  {
    super(params, context);

    super.setFunctionCode(functionCode);
  }

  @Override
  public String buildBody()
  {
    try
    {
      beginDocument();
      writeHeader();

      writeAppliWarn();

      endDocument();
    }
    catch (Exception e)
    {
      NsLog.e(TAG, "exception:" + e);
      return null;
    }
    NsLog.i("AppWarnRequest", this.writer.toString());

    return this.writer.toString();
  }
}
