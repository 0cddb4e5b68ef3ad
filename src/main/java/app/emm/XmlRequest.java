/*
 * Turns request XML into a length-prefixed UTF-8 byte array. Each instance wires an XmlSerializer
 * to a StringWriter, so subclasses can serialize into serializer and read the text back with
 * getRequestXml. setRequestXML is the subclass hook whose string getRequestBytes encodes. Errors
 * while wiring the serializer are only logged.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.zenraria.emm.support.log.LogConfig;
import com.zenraria.emm.support.log.NQLog;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlSerializer;

public abstract class XmlRequest {
    private static final String TAG = "nordelin.j0";

    private static final String UTF_8 = "UTF-8";

    private int command;
    public StringWriter requestBuffer;
    public XmlSerializer serializer;
    protected Context context;
    protected RequestInfo requestInfo;

    public XmlRequest(RequestInfo requestInfo, Context context) {
        this.serializer = Xml.newSerializer();
        this.requestInfo = requestInfo;
        this.context = context;
        this.requestBuffer = new StringWriter();
        try {
            // If setOutput fails, the serializer has no output and construction still succeeds.
            this.serializer.setOutput(this.requestBuffer);
        } catch (Exception e) {
            NQLog.e(LogConfig.REQUEST_MODULE, TAG, "exception:" + e);
        }
    }

    public XmlRequest(Context context) {
        this.serializer = Xml.newSerializer();
        this.context = context;
        this.requestBuffer = new StringWriter();
        try {
            this.serializer.setOutput(this.requestBuffer);
        } catch (Exception e) {
            NQLog.e(LogConfig.REQUEST_MODULE, TAG, "exception:" + e);
        }
    }

    // Prefixes the UTF-8 payload with its length header
    private static byte[] addHeaderLength(String reqStr) throws UnsupportedEncodingException {
        // The header counts encoded bytes, not characters, so a two-byte character such as "é"
        // adds two to the length.
        byte[] src = reqStr.getBytes("UTF-8");
        NQLog.i(LogConfig.REQUEST_MODULE, "Request", "Length:" + src.length + "");
        byte[] headBytes = StreamUtil2.intToBytes(src.length);
        int k = 0;
        // The loop only logs each header byte; the header is then computed again and placed in
        // front of the payload.
        while (true) {
            if (k < headBytes.length) {
                NQLog.i(LogConfig.REQUEST_MODULE, "Request", "Length->byte" + k + ":[" + headBytes[k] + "]");
                k++;
            } else {
                byte[] reqBytes = StreamUtil2.intToBytes(src.length);
                return StreamUtil2.concat(reqBytes, src);
            }
        }
    }

    public static byte[] getRequestBytes(String requestXML) {
        // Null or empty XML and any encoding failure both give null instead of an exception.
        if (!TextUtils.isEmpty(requestXML)) {
            try {
                return addHeaderLength(requestXML);
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    abstract protected String setRequestXML();

    public void setCommand(int command) {
        this.command = command;
    }

    public String getRequestXml() {
        return this.requestBuffer.toString();
    }

    public byte[] getRequestBytes() {
        try {
            String requestXML = setRequestXML();
            NQLog.d(LogConfig.REQUEST_MODULE, TAG, "requestXML is:" + RequestXmlBuilder.maskPassword(requestXML));
            // A null from the subclass hook returns null before any encoding.
            if (requestXML == null) return null;

            return addHeaderLength(requestXML);
        } catch (UnsupportedEncodingException ex) {
            NQLog.e(LogConfig.REQUEST_MODULE, TAG, "exception:" + ex);
            return null;
        }
    }
}
