/*
 * Reads and writes one violation-policy record through a content provider, mapping its seven
 * columns onto an AppDeviceViolationModel. saveViolation first calls queryViolation to choose
 * between inserting and updating, so a save adds a row only when the provider returns none.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenraria.emmsdk.base.model.AppDeviceViolationModel;
import com.zenraria.emmsdk.consts.ProviderUris;

public class ViolationStore {
	/**
	 * Returns null when the cursor is null or empty. Otherwise every row is copied into the same
	 * model, so with several rows the last one wins. Column indexes 0 to 6 follow the projection
	 * order.
	 */
	public static final AppDeviceViolationModel queryViolation(Context context) {
		Cursor cur = context.getContentResolver()
				.query(ProviderUris.appViolationConfigUri,
						new String[] { "TYPE", "FLOWNUM", "ISGLOBALPOLICY",
								"BODY_MD5", "NAME",
								"DESCRIPTION", "CONTENT" }, null, null, null);

		try {
		if (cur != null && cur.getCount() > 0) {
			AppDeviceViolationModel model = new AppDeviceViolationModel();

			while(cur.moveToNext()) {
				String type = cur.getString(0);
				String flowNum = cur.getString(1);
				String isGlobalPolicy = cur.getString(2);
				String bodymd5 = cur.getString(3);
				String bodyname = cur.getString(4);
				String bodydesc = cur.getString(5);
				String content = cur.getString(6);
				model.type = type;
				model.flowNum = flowNum;
				model.isGlobalPolicy = isGlobalPolicy;
				model.bodyMD5 = bodymd5;
				model.name = bodyname;
				model.description = bodydesc;
				model.stringWrappingConf = content;
			}

			return model;
		} else {
			return null;
		}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	public static final void saveViolation(Context context, AppDeviceViolationModel model) {
		AppDeviceViolationModel query = queryViolation(context);
		ContentValues cv = new ContentValues();
		cv.put("TYPE", model.type);
		cv.put("FLOWNUM", model.flowNum);
		cv.put("ISGLOBALPOLICY", model.isGlobalPolicy);
		cv.put("BODY_MD5", model.bodyMD5);
		cv.put("NAME", model.name);
		cv.put("DESCRIPTION", model.description);
		cv.put("CONTENT", model.stringWrappingConf);
		// When a row already exists, the save becomes an update filtered by TYPE equal to
		// model.type. Otherwise the values are inserted as a new row.
		if(query == null) {
			context.getContentResolver().insert(ProviderUris.appViolationConfigUri, cv);
		} else {
			context.getContentResolver().update(ProviderUris.appViolationConfigUri, cv, "TYPE=?",
					new String[]{model.type});
		}
	}
}
