/*
 * Builds an XML request body that lists network traffic per package. buildBody opens the document
 * and writes the inherited header. writeNetTraffic then emits a NetTrafficList element with one
 * NetTraffic child for each stat record taken from the EmmCore service, after which the document
 * is closed. Any exception is logged and makes buildBody return null instead of partial text.
 */
package app.emm;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.knox.param.NNetworkStat;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class NetTrafficListRequest2 extends RequestXmlBuilder
{
  private static final String TAG = "w5";

  public NetTrafficListRequest2(int functionCode, RequestData params, Context context)
  {
    super(params, context);

    super.setFunctionCode(functionCode);
  }

  /**
   * The NetTrafficList tags are always written, so a failed service bind or a null list still
   * produces an empty, well-formed element.
   */
  private void writeNetTraffic() throws IOException, RemoteException
  {
    this.serializer.startTag(null, "NetTrafficList");
    if (EmmCore.bindSamsungService()) {
        List<NNetworkStat> list = EmmCore.getSamsungService().getNetworkStats();
        if (list != null) {
            for (NNetworkStat networkStat : list)
            {
                this.serializer.startTag(null, "NetTraffic");
                this.serializer.startTag(null, "PackageName");
                XmlSerializer xmlSerializer = this.serializer;
                // A null or empty package name is written as empty text, so every NetTraffic
                // record still has a PackageName element.
                String str = "";
                if (!TextUtils.isEmpty(networkStat.packageName))
                    str = networkStat.packageName;
                xmlSerializer.text(str);
                this.serializer.endTag(null, "PackageName");
                this.serializer.startTag(null, "Wifi");
                // Java evaluates this from left to right, so numeric receive and transmit counts
                // are added before the empty string turns the sum into text. For example, 1200 and
                // 300 give "1500".
                this.serializer.text(networkStat.wifiRx + networkStat.wifiTx + "");
                this.serializer.endTag(null, "Wifi");
                this.serializer.startTag(null, "Mobile");
                // The mobile total is formed the same way as the wifi one, as received plus
                // transmitted, written as a single decimal string.
                this.serializer.text(networkStat.mobileRx + networkStat.mobileTx + "");
                this.serializer.endTag(null, "Mobile");
                this.serializer.endTag(null, "NetTraffic");
            }
        }
    }
    this.serializer.endTag(null, "NetTrafficList");
  }

  @Override
  public String buildBody()
  {
    try
    {
      beginDocument();
      writeHeader();

      writeNetTraffic();

      endDocument();
    }
    catch (Exception e)
    {
      NsLog.e(TAG, "exception:" + e);
      return null;
    }
    NsLog.i("NetTrafficListRequest", this.writer.toString());

    return this.writer.toString();
  }
}
