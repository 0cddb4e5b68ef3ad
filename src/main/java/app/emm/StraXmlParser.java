/*
 * Builds an AppStrategyData from application-strategy XML as a SAX handler, keeping state across
 * callbacks. startElement creates the objects and sets section flags for AppliStra, Item,
 * WhiteList or BlackList, and App, where App's Type attribute picks a package rule or a type rule.
 * characters gathers element text into one shared buffer. endElement copies that text into the
 * current item or rule and files each finished rule and item. Only content inside AppliStra is
 * recorded. getConfig is read after the parse finishes.
 */
package app.emm;

import com.zenraria.emmsdk.component.net.response.info.AppPkgRule;
import com.zenraria.emmsdk.component.net.response.info.AppStraItem;
import com.zenraria.emmsdk.component.net.response.info.AppTypeRule;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * 注释：解析配置策略的XML文件
 */
public class StraXmlParser extends DefaultHandler2 {
	private AppStrategyData config = null;
	/**
	 * Holds the text of the element being closed. endElement resets it to "" after each recognised
	 * closing tag, so one element's value does not carry into the next.
	 */
	private String text = "";			//暂存标签的文本内容
	private boolean inAppliStra = false;	//遍历到应用策略tag时置true,遍历到结束tag时置false
	private boolean inWhiteList = false;	//遍历到白名单tag时置true,遍历到白名单结束tag时置false
	private boolean inBlackList = false;	//遍历到黑名单tag时置true,遍历到黑名单结束tag时置false
	private boolean inPkgRule = false;
	private boolean inTypeRule = false;
	/**
	 * Reset in startElement so that the first characters chunk replaces the text. Later chunks of
	 * the same element are appended, because SAX may split one text node over several calls.
	 */
	private boolean textPending = false;	//指示当前标签是否已读入部分文本

	private AppStraItem currentItem = null; // 暂存当前策略项的临时变量
	private AppPkgRule currentPkgRule = null; // 暂存当前包名策略项的临时变量
	private AppTypeRule currentTypeRule = null; // 暂存当前类型策略项的临时变量

	// listType: 1 为黑名单, 2 为白名单
	private void endTypeRule(String eleName, int listType) {
		// Reached only while inside a Type=2 App element. Numeric children are trimmed and parsed
		// with NumberParser, while ExcuteDescribe keeps its raw text. The closing App tag
		// completes the rule and appends it to the current item's blackList (listType 1) or
		// whiteList (2); any other listType adds it nowhere.
		if (eleName.equals("Level")) {
			this.currentTypeRule.level = NumberParser.parseInt(text.trim());
		} else if (eleName.equals("Class")) {
			this.currentTypeRule.sClass = NumberParser.parseInt(text.trim());
		} else if (eleName.equals("ExcuteAction")) {
			this.currentTypeRule.excuteAction = NumberParser.parseInt(text.trim());
		} else if (eleName.equals("ExcuteDescribe")) {
			this.currentTypeRule.excuteDes = text;
		} else if (eleName.equals("App")) {
			// Clearing the flag here means later closing tags in the same list are no longer
			// routed to this method.
			inTypeRule = false;
			switch (listType) {
			case 1:
				this.currentItem.blackList.appTypeList.add(this.currentTypeRule);
				break;

			case 2:
				this.currentItem.whiteList.appTypeList.add(this.currentTypeRule);
				break;
			}
		}

	}

	// listType: 1 为黑名单, 2 为白名单
	private void endPkgRule(String eleName, int listType) {
		// Same scheme as endTypeRule for Type=1 App elements. PkgName, Name and ExcuteDescribe
		// keep their untrimmed text, and only ExcuteAction is parsed as a number.
		if (eleName.equals("PkgName")) {
			this.currentPkgRule.pkgName = text;
		} else if (eleName.equals("Name")) {
			this.currentPkgRule.name = text;
		} else if (eleName.equals("ExcuteAction")) {
			this.currentPkgRule.excuteAction = NumberParser.parseInt(text.trim());
		} else if (eleName.equals("ExcuteDescribe")) {
			this.currentPkgRule.excuteDes = text;
		} else if (eleName.equals("App")) {
			inPkgRule = false;
			switch (listType) {
			case 1:
				this.currentItem.blackList.appPkgList.add(this.currentPkgRule);
				break;
			case 2:
				this.currentItem.whiteList.appPkgList.add(this.currentPkgRule);
				break;
			}
		}

	}

	/**
	 * 功能描述:开始解析XML,会在准备开始将首个tag进行解析时调用
	 * 
	 */
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	/**
	 * 功能描述: 开始解析tag，会在遇到首个tag开头时调用,暂存与tag匹配的属性值
	 * 
	 */

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {

		// 标识暂时还不处理文本
		textPending = false;
		// Tags are matched on localName, so the parser must report local names; if localName is
		// empty, no tag is recognised.
		if (localName.equals("AppliStra"))
		{
			// A fresh result object is made for each AppliStra start tag, so a second AppliStra
			// element would replace everything parsed before it.
			this.config = new AppStrategyData();
			inAppliStra = true;
		} else if (localName.equals("Item")) {
			this.currentItem = new AppStraItem();
		} else if (localName.equals("WhiteList")) {
			inWhiteList = true;
		} else if (localName.equals("BlackList")) {
			inBlackList = true;
		} else if (localName.equals("App")) {
			// Type 1 starts a package rule and Type 2 a type rule; any other value sets neither
			// flag. A missing or non-numeric attribute makes Integer.parseInt throw
			// NumberFormatException.
			int type = Integer.parseInt(attributes.getValue("Type"));
			if (type == 1) {
				this.currentPkgRule = new AppPkgRule();
				inPkgRule = true;
			} else if (type == 2) {
				this.currentTypeRule = new AppTypeRule();
				inTypeRule = true;
			}
		}

	}

	/**
	 * 功能描述:结束解析tag，遇到中断tag并且准备继续进行其它解析时调用，填充与特定重要tag关联的variant值；
	 * 
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {
		// Closing tags outside AppliStra are ignored entirely, and the text buffer is not cleared
		// for them.
		if (!inAppliStra) {
			return;
		}
		if (localName.equals("DownVersion")) {
			this.config.strategyName = text;

		} else if (localName.equals("StraName")) {
			this.currentItem.straName = text;
		} else if (localName.equals("StraID")) {
			this.currentItem.straId = NumberParser.parseInt(text.trim());
		} else if (localName.equals("Period")) {
			this.currentItem.period = NumberParser.parseInt(text.trim());
		} else if (localName.equals("ValidDay")) {
			this.currentItem.vaildDay = text;
		} else if (localName.equals("OnNetBeg")) {
			this.currentItem.netStart = text;
		} else if (localName.equals("OnNetEnd")) {
			this.currentItem.netEnd = text;
		} else if (localName.equals("WhiteList")) {
			inWhiteList = false;
		} else if (localName.equals("BlackList")) {
			inBlackList = false;
		} else if (localName.equals("Item")) {
			// The item is filed only at its closing tag, so its fields are filled through
			// currentItem while its children close.
			this.config.strategyItems.add(currentItem);
		} else if (localName.equals("AppliStra")) {
			inAppliStra = false;

		} else if (inWhiteList) {
			if (inPkgRule) {
				endPkgRule(localName, 2);
			} else if (inTypeRule) {
				endTypeRule(localName, 2);
			}
		} else if (inBlackList) {
			if (inPkgRule) {
				endPkgRule(localName, 1);
			} else if (inTypeRule) {
				endTypeRule(localName, 1);
			}
		}
		text = "";

	}

	/**
	 * 功能描述:结束解析XML，在确定不再有tag需要解析的时候调用
	 * 
	 */
	@Override
	public void endDocument() throws SAXException {
		super.startDocument();
	}

	/**
	 * 功能描述:用文本例程填充参数
	 * 
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		// Text outside AppliStra is not buffered.
		if (!inAppliStra) {
			return;
		}
		if (textPending) {
			text += new String(ch, start, length);
		} else {
			text = new String(ch, start, length);
		}
		textPending = true;
	}

	/**
	 * 功能描述:返回解析器结构
	 * 
	 */

	public AppStrategyData getConfig() {
		// Null if no AppliStra start tag was seen.
		return this.config;
	}
}
