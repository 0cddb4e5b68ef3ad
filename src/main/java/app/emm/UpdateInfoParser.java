/*
 * Parses an update-check XML response with SAX into a single ClientUpdateInfo. Text is collected
 * only while inside an update element. The buffer is cleared at every element start, and its
 * contents go to the matching field when that child element ends. Read the result with
 * getUpdateInfo after parsing; it is null if no update element appeared.
 */
package app.emm;

import android.text.TextUtils;

import com.zenraria.emmsdk.component.net.response.info.ClientUpdateInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class UpdateInfoParser extends DefaultHandler2
{
    private StringBuffer buffer = new StringBuffer();
    private ClientUpdateInfo info = null;
    private boolean inUpdate = false;


    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        // Clearing here drops text gathered before a nested start tag, so each field receives only
        // the text of its own element.
        buffer.delete(0, buffer.length());

        if (localName.equals("update"))
        {
            // A second update element replaces the earlier result, so only the last one survives.
            info = new ClientUpdateInfo();
            inUpdate = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
    {
        if (!inUpdate) return;

        // Matching uses localName, so the parser must be namespace-aware to fill it in.
        if (localName.equals("lastedVersion"))
        {
            info.lastedVersion = buffer.toString();
        }
        else if (localName.equals("lastedBuild"))
        {
            // A missing or non-numeric build such as "abc" is stored as -1, while "12" becomes 12.
            int build = -1;
            try
            {
                build = Integer.parseInt(buffer.toString());
            }
            catch (NumberFormatException e)
            {

            }
            info.lastedBuild = build;
        }
        else if (localName.equals("desc"))
        {
            info.desc = buffer.toString();
        }
        else if (localName.equals("filehash"))
        {
            info.fileHash = buffer.toString();
        }
        else if (localName.equals("url"))
        {
            info.url = buffer.toString();
        }
        else if (localName.equals("forceUpdate"))
        {
            String f = buffer.toString();
            // Empty text leaves the field at ClientUpdateInfo's default.
            if (!TextUtils.isEmpty(f))
            {
                info.forceUpdate = Integer.valueOf(f);
            }
        }
        else if (localName.equals("checkCycle"))
        {
            String f = buffer.toString();
            if (!TextUtils.isEmpty(f))
            {
                info.checkCycle = Integer.valueOf(f);
            }
        }
        else if (localName.equals("update"))
        {
            inUpdate = false;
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
        if (!inUpdate) return;

        String s = new String(ch, start, length);
        buffer.append(s);
    }

    public ClientUpdateInfo getUpdateInfo()
    {
        return info;
    }
}
