/*
 * SAX handler that builds a License from an XML response. A License element creates the object and
 * turns on text collection, and every start tag clears the buffer. Closing ShowOnRegister or
 * Content stores the trimmed text, and getLicense returns the object once parsing is done.
 */
package app.emm;

import com.zenraria.emmsdk.component.net.response.info.License;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class LicenseXmlHandler extends DefaultHandler2 {
    /**
     * The text.
     */
    private StringBuffer text = new StringBuffer();

    /**
     * The license.
     */
    private License license = null;

    /**
     * The inLicense.
     */
    private boolean inLicense = false;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.delete(0, text.length());
        if (localName.equals("License")) {
            // A later License element replaces the earlier object.
            license = new License();
            inLicense = true;

        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (inLicense) {
            if (localName.equals("ShowOnRegister")) {
                // Only the exact text "1", after trimming, gives true; anything else, including
                // empty text, gives false.
                license.showOnRegister = "1".equals(text.toString().trim());
            } else if (localName.equals("Content")) {
                license.content = text.toString().trim();
            }
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Character data is ignored until a License element has been opened.
        if (inLicense) {
            String content = new String(ch, start, length);
            text.append(content);

        }
    }

    /**
     * @return the license.
     */
    public License getLicense() {
        // Null when the document had no License element.
        return license;
    }
}
