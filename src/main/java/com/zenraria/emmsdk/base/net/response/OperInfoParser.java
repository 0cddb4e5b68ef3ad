/*
 * SAX handler that fills an OperInfo from the elements that close while an OperID element is open.
 * The OperID start tag creates the object and turns on capture. characters keeps the text, and
 * each closing ClientUID, FlowNum, Timezone or Result tag stores it. The closing OperID tag ends
 * capture, and getParsedInfo returns the result.
 */
package com.zenraria.emmsdk.base.net.response;

import com.zenraria.emmsdk.base.net.response.info.OperInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

import app.emm.NumberParser;

public class OperInfoParser extends DefaultHandler2 {
	
    private String content = ""; 
    
    private OperInfo operInfo = null;
    
    private boolean isContinue = false;

    @Override
    public void startDocument() throws SAXException {
      super.startDocument();
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equals("OperID")) {
        	
        	// A new object for each OperID start tag, so a later OperID element replaces earlier
        	// values.
        	operInfo = new OperInfo();
            isContinue = true;
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) {
        if (isContinue) {
            if (localName.equals("ClientUID")) {
                // ClientUID is kept as a trimmed string; the other fields go through
                // NumberParser.toInt.
                operInfo.uid = content.trim();
            } else if (localName.equals("FlowNum")) {
                operInfo.flowNum = NumberParser.toInt(content.trim());
            } else if (localName.equals("Timezone")) {
                operInfo.timeZone = NumberParser.toInt(content.trim());
            } else if (localName.equals("Result")) {
                operInfo.result = NumberParser.toInt(content.trim());
            } else if (localName.equals("OperID")) {
                isContinue = false;// 标示符置为false，以便不再获取最后一个标签的值
            }
            // Reset after every end tag during capture, so each field sees only its own element's
            // text.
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
            // Appends to earlier text, since one element's text may arrive in several chunks.
            content += new String(ch, start, length);
        }
    }
    
    /**
     * Null when no OperID element was seen.
     */
    public OperInfo getParsedInfo() {
        return operInfo;
    }
}
