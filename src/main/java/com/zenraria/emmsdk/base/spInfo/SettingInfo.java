/*
 * Groups many device and policy settings, each stored in preferences under its own fixed key
 * through the shared sharedPrefs, usually as a setter and getter pair. Most boolean reads default
 * to false when the key is absent; enablePermissionGuide defaults to true instead. The
 * upload_init_device and mam_disabled flags are also mirrored in static Boolean fields that hold
 * the last value written or read, so those two should only be changed through their setters. Each
 * setter and its getter must use the identical key string.
 */
package com.zenraria.emmsdk.base.spInfo;

import android.text.TextUtils;

/**
 * 设置信息
 */
public class SettingInfo extends SharedPrefsBase {

    /**
     * These four key names are shared by both sides of their setter/getter pairs; changing one
     * moves where the value is stored and leaves earlier saved data unread.
     */
    private static String noMoreNetNotifyKey = "no_more_net_notify";
    private static String netNotifyMonthKey = "net_notify_month";
    private static String enableContactKey = "enableContact";
    private static String uploadContactDayKey = "uploadContactDay";
    /**
     * Null means not loaded yet; once setUploadInitDevice or the first isUploadInitDevice call
     * fills it, later reads return it without touching storage.
     */
    private static Boolean uploadInitCache;

    /**
     * 保存当前sim信息
     */
    public static void setImsi(final String imsi) {
        // The current value lives under "imsi", a key independent of violation_imsi and
        // backup_violation_imsi_key.
        sharedPrefs.putString("imsi", imsi);
    }

    /**
     * 获取当前sim信息
     */
    public static String getImsi() {
        return sharedPrefs.getString("imsi");
    }

    /**
     * Stored under violation_imsi, separate from both the current imsi and the backup key, so
     * setting one never changes the others.
     */
    public static void setViolationImsi(final String imsi) {
        sharedPrefs.putString("violation_imsi", imsi);
    }

    public static String getViolationImsi() {
        return sharedPrefs.getString("violation_imsi");
    }

    /**
     * The flag is passed as a Boolean object; getUpdateViolationImsi returns false when it has
     * never been written.
     */
    public static void setUpdateViolationImsi(final Boolean need) {
        sharedPrefs.putBoolean("update_violation_imsi", need);
    }

    public static Boolean getUpdateViolationImsi() {
        // Absent key reads as false, so an update is not requested until this flag is set.
        return sharedPrefs.getBoolean("update_violation_imsi", false);
    }

    /**
     * Violation status defaults to false when unset, so a fresh store reads as not in violation.
     */
    public static void setSimViolationStatus(final Boolean violation) {
        sharedPrefs.putBoolean("is_sim_violation_status", violation);
    }

    public static Boolean getSimViolationStatus() {
        return sharedPrefs.getBoolean("is_sim_violation_status", false);
    }

    /**
     * This key ends in "_key", unlike its siblings; getBackupViolationImsi depends on the exact
     * string.
     */
    public static void setBackupViolationImsi(final String imsi) {
        sharedPrefs.putString("backup_violation_imsi_key", imsi);
    }

    public static String getBackupViolationImsi() {
        return sharedPrefs.getString("backup_violation_imsi_key");
    }

    /**
     * 保存当前sd卡号信息
     */
    public static void setSdId(final String sd_id) {
        // The current card id lives under sd_id, and setViolationSdId writes the separate key
        // violation_sd_id.
        sharedPrefs.putString("sd_id", sd_id);
    }

    /**
     * 获取当前sd卡号信息
     */
    public static String getSdId() {
        return sharedPrefs.getString("sd_id");
    }

    public static void setViolationSdId(final String sd_id) {
        sharedPrefs.putString("violation_sd_id", sd_id);
    }

    public static String getViolationSdId() {
        return sharedPrefs.getString("violation_sd_id");
    }

    /**
     * 保存ip地址
     */
    public static void setClientIp(final String ip) {
        sharedPrefs.putString("client_ip", ip);
    }

    /**
     * 获取ip地址
     */
    public static String getClientIp() {
        return sharedPrefs.getString("client_ip");
    }

    /**
     * 保存root情况
     */
    public static void setRoot(final int root) {
        // Stored as an int and read back with getInt2, whose result for a missing key is decided
        // by SharedPreferenceUtil.
        sharedPrefs.putInt("root", root);
    }

    /**
     * 获取root情况
     */
    public static int getRoot() {
        return sharedPrefs.getInt2("root");
    }

    /**
     * 保存wifi热点开关情况
     */
    public static void setWifiHotspot(final boolean value) {
        sharedPrefs.putBoolean("wifi_hotspot", value);
    }

    /**
     * 是否开启wifi热点
     */
    public static boolean isWifiHotspot() {
        // Defaults to false, so an unset hotspot state reads as off.
        return sharedPrefs.getBoolean("wifi_hotspot", false);
    }

    /**
     * 是否开启wifi热点总开关
     */
    public static void setAllowWifiHotspot(final String allowWifiHotspot) {
        // Stored as a String, not a boolean, and this class has no getter for it, so any reader
        // must use the key allowWifiHotspot.
        sharedPrefs.putString("allowWifiHotspot", allowWifiHotspot);
    }

    /**
     * 保存上次时间
     */
    public static void setLastTime(final String last_time) {
        // Saved as free text; no format is checked here.
        sharedPrefs.putString("last_time", last_time);
    }

    /**
     * 获取上次时间
     */
    public static String getLastTime() {
        return sharedPrefs.getString("last_time");
    }

    /**
     * 保存emm是否允许卸载
     */
    public static void setEmmForbidUnload(final String EmmForbidUnload) {
        // Kept as a string. DeviceInfoSaver writes the server's forbidUnstall value here and, from
        // the same value, also sets cancel_DeviceAdmin_pwd.
        sharedPrefs.putString("EmmForbidUnload", EmmForbidUnload);
    }

    /**
     * 获取emm是否允许卸载
     */
    public static String getEmmForbidUnload() {
        return sharedPrefs.getString("EmmForbidUnload");
    }

    /**
     * 设置用户是否取消设备管理器
     */
    public static void setUserCancelDeviceAdmin(final boolean userCancelDeviceAdmin) {
        // Absent key reads as false, meaning the user has not cancelled.
        sharedPrefs.putBoolean("user_cancel_device_admin", userCancelDeviceAdmin);
    }

    /**
     * 用户是否取消设备管理器
     */
    public static boolean isUserCancelDeviceAdmin() {
        return sharedPrefs.getBoolean("user_cancel_device_admin", false);
    }

    /**
     * 设置取消设备管理器密码
     */
    public static void setCancelDeviceAdminPwd(final boolean isCancelDeviceAdminPwd) {
        // DeviceInfoSaver sets this true only when the server's forbidUnstall equals "0", and
        // false for any other value.
        sharedPrefs.putBoolean("cancel_DeviceAdmin_pwd", isCancelDeviceAdminPwd);
    }

    /**
     * 是否取消设备管理器密码
     */
    public static boolean isCancelDeviceAdminPwd() {
        return sharedPrefs.getBoolean("cancel_DeviceAdmin_pwd", false);
    }

    /**
     * 设置远程指令是否需要审核
     */
    public static void setNeedAudit(final boolean isNeedAudit) {
        // Defaults to false, so remote commands count as not needing audit until the flag is
        // written.
        sharedPrefs.putBoolean("isNeedAudit", isNeedAudit);
    }

    /**
     * 获取远程指令是否需要审核
     */
    public static boolean isNeedAudit() {
        return sharedPrefs.getBoolean("isNeedAudit", false);
    }

    public static void setAllowScreenShot(final String allowScreenShot) {
        // Stored as a String with no getter in this class.
        sharedPrefs.putString("allowScreenShot", allowScreenShot);
    }

    /**
     * 设置是否需要上传设备初始化信息
     */
    public static void setUploadInitDevice(final boolean isUploadInitDevice) {
        // The static cache is assigned first, so isUploadInitDevice returns this value from now on
        // without rereading storage.
        uploadInitCache = isUploadInitDevice;
        sharedPrefs.putBoolean("upload_init_device", isUploadInitDevice);
    }

    /**
     * 是否需要上传设备初始化信息
     */
    public static boolean isUploadInitDevice() {
        // A null cache means no read or write yet in this process; the first call loads the stored
        // flag, false if absent, and keeps it.
        if (uploadInitCache != null) {
            return uploadInitCache;
        }
        uploadInitCache = sharedPrefs.getBoolean("upload_init_device", false);
        return uploadInitCache;
    }

    /**
     * 收到的清除数据的返回值
     */
    public static void setReceiveClearCmd(final int clear_cmd) {
        // Stored as an int and read back unchanged through getInt2.
        sharedPrefs.putInt("receive_clear_cmd", clear_cmd);
    }

    /**
     * 获取收到的清除数据的返回值
     */
    public static int getReceiveClearCmd() {
        return sharedPrefs.getInt2("receive_clear_cmd");
    }

    /**
     * 收到的清除数据的任务流水号
     */
    public static void setClearCmdFlowNum(final String flowNum) {
        // The flow number is kept as a String here, not an int.
        sharedPrefs.putString("clear_cmd_flow_num", flowNum);
    }

    /**
     * 获取收到的清除数据的任务流水号
     */
    public static String getClearCmdFlowNum() {
        return sharedPrefs.getString("clear_cmd_flow_num");
    }

    /**
     * 收到的清除数据是否格式化SD卡
     */
    public static void setClearCmdFormatSd(final String formatSd) {
        // Stored as a String and returned unchanged by getClearCmdFormatSd.
        sharedPrefs.putString("clear_cmd_format_sd", formatSd);
    }

    /**
     * 获取收到的清除数据是否格式化SD卡
     */
    public static String getClearCmdFormatSd() {
        return sharedPrefs.getString("clear_cmd_format_sd");
    }

    /**
     * 设置是否禁用mdm
     */
    public static void setMdmDisabled(final boolean is_mdm_disabled) {
        // Absent key reads as false, so MDM counts as enabled until this is set.
        sharedPrefs.putBoolean("mdm_disabled", is_mdm_disabled);
    }

    /**
     * 返回是否禁用mdm
     */
    public static boolean isMdmDisabled() {
        return sharedPrefs.getBoolean("mdm_disabled", false);
    }

    /**
     * Same lazy cache as uploadInitCache: null until the first read or write, then the only source
     * isMamDisabled consults.
     */
    private static Boolean mamDisabledCache;

    /**
     * 禁用普通容器功能
     */
    public static void setMamDisabled(final boolean is_mam_disabled) {
        mamDisabledCache = is_mam_disabled;
        sharedPrefs.putBoolean("mam_disabled", (mamDisabledCache));
    }

    /**
     * 返回是否禁用普通容器功能
     */
    public static boolean isMamDisabled() {
        // The first call loads mam_disabled, false if absent, into the cache; later calls return
        // the cached value.
        if (mamDisabledCache != null) {
            return mamDisabledCache;
        }
        mamDisabledCache = sharedPrefs.getBoolean("mam_disabled", false);
        return mamDisabledCache;
    }

    /**
     * 保存禁用的mcm类型
     */

    public static void setDisableMcmType(final int disable_mcm_type) {
        // Goes through saveDisableMcmInt rather than putInt, and getDisableMcmType reads with the
        // matching getDisableMcmInt, so the two must stay paired.
        sharedPrefs.saveDisableMcmInt("disable_mcm_type", disable_mcm_type);
    }

    /**
     * 获取禁用的mcm类型
     */
    public static int getDisableMcmType() {
        return sharedPrefs.getDisableMcmInt("disable_mcm_type");
    }

    /**
     * 服务器时间
     */
    public static String getServerTime() {
        // Returns the stored server time string exactly as setServerTime saved it.
        return sharedPrefs.getString("serverTime");
    }

    /**
     * 保存服务器时间
     *
     */
    public static void setServerTime(final String serverTime) {
        sharedPrefs.putString("serverTime", serverTime);
    }

    /**
     * 保存上次告警内容，为空时保存为 noData
     *
     */
    public static void setLastAlertContent(String last_alert_content) {
        // TextUtils.isEmpty treats null and "" alike, so both are stored as "noData"; a value such
        // as "low battery" is stored unchanged.
        if (TextUtils.isEmpty(last_alert_content)) {
            last_alert_content = "noData";
        }
        sharedPrefs.putString("last_alert_content", last_alert_content);
    }

    /**
     * 设置是否需要上传设备管理授权状态
     */
    public static void setUploadDevAdmin(final boolean isUploadDevAdmin) {
        // Absent key reads as false, so no upload is pending until this is set.
        sharedPrefs.putBoolean("upload_dev_admin", isUploadDevAdmin);
    }

    /**
     * 是否需要上传设备管理授权状态
     */
    public static boolean isUploadDevAdmin() {
        return sharedPrefs.getBoolean("upload_dev_admin", false);
    }

    /**
     * 设置是否禁用设置的标志位
     */
    public static void setDisableSetting(final boolean isDisableSetting) {
        // Read back by isDisableSetting, which defaults to false.
        sharedPrefs.putBoolean("disable_setting", isDisableSetting);
    }

    /**
     * 获取是否禁用设置标志位
     */
    public static boolean isDisableSetting() {
        return sharedPrefs.getBoolean("disable_setting", false);
    }

    /**
     * 设置是否处于锁定界面
     */
    public static void setInLockActivity(final boolean inLockActivity) {
        // Written only; this class has no getter for in_lock_activity.
        sharedPrefs.putBoolean("in_lock_activity", inLockActivity);
    }

    /**
     * 设置违规切换开关禁用
     */
    public static void setViolationSwitchDisable(final boolean disable) {
        // The key spelling "violaiton_switch_disable" is what stored data uses, so readers must
        // match it exactly.
        sharedPrefs.putBoolean("violaiton_switch_disable", disable);
    }

    /**
     * 是否允许用户操作记录上传
     */
    public static void setAllowUserActionUpload(final boolean allow) {
        // Written only; this class has no getter for allow_user_action_upload.
        sharedPrefs.putBoolean("allow_user_action_upload", allow);
    }

    /**
     * 本月是否不再提示
     */
    public static boolean isNoMoreNetNotify() {
        // Defaults to false when never set; the month of the suppression is kept separately under
        // net_notify_month.
        return sharedPrefs.getBoolean(noMoreNetNotifyKey, false);
    }

    public static void setNoMoreNetNotify(final boolean isNoMoreNetNotify) {
        sharedPrefs.putBoolean(noMoreNetNotifyKey, isNoMoreNetNotify);
    }

    /**
     * 已经提示的月份
     */
    public static void setNetNotifyMonth(final int month) {
        // The month is stored as a plain int with no range check.
        sharedPrefs.putInt(netNotifyMonthKey, month);
    }

    public static int getNetNotifyMonth() {
        return sharedPrefs.getInt2(netNotifyMonthKey);
    }

    /**
     * 是否启用联系人
     */
    public static void setEnableContact(final boolean enable) {
        // Written only; this class has no getter for enableContact.
        sharedPrefs.putBoolean(enableContactKey, enable);
    }

    /**
     * 联系人上传日期
     */
    public static void setUploadContactDay(final String activeTime) {
        // The parameter is named activeTime; the string is stored as given and returned unchanged
        // by getUploadContactDay.
        sharedPrefs.putString(uploadContactDayKey, activeTime);
    }

    /**
     * Tells the app's components that the stored call whitelist was replaced, by a broadcast
     * limited to this package.
     */
    public static void notifyCallWhiteListChanged() {
        android.content.Intent intent = new android.content.Intent("com.zenraria.mdm.action.CALL_WHITE_LIST_CHANGED");
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    public static String getUploadContactDay() {
        return sharedPrefs.getString(uploadContactDayKey);
    }

    /**
     * 是否是越狱救援状态
     */
    public static boolean isStateInJail() {
        // Read only; no setter in this class writes stateInJail.
        return sharedPrefs.getBoolean("stateInJail", false);
    }

    /**
     * 获得单应用的包名
     */
    public static String getSingleAppPkgName() {
        // Returns the stored package name as is; setSingleAppPkgName writes the same key.
        return sharedPrefs.getString("singleAppPkgName");
    }

    /**
     * 保存单应用的包名
     */
    public static void setSingleAppPkgName(final String pkgName) {
        sharedPrefs.putString("singleAppPkgName", pkgName);
    }

    /**
     * 保存服务器clone data状态的变量
     */
    public static void setCopyData(final boolean copyData) {
        sharedPrefs.putBoolean("copyData", copyData);
    }

    /**
     * 获取服务器clone data状态的变量
     */
    public static boolean isCopyData() {
        // Absent key reads as false.
        return sharedPrefs.getBoolean("copyData", false);
    }

    public static boolean isEnablePermissionGuide() {
        // Unlike the other flags here, this one defaults to true, so the guide stays enabled until
        // setEnablePermissionGuide(false) is called.
        return sharedPrefs.getBoolean("enablePermissionGuide", true);
    }

    public static void setEnablePermissionGuide(final boolean enablePermissionGuide) {
        sharedPrefs.putBoolean("enablePermissionGuide", enablePermissionGuide);
    }

    /**
     * 保存策略数据缓存；删除策略或重新登录时以空串清除
     */
    public static void setPolicyData(final String policyData) {
        sharedPrefs.putString("policyData", policyData);
    }
}
