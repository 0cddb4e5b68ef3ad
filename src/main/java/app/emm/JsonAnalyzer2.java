/*
 * Static parsers turn server JSON strings into settings objects, one per policy type, and two
 * helpers read an array of objects into a string list. A key is copied only when isNull is false,
 * that is, when it is present and not JSON null, so missing keys leave the target object's own
 * defaults. On malformed input the object parsers log and return null, while the list helpers
 * return the items they read before the failure. parseListJson turns each nested array back into
 * text and hands it to a helper that parses it again.
 */
package app.emm;

import android.text.TextUtils;

import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAnalyzer2 extends JsonAnalyzer {

	/**
	 * Maps license to name, safe to value and knox to extra; any exception, not only a JSON one,
	 * yields null.
	 */
	public static NamedValue parseSamsungJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			NamedValue baselineSettings = new NamedValue();
			if (!jsonObject.isNull("license")) {
				baselineSettings.setName(jsonObject.getString("license"));
			}
			if (!jsonObject.isNull("safe")) {
				baselineSettings.setValue(jsonObject.getString("safe"));
			}
			if (!jsonObject.isNull("knox")) {
				baselineSettings.setExtra(jsonObject.getString("knox"));
			}
			return baselineSettings;
		} catch (Exception e) {
			NsLog.e("SamsungJsonAnalyzer", "dealSamsungJson exception:" + e);
		}
		return null;
	}

	/**
	 * Maps restriction to the first value, email to the second, password to the third, browserlist
	 * to the fourth and firewall to the fifth.
	 */
	public static DeviceProfile parseKnoxJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			DeviceProfile knoxSettings = new DeviceProfile();
			if (!jsonObject.isNull("email")) {
				knoxSettings.setSecondValue(jsonObject.getString("email"));
			}
			if (!jsonObject.isNull("password")) {
				knoxSettings.setThirdValue(jsonObject.getString("password"));
			}
			if (!jsonObject.isNull("restriction")) {
				knoxSettings.setFirstValue(jsonObject.getString("restriction"));
			}
			if (!jsonObject.isNull("browserlist")) {
				knoxSettings.setFourthValue(jsonObject.getString("browserlist"));
			}
			if (!jsonObject.isNull("firewall")) {
				knoxSettings.setFifthValue(jsonObject.getString("firewall"));
			}
			return knoxSettings;
		} catch (Exception e) {
			NsLog.e("SamsungJsonAnalyzer", "dealKnoxJson exception:" + e);
		}
		return null;
	}

	/**
	 * Only JSONException is caught here. An array key that holds something other than an array
	 * makes getJSONArray throw and the whole result null, but a bad element inside an array only
	 * shortens that list, because the helpers catch their own errors.
	 */
	public static SyncServerConfig parseListJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			SyncServerConfig blackWhiteListSettings = new SyncServerConfig();
			if (!jsonObject.isNull("listid")) {
				blackWhiteListSettings.setListId(jsonObject.getString("listid"));
			}
			if (!jsonObject.isNull("listtype")) {
				blackWhiteListSettings.setListType(jsonObject.getString("listtype"));
			}
			if (!jsonObject.isNull("urllist")) {
				// urllist entries contribute their url field unchanged; black and white lists take
				// the ip field of each entry with any URL scheme removed.
				blackWhiteListSettings.setUrlList(parseStringList(jsonObject.getJSONArray("urllist").toString(), "url"));
			}
			if (!jsonObject.isNull("blacklist")) {
				blackWhiteListSettings.setBlackList(parseStringListStripHttp(jsonObject.getJSONArray("blacklist").toString(), "ip"));
			}
			if (!jsonObject.isNull("whitelist")) {
				blackWhiteListSettings.setWhiteList(parseStringListStripHttp(jsonObject.getJSONArray("whitelist").toString(), "ip"));
			}
			return blackWhiteListSettings;
		} catch (JSONException e) {
			NsLog.e("SamsungJsonAnalyzer", "dealListJson exception:" + e);
		}
		return null;
	}

	/**
	 * Reads key from each array element in order and stops at the first element that is not an
	 * object or lacks the key. Example: [{"url":"a"},{"x":1},{"url":"c"}] returns [a].
	 */
	public static List<String> parseStringList(String json, String key) {
		List<String> stringRecords = new ArrayList<String>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				stringRecords.add(jsonArray.getJSONObject(i).getString(key));
			}
		} catch (JSONException e) {
			NsLog.e("SamsungJsonAnalyzer", "dealListItemJson exception:" + e);
			NsLog.e("SamsungJsonAnalyzer",e.getMessage());
		}
		// The list is always returned, never null, and holds the items read before any error.
		return stringRecords;
	}

	private static List<String> parseStringListStripHttp(String json, String key) {
		List<String> stringRecords = new ArrayList<String>();
		JSONArray jsonArray;
		String value;
		String http="http://";
		String https="https://";
		try {
			jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
					value = jsonArray.getJSONObject(i).getString(key);
					if ((value.contains(http))
						|| (value.contains(https))) {
						value = value.replace(http, "");
						value = value.replace(https, "");
					}
				stringRecords.add(value);
			}
		} catch (JSONException e) {
			NsLog.e("SamsungJsonAnalyzer", "dealListRemoveHttp exception:" + e);
			NsLog.e("SamsungJsonAnalyzer",e.getMessage());
		}
		return stringRecords;
	}

	/**
	 * An empty string, or the literal NULL in any letter case, returns null before parsing. Seven
	 * keys are mapped, for example encrytion to summary, password to label and apn to code.
	 */
	public static StringRecord parseSafeJson(String json) {
		try {
			if (TextUtils.isEmpty(json) || "NULL".equalsIgnoreCase(json)) {
				return null;
			}
			JSONObject jsonObject = new JSONObject(json);
			StringRecord stringRecord = new StringRecord();
			if (!jsonObject.isNull("restriction")) {
				stringRecord.setTitle(jsonObject.getString("restriction"));
			}
			if (!jsonObject.isNull("browserlist")) {
				stringRecord.setType(jsonObject.getString("browserlist"));
			}
			if (!jsonObject.isNull("apppolicy")) {
				stringRecord.setValue(jsonObject.getString("apppolicy"));
			}
			if (!jsonObject.isNull("encrytion")) {
				stringRecord.setSummary(jsonObject.getString("encrytion"));
			}
			if (!jsonObject.isNull("emailrestriction")) {
				stringRecord.setDetail(jsonObject.getString("emailrestriction"));
			}
			if (!jsonObject.isNull("password")) {
				stringRecord.setLabel(jsonObject.getString("password"));
			}
			if (!jsonObject.isNull("apn")) {
				stringRecord.setCode(jsonObject.getString("apn"));
			}
			return stringRecord;
		} catch (Exception e) {
			NsLog.e("SamsungJsonAnalyzer", "dealSafeJson exception:" + e);
		}
		return null;
	}

	/**
	 * Empty input returns null without parsing. Ports go through getInt, so a port value that
	 * getInt cannot read aborts the whole parse with null rather than skipping that one field.
	 */
	public static ClientState parseEmailJson(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			ClientState clientState = new ClientState();
			if (!jsonObject.isNull("emailAddress")) {
				clientState.setToken(jsonObject.getString("emailAddress"));
			}
			if (!jsonObject.isNull("inComingServerAddress")) {
				clientState.setNonce(jsonObject.getString("inComingServerAddress"));
			}
			if (!jsonObject.isNull("inComingServerPort")) {
				// The incoming port is stored as retryCount and the outgoing port as status, while
				// the incoming protocol goes to uid and the outgoing protocol to message.
				clientState.setRetryCount(jsonObject.getInt("inComingServerPort"));
			}
			if (!jsonObject.isNull("inComingProtocol")) {
				clientState.setUid(jsonObject.getString("inComingProtocol"));
			}
			if (!jsonObject.isNull("inComingServerUseSSL")) {
				// Flag fields are true only for the integer 1; 0, 2 or any other number gives
				// false.
				clientState.setVisible(jsonObject.getInt("inComingServerUseSSL")==1?true:false);
			}
			if (!jsonObject.isNull("outGoingServerAddress")) {
				clientState.setExtra(jsonObject.getString("outGoingServerAddress"));
			}
			if (!jsonObject.isNull("outGoingServerPort")) {
				clientState.setStatus(jsonObject.getInt("outGoingServerPort"));
			}
			if (!jsonObject.isNull("outGoingProtocol")) {
				clientState.setMessage(jsonObject.getString("outGoingProtocol"));
			}
			if (!jsonObject.isNull("outGoingServerUseSSL")) {
				clientState.setActive(jsonObject.getInt("outGoingServerUseSSL")==1?true:false);
			}
			if (!jsonObject.isNull("userNameForLogin")) {
				clientState.setUrl(jsonObject.getString("userNameForLogin"));
			}
			if (!jsonObject.isNull("password")) {
				clientState.setTitle(jsonObject.getString("password"));
			}
			if (!jsonObject.isNull("isAllowSafeEmail")) {
				clientState.setSecure(jsonObject.getInt("isAllowSafeEmail")==1?true:false);
			}
			if (!jsonObject.isNull("inComingServerUseTLS")) {
				clientState.setEnabled(jsonObject.getInt("inComingServerUseTLS")==1?true:false);
			}
			if (!jsonObject.isNull("outGoingServerUseTLS")) {
				clientState.setLocked(jsonObject.getInt("outGoingServerUseTLS")==1?true:false);
			}
			return clientState;
		} catch (JSONException e) {
			NsLog.e("SamsungJsonAnalyzer", "dealEmailJson exception:" + e);
		}
		return null;
	}

	/**
	 * Uses optInt with a fallback of -1, so a present value that is not a number becomes -1
	 * instead of failing the parse; only a malformed document returns null. Example:
	 * {"expires":"soon","history":5} sets expires to -1 and history to 5.
	 */
	public static PasswordPolicy parsePasswordJson(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			PasswordPolicy passwordPolicy = new PasswordPolicy();
			if (!jsonObject.isNull("expires")) {
				passwordPolicy.setExpires(jsonObject.optInt("expires", -1));
			}
			if (!jsonObject.isNull("history")) {
				passwordPolicy.setHistory(jsonObject.optInt("history", -1));
			}
			if (!jsonObject.isNull("minimumLength")) {
				passwordPolicy.setMinLength(jsonObject.optInt("minimumLength", -1));
			}
			if (!jsonObject.isNull("quality")) {
				passwordPolicy.setQuality(jsonObject.optInt("quality", -1));
			}
			if (!jsonObject.isNull("visibilityEnabled")) {
				// True only when the value is 1, so the -1 fallback also gives false.
				passwordPolicy.setVisibility(jsonObject.optInt("visibilityEnabled", -1)==1?true:false);
			}
			if (!jsonObject.isNull("maxTimetoLock")) {
				passwordPolicy.setMaxTimeToLock(jsonObject.optInt("maxTimetoLock", -1));
			}
			if (!jsonObject.isNull("minChangeWord")) {
				passwordPolicy.setMinCharacterChangeLength(jsonObject.optInt("minChangeWord", -1));
			}
			if (!jsonObject.isNull("maxFailedAttempts")) {
				passwordPolicy.setMaxFailed(jsonObject.optInt("maxFailedAttempts", -1));
			}
			if (!jsonObject.isNull("maxCharacterOccurrences")) {
				passwordPolicy.setMaxCharacterOccurrences(jsonObject.optInt("maxCharacterOccurrences", -1));
			}
			if (!jsonObject.isNull("maxCharacterSequenceLength")) {
				passwordPolicy.setMaxCharacterSequenceLength(jsonObject.optInt("maxCharacterSequenceLength", -1));
			}
			if (!jsonObject.isNull("maxNumericSequenceLength")) {
				passwordPolicy.setMaxNumericSequenceLength(jsonObject.optInt("maxNumericSequenceLength", -1));
			}
			if (!jsonObject.isNull("visibilityEnabled")) {
				passwordPolicy.setVisibility(jsonObject.optInt("visibilityEnabled", -1)==1?true:false);
			}
			return passwordPolicy;
		} catch (JSONException e) {
			NsLog.e("SamsungJsonAnalyzer", "dealPasswordJson exception:" + e);
			NsLog.e("SamsungJsonAnalyzer", "解析Password Json 异常：" + e.getMessage());
		}
		return null;
	}

	/**
	 * Reads the sam-s- prefixed keys straight into the ApnConfig fields. authType and port use
	 * getInt, so a non-numeric value there makes the whole result null, while mmsPort is kept as a
	 * string.
	 */
	public static final ApnConfig parseApnJson(String apnJson) {
		if (TextUtils.isEmpty(apnJson)) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(apnJson);
			ApnConfig aOSPApnConfig = new ApnConfig();
			if (!jsonObject.isNull("sam-s-name")) {
				aOSPApnConfig.name = jsonObject.getString("sam-s-name");
			}

			if (!jsonObject.isNull("sam-s-apn")) {
				aOSPApnConfig.apn = jsonObject.getString("sam-s-apn");
			}

			if (!jsonObject.isNull("sam-s-authType")) {
				aOSPApnConfig.authType = jsonObject.getInt("sam-s-authType");
			}

			if (!jsonObject.isNull("sam-s-mcc")) {
				aOSPApnConfig.mcc = jsonObject.getString("sam-s-mcc");
			}

			if (!jsonObject.isNull("sam-s-mmsPort")) {
				aOSPApnConfig.mmsPort = jsonObject.getString("sam-s-mmsPort");
			}

			if (!jsonObject.isNull("sam-s-mmsProxy")) {
				aOSPApnConfig.mmsProxy = jsonObject.getString("sam-s-mmsProxy");
			}

			if (!jsonObject.isNull("sam-s-mmsc")) {
				aOSPApnConfig.mmsc = jsonObject.getString("sam-s-mmsc");
			}

			if (!jsonObject.isNull("sam-s-mnc")) {
				aOSPApnConfig.mnc = jsonObject.getString("sam-s-mnc");
			}

			if (!jsonObject.isNull("sam-s-password")) {
				aOSPApnConfig.password = jsonObject.getString("sam-s-password");
			}

			if (!jsonObject.isNull("sam-s-port")) {
				aOSPApnConfig.port = jsonObject.getInt("sam-s-port");
			}

			if (!jsonObject.isNull("sam-s-proxy")) {
				aOSPApnConfig.proxy = jsonObject.getString("sam-s-proxy");
			}

			if (!jsonObject.isNull("sam-s-server")) {
				aOSPApnConfig.server = jsonObject.getString("sam-s-server");
			}

			if (!jsonObject.isNull("sam-s-type")) {
				aOSPApnConfig.type = jsonObject.getString("sam-s-type");
			}

			if (!jsonObject.isNull("sam-s-user")) {
				aOSPApnConfig.user = jsonObject.getString("sam-s-user");
			}

			return aOSPApnConfig;
		} catch (JSONException e) {
			NsLog.e("SamsungJsonAnalyzer", "dealApnJson exception:" + e);
		}
		return null;
	}
}
