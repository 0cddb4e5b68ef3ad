/*
 * Turns JSON text from server or push payloads into model objects: a single integer field, a
 * four-key plugin configuration, and a push message that carries nested app and URL lists. Every
 * parser copies a field only when its key is present and not JSON null, so absent keys leave the
 * target's defaults. parsePushApsModel is the composite entry point. It turns its nested arrays
 * back into text and hands them to parseAppList and parseUrlList, which catch their own errors, so
 * a bad nested list does not discard the rest of the message. JSON errors are logged and turned
 * into null or -1 rather than thrown.
 */
package app.emm;

import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushApsModel;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *	json解析
 */
public class JsonAnalyzer {

	/**
	 * Returns -1 for empty input, a missing or null key, or malformed JSON, so callers cannot tell
	 * these cases from a stored -1. The value is read as a string and then parsed, so both
	 * {"n":"7"} and {"n":7} with sz "n" give 7.
	 */
	public static int parseIntField(String s, String sz) {
		if (TextUtils.isEmpty(s)) {
			return -1;
		}
		try {
			JSONObject jobj = new JSONObject(s);
			if (!jobj.isNull(sz)) {
				return Integer.parseInt(jobj.getString(sz));
			}
		} catch (JSONException e) {
			NsLog.e("JsonAnalyzer", "exception:" + e);
			
		}
		return -1;
	}
	/**
	 * Each of the four fixed keys feeds one setter, and a missing key leaves that property unset.
	 * Any exception, including unparseable input, yields null instead of a partial config.
	 */
	public static PluginConfig parseOemConfig(String s) {
		try {
			JSONObject jobj = new JSONObject(s);
			PluginConfig pc = new PluginConfig();
			if (!jobj.isNull("samsung"))
				pc.setLabel(jobj.getString("samsung"));
			if (!jobj.isNull("huawei"))
				pc.setDescription(jobj.getString("huawei"));
			if (!jobj.isNull("dingq"))
				pc.setType(jobj.getString("dingq"));
			if (!jobj.isNull("xiaomi"))
				pc.setValue(jobj.getString("xiaomi"));
			return pc;
		} catch (Exception e) {
			NsLog.e("JsonAnalyzer", "exception:" + e);
		}
		return null;
	}
	
	/**
	 * Maps each array element to an AppInfo at the same index. An empty array gives null rather
	 * than an empty array, and any JSONException or non-integer appId turns the whole result into null.
	 */
	private static AppInfo[] parseAppList(String json) {
		try {
			JSONArray jobj = new JSONArray(json);
        	int  size = jobj.length();
        	if (size <= 0) {
        		return null;
        	}
        	
        	AppInfo[] appList = new AppInfo[size];
			for(int i = 0; i < size; i++){
				JSONObject jtmp = jobj.getJSONObject(i);
				if (jtmp == null) {
					continue;
				}
				
				appList[i] = new AppInfo();
				
				if (!jtmp.isNull("appId")) {
					// appId is fetched as a string and converted with Integer.parseInt, so it may
					// arrive as either text or a number.
					appList[i].appId = Integer.parseInt(jtmp.getString("appId"));
				}

				if (!jtmp.isNull("appName")) {
					appList[i].appName = jtmp.getString("appName");
				}
				
				if (!jtmp.isNull("url")) {
					appList[i].url = jtmp.getString("url");
				}
				
				if (!jtmp.isNull("pkgName")) {
					appList[i].packageName = jtmp.getString("pkgName");
				}
				
				if (!jtmp.isNull("ver")) {
					appList[i].version = jtmp.getString("ver");
				}
				
				if (!jtmp.isNull("title")) {
					appList[i].title = jtmp.getString("title");
				}
				
				// wifiDownload, enable and must are read as ints, while appConf is kept as raw
				// text.
				if (!jtmp.isNull("wifiDownload")) {
					appList[i].wifiDownload =jtmp.getInt("wifiDownload");
				}
				if (!jtmp.isNull("enable")) {
					appList[i].enable =jtmp.getInt("enable");
				}
				if (!jtmp.isNull("must")) {
					appList[i].must =jtmp.getInt("must");
				}
				if (!jtmp.isNull("appConf")) {
					appList[i].appConfig =jtmp.getString("appConf");
				}
				
			}

			return appList;
		} catch (JSONException | NumberFormatException e) {			
			NsLog.e("JsonAnalyzer", "exception:" + e);		
		}
		return null;
	}
	
	/**
	 * Collects the "url" field of each element in order. On a JSONException, such as an element
	 * without "url", the list built so far is returned, so the result is never null but may be
	 * partial.
	 */
	public static List<String> parseUrlList(String json) {
		List<String> bookmarkList = new ArrayList<String>();
		try {
			JSONArray jobj = new JSONArray(json);
			for(int i = 0; i < jobj.length(); i++) {
				String url = jobj.getJSONObject(i).getString("url");
				bookmarkList.add(url);
			}
		} catch (JSONException e) {
			NsLog.e("JsonAnalyzer", "exception:" + e);
			NsLog.e("JsonAnalyzer", e.getMessage());
		}
		return bookmarkList;
	}
	
	public static PushApsModel parsePushApsModel(String json) {
		try {
			JSONObject jobj = new JSONObject(json);
			PushApsModel model = new PushApsModel();
			if (!jobj.isNull("alert"))
				model.setAlert(jobj.getString("alert"));
			if (!jobj.isNull("pwd"))
				model.setPwd(jobj.getString("pwd"));
			if (!jobj.isNull("sound"))
				model.setSound(jobj.getString("sound"));
			if (!jobj.isNull("badge"))
				model.setBadge(jobj.getInt("badge"));
			if (!jobj.isNull("applistid"))
				model.setAppListId(jobj.getString("applistid"));
			if (!jobj.isNull("applisttype"))
				model.setAppListType(jobj.getString("applisttype"));
			if (!jobj.isNull("applist"))
				model.setAppList(parseAppList(jobj.getJSONArray("applist").toString()));
			if (!jobj.isNull("urllistid"))
				model.setUrlListId(jobj.getString("urllistid"));
			if (!jobj.isNull("urllisttype"))
				model.setUrlListType(jobj.getString("urllisttype"));
			if (!jobj.isNull("urllist"))
				model.setUrlList(parseUrlList(jobj.getJSONArray("urllist").toString()));
			return model;
		} catch (JSONException e) {
			// A type mismatch on any top-level field, for example a non-numeric badge, ends up
			// here, and the whole model becomes null.
			NsLog.e("JsonAnalyzer", "exception:" + e);
		}
		return null;
	}
	
}
