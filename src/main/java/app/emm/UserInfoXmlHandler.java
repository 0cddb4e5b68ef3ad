/*
 * SAX handler that fills one UserInfo from a server XML response. Capture turns on when a
 * ClientIDInfo or MobileIDInfo element starts. While capture is on, characters collects text into
 * a buffer that every element start clears. endElement then copies the buffer into the UserInfo
 * field matched by the closing element's local name. Call getUserInfo after parsing finishes.
 */
package app.emm;

import com.zenraria.emmsdk.component.net.response.info.UserInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class UserInfoXmlHandler extends DefaultHandler2 {
	private UserInfo userInfo;
	private boolean inTargetElement;
	/**
	 * The buffer is appended to because the parser may split one text node over several characters
	 * calls.
	 */
	private StringBuffer textBuffer;

	public UserInfoXmlHandler() {
		super();
		userInfo = null;
		inTargetElement = false;
		textBuffer = new StringBuffer();
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// Clearing at every start, not only for target elements, means a leaf's buffer holds only
		// its own text. For <ClientIDInfo><UserName>bob</UserName>, the buffer is emptied at both
		// starts and holds "bob" when UserName closes.
		textBuffer.delete(0, textBuffer.length());
		if (localName.equals("ClientIDInfo")) {
			// ClientIDInfo always starts a fresh UserInfo, dropping fields from any earlier block,
			// whereas MobileIDInfo below adds to the existing one.
			userInfo = new UserInfo();
			inTargetElement = true;
		}
		if (localName.equals("MobileIDInfo")) {
			if (userInfo == null) {
				userInfo = new UserInfo();
			}
			inTargetElement = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Names are compared by localName, which SAX fills only when the parser reports
		// namespaces; if it is empty, no field is set.
		if (inTargetElement) {
			if (localName.equals("UserName")) {
				userInfo.userName = textBuffer.toString();
			} else if (localName.equals("CommonName")) {
				userInfo.commonName = textBuffer.toString();
			} else if (localName.equals("GroupId")) {
				// Only GroupId is trimmed before parsing; the other numeric tags go to
				// NumberParser.toInt as received.
				userInfo.groupId = NumberParser.toInt(textBuffer.toString().trim());
			} else if (localName.equals("GroupName")) {
				userInfo.groupName = textBuffer.toString();
			} else if (localName.equals("UserPassword")) {
				userInfo.userPassword = textBuffer.toString();
			} else if (localName.equals("Name")) {
				userInfo.deviceName = textBuffer.toString();
			} else if (localName.equals("MapViewType")) {
				userInfo.mapViewType = NumberParser.toInt(textBuffer.toString());
			} else if (localName.equals("LocationDistance")) {
				userInfo.locationDistance = NumberParser.toInt(textBuffer
						.toString());
			} else if (localName.equals("LocationTime")) {
				userInfo.locationTime = NumberParser
						.toInt(textBuffer.toString());
			} else if (localName.equals("FenceInterval")) {
				userInfo.fenceInterval = NumberParser.toInt(textBuffer
						.toString());
			} else if (localName.equals("ServerTime")) {
				userInfo.serverTime = textBuffer.toString();
			} else if (localName.equals("ShortUdid")) {
				userInfo.ShortUdid = textBuffer.toString();
			} else if (localName.equals("EmmForbidUnload")) {
				userInfo.forbidUnstall = textBuffer.toString();
			} else if (localName.equals("PwdDuration")) {
				userInfo.PwdDuration = NumberParser.toInt(textBuffer.toString());
			} else if (localName.equals("ForceModifyPwd")) {
				userInfo.forceModifyPwd = textBuffer.toString();
			} else if (localName.equals("PwStrength")) {
				userInfo.pwStrength = textBuffer.toString();
			} else if (localName.equals("NeedLockPasswd")
					|| localName.equals("EmmUnlockNeedPwd")) {
				// Both tag names write the same field, so if both appear the later one wins.
				userInfo.needLockPasswd = textBuffer.toString();
			} else if (localName.equals("IsAdLdapUser")) {
				userInfo.isAdLdapUser = textBuffer.toString();
			} else if (localName.equals("Server")) {
				userInfo.pnServer = textBuffer.toString();
			} else if (localName.equals("Port")) {
				userInfo.pnPort = NumberParser.toInt(textBuffer.toString());
			} else if (localName.equals("PortNumber")) {
				userInfo.pnPortNumber = NumberParser.toInt(textBuffer.toString());
			} else if (localName.equals("TcpPort")) {
				userInfo.pnTcpPort = NumberParser.toInt(textBuffer.toString());
			} else if (localName.equals("LoginAgain")) {
				userInfo.loginAgain = NumberParser.toInt(textBuffer.toString());
			} else if (localName.equals("isNeedAudit")) {
				userInfo.isNeedAudit = NumberParser
						.toInt(textBuffer.toString());
			} else if (localName.equals("EmmAllowactivate")) {
				userInfo.deviceAdminActive = textBuffer.toString();
			} else if (localName.equals("EMMClientId")) {
				userInfo.emmClientId = textBuffer.toString();
			} else if (localName.equals("ClientIDInfo")) {
				// Closing ClientIDInfo turns capture off, while closing MobileIDInfo does not, so
				// text after a MobileIDInfo block is still gathered.
				inTargetElement = false;
			} else if (localName.equals("UserMail")) {
				userInfo.email = textBuffer.toString();
			} else if (localName.equals("UserMobile")) {
				userInfo.phone = textBuffer.toString();
			} else if (localName.equals("AllowLogout")) {
				userInfo.allowLogOut = textBuffer.toString();
			} else if (localName.equals("GoogleAuthToken")) {
				userInfo.googleAuthToken = textBuffer.toString();
			} else if (localName.equals("GoogleDeviceManagementType")) {
				userInfo.googleDeviceManagementType = textBuffer.toString();
			} else if (localName.equals("ClientId")) {
				userInfo.deviceId = textBuffer.toString();
			} else if (localName.equals("EnablePerm")) {
				userInfo.isNeedGuide = NumberParser.toInt(textBuffer
						.toString());
			} else if (localName.equals("EnablePermGuide")) {
				userInfo.permissionGuide = NumberParser.toInt(textBuffer
						.toString());
			}
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void characters(char[] ch, int start, int length) {

		if (inTargetElement) {
			String tempString = new String(ch, start, length);
			textBuffer.append(tempString);
		}

	}

	/**
	 * Returns null when neither ClientIDInfo nor MobileIDInfo appeared; otherwise returns the
	 * object the handler has been filling.
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}

}
