/*
 * SAX handler that pulls one value out of an XML reply. A UserProfile element creates a new
 * profile object and turns on text capture, and the trimmed text of a LastFourCellPhoneNo element
 * inside it is stored on that object.
 */
package app.emm;

import com.zenraria.emmsdk.component.net.response.info.UserProfile;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class UserProfileHandler extends DefaultHandler2 {

	private UserProfile userProfile = null;

	private String content = "";
	private boolean inProfile = false;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Matching uses localName, which SAX parsers fill only when namespace-aware. A second
		// UserProfile element replaces the earlier object.
		if (localName.equals("UserProfile")) {
			userProfile = new UserProfile();
			inProfile = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (inProfile) {
			if (localName.equals("LastFourCellPhoneNo")) {
				userProfile.lastFourCellPhoneNo = content.trim();
			} else if (localName.equals("UserProfile")) {
				inProfile = false;
			}
			// Text is cleared after every closing tag inside the profile, so one element's text is
			// not stored under the next.
			content = "";
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (inProfile)
			content += new String(ch, start, length);
	}

	/**
	 * Null when the document held no UserProfile element.
	 */
	public UserProfile getUserProfile() {
		return userProfile;
	}

}
