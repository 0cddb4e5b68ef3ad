/*
 * A URL black/white list as JsonAnalyzer2.parseListJson reads it: the list id and type, the URL
 * entries, and the black and white host lists with their http:// or https:// prefix removed.
 */
package app.emm;

import java.util.List;

public class SyncServerConfig {
	private String listId;
	private String listType;
	private List<String> urlList;
	private List<String> blackList;
	private List<String> whiteList;

	public void setListId(String listId) {
		this.listId = listId;
	}

	public void setListType(String listType) {
		this.listType = listType;
	}

	public void setUrlList(List<String> urlList) {
		this.urlList = urlList;
	}

	public void setBlackList(List<String> blackList) {
		this.blackList = blackList;
	}

	public void setWhiteList(List<String> whiteList) {
		this.whiteList = whiteList;
	}

	public String getListType() {
		return listType;
	}

	public List<String> getUrlList() {
		return urlList;
	}

	public List<String> getBlackList() {
		return blackList;
	}

	public List<String> getWhiteList() {
		return whiteList;
	}
}
