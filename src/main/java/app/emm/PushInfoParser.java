/*
 * SAX handler for the PushInfo section of a reply: the push channel the server assigns at
 * enrollment. Only children of PushInfo are read: PushType, AppId, UserName, UserPassword,
 * Server, Port, PortNumber, TcpPort and AndroidPushType. getPushInfo is null when the reply had no
 * PushInfo element.
 */
package app.emm;

import com.zenraria.emmsdk.component.net.response.info.PushInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class PushInfoParser extends DefaultHandler2 {
	private PushInfo pushInfo = null;
	private boolean inPushInfo = false;
	private StringBuffer textBuffer = new StringBuffer();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		textBuffer.delete(0, textBuffer.length());
		if (localName.equals("PushInfo")) {
			pushInfo = new PushInfo();
			inPushInfo = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (!inPushInfo) {
			return;
		}
		String text = textBuffer.toString().trim();
		if (localName.equals("PushType")) {
			pushInfo.pushType = NumberParser.toInt(text);
		} else if (localName.equals("AppId")) {
			pushInfo.appId = text;
		} else if (localName.equals("UserName")) {
			pushInfo.userName = text;
		} else if (localName.equals("UserPassword")) {
			pushInfo.userPassword = text;
		} else if (localName.equals("Server")) {
			pushInfo.pnServer = text;
		} else if (localName.equals("Port")) {
			pushInfo.pnPort = NumberParser.toInt(text);
		} else if (localName.equals("PortNumber")) {
			pushInfo.pnPortNumber = NumberParser.toInt(text);
		} else if (localName.equals("TcpPort")) {
			pushInfo.pnTcpPort = NumberParser.toInt(text);
		} else if (localName.equals("AndroidPushType")) {
			pushInfo.andriodPushType = NumberParser.toInt(text);
		} else if (localName.equals("PushInfo")) {
			inPushInfo = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (inPushInfo) {
			textBuffer.append(ch, start, length);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public PushInfo getPushInfo() {
		return pushInfo;
	}
}
