/*
 * Turns MDM-delivered JSON into container actions and policy objects. parseAppConfig walks the
 * "config" array: it enables or disables sandbox apps, reports each change through
 * uploadSandboxAppStatus, and can pass clear-data instructions to parseClearData. parseWrapConfig
 * and parseSpaceWrapConfig find the "wrapConfig" entry, parse its string value as a second JSON
 * object, and feed each known key to parseField, which calls one SafeWrapConfig setter per key.
 * The container on/off flag lives in SafeContainerSharedPreferenceUtil under
 * SAFE_CONTAINER_ENABLE_KEY. sendContainerStatus reads that stored value to decide whether to
 * broadcast, so it has to run before a new value is saved.
 */
package com.zenraria.emmsdk.component.safecontainer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.component.safecontainer.model.SafeWrapConfig;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.emm.ExecOperatorOrder;
import app.emm.RequestData;

import static com.zenraria.emmsdk.component.safecontainer.util.SafeEnv.*;

public class SafeDeviceUtil {
    private static String TAG = "SafeDeviceUtil";

    /**
     * 解析app的json配置字符串,执行禁用/启用/清除数据等操作
     */
    public static void parseAppConfig(final Context context, final String info,
                                      final boolean isClearOthersData) {
        // Null or empty input returns before any parsing, so nothing is enabled, uploaded or
        // cleared.
        if (TextUtils.isEmpty(info)) {
            return;
        }
        try {
            // Expected shape is an object whose "config" array holds entries, each of which may
            // carry a DisableEnableApp object and a clearAppData string. A missing "config" key
            // throws and lands in the catch below, and nothing is done.
            JSONObject obj = new JSONObject(info);
            JSONArray strArray = obj.getJSONArray(JSON_CONFIG_TAG);
            for (int i = 0; i < strArray.length(); i++) {
                // opt returns the raw element, and a non-object element makes the cast throw. That
                // ends the loop: entries before it stay applied and entries after it are skipped.
                JSONObject jsonObj = (JSONObject) strArray.opt(i);
                if (!jsonObj.isNull(ENABLE_DISABLE_SAND_APP_TAG)) {
                    JSONObject appObj = jsonObj.getJSONObject(ENABLE_DISABLE_SAND_APP_TAG);
                    String packageName = appObj.getString(JSON_PACKAGE_NAMES_TAG);
                    // status is read as an int and passed unchanged both to
                    // SandBoxUtil.setAppEnable and to the upload, so the local change and the
                    // reported status always carry the same value.
                    int disable = appObj.getInt(STATUS_TAG);
                    NsLog.i(TAG, "disable sand box app:" + disable);
                    SandBoxUtil.setAppEnable(packageName, disable);
                    // The upload follows the local change for every enable/disable entry, even
                    // when the status equals the app's previous one.
                    uploadSandboxAppStatus(context, packageName, disable);
                }

                // Clear-data instructions are honoured only when the caller sets
                // isClearOthersData. Otherwise the key is ignored even if present.
                if (isClearOthersData) {
                    if (!jsonObj.isNull(JSON_CLEAR_APP_DATA_TAG)) {
                        // The value is itself a JSON string, which parseClearData parses again.
                        String clearAppData = jsonObj.getString(JSON_CLEAR_APP_DATA_TAG);
                        if (!TextUtils.isEmpty(clearAppData)) {
                            parseClearData(context, clearAppData);
                        }
                    }
                }
            }
        } catch (Exception e) {
            NsLog.d(TAG, "获取到的应用配置json有误,无法解析,当前应用配置为:" + info + ",exception info:" + e);
        }
    }

    /**
     * 解析 mdm下发config数据
     */
    public static SafeWrapConfig parseWrapConfig(Context context, String info) {
        // Created before parsing, so a config with no wrapConfig entry still returns an
        // all-default object. Null comes back only when something throws.
        SafeWrapConfig safeConf = new SafeWrapConfig();
        try {
            JSONObject obj = new JSONObject(info);
            JSONArray strArray = obj.getJSONArray(JSON_CONFIG_TAG);
            for (int i = 0; i < strArray.length(); i++) {
                JSONObject jsonObj = (JSONObject) strArray.opt(i);
                // getString throws when an entry has no name, which aborts the whole parse and
                // yields null. parseSpaceWrapConfig uses optString instead and simply skips such
                // entries.
                String tag = jsonObj.getString(JSON_NAME_TAG);
                if (tag.equals(WRAP_CONFIG_TAG)) {
                    // The value is a string holding JSON, not a nested object, so it is parsed a
                    // second time. For example,
                    // {"name":"wrapConfig","value":"{\"enableCamera\":\"true\"}"} ends with camera
                    // set to ONE.
                    String jsonStr = jsonObj.getString(JSON_VALUE_TAG);
                    JSONObject wrapObj = new JSONObject(jsonStr);
                    // parseField handles each key on its own. Keys absent from wrapObj keep their
                    // defaults in safeConf, and if several wrapConfig entries occur, later ones
                    // overwrite only the keys they contain.
                    parseField(safeConf, wrapObj, ENABLE_FILE_SHARE_TAG);
                    parseField(safeConf, wrapObj, ENABLE_PAST_TAG);
                    parseField(safeConf, wrapObj, ENABLE_CAPTURE_TAG);
                    parseField(safeConf, wrapObj, ENABLE_CAMERA_TAG);
                    parseField(safeConf, wrapObj, ENABLE_APP_WHITE_LIST_TAG);
                    parseField(safeConf, wrapObj, ENABLE_MICRO_PHONE_TAG);
                    parseField(safeConf, wrapObj, ENABLE_WIFI_CONTROL_TAG);
                    parseField(safeConf, wrapObj, ENABLE_MAC_ADDRESS_TAG);
                    parseField(safeConf, wrapObj, ENABLE_WIFI_SSID_TAG);
                    parseField(safeConf, wrapObj, ENABLE_WIFI_CONF_TAG);
                    parseField(safeConf, wrapObj, ENABLE_CALL_TAG);
                    parseField(safeConf, wrapObj, ENABLE_BLUETOOTH_TAG);
                    parseField(safeConf, wrapObj, ENABLE_MEDIA_STORE_TAG);
                    parseField(safeConf, wrapObj, ENABLE_QQ_NEAR_BY_TAG);
                    parseField(safeConf, wrapObj, ENABLE_QQ_NEAR_BY_TROOPS_TAG);
                    parseField(safeConf, wrapObj, ENABLE_MM_BOTTLE_TAG);
                    parseField(safeConf, wrapObj, ENABLE_MM_SHAKE_TAG);
                    parseField(safeConf, wrapObj, ENABLE_MM_NEAR_BY_TAG);
                    parseField(safeConf, wrapObj, ENABLE_READ_CALL_RECORD);
                    parseField(safeConf, wrapObj, ENABLE_CALL_PRINT);
                    parseField(safeConf, wrapObj, ENABLE_READ_CONTRACTS);
                    parseField(safeConf, wrapObj, ENABLE_READ_MOBILE);
                    parseField(safeConf, wrapObj, ENABLE_READ_SMS);
                    parseField(safeConf, wrapObj, ENABLE_SELF_STARTING);
                    parseField(safeConf, wrapObj, ENABLE_SEND_SMS);
                    parseField(safeConf, wrapObj, ENABLE_CLEAR_DATA_ON_QUIT);
                    parseField(safeConf, wrapObj, ENABLE_OBTAIN_POSITION);
                    parseField(safeConf, wrapObj, ENABLE_APP_WATERMARK_TAG);
                }
            }
            return safeConf;
        } catch (Exception e) {
            NsLog.e(TAG, "[parseWrapConfig] exception:" + e);
        }
        return null;
    }

    /**
     * 解析空间app配置信息
     */
    public static SafeWrapConfig parseSpaceWrapConfig(String info) {
        SafeWrapConfig safeConf = null;
        try {
            safeConf = new SafeWrapConfig();
            // Unlike parseWrapConfig, the input is a bare JSON array of name/value entries with no
            // surrounding "config" object.
            JSONArray strArray = new JSONArray(info);
            for (int i = 0; i < strArray.length(); i++) {
                JSONObject jsonObj = strArray.getJSONObject(i);
                // optString returns an empty string for a missing name, so entries without one are
                // passed over instead of failing the whole parse.
                if (jsonObj != null && TextUtils.equals(jsonObj.optString(JSON_NAME_TAG), WRAP_CONFIG_TAG)) {
                    String jsonStr = jsonObj.getString(JSON_VALUE_TAG);
                    JSONObject wrapObj = new JSONObject(jsonStr);
                    parseField(safeConf, wrapObj, ENABLE_FILE_SHARE_TAG);
                    parseField(safeConf, wrapObj, ENABLE_PAST_TAG);
                    parseField(safeConf, wrapObj, ENABLE_CAPTURE_TAG);
                    parseField(safeConf, wrapObj, ENABLE_CAMERA_TAG);
                    parseField(safeConf, wrapObj, ENABLE_APP_WHITE_LIST_TAG);
                    parseField(safeConf, wrapObj, ENABLE_MICRO_PHONE_TAG);
                    parseField(safeConf, wrapObj, ENABLE_WIFI_CONTROL_TAG);
                    parseField(safeConf, wrapObj, ENABLE_MAC_ADDRESS_TAG);
                    parseField(safeConf, wrapObj, ENABLE_WIFI_SSID_TAG);
                    parseField(safeConf, wrapObj, ENABLE_WIFI_CONF_TAG);
                    parseField(safeConf, wrapObj, ENABLE_CALL_TAG);
                    parseField(safeConf, wrapObj, ENABLE_BLUETOOTH_TAG);
                    parseField(safeConf, wrapObj, ENABLE_MEDIA_STORE_TAG);
                    parseField(safeConf, wrapObj, ENABLE_QQ_NEAR_BY_TAG);
                    parseField(safeConf, wrapObj, ENABLE_QQ_NEAR_BY_TROOPS_TAG);
                    parseField(safeConf, wrapObj, ENABLE_MM_BOTTLE_TAG);
                    parseField(safeConf, wrapObj, ENABLE_MM_SHAKE_TAG);
                    parseField(safeConf, wrapObj, ENABLE_MM_NEAR_BY_TAG);
                    parseField(safeConf, wrapObj, ENABLE_READ_CALL_RECORD);
                    parseField(safeConf, wrapObj, ENABLE_CALL_PRINT);
                    parseField(safeConf, wrapObj, ENABLE_READ_CONTRACTS);
                    parseField(safeConf, wrapObj, ENABLE_READ_MOBILE);
                    parseField(safeConf, wrapObj, ENABLE_READ_SMS);
                    parseField(safeConf, wrapObj, ENABLE_SELF_STARTING);
                    parseField(safeConf, wrapObj, ENABLE_SEND_SMS);
                    parseField(safeConf, wrapObj, ENABLE_CLEAR_DATA_ON_QUIT);
                    parseField(safeConf, wrapObj, ENABLE_OBTAIN_POSITION);
                    parseField(safeConf, wrapObj, ENABLE_APP_WATERMARK_TAG);
                }
            }
        }catch (Exception e){
            NsLog.e(TAG,"parseSpaceWrapConfig error." + Log.getStackTraceString(e));
            // Any failure discards the partly filled object, including a bad value in a single
            // field or a non-object array element.
            return null;
        }
        return safeConf;
    }

    /**
     * 统一保存setting
     *
     * @param configObj 配置json
     * @param tag       配置json的key
     */
    private static void parseField(SafeWrapConfig safeConf, JSONObject configObj, String tag) throws JSONException {
        // isNull is true both for a missing key and for an explicit JSON null, so either leaves
        // the setting untouched. Every branch below ends in return, so at most one setter runs per
        // call.
        if (configObj.isNull(tag)) {
            return;
        }
        if (ENABLE_FILE_SHARE_TAG.equals(tag)) { //是否允许文件分享
            String enableStr = configObj.getString(tag);
            // The value is read as a string and converted with Integer.valueOf, so a JSON number
            // or a numeric string both work. A non-numeric value throws NumberFormatException,
            // which escapes this method and makes the caller return null.
            int enable = Integer.valueOf(enableStr);
            safeConf.setEnableFileShare(enable);
            return;
        }
        if (ENABLE_PAST_TAG.equals(tag)) { //是否允许文件粘贴板
            String enableStr = configObj.getString(tag);
            int enable = Integer.valueOf(enableStr);
            safeConf.setEnablePastLevelCode(enable);
            return;
        }
        if (ENABLE_CAPTURE_TAG.equals(tag)) { //是否允许截屏
            String enableStr = configObj.getString(tag);
            // Only the exact string "true" maps to ONE; "TRUE", "1" or "yes" all give ZERO.
            // getString turns a JSON boolean true into "true", so both encodings enable the flag.
            int enable = TRUE_TAG.equals(enableStr) ? ONE : ZERO;
            safeConf.setEnableCapture(enable);
            return;
        }
        if (ENABLE_CAMERA_TAG.equals(tag)) { //是否允许摄像
            String enableStr = configObj.getString(tag);
            int enable = TRUE_TAG.equals(enableStr) ? ONE : ZERO;
            safeConf.setEnableCamera(enable);
            return;
        }
        if (ENABLE_MICRO_PHONE_TAG.equals(tag)) { //是否允许录音
            String enableStr = configObj.getString(tag);
            int enable = TRUE_TAG.equals(enableStr) ? ONE : ZERO;
            safeConf.setEnableMicroPhone(enable);
            return;
        }
        if (ENABLE_CALL_TAG.equals(tag)) { //是否允许通话
            String enableStr = configObj.getString(tag);
            int enable = TRUE_TAG.equals(enableStr) ? ONE : ZERO;
            safeConf.setEnableCall(enable);
            return;
        }
        if (ENABLE_BLUETOOTH_TAG.equals(tag)) { //是否允许蓝牙
            String enableStr = configObj.getString(tag);
            int enable = TRUE_TAG.equals(enableStr) ? ONE : ZERO;
            safeConf.setEnableBluetooth(enable);
            return;
        }
        if (ENABLE_MEDIA_STORE_TAG.equals(tag)) { //是否允许媒体库
            String enableStr = configObj.getString(tag);
            int enable = TRUE_TAG.equals(enableStr) ? ONE : ZERO;
            safeConf.setEnableMediaStore(enable);
            return;
        }
        if (ENABLE_APP_WHITE_LIST_TAG.equals(tag)) { //应用白名单
            // Each array element must be an object. Items with a missing or empty pkgName are
            // dropped, so [{"pkgName":"a"},{"pkgName":""}] yields a one-item list. An empty array
            // still sets an empty list, replacing any earlier one.
            JSONArray appArry = configObj.getJSONArray(tag);
            ArrayList<String> pkgNameList = new ArrayList<String>();
            if (appArry != null) {
                for (int i = 0; i < appArry.length(); i++) {
                    JSONObject obj = (JSONObject) appArry.get(i);
                    String pkgName = (String) obj.opt(ENABLE_APP_WHITE_ITEM_PKG_NAME_TAG);
                    if (!TextUtils.isEmpty(pkgName)) {
                        pkgNameList.add(pkgName);
                    }
                }
            }
            safeConf.setAppWhiteList(pkgNameList);
            return;
        }
        if (ENABLE_WIFI_CONTROL_TAG.equals(tag)) { //是否wifi管控
            String enableStr = configObj.getString(tag);
            int enable = TRUE_TAG.equals(enableStr) ? ONE : ZERO;
            safeConf.setEnableWifiControl(enable);
            return;
        }
        if (ENABLE_WIFI_CONF_TAG.equals(tag)) {
            String wifiTypeStr = configObj.getString(tag);
            // Uses the same numeric-string conversion as the file-share flag, with the same
            // NumberFormatException on non-numeric text.
            safeConf.setWifiConf(Integer.valueOf(wifiTypeStr));
            return;
        }
        if (ENABLE_WIFI_SSID_TAG.equals(tag)) { // WIFI的SSID
            // A single SSID string is wrapped in a one-element list.
            String wifiSsid = configObj.getString(tag);
            ArrayList<String> wifiSsidList = new ArrayList<String>();
            wifiSsidList.add(wifiSsid);
            safeConf.setWifiSsidList(wifiSsidList);
            return;
        }
        if (ENABLE_MAC_ADDRESS_TAG.equals(tag)) {
            // Empty entries are skipped, and the list is replaced even when the array is empty.
            JSONArray macAddressArry = configObj.getJSONArray(tag);
            if (macAddressArry != null) {
                ArrayList<String> macList = new ArrayList<String>();
                for (int i = 0; i < macAddressArry.length(); i++) {
                    String onePkgName = macAddressArry.getString(i);
                    if (!TextUtils.isEmpty(onePkgName)) {
                        macList.add(onePkgName);
                    }
                }
                safeConf.setWifiMacList(macList);
            }
            return;
        }
        if (ENABLE_QQ_NEAR_BY_TAG.equals(tag)) { //是否允许qq附近的人
            // These flags are stored as booleans and read with getBoolean, which accepts a JSON
            // boolean or the strings true/false and throws on anything else.
            boolean enableQqNearby = configObj.getBoolean(tag);
            safeConf.setEnableQqNearby(enableQqNearby);
            return;
        }
        if (ENABLE_QQ_NEAR_BY_TROOPS_TAG.equals(tag)) { //是否允许qq附近的群
            boolean enableQqNearbyTroops = configObj.getBoolean(tag);
            safeConf.setEnableQqNearbyTroops(enableQqNearbyTroops);
            return;
        }
        if (ENABLE_MM_BOTTLE_TAG.equals(tag)) { //是否允许微信的漂流瓶
            boolean enableMmBottleTag = configObj.getBoolean(tag);
            safeConf.setEnableMmBottle(enableMmBottleTag);
            return;
        }
        if (ENABLE_MM_SHAKE_TAG.equals(tag)) { //是否允许微信的摇一摇
            boolean enableMmShakeTag = configObj.getBoolean(tag);
            safeConf.setEnableMmShake(enableMmShakeTag);
            return;
        }
        if (ENABLE_MM_NEAR_BY_TAG.equals(tag)) { //是否允许微信的附近的人
            boolean enableMmNearyByTag = configObj.getBoolean(tag);
            safeConf.setEnableMmNearby(enableMmNearyByTag);
            return;
        }
        if (ENABLE_READ_CALL_RECORD.equals(tag)) { //读取通话记录
            // This group is read with getInt and passed through as-is, so any integer the server
            // sends is kept, not only 0 or 1.
            int enableReadCallRecord = configObj.getInt(tag);
            safeConf.setEnableReadCallRecord(enableReadCallRecord);
            return;
        }
        if (ENABLE_CALL_PRINT.equals(tag)) {
            int enableCallPrint = configObj.getInt(tag);
            safeConf.setEnableCallPrint(enableCallPrint);
            return;
        }
        if (ENABLE_READ_CONTRACTS.equals(tag)) {//读取联系人
            int enableReadContacts = configObj.getInt(tag);
            safeConf.setEnableReadContacts(enableReadContacts);
            return;
        }
        if (ENABLE_READ_MOBILE.equals(tag)) {//读取电话状态
            int enableReadMobile = configObj.getInt(tag);
            safeConf.setEnableReadMobile(enableReadMobile);
            return;
        }
        if (ENABLE_READ_SMS.equals(tag)) {//读取短信
            int enableReadSms = configObj.getInt(tag);
            safeConf.setEnableReadSms(enableReadSms);
            return;
        }
        if (ENABLE_SELF_STARTING.equals(tag)) {//允许应用自启动
            int enableSelfStarting = configObj.getInt(tag);
            safeConf.setEnableSelfStarting(enableSelfStarting);
            return;
        }
        if (ENABLE_SEND_SMS.equals(tag)) {//发送短信
            int enableSendSms = configObj.getInt(tag);
            safeConf.setEnableSendSms(enableSendSms);
            return;
        }
        if (ENABLE_CLEAR_DATA_ON_QUIT.equals(tag)) {//退出应用时清除应用信息
            int enableClearDataOnQuit = configObj.getInt(tag);
            safeConf.setEnableClearDataOnQuit(enableClearDataOnQuit);
            return;
        }
        if (ENABLE_OBTAIN_POSITION.equals(tag)) {//获取位置
            int enableObtainPosition = configObj.getInt(tag);
            safeConf.setEnableObtainPosition(enableObtainPosition);
            return;
        }
        if (ENABLE_APP_WATERMARK_TAG.equals(tag)) {//app水印
            // Expected shape is an object with a contentType array of codes, plus a contentCustom
            // string when code 5 is used. Any other keys pass through to the stored result.
            JSONObject appWatermarkContent = configObj.getJSONObject(tag);
            NsLog.d(TAG, appWatermarkContent.toString());
            JSONArray typeArr = appWatermarkContent.getJSONArray(APP_WATERMARK_CONTENT_TYPE_TAG);
            StringBuilder sb = new StringBuilder();
            // Pieces are appended in array order with no separator. For example, contentType [4,6]
            // for a phone ending in 5678 gives the formatted date immediately followed by "5678".
            // Unknown codes add nothing, and a repeated code appends its piece again.
            for (int i = 0; i < typeArr.length(); i++) {
                int type = typeArr.getInt(i);
                switch (type) {
                    case 1:
                        sb.append(UserInfo2.getUserName());//用户名
                        break;
                    case 2:
                        sb.append(UserInfo2.getCommonName());//uid
                        break;
                    case 3:
                        sb.append(UserInfo2.getUserEmail());//邮件地址
                        break;
                    case 4://当前日期
                        String date = DateFormat.format("yyyy/MM/dd", new Date().getTime()).toString();
                        sb.append(date);
                        break;
                    case 5:
                        // getString throws when contentCustom is absent, and that aborts the whole
                        // config parse.
                        sb.append(appWatermarkContent.getString(APP_WATERMARK_CONTENT_CUSTOM_TAG));
                        break;
                    case 6:
                        String mobile = UserInfo2.getUserPhone();
                        // A number of four characters or fewer contributes nothing. A longer one
                        // contributes exactly its last four characters.
                        if (!TextUtils.isEmpty(mobile) && mobile.length() > 4) {
                            sb.append(mobile.substring(mobile.length() - 4));//手机号码后4位
                        }
                        break;
                    default:
                        break;

                }
            }
            // The codes and custom text are removed and replaced by the resolved "content" string,
            // so the saved JSON holds final text, not codes. The text is fixed at parse time, so
            // the date and user values in it stay as they were when parsed.
            appWatermarkContent.remove(APP_WATERMARK_CONTENT_TYPE_TAG);
            appWatermarkContent.remove(APP_WATERMARK_CONTENT_CUSTOM_TAG);
            appWatermarkContent.put("content", sb.toString());
            NsLog.d(TAG, appWatermarkContent.toString());
            safeConf.setWatermarkContent(appWatermarkContent.toString());
            return;
        }
        // Reached only for a tag with no branch above. That setting is skipped and the caller
        // continues with the next key.
        NsLog.i(TAG, "[parseField] tag:" + tag + " is not match!!!");
    }

    /**
     * 解析清除应用数据的信息
     */
    public static void parseClearData(Context context, String appInfo) {
        // Empty input, or a missing or null type, returns without clearing anything.
        if (TextUtils.isEmpty(appInfo)) {
            return;
        }
        try {
            NsLog.d(TAG, "clear data content:" + appInfo);
            JSONObject obj = new JSONObject(appInfo);
            if (obj.isNull(JSON_TYPE_TAG))
                return;
            // type is read as a string and parsed, so "0" and 0 both work. A non-numeric type
            // throws NumberFormatException, which the JSONException catch below does not handle,
            // so it reaches the caller; parseAppConfig's catch absorbs it.
            int type = Integer.parseInt(obj.getString(JSON_TYPE_TAG));
            // Type 0 clears every sandbox app, type 1 clears only the named package, and any other
            // number does nothing.
            if (type == JSON_CLEAR_ALL_DATA_TAG) {
                SandBoxUtil.clearAllAppData();
            } else if (type == JSON_CLEAR_SINGLE_APP_DATA_TAG) {
                // getString throws JSONException when pkgName is missing; it is logged and the
                // call ends with nothing cleared.
                String pkgName = obj.getString(JSON_PACKAGE_NAMES_TAG);
                if (!TextUtils.isEmpty(pkgName))
                    SandBoxUtil.clearAppData(pkgName);
            }
        } catch (JSONException e) {
            NsLog.e(TAG, "exception:" + e);
        }
    }

    /**
     * 保存安全容器是否启用
     */
    public static void saveEnableSafeContainer(Context context, int enable) {
        // The status check must run before the save, because sendContainerStatus compares against
        // the stored value. Saving first would make the two always equal and suppress the
        // broadcast.
        sendContainerStatus(context, enable);
        SafeContainerSharedPreferenceUtil.getInstance(context).save(SAFE_CONTAINER_ENABLE_KEY, enable);
        // Only the value 0 triggers the finish broadcast. Any nonzero value is saved without it.
        if (enable == 0) {
            context.sendBroadcast(new Intent("com.zenraria.sdkcontainer.finish"));
        }
    }

    /**
     * 发送安全容器状态到mdm
     */
    public static void sendContainerStatus(Context context, int enable) {
        int lastReceiveBroadcastContainerStatus = SafeContainerSharedPreferenceUtil.getInstance(context)
                .getI(SAFE_CONTAINER_ENABLE_KEY);
        // A broadcast goes out only when the value differs from the stored one, so repeated calls
        // with the same status send nothing.
        if (lastReceiveBroadcastContainerStatus != enable) {
            NsLog.d(TAG, "send broadcast to mdm,last status:" + lastReceiveBroadcastContainerStatus + ",currentStatus:" + enable);
            Intent i = new Intent(Action_container_message);
            i.putExtra(OPERATE_TAG, OPERATE_SEND_CONTAINER_STATUS_TAG);
            i.putExtra(OPERATE_STATUS_TAG, enable);
            i.putExtra(XML_Tag_PkgName, SafeEnv.SAFE_CONTAINER_PACKAGE_NAME);
            context.sendBroadcast(i);
        }
    }

    /**
     * Returns the installed app's display label, or null when the package is not installed.
     */
    public static String getAppTitle(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);
            return ai.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

    }

    /**
     * 上传沙盒应用的状态到服务器
     */
    public static void uploadSandboxAppStatus(Context context, String pkgName, int status) {
        RequestData rdd = new RequestData();
        rdd.contentValues.put("pkgname", pkgName);
        rdd.contentValues.put("status", Integer.valueOf(status));
        // The installed version code is converted to a string and sent alongside pkgname and
        // status.
        int nowVersion = AppUtil.getInstalledAppVersionCode(context, pkgName);
        String newversion = nowVersion + "";
        rdd.contentValues.put("version", newversion);
        ExecOperatorOrder.execute(context, new NextActionInfo(12006), rdd);
    }
}
