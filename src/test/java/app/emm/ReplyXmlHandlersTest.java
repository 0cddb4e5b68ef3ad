package app.emm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** The SAX handlers that read the server's replies, on replies written here. */
@RunWith(RobolectricTestRunner.class)
public class ReplyXmlHandlersTest {

    private static void parse(String xml, DefaultHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void pushListKeepsOnlyPushesInsideThePushList() throws Exception {
        PushListXmlHandler handler = new PushListXmlHandler();
        parse("<Response><Push>outside</Push><PushList><Push>{\"a\":1}</Push>"
                + "<Push>{\"b\":2}</Push></PushList></Response>", handler);
        assertEquals(Arrays.asList("{\"a\":1}", "{\"b\":2}"), handler.getPushes());

        PushListXmlHandler none = new PushListXmlHandler();
        parse("<Response><OperID><Result>1</Result></OperID></Response>", none);
        assertNull(none.getPushes());
    }
}
