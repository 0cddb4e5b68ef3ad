/*
 * Bundles the parameters of one outgoing request: content values, extra data, the app warnings an
 * app-warning report (3112) carries, and the reply items gathered for it.
 */
package app.emm;

import android.content.ContentValues;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class RequestData extends RequestInfo {
	
	public ContentValues contentValues = null;
	public Bundle extras = null;
	public List<ReplyItem> replyItems = null;
	/** AppWarning items written by RequestXmlBuilder.writeAppliWarn. */
	public List appWarnings = null;
	
	/**
	 * Keeps the caller's ContentValues object itself, so later changes made by either side are
	 * shared.
	 */
	public RequestData(ContentValues values) {
		contentValues = values;
		extras = new Bundle();
		replyItems = new ArrayList<ReplyItem>();
		appWarnings = new ArrayList();
	}
	public RequestData() {
		contentValues = new ContentValues();
		extras = new Bundle();
		replyItems = new ArrayList<ReplyItem>();
		appWarnings = new ArrayList();
	}

}
