/*
 * Keeps a content-provider table of web apps. Rows can be added from JSON policy data, marked
 * installed or uninstalled by appId, listed, and deleted by flownum. parseWebApps turns a JSON
 * array into WebApp objects, insertApps stores them, and cursorToWebApps maps the rows back.
 * reinstallWebClips replays stored webclip policy history into the table. After a successful
 * insert it blanks that history entry's DATA, so the same entry is not replayed again.
 */
package app.emm;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zenraria.emmsdk.api.model.WebApp;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppHelper {

	private Context context;
	
	/**
	 * Values written to and matched against the "status" column.
	 */
	private static  int INSTALLED_STATUS = 1;
	private static  int UNINSTALLED_STATUS = 0;
	
	public WebAppHelper(Context context) {
		super();
		this.context = context;
	}

	private List<WebApp> cursorToWebApps(Cursor cursor) {
		// A null cursor gives null, while a cursor with no rows gives an empty list.
		if (cursor == null)
			return null;
		
		List<WebApp> webApps = new ArrayList<WebApp>();
		while (cursor.moveToNext()) {
			WebApp webAPP = new WebApp();
			webAPP.setLabel(cursor.getString(cursor.getColumnIndex("appName")));
			webAPP.setAppId(cursor.getString(cursor.getColumnIndex("appId")));
			webAPP.setUrl(cursor.getString(cursor.getColumnIndex("appUrl")));
			webAPP.setIcon(cursor.getString(cursor.getColumnIndex("appIcon")));
			webAPP.setEnableSso(cursor.getInt(cursor.getColumnIndex("enableSso"))==1 ? true : false);
			webAPP.setInstalled(cursor.getInt(cursor.getColumnIndex("status"))==INSTALLED_STATUS ? true : false);
			int loginType = cursor.getInt(cursor.getColumnIndex("loginType"));
			webAPP.setLoginType(loginType);
			// A loginType of 1 is the only value that turns on user editing, the same rule
			// parseWebApps applies to userPwd.
			webAPP.setEnableUserEditing(loginType == 1 ? true : false);
			webApps.add(webAPP);
		}
		cursor.close();
		return webApps;
	}
	
	private void deleteHistoryData(String flownum) {
		ContentValues values = new ContentValues();
		// The history row is kept but its DATA is emptied, and reinstallWebClips skips empty DATA,
		// so a flow is replayed only once.
		values.put("DATA", "");
		int result = context.getContentResolver().update(ProviderUris.policyHistoryUri, values, "FLOW_NUM= ?",  new String[]{ flownum });
		Log.e("WebAppHelper", "delHistoryData result " + result);
	}
	
	public boolean insertApps(List<WebApp> webApps, String flownum) {
		boolean result = true;
		// A null or empty list inserts nothing and reports success.
		if (webApps != null && webApps.size() > 0) {
			for (WebApp webApp : webApps) {
				// stops inserting once one insert has failed
				result = result && insertApp(webApp, flownum);
			}
		}
		return result;
	}

	public boolean insertApp(WebApp webApp, String flownum) {
		ContentValues values = new ContentValues();
		values.put("appId", webApp.getAppId());
		values.put("appName", webApp.getLabel());
		values.put("appUrl", webApp.getUrl());
		values.put("appIcon", webApp.getIcon());
		values.put("flownum", flownum);
		values.put("enableSso", webApp.isEnableSso() ? 1 : 0);
		values.put("status", webApp.isInstalled());
		values.put("loginType", webApp.getLoginType());
		Uri insertUri = context.getContentResolver().insert(ProviderUris.webAppUri, values);
		if (insertUri == null)
			return false;
		// The insert counts as successful only if the returned Uri ends in a positive row id.
		long ret = ContentUris.parseId(insertUri);
		return ret > 0;
	}

	public boolean markInstalled(String appId) {
		ContentValues values = new ContentValues();
		values.put("status", INSTALLED_STATUS);
		// Every row with this appId is updated, and the result is true if at least one matched.
		int upd = context.getContentResolver().update(ProviderUris.webAppUri, values, "appId= ?", new String[] { appId });
		return upd > 0;
	}

	public boolean markUninstalled(String appId) {

		ContentValues values = new ContentValues();
		values.put("status", UNINSTALLED_STATUS);
		int upd = context.getContentResolver().update(ProviderUris.webAppUri, values, "appId= ?", new String[] { appId });
		return upd > 0;
	}

	public List<WebApp> queryInstalledApps() {
		// The status value is passed as the text "1" because selection arguments are strings.
		Cursor cursor = context.getContentResolver().query(ProviderUris.webAppUri, null, "status= ?", new String[] { INSTALLED_STATUS+"" }, null);
		return cursorToWebApps(cursor);
	}

	public List<WebApp> queryAllApps() {
		Cursor cursor = context.getContentResolver().query(ProviderUris.webAppUri, null, null, null, null);
		return cursorToWebApps(cursor);
	}
	
	public List<WebApp> parseWebApps(String data) {
		try {

			JSONArray jArrayAPP = new JSONArray(data);
			List<WebApp> webApps = new ArrayList<WebApp>();
			for (int i = 0; i < jArrayAPP.length(); i++) {
				WebApp app = new WebApp();
				JSONObject jObj = ((JSONObject) ((JSONArray) jArrayAPP).get(i));

				// Missing or null fields fall back to "", false, or -1 for loginType, so every app
				// in the result has all fields set.
				if (!jObj.isNull("id")) {
					app.setAppId(jObj.getString("id"));
				} else {
					app.setAppId("");
				}
				if (!jObj.isNull("label")) {
					app.setLabel(jObj.getString("label"));
				} else {
					app.setLabel("");
				}
				if (!jObj.isNull("url")) {
					app.setUrl(jObj.getString("url"));
				} else {
					app.setUrl("");
				}
				if (!jObj.isNull("icon")) {
					app.setIcon(jObj.getString("icon"));
				} else {
					app.setIcon("");
				}
				if (!jObj.isNull("enableSso")) {
					app.setEnableSso(jObj.getInt("enableSso") == 1 ? true : false);
				} else {
					app.setEnableSso(false);
				}
				if (!jObj.isNull("userPwd")) {
					app.setEnableUserEditing(jObj.getInt("userPwd") == 1 ? true : false);
					// userPwd fills both loginType and the editing flag, and only the value 1
					// allows editing.
					app.setLoginType(jObj.getInt("userPwd"));
				} else {
					app.setEnableUserEditing(false);
					app.setLoginType(-1);
				}
				webApps.add(app);
			}
			return webApps;
			
		} catch (JSONException e) {
			NsLog.e("WebAppHelper", "exception:" + e);
		}
		// Malformed JSON is logged and yields null, which callers such as reinstallWebClips skip.
		return null;
	}
	
	public void reinstallWebClips() {

		// When SettingInfo.isCopyData() is true, nothing is replayed and the violation status is
		// left unchanged.
		if (SettingInfo.isCopyData()){
			return;
		}
		Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{
				"DATA",
				"FLOW_NUM"
		}, "TYPE='" + PolicyType.POLICY_WEBCLIPS + "'", null, null);
		if (cursor == null) return ;
		while (cursor.moveToNext()) {
			String data = cursor.getString(cursor.getColumnIndex("DATA"));
			String flownum = cursor.getString(cursor.getColumnIndex("FLOW_NUM"));
			if (TextUtils.isEmpty(data))
				continue;
			// Entries that are unparsable or already blanked are skipped, and the loop moves on to
			// the next history row.
			List<WebApp> webApps = parseWebApps(data);
			if (webApps == null)
				continue;
			for (WebApp webApp : webApps) {
				// Replayed apps are stored as installed, so queryInstalledApps returns them.
				webApp.setInstalled(true);
			}
			// History DATA is cleared only when every app in the flow was inserted, so a partly
			// failed flow is retried on the next call.
			if (insertApps(webApps, flownum)) {
				deleteHistoryData(flownum);
			}
		}
		cursor.close();

		// This is reached after the loop whenever the history query returned a cursor, whether or
		// not any app was inserted.
		SettingInfo.setSimViolationStatus(true);
	}
	
	public boolean removeByFlowNum(String flownum) {
		// All apps delivered under this flownum are removed at once, and the result is true if at
		// least one row was deleted.
		int result = context.getContentResolver().delete(ProviderUris.webAppUri, "flownum= ?", new String[] { flownum });
		Log.e("WebAppHelper", "uninstallAppByFlownum result " + result);
		return result > 0;
	}
}
