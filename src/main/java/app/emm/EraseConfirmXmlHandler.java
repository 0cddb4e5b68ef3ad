/*
 * SAX handler that turns an XML response into an EraseConfirm object. startElement clears the text
 * buffer on every tag, and on a DeviceStatus element it creates a fresh EraseConfirm and turns on
 * text collection. endElement copies the trimmed text of DeviceRemoved into that object, and
 * getEraseConfirm hands it out after parsing.
 */
package app.emm;

import com.zenraria.emmsdk.component.net.response.info.EraseConfirm;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class EraseConfirmXmlHandler extends DefaultHandler2 {
    /**
     * The text.
     */
    private StringBuffer text = new StringBuffer();

    /**
     * The eraseConfirm.
     */
    private EraseConfirm eraseConfirm = null;

    /**
     * The inDeviceStatus.
     */
    private boolean inDeviceStatus = false;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Because the buffer is cleared at every start tag, DeviceRemoved receives only the text
        // that follows its own opening tag.
        text.delete(0, text.length());
        if (localName.equals("DeviceStatus")) {
            // A later DeviceStatus element replaces the earlier object, so the last one wins.
            eraseConfirm = new EraseConfirm();
            inDeviceStatus = true;

        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (inDeviceStatus) {
            if (localName.equals("DeviceRemoved")) {
                eraseConfirm.deviceRemoved = text.toString().trim();
            }
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Character data is ignored until a DeviceStatus element has been opened.
        if (inDeviceStatus) {
            String content = new String(ch, start, length);
            text.append(content);

        }
    }

    /**
     * @return the eraseConfirm.
     */
    public EraseConfirm getEraseConfirm() {
        // Null when the document had no DeviceStatus element.
        return eraseConfirm;
    }
}
