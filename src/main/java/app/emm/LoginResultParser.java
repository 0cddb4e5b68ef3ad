/*
 * SAX handler that gathers the fields of an EMMLoginResult element into a LoginResultInfo.
 * startElement clears the text buffer on every tag, and characters appends text only once
 * EMMLoginResult has been seen. When a LoginStatus, PwdRetryTimes, LockDuration or ForceModifyPwd
 * element closes, endElement copies the buffered text into the matching field. getLoginResult is
 * read after parsing and returns null if no EMMLoginResult appeared.
 */
package app.emm;

import com.zenraria.emmsdk.component.net.response.info.LoginResultInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class LoginResultParser extends DefaultHandler2 {

    private StringBuffer textBuffer = new StringBuffer();
    private LoginResultInfo loginResult = null;

    private boolean inLoginResult = false;

    public LoginResultParser() {
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Because the buffer is cleared at every opening tag, a leaf element's end sees only the
        // text written since its own start tag.
        textBuffer.delete(0, textBuffer.length());

        if (localName.equals("EMMLoginResult")) {
            loginResult = new LoginResultInfo();
            inLoginResult = true;
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) {

        // inLoginResult is never reset once set, so a leaf named LoginStatus anywhere after
        // EMMLoginResult opens still overwrites the field.
        if (inLoginResult) {
            if (localName.equals("LoginStatus")) {
                loginResult.loginStatus = textBuffer.toString();
            } else if (localName.equals("PwdRetryTimes")) {
                loginResult.pwdRetryTimes = textBuffer.toString();
            } else if (localName.equals("LockDuration")) {
                loginResult.lockDuration = textBuffer.toString();
            } else if (localName.equals("ForceModifyPwd")) {
                loginResult.forceModifyPwd = textBuffer.toString();
            }
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (inLoginResult) {
            String dataString = new String(ch, start, length);
            textBuffer.append(dataString);
        }

    }

    public LoginResultInfo getLoginResult() {
        return loginResult;
    }
}
