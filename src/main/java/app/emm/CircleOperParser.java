/*
 * SAX handler for the CircleOpero section of a reply: the on-net (connection) strategy that
 * CircleOperTask stores under the id "onnet". Children read: DownVersion, Actived, and inside
 * FreNet the Status, ValidDay, IntevalFre, Period, OnNetBag and FenceInterval values.
 * getCircleOper is null when the reply had no CircleOpero element; the holder's item is created
 * at that element's start.
 */
package app.emm;

import com.zenraria.emmsdk.component.net.response.info.CircleOperStraItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class CircleOperParser extends DefaultHandler2 {
	private CircleOperStraHolder holder = null;
	private CircleOperStraItem item = null;
	private boolean inCircleOper = false;
	private boolean inFreNet = false;
	private StringBuffer textBuffer = new StringBuffer();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		textBuffer.delete(0, textBuffer.length());
		if (localName.equals("CircleOpero")) {
			holder = new CircleOperStraHolder();
			item = new CircleOperStraItem();
			holder.circleOperStra = item;
			inCircleOper = true;
		} else if (inCircleOper && localName.equals("FreNet")) {
			inFreNet = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (!inCircleOper) {
			return;
		}
		String text = textBuffer.toString().trim();
		if (inFreNet) {
			if (localName.equals("Status")) {
				item.freNet.status = NumberParser.toInt(text);
			} else if (localName.equals("ValidDay")) {
				item.freNet.validDay = text;
			} else if (localName.equals("IntevalFre")) {
				item.freNet.intevalFre = NumberParser.toInt(text);
			} else if (localName.equals("Period")) {
				item.freNet.period = NumberParser.toInt(text);
			} else if (localName.equals("OnNetBag")) {
				item.freNet.onNetBag = text;
			} else if (localName.equals("FenceInterval")) {
				item.freNet.fenceInterval = NumberParser.toInt(text);
			} else if (localName.equals("FreNet")) {
				inFreNet = false;
			}
		} else if (localName.equals("DownVersion")) {
			item.downVersion = text;
		} else if (localName.equals("Actived")) {
			// "0" switches the strategy off; anything else leaves the default (active)
			item.actived = !"0".equals(text);
		} else if (localName.equals("CircleOpero")) {
			inCircleOper = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (inCircleOper) {
			textBuffer.append(ch, start, length);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public CircleOperStraHolder getCircleOper() {
		return holder;
	}
}
