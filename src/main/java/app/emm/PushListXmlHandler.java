/*
 * Parses an XML push list with SAX, collecting the text of each Push element found inside a
 * PushList element into a list of strings.
 */
package app.emm;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class PushListXmlHandler extends DefaultHandler2 {
    /**
     * Stays null until a PushList start tag is seen, so getPushes returns null for a document
     * without one.
     */
    private List<String> pushes;
    private boolean inPushList = false;
    private StringBuffer textBuffer = new StringBuffer();

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) {
        // The buffer is cleared at every start tag, so each Push value holds only the text since
        // its own opening tag.
        textBuffer.delete(0, textBuffer.length());
        if (localName.equals("PushList")) {
            // A second PushList element replaces the list and drops the entries collected before
            // it.
            pushes = new ArrayList<String>();
            inPushList = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (inPushList) {
            // Push elements outside a PushList are ignored because inPushList is false there.
            if (localName.equals("Push")) {
                pushes.add(textBuffer.toString());
            }else if(localName.equals("PushList")){
                inPushList = false;
            }
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Text outside a PushList is never buffered.
        if (inPushList) {
            String readCharacters = new String(ch, start, length);
            textBuffer.append(readCharacters);
        }
    }
    
    public List<String> getPushes(){
        return pushes;
    }
}
