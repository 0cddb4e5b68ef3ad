/*
 * SAX handler that reads one operation type out of a RemoteControl element. A RemoteControl start
 * tag creates a fresh RemoteControl, an OperoType end tag inside it parses the captured text into
 * OperType, and the closing RemoteControl tag ends capture.
 */
package app.emm;

import com.zenraria.emmsdk.component.net.response.info.RemoteControl;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class RemoteControlXmlHandler extends DefaultHandler2{
	
	/**
	 * Accumulates the character chunks seen inside RemoteControl, and is cleared after every
	 * end tag there.
	 */
	private String text = "";
	private RemoteControl remoteControl = null;
	private boolean inRemoteControl = false;
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if(localName.equals("RemoteControl")) {
			inRemoteControl = true;
			remoteControl = new RemoteControl();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if(inRemoteControl) {
			if(localName.equals("OperoType")) {
				remoteControl.OperType =NumberParser.parseInt(text.trim());
			} else if(localName.equals("RemoteControl")) {
				inRemoteControl = false;
			}
			
			text = "";
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if(inRemoteControl) {
			this.text += new String(ch, start, length);
		}
	}

	/**
	 * Returns null if no RemoteControl element was seen; if there were several, only the last one
	 * is returned.
	 */
	public RemoteControl getRemoteControl() {
		return remoteControl;
	}
}
