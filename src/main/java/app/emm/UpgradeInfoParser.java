/*
 * SAX handler that collects a ClientUpgradeInfo from update-check XML. A ClientUpgrade start
 * element creates the object and turns on collection. characters gathers the text of the element
 * (a parser may hand it over in several chunks, e.g. around an &amp; in a URL), and each closing
 * element inside the block copies that text into the matching field, then clears it.
 * Collection stops when a ClientIDInfo element closes. getUpgradeInfo returns the result, or null
 * when no ClientUpgrade element was seen.
 */
package app.emm;

import com.zenraria.emmsdk.component.net.response.info.ClientUpgradeInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class UpgradeInfoParser extends DefaultHandler2
{
    private String text = "";
    private ClientUpgradeInfo upgradeInfo = null;
    private boolean inClientUpgrade = false;

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();
    }

    /**
     * Matches on localName, which a SAX parser fills in only with namespace processing on; a
     * second ClientUpgrade replaces the earlier result.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        text = "";
        // xml element: ClientUpgrade
        if (localName.equals(ClientUpgrade))
        {
            upgradeInfo = new ClientUpgradeInfo();
            inClientUpgrade = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
    {
        // only in block ClientUpgrade
        if (inClientUpgrade)
        {
            if (localName.equals(LatestVersionCode))
            {
                // Integer.valueOf throws NumberFormatException on empty or non-numeric text, e.g.
                // an empty Size element, and that exception ends the parse.
                upgradeInfo.latestVersionCode = Integer.valueOf(text);
            }
            else if (localName.equals(Size))
            {
                upgradeInfo.size = Integer.valueOf(text);
            }
            else if (localName.equals(UpdateURL))
            {
                upgradeInfo.updateURL = text;
            }
            else if (localName.equals(StoreURL))
            {
                upgradeInfo.storeURL = text;
            }
            else if (localName.equals(UpdateTipMsg))
            {
                upgradeInfo.updateTipMsg = text;
            }

            if (localName.equals(ClientIDInfo))
            {
                inClientUpgrade = false;
            }
            text = "";
        }
    }

    @Override
    public void endDocument() throws SAXException
    {
        super.startDocument();
    }

    @Override
    public void characters(char[] ch, int start, int length)
    {
        if (inClientUpgrade)
        {
            // Chunks add up to the element's text; text outside the ClientUpgrade block is ignored.
            text = text + new String(ch, start, length);
        }

    }

    public ClientUpgradeInfo getUpgradeInfo()
    {
        return upgradeInfo;
    }

    private static final String ClientUpgrade = "ClientUpgrade";
    private static final String LatestVersionCode = "LatestVersionCode";
    private static final String Size = "Size";
    private static final String UpdateURL = "UpdateURL";
    private static final String StoreURL = "StoreURL";
    private static final String UpdateTipMsg = "UpdateTipMsg";
    private static final String ClientIDInfo = "ClientIDInfo";



}
