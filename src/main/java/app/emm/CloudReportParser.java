/*
 * SAX handler for the Report section of a reply (a status report command). It creates a
 * CloundReport when the Report element starts, so getReport is null when the reply had none.
 */
package app.emm;

import com.zenraria.emmsdk.component.net.response.info.CloundReport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class CloudReportParser extends DefaultHandler2 {
	private CloundReport report = null;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if (localName.equals("Report")) {
			report = new CloundReport();
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public CloundReport getReport() {
		return report;
	}
}
