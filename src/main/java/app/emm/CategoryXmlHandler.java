/*
 * SAX handler that collects app categories from a Categories element. Each Category start creates
 * a new AppCategoryInfo, its id and name children fill the fields, and the closing Category tag
 * appends it to the list. textBuffer gathers text since the last start tag, and the two flags
 * track nesting, so text outside Categories is ignored.
 */
package app.emm;

import com.zenraria.emmsdk.api.model.AppCategoryInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class CategoryXmlHandler extends DefaultHandler2 {
	
	private String currentText = "";
	private StringBuffer textBuffer = new StringBuffer();
	private AppCategoryInfo currentCategory = null;
	/**
	 * Stays null until a Categories element starts, so getCategories returns null for a document
	 * without one. A second Categories element replaces the list.
	 */
	private ArrayList<AppCategoryInfo> categories = null;
	private boolean inCategories = false;
	private boolean inCategory = false;
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Cleared on every start tag so that a child's text does not include text from earlier
		// elements.
		textBuffer.delete(0, textBuffer.length());
		if (localName.equals("Categories")) {
			categories = new ArrayList<AppCategoryInfo>();
			inCategories = true;
		} else if (localName.equals("Category")) {
			currentCategory = new AppCategoryInfo();
			inCategory = true;
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		if (inCategories) {
			if (inCategory) {
				if (localName.equals("id")) {
					// The id is read from textBuffer, all characters chunks of the element, and
					// parsed by NumberParser.
					currentCategory.id = NumberParser.parseInt(textBuffer.toString().trim());
				} else if (localName.equals("name")) {
					currentCategory.name = textBuffer.toString().trim();
				} else if (localName.equals("Category")) {
					categories.add(currentCategory);
					inCategory = false;
				}
			} else {
				if (localName.equals("Categories")) {
					inCategories = false;
				}
			}
			// Reset after every end tag inside Categories.
			currentText = "";
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.startDocument();
	}
	
	@Override 
	public void characters(char[] ch, int start, int length) {
		if (inCategories) {
			// characters can arrive in several chunks for one text node, so each chunk is appended
			// to the buffer.
			currentText = new String(ch, start, length);
			textBuffer.append(currentText);
		}
	}
	
	public ArrayList<AppCategoryInfo> getCategories() {
		return categories;
	}
}
