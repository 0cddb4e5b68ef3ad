/*
 * Turns JSON push payloads from the management server into PushModel, PushApsModel and AppInfo
 * objects, and offers small lookups that pull a single value or list out of a JSON string.
 * parseMessage is the entry point. Text that contains both "header" and "version" goes to
 * parseMessageV2, which reads the command codes from the header, copies body fields to PushModel
 * setters by reflection, and then handles each command code. Any other text is read as a flat
 * object, one key at a time. Both paths send nested "policy.huawei.huaweiConf" sections to the
 * parseHuawei helpers, which fill the same PushModel. Parsing also has effects outside the
 * returned model: it saves the traffic limit in TrafficInfo2 and the delete-app flags in
 * PushInfo2, and it can apply wrapping rules that clear cached data or end the process.
 */
package app.emm;

import android.database.Cursor;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.model.PushApsModel;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.spInfo.PushInfo2;
import com.zenraria.emmsdk.base.spInfo.TrafficInfo2;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.component.net.response.info.HuaWeiApn;
import com.zenraria.emmsdk.component.net.response.info.HuaWeiMailConfig;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds static parsers only. The one field is the log tag. The shared state these methods read or
 * write lives in TrafficInfo2, PushInfo2 and the policy history content provider.
 */
public class PushJsonUtil {

    private final static String TAG = "PushJsonUtil";

    /**
     * Builds a PushApsModel from a flat JSON object, copying each known key into its setter. Any
     * exception discards the partly filled model and returns null. That includes malformed text, a
     * value of the wrong type, and errors raised by the nested app-list parser.
     */
    public final static PushApsModel parseApsModel(String json) {
        PushApsModel apsModel = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            apsModel = new PushApsModel();
            // JSONObject.isNull is true both for a missing key and for an explicit JSON null.
            // Either way the model keeps its default. Every optional key in this file is guarded
            // the same way.
            if (!jsonObject.isNull("alert")) {
                apsModel
                        .setAlert(jsonObject.getString("alert"));
            }
            if (!jsonObject.isNull("pwd")) {
                apsModel.setPwd(jsonObject.getString("pwd"));

            }
            if (!jsonObject.isNull("sound")) {
                apsModel.setSound(jsonObject
                        .getString("sound"));
            }
            // getInt accepts a number or a numeric string, so "3" and 3 both give 3. A value like
            // "many" throws, and the method then returns null for the whole model.
            if (!jsonObject.isNull("badge")) {
                apsModel.setBadge(jsonObject.getInt("badge"));
            }
            if (!jsonObject.isNull("applistid")) {
                apsModel.setAppListId(jsonObject
                        .getString("applistid"));
            }
            if (!jsonObject.isNull("applisttype")) {
                apsModel.setAppListType(jsonObject
                        .getString("applisttype"));
            }
            // The array is turned back into text and parsed again by parseAppInfos. That call
            // returns null for an empty array, so "applist": [] ends up as a null app list, not an
            // empty one.
            if (!jsonObject.isNull("applist")) {
                apsModel
                        .setAppList(parseAppInfos(jsonObject.getJSONArray(
                                "applist").toString()));
            }
            if (!jsonObject.isNull("urllistid")) {
                apsModel.setUrlListId(jsonObject
                        .getString("urllistid"));
            }
            if (!jsonObject.isNull("urllisttype")) {
                apsModel.setUrlListType(jsonObject
                        .getString("urllisttype"));
            }
            // parseUrlList never returns null. If an entry can't be read, the list holds only the
            // URLs read before it.
            if (!jsonObject.isNull("urllist")) {
                apsModel
                        .setUrlList(parseUrlList(jsonObject.getJSONArray(
                                "urllist").toString()));
            }

            // optInt does not throw like the badge lookup does. A non-numeric infoType becomes 0.
            if (!jsonObject.isNull("infoType")) {
                apsModel.setInfoType(jsonObject.optInt("infoType"));
            }

            if (!jsonObject.isNull("pkg")) {
                apsModel.setWipeDataPkg(jsonObject.getString("pkg"));
            }


        } catch (Exception e) {
            // Catching Exception also catches the NumberFormatException that parseAppInfos lets
            // through from class, domainType or delapp. So one bad app entry makes the whole aps
            // model null.
            NsLog.e(TAG, "exception:" + e);
            return null;
        }

        return apsModel;
    }

    /**
     * Reads a JSON array of app descriptors into an AppInfo array of the same length. Slot i
     * always describes element i. Returns null for an empty array or on a JSONException. Some
     * fields are parsed with Integer.parseInt and no local catch, so their NumberFormatException
     * reaches the caller.
     */
    public final static AppInfo[] parseAppInfos(String json) {
        JSONArray ja;
        int lenth = 0;
        try {
            ja = new JSONArray(json);
            lenth = ja.length();
            // An empty array gives null, not a zero-length array. Callers therefore see "no list"
            // for both empty and malformed input.
            if (lenth <= 0) {
                return null;
            }
            AppInfo[] infos = new AppInfo[lenth];
            for (int i = 0; i < lenth; i++) {
                JSONObject jo = ja.getJSONObject(i);
                // A skipped element leaves its slot null, so callers must allow null entries in
                // the returned array.
                if (jo == null)
                    continue;
                infos[i] = new AppInfo();
                // appId is a JSON string parsed to an int. Its NumberFormatException is caught
                // here, so "12" gives 12, while "a1" only logs and keeps the default without
                // dropping the entry.
                if (!jo.isNull("appId")) {
                    try {
                        infos[i].appId = Integer.parseInt(jo.getString("appId"));
                    } catch (NumberFormatException e) {
                        NsLog.e(TAG, "exception:" + e);
                    }
                }
                if (!jo.isNull("appName")) {
                    infos[i].appName = jo.getString("appName");
                }

                if (!jo.isNull("url")) {
                    infos[i].url = jo.getString("url");
                }
                if (!jo.isNull("pkgName")) {
                    infos[i].packageName = jo
                            .getString("pkgName");
                }
                if (!jo.isNull("ver")) {
                    infos[i].version = jo
                            .getString("ver");
                }
                if (!jo.isNull("title")) {
                    infos[i].title = jo.getString("title");
                }
                // wifiDownload, enable and must use optInt, so a value that isn't a number becomes
                // 0 and the entry is not rejected. For example, "1" gives 1 and "yes" gives 0.
                if (!jo.isNull("wifiDownload")) {
                    infos[i].wifiDownload = jo
                            .optInt("wifiDownload");
                }
                if (!jo.isNull("enable")) {
                    infos[i].enable = jo.optInt("enable");
                }
                if (!jo.isNull("must")) {
                    infos[i].must = jo.optInt("must");

                }
                if (!jo.isNull("appConf")) {
                    infos[i].appConfig = jo
                            .getString("appConf");
                }
                if (!jo.isNull("versionCode")) {
                    // A versionCode that is present but not numeric becomes -1, so callers can
                    // tell it apart from any real code. isInputKnox and the later flag fields fall
                    // back to 0 instead.
                    infos[i].versionCode = jo.optInt("versionCode", -1);
                }
                if (!jo.isNull("isInputKnox")) {
                    infos[i].inKnox = jo.optInt("isInputKnox", 0);
                }
                if (!jo.isNull("isUemContainer")) {
                    NsLog.d(TAG, "====is profile owner====" + DeviceOwnerManagerImpl.getInstance().isProfileOwnerApp(EmmCore.getContext()));
                    // inUemContainer is set only when this app is not the profile owner. For a
                    // profile owner app the field keeps its default whatever the payload says. The
                    // check above runs once more just for the log line.
                    if (!DeviceOwnerManagerImpl.getInstance().isProfileOwnerApp(EmmCore.getContext())) {
                        infos[i].inUemContainer = jo.optInt("isUemContainer", 0);
                    }
                }

                if (!jo.isNull("showIconOnSysDesktop")) {
                    infos[i].showIconOnSysDesktop = jo.optInt("showIconOnSysDesktop", 0);
                }

                if (!jo.isNull("allowDemotion")) {
                    infos[i].allowDemotion = jo.optInt("allowDemotion", 0);
                }

                // class goes through Integer.parseInt with no local catch, and the same value is
                // written to both appClass and type. NumberFormatException is not a JSONException,
                // so a value like "x" skips the catch below and reaches the caller. The same holds
                // for domainType and delapp.
                if (!jo.isNull("class")) {
                    infos[i].appClass = Integer.parseInt(jo.getString("class"));
                    infos[i].type = Integer.parseInt(jo.getString("class"));

                }
                if (!jo.isNull("domainType")) {
                    infos[i].domainType = Integer.parseInt(jo.getString("domainType"));

                }
                if (!jo.isNull("filehash")) {
                    infos[i].fileHash = jo.getString("filehash");
                }
                // appsize has its own catch for any exception. A bad size is logged and leaves
                // size at its default without stopping the loop.
                if (!jo.isNull("appsize")) {
                    try {
                        infos[i].size = Integer.parseInt(jo.getString("appsize"));
                    } catch (Exception e) {
                        NsLog.d(TAG, "get app size exception:" + e);
                    }
                }

                if (!jo.isNull("preventUninstall")) {
                    try {
                        // Uninstall is allowed unless the value is exactly "1". For example, "1"
                        // gives false, while "0", "2" or "true" give true. A numeric 1 also gives
                        // false, because getString turns it into "1".
                        infos[i].enableUninstall = !jo.getString("preventUninstall").equals("1");
                    } catch (Exception e) {
                        NsLog.d(TAG, "get app enableUninstall exception:" + e);
                    }
                }

                if (!jo.isNull("delapp")) {
                    infos[i].delApp = Integer.parseInt(jo.getString("delapp"));
                    // packageName was read earlier in this iteration, so it is available here. The
                    // delete flag is saved in PushInfo2 right away. Flags saved for earlier
                    // entries stay saved even if a later entry makes the method fail.
                    if (!TextUtils.isEmpty(infos[i].packageName)) PushInfo2.setDelAppFlag(infos[i].packageName, infos[i].delApp == 1);
                }
            }
            // Each slot is an AppInfo built from the matching JSON element, or null if that
            // element was skipped.
            return infos;
        } catch (JSONException e) {
            NsLog.e(TAG, "exception:" + e);
        }
        return null;
    }

    /**
     * Collects the "url" string of each object in the array. The result is never null. On a read
     * error it holds what was gathered so far. For example, [{"url":"a"},{"x":1}] gives ["a"], and
     * "[]" gives an empty list.
     */
    public final static List<String> parseUrlList(String json) {
        List<String> list = new ArrayList<String>();
        try {
            JSONArray jo = new JSONArray(json);
            for (int i = 0; i < jo.length(); i++) {
                list.add(jo.getJSONObject(i).getString("url"));
            }
            return list;
        } catch (JSONException e) {
            NsLog.e(TAG, "exception:" + e);
            NsLog.e(TAG, e.getMessage());
        }
        return list;
    }

    /**
     * Returns -1 for an empty source, an absent or null key, unreadable JSON, or a value that
     * isn't numeric. A stored value of -1 therefore looks the same as a missing one.
     */
    public final static int getIntByTag(String source, String keyname) {
        if (TextUtils.isEmpty(source)) return -1;
        try {
            JSONObject jo = new JSONObject(source);
            if (jo.isNull(keyname)) return -1;
            // getInt converts numeric strings, so "7" gives 7, while "abc" throws and ends in the
            // -1 below.
            return jo.getInt(keyname);
        } catch (JSONException e) {
            NsLog.e(TAG, "exception:" + e);
            return -1;
        }
    }

    /**
     * Returns the key's value as text, or "" for every failure: empty source, absent or null key,
     * or unreadable JSON. getString also turns numbers, objects and arrays into their JSON text.
     */
    public final static String getStringByTag(String source, String keyname) {
        if (TextUtils.isEmpty(source)) return "";

        try {
            JSONObject jo = new JSONObject(source);
            // For text that passes the substring test in isHeaderedJson, the key is looked up
            // inside "body" when one exists. Otherwise it is looked up at the top level, so a
            // headered message without a body is still searched at the root.
            if (PushJsonUtil.isHeaderedJson(source)) {
                if (!jo.isNull("body")) jo = jo.getJSONObject("body");
            }
            if (jo.isNull(keyname)) return "";
            return jo.getString(keyname);
        } catch (JSONException e) {
            NsLog.d(TAG, String.format("%sexception: %s", "getStringByTag -- ", e.toString()));
            return "";
        }
    }

    /**
     * Returns null for an empty source or an absent key. The key's value must be a JSON array,
     * because optJSONArray gives null for any other type.
     */
    public final static List getStringListByTag(String source, String keyname) {
        //invalid source
        if (TextUtils.isEmpty(source)) return null;

        List list = null;
        try {

            JSONObject jo = new JSONObject(source);
            //not found keyname
            if (jo.isNull(keyname)) return null;

            //parse stirng list
            list = new ArrayList();
            JSONArray ja = jo.optJSONArray(keyname);
            for (int i = 0; i < ja.length(); i++) {
                // getString turns numeric elements into text, so [1,"a"] gives ["1","a"].
                list.add(ja.getString(i));
            }
            return list;

        } catch (JSONException e) {
            NsLog.e(TAG, "exception:" + e);
            // On a read error this returns the strings added so far, which may be an empty list. A
            // missing key returns null instead.
            return list;
        }

    }

    /**
     * Wraps each MAC address in a one-field JSON object string and turns colons into dashes. For
     * example, "aa:bb:cc:dd:ee:ff" becomes {"Mac":"aa-bb-cc-dd-ee-ff"}. Returns null for an empty
     * source or an absent key, and the partial list on a read error.
     */
    public final static List<String> getMacJsonList(String source, String keyname) {
        //invalid source
        if (TextUtils.isEmpty(source)) return null;

        List<String> list = null;
        try {

            JSONObject jo = new JSONObject(source);
            //not found keyname
            if (jo.isNull(keyname)) return null;

            //parse stirng list
            list = new ArrayList<String>();
            JSONArray ja = jo.optJSONArray(keyname);
            for (int i = 0; i < ja.length(); i++) {
                //{"Mac":"xx-xx-xx-xx-xx-xx"}
                StringBuffer content = new StringBuffer();
                // The object is built by plain concatenation, so the element text goes in
                // unchanged with no JSON escaping.
                content.append("{\"Mac\":\"");
				// replace(char, char) changes every colon, not only the first.
				content.append(ja.getString(i).replace(':', '-'));
                content.append("\"}");
                list.add(content.toString());
            }
            return list;

        } catch (JSONException e) {
            NsLog.e(TAG, "exception:" + e);
            return list;
        }
    }

    /**
     * 解析mac地址列表，并将其中的":"替换为"-"
     */
    public final static List<String> getMacAddressList(String source, String keyname) {
        //invalid source
        if (TextUtils.isEmpty(source)) return null;
        // Returns null for an empty source or an absent key. On a read error it returns the
        // addresses converted so far. For example, ["aa:bb:cc:dd:ee:ff"] gives
        // ["aa-bb-cc-dd-ee-ff"].
        List<String> macList = null;
        try {
            JSONObject jo = new JSONObject(source);
            //not found keyname
            if (jo.isNull(keyname)) return null;

            //parse stirng list
            macList = new ArrayList<String>();
            JSONArray ja = jo.optJSONArray(keyname);
            for (int i = 0; i < ja.length(); i++) {
                //xx-xx-xx-xx-xx-xx
                String content = ja.getString(i);
                macList.add(content.replace(':', '-'));
            }
            return macList;

        } catch (JSONException e) {
            NsLog.e(TAG, "exception:" + e);
            return macList;
        }
    }

    /**
     * 解析应用证书列表，list中存放的字符串都是带引号的key-value形式,如
     * {"AppPackageName":"xxx","CertificateHash":"xxx"}
     */
    public final static List<String> getAppCertificateList(String source, String keyname) {
        //invalid source
        if (TextUtils.isEmpty(source)) return null;
        // Returns null for an empty source or an absent key. Otherwise it returns the list, which
        // holds only the earlier entries if a read error stops the loop.
        List<String> certList = null;
        try {
            JSONObject jo = new JSONObject(source);
            //not found keyname
            if (jo.isNull(keyname)) return null;
            //parse stirng list
            certList = new ArrayList<String>();
            JSONArray ja = jo.optJSONArray(keyname);
            for (int i = 0; i < ja.length(); i++) {
                // Each element must be a JSON object with both packageName and certificateHash. A
                // missing field raises JSONException, and the entries built so far are returned.
                JSONObject appCertJO = (JSONObject) ja.get(i);
                // The output keys are renamed from the input keys. packageName becomes
                // AppPackageName and certificateHash becomes CertificateHash, and the values are
                // copied without escaping.
                StringBuffer content = new StringBuffer();
                content.append("{\"AppPackageName\":\"");
                content.append(appCertJO.getString("packageName"));
                content.append("\",");
                content.append("\"CertificateHash\":\"");
                content.append(appCertJO.getString("certificateHash"));
                content.append("\"");
                content.append("}");
                certList.add(content.toString());
            }
            return certList;
        } catch (JSONException e) {
            NsLog.e(TAG, "exception:" + e);
            return certList;
        }

    }

    /**
     * 解析WifiAp列表，list中存放的字符串都是带引号的key-value形式,如
     * {"SSID":"xxx","WiFiMac":"xx-xx-xx-xx-xx-xx"}
     */
    public final static List<String> getWifiApList(String source, String keyname) {
        //invalid source
        if (TextUtils.isEmpty(source)) return null;

        // Returns null for an empty source or an absent key, and the partial list when an entry
        // can't be read.
        List<String> wifiApList = null;
        try {
            JSONObject jo = new JSONObject(source);
            //not found keyname
            if (jo.isNull(keyname)) return null;
            //parse stirng list
            wifiApList = new ArrayList<String>();
            JSONArray ja = jo.optJSONArray(keyname);
            for (int i = 0; i < ja.length(); i++) {
                // Each element must be a JSON object carrying both ssid and mac. A missing field
                // raises JSONException and ends the loop early.
                JSONObject wifiApJo = (JSONObject) ja.get(i);
                StringBuffer content = new StringBuffer();
                content.append("{\"SSID\":\"");
                content.append(wifiApJo.getString("ssid"));
                content.append("\",");
                content.append("\"WiFiMac\":\"");
                // Only the MAC has its colons turned into dashes. For example,
                // {"ssid":"office","mac":"aa:bb:cc:dd:ee:ff"} gives
                // {"SSID":"office","WiFiMac":"aa-bb-cc-dd-ee-ff"}.
                String macContent = wifiApJo.getString("mac").replace(':', '-');
                content.append(macContent);
                content.append("\"");
                content.append("}");
                wifiApList.add(content.toString());

            }
            return wifiApList;

        } catch (JSONException e) {
            NsLog.e(TAG, "exception:" + e);
            return wifiApList;
        }
    }

    /**
     * Returns false only when getIntByTag gives -1. That happens for an empty source, an absent or
     * null key, unreadable JSON, a non-numeric value, or a stored -1. Any other integer gives
     * true, 0 included.
     */
    public final static boolean isAllowSdCard(String source) {
        int ret = getIntByTag(source, "sam-s-allowSDCard");
        return ret == -1 ? false : true;
    }

    /**
     * Parses a push payload into a PushModel, or returns null for empty input. Headered payloads
     * go to parseMessageV2. A flat payload is read key by key, and any exception makes it return
     * null.
     */
    public final static PushModel parseMessage(String json) {
        NsLog.d(TAG, String.format("%spara message = %s", "dealMessageJSON -- ", json != null ? json : ""));
        if (TextUtils.isEmpty(json)) return null;

        //parse v2 message
        if (PushJsonUtil.isHeaderedJson(json)) return parseMessageV2(json);

        //parse v1 message
        PushModel pushModel = null;
        try {
            if (TextUtils.isEmpty(json)) return null;
            // From here the flat format is read directly from top-level keys. Any exception thrown
            // below is caught at the end and turns the result into null.
            JSONObject jsonObject = new JSONObject(json);
            pushModel = new PushModel();
            // 处理cmd数组
            if (!jsonObject.isNull("cmd")) {
                // Each command is read as text and then parsed, so both ["3","19"] and [3,19] give
                // {3,19}. A non-numeric code throws NumberFormatException, and the whole message
                // becomes null.
                JSONArray cmds = jsonObject.getJSONArray("cmd");
                int[] cmdArray = new int[cmds.length()];
                for (int i = 0; i < cmds.length(); i++) {
                    cmdArray[i] = Integer.parseInt(cmds.getString(i));
                }
                pushModel.setCmdArray(cmdArray);
            }
            if (!jsonObject.isNull("cmdnum")) {
                pushModel.setCmdnum(jsonObject
                        .getString("cmdnum"));
            }
            if (!jsonObject.isNull("flownum")) {
                pushModel.setFlownum(jsonObject
                        .getString("flownum"));
            }
            if (!jsonObject.isNull("certName") && jsonObject.isNull("flownum")) {
                pushModel.setFlownum(jsonObject
                        .getString("certName"));
            }
            // aps is kept as its JSON text whether it arrived as an object or a string, so it can
            // be parsed in detail later.
            if (!jsonObject.isNull("aps")) {
                pushModel
                        .setApsCnt(jsonObject.get("aps")
                                .toString());
            }
            if (!jsonObject.isNull("password")) {
                pushModel.setPasswordCnt(jsonObject
                        .getString("password"));
            }
            if (!jsonObject.isNull("restriction")) {
                pushModel.setRestrictionCnt(jsonObject
                        .getString("restriction"));
            }
            if (!jsonObject.isNull("encryption")) {
                pushModel.setEncryptionCnt(jsonObject
                        .getString("encryption"));
            }
            if (!jsonObject.isNull("wifi")) {
                pushModel.setWifiCnt(jsonObject
                        .getString("wifi"));
            }
            if (!jsonObject.isNull("vpn")) {
                pushModel.setVpnCnt(jsonObject
                        .getString("vpn"));
            }
            if (!jsonObject.isNull("apn")) {
                pushModel.setApnCnt(jsonObject
                        .getString("apn"));
            }
            if (!jsonObject.isNull("id")) {
                pushModel.setId(jsonObject.getString("id"));
            }
            if (!jsonObject.isNull("types")) {
                pushModel.setType(jsonObject
                        .getString("types"));
            }
            if (!jsonObject.isNull("del")) {
                pushModel.setDel(jsonObject
                        .getString("del"));
            }
            if (!jsonObject.isNull("policySubCategory")) {
                pushModel.setPolicyType(jsonObject
                        .getString("policySubCategory"));
            }
            if (!jsonObject.isNull("formatSDcard")) {
                pushModel.setFormatSDcard(jsonObject.getString("formatSDcard"));
            }
            if (!jsonObject.isNull("name")) {
                pushModel.setName(jsonObject
                        .getString("name"));
            }
            if (!jsonObject.isNull("description")) {
                pushModel.setDesc(jsonObject
                        .getString("description"));
            }
            if (!jsonObject.isNull("isRemovable")) {
                pushModel.setIsRemovable(jsonObject.getString("isRemovable"));
            }
            if (!jsonObject.isNull("RemovalPassword")) {
                pushModel.setRemovaPwd(jsonObject
                        .getString("RemovalPassword"));
            }

            if (!jsonObject.isNull("cert")) {
                pushModel.setCertCnt(jsonObject
                        .getString("cert"));
            }
            if (!jsonObject.isNull("violation")) {
                pushModel.setViolation(jsonObject.getString("violation"));
            }

            if (!jsonObject.isNull("delfolder")) {
                pushModel.setDelFolder(jsonObject.getString("delfolder"));
            }

            if (!jsonObject.isNull("launcher")) {
                pushModel.setLauncher(jsonObject.getString("launcher"));
            }
            if (!jsonObject.isNull("appConfList")) {
                pushModel.setAppConfigList(jsonObject.getString("appConfList"));
            }

            // policy is first saved as raw text. The block further down parses the same key again
            // as an object for its nested sections.
            if (!jsonObject.isNull("policy")) {
                pushModel.setPolicyCnt(jsonObject.getString("policy"));
            }
            if (!jsonObject.isNull("knox")) {
                pushModel.setKnoxCnt(jsonObject.getString("knox"));
            }
            if (!jsonObject.isNull("manager")) {
                pushModel.setManager(jsonObject.getString("manager"));
            }

            if (!jsonObject.isNull("timeFencePolicy")) {
                pushModel.setTimeFence(jsonObject.getString("timeFencePolicy"));
            }
            if (!jsonObject.isNull("geoFencePolicy")) {
                pushModel.setGeoFence(jsonObject.getString("geoFencePolicy"));
            }
            if (!jsonObject.isNull("mixFencePolicy")) {
                pushModel.setMixFence(jsonObject.getString("mixFencePolicy"));
            }
            if (!jsonObject.isNull("updateConfig")) {
                pushModel.setUpdateConfig(jsonObject.getString("updateConfig"));
            }
            if (!jsonObject.isNull("diagnoseLog")) {
                pushModel.setUploadLogConfig(jsonObject.getString("diagnoseLog"));
            }
            if (!jsonObject.isNull("picture")) {
                pushModel.setUploadLogConfig(jsonObject.getString("picture"));
            }
            if (!jsonObject.isNull("screenshot")) {
                pushModel.setUploadLogConfig(jsonObject.getString("screenshot"));
            }

            // webclips must be a JSON array. Any other type throws, and the whole message becomes
            // null. The array is saved as its JSON text.
            if (!jsonObject.isNull("webclips")) {
                pushModel.setWebClipsContent(jsonObject.getJSONArray("webclips").toString());
            }

            if(!jsonObject.isNull("tdDualSwitch")){
                pushModel.setSwitchTdDualContainer(jsonObject.getString("tdDualSwitch"));
            }

            if (!jsonObject.isNull("policyUuRestriction")) {
                pushModel.setKeywords(jsonObject.getString("policyUuRestriction"));
            }
            if (!jsonObject.isNull("config")) {
                JSONObject flowObj = jsonObject.getJSONObject("config");
                // config must hold an integer flow. Without one, getInt throws and the message
                // becomes null.
                int flow = flowObj.getInt("flow");
                NsLog.e(TAG, " save traffic max:" + flow);
                // The traffic limit is saved to TrafficInfo2 while parsing. It stays saved even if
                // a later key makes this method return null.
                TrafficInfo2.setTrafficMax(flow);
                NsLog.e(TAG, "pushJsonUtil.java limit:" + TrafficInfo2.getTrafficMax());
            }

            if(!jsonObject.isNull("lockUser")) {
                pushModel.setLockUser(jsonObject.getString("lockUser"));
            }

            if(!jsonObject.isNull("policy")) {
                NsLog.d(TAG, "PUSH_POLICY");
                // This needs policy to be a JSON object. If it is a plain string, getJSONObject
                // throws and the whole message becomes null, even though setPolicyCnt above
                // already took it.
                JSONObject policy = jsonObject.getJSONObject("policy");
                // Each level is checked with isNull, so a payload without huawei or huaweiConf
                // just skips these helpers. In the headered format, getHuaweiConf throws in that
                // case instead.
                if (!policy.isNull("huawei")) {
                    JSONObject huawei = policy.getJSONObject("huawei");
                    if (!huawei.isNull("huaweiConf")) {
                        JSONObject huaweiConf = huawei.getJSONObject("huaweiConf");

                        NsLog.d(TAG, "旧版华为配置策略解析");

                        // 解析华为网络白名单策略
                        parseHuaweiNetWhiteList(pushModel, huaweiConf);

                        // 解析华为允许安装应用白名单策略
                        parseHuaweiAppWhiteList(pushModel, huaweiConf);

                        // 解析APN信息
                        parseHuaweiApns(pushModel, huaweiConf);

                        // 解析华为蓝牙白名单策略
                        parseHuaweiBluetoothList(pushModel, huaweiConf);
                    }
                }
            }

            if(!jsonObject.isNull("googleAndroidAppPrivilege")) {
                pushModel.setGoogleAndroidAppPrivilege(jsonObject.getString("googleAndroidAppPrivilege"));
            }

            if(!jsonObject.isNull("googleAndroidUpdate")) {
                pushModel.setGoogleAndroidUpdate(jsonObject.getString("googleAndroidUpdate"));
            }

            if (!jsonObject.isNull("webAccess")) {
                pushModel.setNetAccessControlPolicy(jsonObject.getString("webAccess"));
            }

            if(!jsonObject.isNull("userVacation")) {
                pushModel.setUserVacation(jsonObject.getString("userVacation"));
            }

            if(!jsonObject.isNull("handle")) {
                pushModel.setDeviceErase(jsonObject.getString("handle"));
            }


        } catch (Exception e) {
            // This catch covers JSON errors, number parsing errors and errors from the helpers.
            // The partial model is dropped, but values already written to TrafficInfo2 stay.
            NsLog.e(TAG, "exception:" + e);
            return null;
        }
        return pushModel;
    }

    // 解析华为APN信息
    private static void parseHuaweiApns(PushModel pushModel, JSONObject huaweiConf) throws JSONException {
        // A null section is ignored. The APN list is set only when policyHuaweiApns is a non-empty
        // array, so an empty array leaves the model's list unchanged, not cleared.
        if(huaweiConf == null) {
            return;
        }
        if(!huaweiConf.isNull("policyHuaweiApns")) {
            NsLog.d(TAG, "analysisEMUIApn");
            JSONArray apns = huaweiConf.getJSONArray("policyHuaweiApns");
            if ((apns != null) && (apns.length() > 0)) {
                List<HuaWeiApn> huaweiApnList = new ArrayList<HuaWeiApn>();
                for (int i = 0; i < apns.length(); i++) {
                    // Each element must be an object. proxyPort and defaultApn use getInt, so a
                    // non-numeric value throws and the caller's parse fails.
                    JSONObject huaweiConfObject = apns.getJSONObject(i);
                    HuaWeiApn huaWeiApn = new HuaWeiApn();

                    if(!huaweiConfObject.isNull("id")) {
                        huaWeiApn.id =  huaweiConfObject.getString("id");
                    }
                    if(!huaweiConfObject.isNull("apn")) {
                        huaWeiApn.apn =  huaweiConfObject.getString("apn");
                    }
                    if(!huaweiConfObject.isNull("userName")) {
                        huaWeiApn.userName =  huaweiConfObject.getString("userName");
                    }
                    if(!huaweiConfObject.isNull("password")) {
                        huaWeiApn.password =  huaweiConfObject.getString("password");
                    }
                    if(!huaweiConfObject.isNull("proxy")) {
                        huaWeiApn.proxy =  huaweiConfObject.getString("proxy");
                    }
                    if(!huaweiConfObject.isNull("proxyPort")) {
                        huaWeiApn.proxyPort =  huaweiConfObject.getInt("proxyPort");
                    }
                    if(!huaweiConfObject.isNull("defaultApn")) {
                        huaWeiApn.defaultApn =  huaweiConfObject.getInt("defaultApn");
                    }
                    // Every element becomes one HuaWeiApn, even if none of its keys is present.
                    huaweiApnList.add(huaWeiApn);
                }
                pushModel.setHuaWeiApnList(huaweiApnList);
            }
        }
    }

    /**
     * Reads package names from hwForbidKillApp.forbidKilllAppList, with the key spelled as it
     * stands. The list is stored only when it has at least one entry. Only command 73 in the
     * headered format calls this.
     */
    private static void parseHuaweiForbidKillList(PushModel pushModel, JSONObject huaweiConf) throws JSONException {
        if(huaweiConf == null) {
            return;
        }
        if(!huaweiConf.isNull("hwForbidKillApp")) {
            NsLog.d(TAG, "analysisEMUIAppForbidKillWhiteList");
            JSONObject forbidKillAppConfig = huaweiConf.getJSONObject("hwForbidKillApp");
            if(!forbidKillAppConfig.isNull("forbidKilllAppList")) {
                JSONArray forbidKillAppList = forbidKillAppConfig.getJSONArray("forbidKilllAppList");
                if ((forbidKillAppList != null) && (forbidKillAppList.length() > 0)) {
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < forbidKillAppList.length(); i++) {
                        NsLog.d(TAG, "analysisEMUIAppForbidKillWhiteList=====app=====" + forbidKillAppList.getString(i));
                        list.add(forbidKillAppList.getString(i));
                    }
                    pushModel.setForbidKillWhiteList(list);
                }
            }
        }
    }

    /**
     * Reads package names from hwForbidUninstallApp.forbidUninstallAppList. The list is stored
     * only when it has entries. Only command 74 in the headered format calls this.
     */
    private static void parseHuaweiForbidUninstallList(PushModel pushModel, JSONObject huaweiConf) throws JSONException {
        if(huaweiConf == null) {
            return;
        }
        if(!huaweiConf.isNull("hwForbidUninstallApp")) {
            NsLog.d(TAG, "analysisEMUIAppForbidUninstallWhiteList");
            JSONObject forbidUninstallAppConfig = huaweiConf.getJSONObject("hwForbidUninstallApp");
            if(!forbidUninstallAppConfig.isNull("forbidUninstallAppList")) {
                JSONArray forbidUninstallAppList = forbidUninstallAppConfig.getJSONArray("forbidUninstallAppList");
                if ((forbidUninstallAppList != null) && (forbidUninstallAppList.length() > 0)) {
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < forbidUninstallAppList.length(); i++) {
                        NsLog.d(TAG, "analysisEMUIAppForbidUninstallWhiteList=====app=====" + forbidUninstallAppList.getString(i));
                        list.add(forbidUninstallAppList.getString(i));
                    }
                    pushModel.setForbidUninstallWhiteList(list);
                }
            }
        }
    }

    // 解析华为允许安装应用包名列表信息
    private static void parseHuaweiAppWhiteList(PushModel pushModel, JSONObject huaweiConf) throws JSONException {
        // allowApp and appWhiteList are read on their own. A payload may set the integer switch
        // without a list, and an empty list leaves the earlier whitelist in place.
        if(huaweiConf == null) {
            return;
        }
        if(!huaweiConf.isNull("hwConfApp")) {
            NsLog.d(TAG, "analysisEMUIAppWhiteList");
            JSONObject confAppConfig = huaweiConf.getJSONObject("hwConfApp");
            if(!confAppConfig.isNull("allowApp")) {
                // getInt means allowApp must be numeric. Otherwise a JSONException goes up and
                // fails the surrounding parse.
                pushModel.setAllowApp(confAppConfig.getInt("allowApp"));
            }
            if(!confAppConfig.isNull("appWhiteList")) {
                JSONArray appWhiteList = confAppConfig.getJSONArray("appWhiteList");
                if ((appWhiteList != null) && (appWhiteList.length() > 0)) {
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < appWhiteList.length(); i++) {
                        NsLog.d(TAG, "analysisEMUIAppWhiteList=====app=====" + appWhiteList.getString(i));
                        list.add(appWhiteList.getString(i));
                    }
                    pushModel.setInstallWhiteList(list);
                }
            }
        }
    }

    // 解析华为网络白名单信息
    private static void parseHuaweiNetWhiteList(PushModel pushModel, JSONObject huaweiConf) throws JSONException {
        // Copies the policyHuaweiNetWhitelist strings into the network whitelist. Numbers are kept
        // as text by getString, and an empty array sets nothing.
        if(huaweiConf == null) {
            return;
        }
        if(!huaweiConf.isNull("policyHuaweiNetWhitelist")) {
            NsLog.d(TAG, "analysisEMUINetWhiteList");
            JSONArray netIpList = huaweiConf.getJSONArray("policyHuaweiNetWhitelist");
            if ((netIpList != null) && (netIpList.length() > 0)) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < netIpList.length(); i++) {
                    NsLog.d(TAG, "analysisEMUINetWhiteList====net ip====" + netIpList.getString(i));
                    list.add(netIpList.getString(i));
                }
                pushModel.setNetWhiteList(list);
            }
        }
    }

    // 解析华为蓝牙白名单策略
    private static void parseHuaweiBluetoothList(PushModel pushModel, JSONObject huaweiConf) throws JSONException {
        // Only the raw text of bluetooth.bluetoothWhiteList is stored. Its inner structure is not
        // parsed here.
        if(huaweiConf == null) {
            return;
        }
        if(!huaweiConf.isNull("bluetooth")) {
            NsLog.d(TAG, "analysisEMUIBluetoothWhiteList");
            JSONObject bluetoothConfig = huaweiConf.getJSONObject("bluetooth");
            if(bluetoothConfig != null) {
                if (!bluetoothConfig.isNull("bluetoothWhiteList")) {
                    // getString returns an object or array as its JSON text, so the setter always
                    // gets a string.
                    String config = bluetoothConfig.getString("bluetoothWhiteList");
                    NsLog.d(TAG, "analysisEMUIBluetoothWhiteList=====config=====" + config);
                    pushModel.setHuaweiBluetoothWhiteListConfig(config);
                }
            }
        }
    }

    // 解析华为邮箱配置信息
    private static void parseHuaweiMailConfig(PushModel pushModel, JSONObject huaweiConfig) throws JSONException {
        // Fills a HuaWeiMailConfig from hwConfMail, field by field. Absent keys stay at their
        // defaults. Only command 75 calls this.
        if(!huaweiConfig.isNull("hwConfMail")) {
            NsLog.d(TAG, "analysisEMUIConfigEmail");
            JSONObject huaweiConfObject = huaweiConfig.getJSONObject("hwConfMail");
            // 日志中不输出邮箱服务器密码
            JSONObject logObject = new JSONObject(huaweiConfObject.toString());
            logObject.remove("serverPassword");
            NsLog.d(TAG, "analysisEMUIConfigEmail=====config=====" + logObject.toString());

            HuaWeiMailConfig huaWeiMailConfig = new HuaWeiMailConfig();
            if (!huaweiConfObject.isNull("id")) {
                huaWeiMailConfig.id = huaweiConfObject.getString("id");
            }
            if (!huaweiConfObject.isNull("easDomain")) {
                huaWeiMailConfig.easDomain = huaweiConfObject.getString("easDomain");
            }
            if (!huaweiConfObject.isNull("easUser")) {
                huaWeiMailConfig.easUser = huaweiConfObject.getString("easUser");
            }
            if (!huaweiConfObject.isNull("emailAddress")) {
                huaWeiMailConfig.emailAddress = huaweiConfObject.getString("emailAddress");
            }
            if (!huaweiConfObject.isNull("serverAddress")) {
                huaWeiMailConfig.serverAddress = huaweiConfObject.getString("serverAddress");
            }
            if (!huaweiConfObject.isNull("serverPassword")) {
                huaWeiMailConfig.serverPassword = huaweiConfObject.getString("serverPassword");
            }
            NsLog.d(TAG, "analysisEMUIConfigEmail=====HuaWeiMailConfig=====" + huaWeiMailConfig.toString());
            pushModel.setHuaWeiMailConfig(huaWeiMailConfig);
        }
    }


    /**
     * Returns the non-empty strings of the forbitApp array, with the key spelled as it stands. The
     * result is never null. For example, ["a","","b"] gives [a, b]. A missing key or a non-array
     * value gives an empty list, and a read error returns what was gathered before it.
     */
    public static ArrayList<String> parseDisabledApps(String message) {
        final ArrayList<String> apps = new ArrayList<>();
        if(TextUtils.isEmpty(message)) {
            NsLog.i(TAG, "[dealDisableApps] json is empty..");
            return apps;
        }
        try {
            JSONObject jsonObj = new JSONObject(message);
            JSONArray forbidApps = jsonObj.optJSONArray("forbitApp");
            if(forbidApps == null || forbidApps.length() <= 0) {
                return apps;
            }

            for (int i = 0; i < forbidApps.length(); i++) {
                String app = forbidApps.getString(i);
                if(!TextUtils.isEmpty(app)) {
                    apps.add(app);
                }
            }

        }
        catch (Exception e) {
            NsLog.e(TAG, "[dealDisableApps] exception:" + e);
        }
        return apps;
    }

    /**
     * Returns the packageName inside singleAppConf. It returns null for empty input, a missing
     * singleAppConf, or any failure. If singleAppConf exists but has no packageName, optString
     * gives an empty string instead of null.
     */
    public static String parseSingleAppPackage(String message) {
        if(TextUtils.isEmpty(message)) {
            NsLog.i(TAG, "[parseSingleApp] json is empty..");
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(message);
            // The cast expects an object. Any other type throws ClassCastException, which the
            // catch below turns into null.
            JSONObject singleAppObj = (JSONObject) jsonObj.opt("singleAppConf");
            if(singleAppObj == null) {
                return null;
            }
            String pkg = singleAppObj.optString("packageName");
            NsLog.d(TAG, "parseSingleApp pkg = "+pkg);
            return pkg;
        }
        catch (Exception e) {
            NsLog.e(TAG, "[parseSingleApp] exception:" + e);
            return null;
        }
    }

    /**
     * 获取可重新启用的应用：flowNum为空时取excludeApps，否则取该策略中禁用且不在excludeApps中的应用，
     * 再去掉其他策略中仍然禁用的应用
     */
    public static ArrayList<String> getEnabledApps(String flowNum, ArrayList<String> excludeApps) {
        ArrayList<String> apps = new ArrayList<>();
        ArrayList<String> otherPolicyApps = new ArrayList<>();
        try {

            if(TextUtils.isEmpty(flowNum)) {
                otherPolicyApps.addAll(excludeApps);
            }else {
                // Reads the DATA column of restriction rows stored under this flow number in the
                // policy history provider.
                Cursor cursor = EmmCore.getContext().getContentResolver().query(
                        ProviderUris.policyHistoryUri,
                        new String[]{"DATA"},
                        "TYPE = ? and FLOW_NUM = ?",
                        new String[]{PolicyType.POLICY_RESTRICTION+"", flowNum}, null);
                if(cursor == null) {
                    NsLog.e(TAG, "[getEnableApps] cursor is null..");
                    return apps;
                }

                // Only the first matching row is used. Its forbitApp entry is an object whose keys
                // are package names, unlike the array read by parseDisabledApps.
                try {
                if(cursor.moveToNext()) {
                    String data = cursor.getString(0);
                    JSONObject json = new JSONObject(data);
                    JSONObject appObj = json.optJSONObject("forbitApp");
                    // If the stored row has no forbitApp object, appObj is null. The exception is
                    // caught below and the method returns the still-empty result.
                    Iterator iterator = appObj.keys();
                    while (iterator.hasNext()){
                        String key = (String)iterator.next();
                        otherPolicyApps.add(key);
                    }
                }
                } finally {
                    cursor.close();
                }
                // removeAll drops every copy of each excluded package. What is left are apps this
                // policy forbade that the caller did not exclude.
                otherPolicyApps.removeAll(excludeApps);
            }

            // Each remaining app costs one more provider query. An app is returned only if no
            // other restriction row still forbids it, and empty names are dropped.
            for(String app : otherPolicyApps) {
                if(!isOtherPolicyDisableApp(flowNum, app) && !TextUtils.isEmpty(app)) {
                    apps.add(app);
                }
            }
        }
        catch (Exception e) {
            NsLog.e(TAG, "[getEnableApps] exception:" + e);
        }
        return apps;
    }


    /**
     * Returns true when a restriction row with a different flow number has DATA matching
     * "%forbitApp%\"<package>\"%". The package must appear as a whole quoted name, so "com.a"
     * does not match a row that lists only "com.a.b". String.valueOf turns a null flowNum into the
     * text "null".
     */
    public static boolean isOtherPolicyDisableApp(String flowNum, String disableApp) {
        Cursor cursor = null;
        try {
            String sql = "TYPE = ? and FLOW_NUM != ? and DATA like ?";
            cursor = EmmCore.getContext().getContentResolver().query(
                    ProviderUris.policyHistoryUri,
                    new String[]{"DATA"},
                    sql,
                    new String[]{PolicyType.POLICY_RESTRICTION+"", String.valueOf(flowNum), "%forbitApp%\"" + disableApp + "\"%"}, null);
            if(cursor == null) {
                NsLog.e(TAG, "[getEnableApps] cursor is null...");
                return false;
            }
            // Only the row count matters. Row contents are never read.
            return cursor.getCount() > 0;
        }
        catch (Exception e) {
            NsLog.e(TAG, "[isOtherPolicyDisableApp] exception:"+e);
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Headered detection is a substring test on the raw text. It returns true whenever both words
     * appear anywhere, even inside values, so it does not check that a real header object exists.
     */
    private static final boolean isHeaderedJson(String json) {
        if (TextUtils.isEmpty(json)) return false;
        if (json.contains("header") && json.contains("version")) return true;
        return false;
    }


    /**
     * Parses a headered message. The header is required and must hold cmd, flownum, version and
     * cmdnum. The body is optional. Missing required fields, a missing setter, or a failing setter
     * give null. Unchecked exceptions are not caught here and reach the caller of parseMessage.
     */
    private static final PushModel parseMessageV2(String json) {
        String logPrefix = "dealMessageJson2 -- " + json;
        PushModel result = null;
        try {
            JSONObject root = new JSONObject(json);
            JSONObject header = root.getJSONObject("header");
            JSONObject body;
            // An absent body becomes an empty object, so every body lookup below simply finds
            // nothing.
            if (!root.isNull("body")) {
                body = root.getJSONObject("body");
            } else {
                body = new JSONObject();
            }
            // getInt accepts numeric strings here too, so ["19"] and [19] both give 19. A
            // non-numeric code makes the whole message null.
            JSONArray cmds = header.getJSONArray("cmd");
            int cmdCount = cmds.length();
            int[] cmdArray = new int[cmdCount];
            for (int j = 0; j < cmds.length(); j++)
                cmdArray[j] = cmds.getInt(j);
            // A message with no command codes gives null, even when its body is full.
            if (cmdArray.length == 0) {
                NsLog.d("PushJsonUtil", String.format("%scmds.length == 0!", new Object[]{logPrefix}));
                return null;
            }
            String flownum = header.getString("flownum");
            // The version value is not used. Reading it only requires it to be present, because
            // getString throws when it is missing.
            header.getString("version");
            String cmdnum = header.getString("cmdnum");
            PushModel pushModel = new PushModel();
            result = pushModel;
            pushModel.setCmdArray(cmdArray);
            pushModel.setFlownum(flownum);
            pushModel.setCmdnum(cmdnum);

            //set normolize params
            List<String[]> list = new ArrayList<String[]>();
            list.add(new String[]{"setAppConfigList", "appConfList"});
            list.add(new String[]{"setDel", "del"});
            list.add(new String[]{"setDelFolder", "delfolder"});
            list.add(new String[]{"setDesc", "description"});
            list.add(new String[]{"setEncryptionCnt", "encryption"});
            list.add(new String[]{"setFormatSDcard", "formatSDcard"});
            list.add(new String[]{"setGeoFence", "geoFencePolicy"});
            list.add(new String[]{"setId", "id"});
            list.add(new String[]{"setIsRemovable", "isRemovable"});
            list.add(new String[]{"setKeywords", "policyUuRestriction"});
            list.add(new String[]{"setKnoxCnt", "knox"});
            list.add(new String[]{"setLauncher", "launcher"});
            list.add(new String[]{"setManager", "manager"});
            list.add(new String[]{"setName", "name"});
            list.add(new String[]{"setPasswordCnt", "password"});
            list.add(new String[]{"setPolicyCnt", "policy"});
            list.add(new String[]{"setRemovaPwd", "RemovalPassword"});
            list.add(new String[]{"setRestrictionCnt", "restriction"});
            list.add(new String[]{"setSwitchTdDualContainer", "tdDualSwitch"});
            list.add(new String[]{"setTimeFence", "timeFencePolicy"});
            list.add(new String[]{"setMixFence", "mixFencePolicy"});
            list.add(new String[]{"setType", "types"});
            list.add(new String[]{"setUpdateConfig", "updateConfig"});
            list.add(new String[]{"setViolation", "violation"});
            list.add(new String[]{"setWifiCnt", "wifi"});
            list.add(new String[]{"setVpnCnt", "vpn"});
            list.add(new String[]{"setApnCnt", "apn"});
            list.add(new String[]{"setCertCnt", "cert"});
            list.add(new String[]{"setBluetoothConfig", "bluetoothWhiteList"});
            list.add(new String[]{"setNetWorkAccessWhiteList", "netWhiteList"});
            list.add(new String[]{"setNetAccessControlPolicy", "webAccess"});
            list.add(new String[]{"setMessage", "message"});
            list.add(new String[]{"setContacts", "contacts"});
            list.add(new String[]{"setGoogleAndroidAppPrivilege", "googleAndroidAppPrivilege"});
            list.add(new String[]{"setGoogleAndroidUpdate", "googleAndroidUpdate"});
            list.add(new String[]{"setEntranceGuardList", "entranceGuardList"});
            list.add(new String[]{"setJailCustomDesktopConfig", "dutyModeConfig"});


            // contacts appears twice in this table, so its value goes to both setContacts and
            // setContactWhiteList.
            list.add(new String[]{"setContactWhiteList", "contacts"});

            list.add(new String[]{"setDeviceLost", "deviceLost"});  //device lost
            list.add(new String[]{"setBackgroundImages", "backgroundImages"});
            list.add(new String[]{"setStartUpPackage", "startUpPackage"});

            list.add(new String[]{"setLockUser", "lockUser"});

            list.add(new String[]{"setOperType", "operType"});
            list.add(new String[]{"setPath", "path"});

            list.add(new String[]{"setUserVacation", "userVacation"});

            //parse body
            for (String[] strArr : list) {
                String key = strArr[1];
                // Keys that are absent or JSON null are skipped. getString then turns objects,
                // arrays and numbers into their JSON text before the setter gets them.
                if (body.isNull(key)) continue;
                String value = body.getString(key);
                Method method = pushModel.getClass().getMethod(strArr[0], String.class);
                NsLog.d("PushJsonUtil", String.format("%scall method %s(), para = %s", logPrefix, strArr[0], value));
                // An exception thrown inside a setter comes back wrapped in
                // InvocationTargetException and turns the result into null.
                method.invoke(pushModel, value);

            }

            //parse specific cmds
            for (int j = 0; j < cmdCount; j++) {
                // All commands share the same header and body. Two commands writing the same field
                // both write the full body, so their order doesn't change the result.
                int cmd = cmdArray[j];
                // These six codes store the whole body text as aps content, like codes 3, 4, 5, 6,
                // 11 and 31 in the switch below.
                if ((cmd == 0) || (cmd == 1) || (cmd == 16) || (cmd == 17) || (cmd == 28) || (cmd == 29)) {
                    pushModel.setApsCnt(body.toString());
                    continue;
                }

                if (cmd == 57) {
                    // getHuaweiConf throws unless the body holds policy.huawei.huaweiConf, so
                    // these two commands fail the message when that path is missing.
                    parseHuaweiNetWhiteList(pushModel, getHuaweiConf(body));
                    continue;
                }
                if (cmd == 58) {
                    parseHuaweiApns(pushModel, getHuaweiConf(body));
                    continue;
                }

                switch (cmd) {

                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 11:
                    case 31:
                        pushModel.setApsCnt(body.toString());
                        break;

                    case 19:
                        pushModel.setRestrictionCnt(body.toString());
                        break;

                    case 24: {
                        // This command reads policySubCategory from the header, not the body, and
                        // skips it when absent.
                        if (!header.isNull("policySubCategory")) {
                            pushModel.setPolicyType(header.getString("policySubCategory"));
                        }
                    }
                    break;

                    case 42:
                        pushModel.setUploadLogConfig(body.toString());
                        break;
                    case 40:
                        if (!body.isNull("updateConfig")) {
                            pushModel.setUpdateConfig(body.getString("updateConfig"));
                        }
                        break;
                    case 46:
                        // webclips is required for this command. Without it getString throws and
                        // the message becomes null.
                        pushModel.setWebClipsContent(body.getString("webclips"));
                        break;

                    case 48:
                        // body.config.flow must be present as an integer. The limit is saved right
                        // away and stays saved even if a later command fails.
                        int traffMax = body.getJSONObject("config").getInt("flow");
                        TrafficInfo2.setTrafficMax(traffMax);
                        NsLog.d("PushJsonUtil", String.format("%sstored traffic total = %d", logPrefix, traffMax));
                        break;
                    case 68:
                        parseHuaweiBluetoothList(pushModel, getHuaweiConf(body));
                        break;
                    case 61:
                        if (!body.isNull("bluetoothWhiteList")) {
                            pushModel.setBluetoothConfig(body.getString("bluetoothWhiteList"));
                        }
                        break;
                    case 53:
                    case 54:
                        pushModel.setUploadLogConfig(body.toString());
                        break;
                    case 55:
                        parseHuaweiAppWhiteList(pushModel, getHuaweiConf(body));
                        break;
                    case 71:
                        pushModel.setUpdateViolation(body.toString());
                        break;
                    case 72:{
                        if (!body.isNull("contacts")) {
                            JSONObject contactsObj = body.getJSONObject("contacts");
                            if (contactsObj != null) {
                                // When contacts is present, both enableContacts and
                                // enableCallRecord must be in it, or getString throws.
                                pushModel.setEnableContacts(contactsObj.getString("enableContacts"));
                                pushModel.setEnableCallRecord(contactsObj.getString("enableCallRecord"));
                            }
                        }
                    }
                    break;
                    case 73:
                        parseHuaweiForbidKillList(pushModel, getHuaweiConf(body));
                        break;
                    case 74:
                        parseHuaweiForbidUninstallList(pushModel, getHuaweiConf(body));
                        break;
                    case 63:
                        if (!body.isNull("appLimit")) {
                            pushModel.setApplicationConfig(body.getString("appLimit"));
                        }
                        break;
                    case 75:
                        parseHuaweiMailConfig(pushModel, getHuaweiConf(body));
                        break;
                    case 64:
                        if (!body.isNull("netWhiteList")) {
                            pushModel.setNetWorkAccessWhiteList(body.getString("netWhiteList"));
                        }
                        break;
                    case 65:
                        pushModel.setSslCertConfig(body.toString());
                        break;
                    case 66:
                        if (!body.isNull("webAccess")) {
                            pushModel.setNetAccessControlPolicy(body.getString("webAccess"));
                        }
                        break;
                    case 98:
                        if (!body.isNull("wifiWhitelist")) {
                            pushModel.setWifiApWhitelistConfig(body.getString("wifiWhitelist"));
                        }
                        break;
                    case 120:
                        // Codes 120 to 123 keep both the body and the header text, so later
                        // handling can still see flownum and cmdnum.
                        pushModel.setDeviceViolationCnt(body.toString());
                        pushModel.setDeviceViolationHeader(header.toString());
                        break;
                    case 121:
                        pushModel.setAppViolationCnt(body.toString());
                        pushModel.setAppViolationHeader(header.toString());
                        break;
                    case 122:
                        pushModel.setSensitiveWordsCnt(body.toString());
                        pushModel.setSensitiveWordsHeader(header.toString());
                        break;
                    case 123:
                        pushModel.setShareForbidUrlsHeader(header.toString());
                        pushModel.setShareForbidUrlsCnt(body.toString());
                        break;
                    case 124:
                        pushModel.setMdmPolicyCnt(body.toString());
                        break;
                    case 125:
                        pushModel.setDeviceLimit(body.toString());
                        // The limit text is stored before the wrapping rules run, because those
                        // rules may end the process.
                        handleWrappingConf(body);
                        break;
                    case 126:
                        // This command clears data during parsing, before the model is returned.
                        ViolationHandler.clearAllData(EmmCore.getContext());
                        break;
                    default:
                        NsLog.d("PushJsonUtil", String.format("%shere no more on cmd %d!", new Object[]{logPrefix, cmdArray[0]}));
                        break;
                }
            }
        } catch (JSONException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            // Resetting result drops the model and any fields already set on it. Effects already
            // applied, such as the traffic limit or cleared data, are not undone.
            result = null;
            NsLog.d("PushJsonUtil", String.format("%sexception: %s", new Object[]{logPrefix, e.toString()}));
        }
        return result;
    }

    /**
     * Applies each entry of wrappingConf.androidWrappConf at once. Each entry holds a threatName,
     * a check flag, a handle action array and optional params. wrappingConf and androidWrappConf
     * are required, because getJSONObject and getJSONArray throw when they are missing.
     */
    private static void handleWrappingConf(JSONObject accessConf) throws JSONException {
        if (accessConf == null) return;

        NsLog.d(TAG, String.format("accessConf = %s ", accessConf.toString()));

        JSONObject wrappingConf = accessConf.getJSONObject("wrappingConf");
        if (wrappingConf == null) return;

        JSONArray androidWrappingConf = wrappingConf.getJSONArray("androidWrappConf");

        for (int i = 0; i < androidWrappingConf.length(); i++) {
            JSONObject androidWrapObject = androidWrappingConf.getJSONObject(i);

            // Fields missing from an entry keep these defaults. An entry without threatName
            // matches neither branch and is ignored.
            String threatNameStr = "";
            boolean isCheck = false;
            JSONArray mList = null;
            JSONObject mObject = null;

            if (!androidWrapObject.isNull("threatName")) {
                threatNameStr = androidWrapObject.getString("threatName");
                NsLog.d(TAG, String.format("threatNameStr = %s", threatNameStr));
            }
            if (!androidWrapObject.isNull("check")) {
                isCheck = androidWrapObject.getBoolean("check");
                NsLog.d(TAG, String.format("isCheck = %s", isCheck));
            }
            if (!androidWrapObject.isNull("handle")) {
                mList = androidWrapObject.getJSONArray("handle");
                NsLog.d(TAG, String.format("mList = %s", mList));
            }

            if (!androidWrapObject.isNull("params")) {
                mObject = androidWrapObject.getJSONObject("params");
                NsLog.d(TAG, String.format("mObject = %s", mObject.toString()));
            }
            // The root status is fetched again for every entry, even those that aren't about root.
            int rootStatus = EmmSDK.getDevAdmin().getRootStatus();
            NsLog.d(TAG, String.format("rootStatus = %s", rootStatus));
            if (threatNameStr.equals("root")) {
                // 1 表示设备已root
                if (isCheck && rootStatus == 1) {
                    NsLog.d(TAG, String.format("mList.length() = %s", mList.length()));
                    if (mList.length() == 1) {
                        int hangleStr = mList.getInt(0);
                        NsLog.d(TAG, String.format("hangleStr = %s", hangleStr));
                        if (hangleStr == 1) {
                            // System.exit stops the process at once. Later entries, remaining
                            // commands and the return of the parsed model never happen.
                            System.exit(0);
                        } else if (hangleStr == 2) {
                            ViolationHandler.clearCacheOnly(EmmCore.getContext());
                        }
                    } else if (mList.length() == 2) {
                        ViolationHandler.clearCacheOnly(EmmCore.getContext());
                    }

                }
            } else if (threatNameStr.equals("osVersion")) {
                // When check is true, params must be present. A missing version compares as an
                // empty string.
                if(isCheck) {
                    String versionStr = "";
                    if (!mObject.isNull("version")) {
                        versionStr = mObject.getString("version");
                    }
                    String versionSys = DeviceUtil.getSystemVersion();
                    NsLog.d(TAG, String.format("versionStr = %s", versionStr));
                    NsLog.d(TAG, String.format("versionSys = %s", versionSys));
                    // The action below runs only when compareVersion returns a positive number.
                    // Zero or a negative result does nothing.
                    int versionCompareRsp = DeviceUtil.compareVersion(versionStr, versionSys);
                    NsLog.d(TAG, String.format("versionCompareRsp = %s", versionCompareRsp));
                    NsLog.d(TAG, String.format("mList.length() = %s", mList.length()));
                    if (mList.length() == 1) {
                        int hangleStr = mList.getInt(0);
                        NsLog.d(TAG, String.format("hangleStr = %s", hangleStr));
                        if (hangleStr == 1 && versionCompareRsp > 0) {
                            System.exit(0);
                        } else if (hangleStr == 2 && versionCompareRsp > 0) {
                            ViolationHandler.clearCacheOnly(EmmCore.getContext());
                        }
                    } else if (mList.length() == 2 && versionCompareRsp > 0) {
                        ViolationHandler.clearCacheOnly(EmmCore.getContext());
                    }
                }

            }
        }
    }

    /**
     * Walks policy, then huawei, then huaweiConf. The local named huawei holds the policy object,
     * and huaweiConf holds the huawei object. getJSONObject throws at any missing level, so null
     * comes back only when the input itself is null.
     */
    private static JSONObject getHuaweiConf(JSONObject object) throws JSONException {
        if(object == null) {
            return null;
        }

        JSONObject huawei = object.getJSONObject("policy");
        if (huawei != null) {
            JSONObject huaweiConf = huawei.getJSONObject("huawei");
            if (huaweiConf != null) {
                return huaweiConf.getJSONObject("huaweiConf");
            }
        }
        return null;
    }

}
