/*
 * SAX handler for a NetTraffic section of a reply: the Wi-Fi and cellular totals in kilobytes
 * (WifiTolKB, CeluarTolKB), the same tags the client writes in its traffic upload. If several
 * NetTraffic elements occur, the last one wins; getTrafficInfo is null when there was none.
 */
package app.emm;

import com.zenraria.emmsdk.component.net.response.info.TrafficInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class NetTrafficParser extends DefaultHandler2 {
	private TrafficInfo trafficInfo = null;
	private boolean inNetTraffic = false;
	private StringBuffer textBuffer = new StringBuffer();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		textBuffer.delete(0, textBuffer.length());
		if (localName.equals("NetTraffic")) {
			trafficInfo = new TrafficInfo();
			inNetTraffic = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (!inNetTraffic) {
			return;
		}
		String text = textBuffer.toString().trim();
		if (localName.equals("WifiTolKB")) {
			trafficInfo.wifiTolKB = NumberParser.toInt(text);
		} else if (localName.equals("CeluarTolKB")) {
			trafficInfo.celuarTolKB = NumberParser.toInt(text);
		} else if (localName.equals("NetTraffic")) {
			inNetTraffic = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (inNetTraffic) {
			textBuffer.append(ch, start, length);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public TrafficInfo getTrafficInfo() {
		return trafficInfo;
	}
}
