/*
 * SAX handler that builds a NextActionInfo from a NextAction element. A NextAction start tag
 * creates the object and turns on text capture. characters keeps the text, and each closing child
 * tag converts it to an int field. The closing NextAction tag turns capture off. Call
 * getParsedInfo after parsing ends.
 */
package com.zenraria.emmsdk.base.net.response;

import com.zenraria.emmsdk.base.net.response.info.NextActionInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

import app.emm.NumberParser;

/**
 * 下次操作情报解析CLASS
 */
public class NextActionParser extends DefaultHandler2 {

    private String content = "";

    private NextActionInfo nextInfo = null;

    private boolean isContinue = false;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equals("NextAction")) {

            // A new object for each NextAction start tag, so if several appear, only the last one
            // is returned.
            nextInfo = new NextActionInfo();
            isContinue = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (isContinue) {
            if (localName.equals("ExcuteFlag")) {
                // Each value is the trimmed text of the element's content, converted by
                // NumberParser.toInt.
                nextInfo.excuteFlag = NumberParser.toInt(content.trim());
            } else if (localName.equals("NextFlowNum")) {
                nextInfo.nextFlowNum = NumberParser.toInt(content.trim());
            } else if (localName.equals("ExcuteType")) {
                nextInfo.excuteType = NumberParser.toInt(content.trim());
            } else if (localName.equals("Duty")) {
                nextInfo.duty = NumberParser.toInt(content.trim());
            } else if (localName.equals("NextAction")) {
                isContinue = false;// 标示符置为false，以便不再获取最后一个标签的值
            }
            // Cleared after every end tag while capturing, so text from one element does not carry
            // into the next.
            content = "";
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (isContinue) {
            // Appends, so content holds all text delivered since the last end tag.
            content += new String(ch, start, length);
        }
    }

    /**
     * Null if the document had no NextAction element.
     */
    public NextActionInfo getParsedInfo() {
        return nextInfo;
    }
}
