/*
 * SAX handler that captures a NextAction element and converts its four child elements to integers
 * in a NextActionInfo, which is read afterwards through getNextAction. Elements are matched by
 * localName, so the parser must report local names.
 */
package app.emm;

import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class NextActionXmlHandler extends DefaultHandler2{
	private String textBuffer = "";
	private NextActionInfo nextAction = null;
	private boolean inNextAction = false;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// Each NextAction start tag creates a new object, so if several appear, the last one wins.
		if (localName.equals("NextAction")) {
			nextAction = new NextActionInfo();
			inNextAction = true;
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName) {
		if (inNextAction) {
			if (localName.equals("ExcuteFlag")) {
				// textBuffer holds the text of the element just closed, and it is cleared after
				// every end tag inside NextAction.
				nextAction.excuteFlag = NumberParser.parseInt(textBuffer.trim());
			} else if (localName.equals("NextFlowNum")) {
				nextAction.nextFlowNum = NumberParser.parseInt(textBuffer.trim());
			} else if (localName.equals("ExcuteType")) {
				nextAction.excuteType = NumberParser.parseInt(textBuffer.trim());
			} else if (localName.equals("Duty")) {
				nextAction.duty = NumberParser.parseInt(textBuffer.trim());
			} else if (localName.equals("NextAction")) {
				inNextAction = false;
			}

			textBuffer = "";
		}
	}
	@Override
	public void endDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (inNextAction) {
			// Appends, since the parser may report an element's text in several chunks.
			textBuffer += new String(ch, start, length);
		}
	}

	/**
	 * Returns null until a NextAction element has been seen.
	 */
	public NextActionInfo getNextAction() {
		return nextAction;
	}
}
