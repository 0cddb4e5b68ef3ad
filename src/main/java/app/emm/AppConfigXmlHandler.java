/*
 * SAX handler for the AppConfInfo section of a reply to an app configuration request (1009): the
 * element's text (usually a CDATA block) is the configuration the platform set for the package,
 * handed back unchanged and trimmed. getConfInfo is null when the reply had no AppConfInfo element.
 */
package app.emm;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class AppConfigXmlHandler extends DefaultHandler2 {
	private String confInfo = null;
	private boolean inConfInfo = false;
	private StringBuffer textBuffer = new StringBuffer();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if (localName.equals("AppConfInfo")) {
			textBuffer.delete(0, textBuffer.length());
			inConfInfo = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (inConfInfo && localName.equals("AppConfInfo")) {
			confInfo = textBuffer.toString().trim();
			inConfInfo = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (inConfInfo) {
			textBuffer.append(ch, start, length);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public String getConfInfo() {
		return confInfo;
	}
}
