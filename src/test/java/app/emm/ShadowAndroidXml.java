package app.emm;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Robolectric has no native Expat, so android.util.Xml.parse (which the reply handlers use) fails
 * under it. This runs the same parse with the JDK's namespace-aware SAX parser, as Expat does.
 */
@Implements(Xml.class)
public class ShadowAndroidXml {

    @Implementation
    protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            // errors are thrown, not printed, as with Expat
            reader.setErrorHandler(new DefaultHandler());
            reader.parse(new InputSource(new StringReader(xml)));
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
