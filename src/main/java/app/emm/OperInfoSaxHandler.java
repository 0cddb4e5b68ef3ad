/*
 * Pulls one OperInfo out of an XML reply. An OperID start tag opens a record, and the closing
 * ClientUID, FlowNum, Timezone and Result tags inside it fill that record's fields. The OperID end
 * tag closes the record. Text is kept only while inside OperID, and getOperInfo returns the last
 * record parsed, or null if no OperID appeared.
 */
package app.emm;

import com.zenraria.emmsdk.component.net.response.info.OperInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * 解析响应报文中operId 项的内容
 */

public class OperInfoSaxHandler extends DefaultHandler2{

    private String text = "";
    private OperInfo operInfo = null;
    /**
     * True between the OperID start and end tags. It gates both text capture and field assignment.
     */
    private boolean inOperId = false;
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Matching uses localName, which SAX fills only when the parser is namespace-aware.
        if (localName.equals("OperID")) {
            // A later OperID replaces any earlier record.
            operInfo = new OperInfo();
            inOperId = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if(inOperId) {
            if (localName.equals("ClientUID")) {
                operInfo.uid = text.trim();
            } else if (localName.equals("FlowNum")) {
                operInfo.flowNum = NumberParser.parse(text.trim());
            } else if (localName.equals("Timezone")) {
                operInfo.timeZone = NumberParser.parse(text.trim());
            } else if (localName.equals("Result")) {
                operInfo.result = NumberParser.parse(text.trim());
            } else if (localName.equals("OperID")) {
                inOperId = false;
            }
            // Cleared after every closing tag inside OperID, so one element's text cannot carry
            // into the next.
            text = "";
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if(inOperId) {
            // Appends, since the parser may report an element's text in several chunks.
            text += new String(ch, start, length);
        }
    }

    public OperInfo getOperInfo(){
            return operInfo;
   }
}
