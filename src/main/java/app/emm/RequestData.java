/*
 * Bundles the parameters of one outgoing request: content values, extra data, and the reply items
 * gathered for it.
 */
package app.emm;

import android.content.ContentValues;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class RequestData {
	
	public ContentValues contentValues = null;
	public Bundle extras = null;
	public List<ReplyItem> replyItems = null;
	
	/**
	 * Keeps the caller's ContentValues object itself, so later changes made by either side are
	 * shared.
	 */
	public RequestData(ContentValues values) {
		contentValues = values;
		extras = new Bundle();
		replyItems = new ArrayList<ReplyItem>();
	}
	public RequestData() {
		contentValues = new ContentValues();
		extras = new Bundle();
		replyItems = new ArrayList<ReplyItem>();
	}

}
