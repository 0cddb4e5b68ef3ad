/*
 * Collects the text of a DeviceStatus XML element into a DeviceStatus object during SAX parsing.
 * startElement opens capture and creates the object. characters appends text only while inside it,
 * and endElement stores the trimmed text as deviceRemoved.
 */
package app.emm;

import com.zenraria.emmsdk.component.net.response.info.DeviceStatus;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * 响应xml处理handler
 */
public class DeviceStatusXmlHandler extends DefaultHandler2 {

	private StringBuffer currentValue = new StringBuffer();

	private DeviceStatus deviceStatus = null;

	private boolean inDeviceStatus = false;

	@Override
	public void startElement(String namespaceURI, String tagName, String tag, Attributes attributes) {
		// The buffer is emptied at every element start, so child elements inside DeviceStatus
		// would reset the text captured so far.
		currentValue.delete(0, currentValue.length());

		if (tagName.equals("DeviceStatus")) {
			deviceStatus = new DeviceStatus();
			this.inDeviceStatus = true;
		}

	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (inDeviceStatus) {
			String value = new String(ch, start, length);
			currentValue.append(value);
		}
	}

	@Override
	public void endElement(String namespaceURI, String tagName, String tag) {

		if (inDeviceStatus) {
			if (tagName.equals("DeviceStatus")) {
				deviceStatus.deviceRemoved = currentValue.toString().trim();
				this.inDeviceStatus = false;
			}
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.startDocument();
	}

	/**
	 * Null when no DeviceStatus element was parsed; if there were several, the last one wins.
	 */
	public DeviceStatus getDeviceStatus() {
		return deviceStatus;
	}

}
