/*
 * Reads and writes user account and device state in persisted preferences through static
 * accessors, one fixed key per value. Some setters drop empty input so that an earlier value
 * survives, while the profile phone setter stores an empty string instead. The logged-in flag and
 * the login password duration also keep a static in-memory copy. That copy loads from the
 * preference on the first read and is then served from memory until a setter replaces it.
 */
package com.zenraria.emmsdk.base.spInfo;

import android.text.TextUtils;

public final class UserInfo2 extends SharedPrefsBase {

    public UserInfo2() {
    }

    public static String getGoogleAuthToken() {
        return sp.getString("google_auth_token");
    }

    public static String getGoogleDeviceType() {
        return sp.getString("google_device_type");
    }

    /**
     * Null or empty names are ignored and any stored name stays in place. The common name and
     * group name setters follow the same rule.
     */
    public static void setUserName(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return;
        }

        sp.putString("user_name_key", userName);
    }

    public static String getUserName() {
        return sp.getString("user_name_key");
    }

    public static void setNeedGuide(boolean isNeedGuide) {
        sp.putBoolean("is_need_guide", isNeedGuide);
    }

    /**
     * Defaults to true when the key was never written, so the guide counts as needed until
     * setNeedGuide(false) is stored.
     */
    public static boolean isNeedGuide() {
        return sp.getBoolean("is_need_guide", Boolean.TRUE);
    }

    public static void setCommonName(String commonName) {
        if (TextUtils.isEmpty(commonName)) {
            return;
        }

        sp.putString("common_name_key", commonName);
    }

    public static String getCommonName() {
        return sp.getString("common_name_key");
    }

    /**
     * Unlike the name setters, empty or null input clears the field by writing an empty string, so
     * a later read gives "" rather than the old number.
     */
    public static void setUserProfilePhone(String userProfilePhone) {
        if (TextUtils.isEmpty(userProfilePhone)) {
            sp.putString("user_profile_phone", "");
        } else {
            sp.putString("user_profile_phone", userProfilePhone);
        }
    }

    public static String getUserProfilePhone() {
        return sp.getString("user_profile_phone");
    }

    public static void setGroupName(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            return;
        }

        sp.putString("group_name_key", groupName);
    }

    public static String getGroupName() {
        return sp.getString("group_name_key");
    }


    public static void setUserPassword(String userPassword) {
        sp.putString("user_password_key", userPassword);
    }

    public static String getUserPassword() {
        return sp.getString("user_password_key");
    }


    public static void setUserEmmPassword(String userEMMPassword) {
        sp.putString("user_emm_password_key", userEMMPassword);
    }

    public static String getUserEmmPassword() {
        return sp.getString("user_emm_password_key");
    }


    public static void setUserId(String userId) {
        sp.putString("user_id", userId);
    }

    public static String getUserId() {
        return sp.getString("user_id");
    }

    public static void setForceModifyPwd(String ForceModifyPwd) {
        sp.putString("force_modify_pwd", ForceModifyPwd);
    }

    public static String getForceModifyPwd() {
        return sp.getString("force_modify_pwd");
    }

    public static void setAdLdapUser(String isAdLdapUser) {
        sp.putString("is_adLdap_user", isAdLdapUser);
    }

    public static String getAdLdapUser() {
        return sp.getString("is_adLdap_user");
    }

    public static void setPwStrength(String updatePwStrength) {
        sp.putString("pwStrength", updatePwStrength);
    }

    public static String getPwStrength() {
        return sp.getString("pwStrength");
    }

    public static void setNeedLockPasswd(String needLockPasswd) {
        sp.putString("needLockPasswd", needLockPasswd);
    }

    public static String getNeedLockPasswd() {
        return sp.getString("needLockPasswd");
    }





    /**
     * Null until the first isHasLoggedIn or setHasLoggedIn call. After that, every read comes from
     * this field and not from the preference.
     */
    private static Boolean hasLoggedInCache = null;

    public static void setHasLoggedIn(boolean hasLoggedIn) {
        hasLoggedInCache = hasLoggedIn;
        sp.putBoolean("has_logged_in", hasLoggedInCache);
    }

    public static boolean isHasLoggedIn() {
        return hasLoggedInCache != null ? hasLoggedInCache.booleanValue() : (hasLoggedInCache = Boolean.valueOf(sp.getBoolean("has_logged_in", Boolean.FALSE))).booleanValue();
    }


    /**
     * In-memory copy of the password duration. setLoginPwdDurationCache changes only this field,
     * so after a process restart the value read falls back to whatever setLoginPwdDuration last
     * persisted.
     */
    private static Integer loginPwdDurationCache = null;

    // 只更新内存缓存，不写入 SP
    public static void setLoginPwdDurationCache(int value) {
        loginPwdDurationCache = value;
    }

    public static void setLoginPwdDuration(int loginPwdDuration) {
        loginPwdDurationCache = loginPwdDuration;
        sp.putInt("loginPwdDuration", loginPwdDurationCache);
    }

    /**
     * Reads through getInt2 only while the cache is empty, then returns that same result for all
     * later calls.
     */
    public static int getLoginPwdDuration() {
        return loginPwdDurationCache != null ? loginPwdDurationCache.intValue() : (loginPwdDurationCache = Integer.valueOf(sp.getInt2("loginPwdDuration"))).intValue();
    }


    public static void setDeviceAdminActive(String isActive) {
        sp.putString("device_admin_active", isActive);
    }

    public static String getDeviceAdminActive() {
        return sp.getString("device_admin_active");
    }


    public static void setUserEmail(String userEmail) {

        sp.putString("user_email_key", userEmail);
    }

    public static String getUserEmail() {
        return sp.getString("user_email_key");
    }


    public static void setUserPhone(String userPhone) {

        sp.putString("user_phone_key", userPhone);
    }

    public static String getUserPhone() {
        return sp.getString("user_phone_key");
    }

    /**
     * 是否允许登出(注销)，默认允许
     */
    public static boolean isAllowLogOut() {
        return sp.getBoolean("allowLogOut", Boolean.TRUE);
    }

    public static void setAllowLogOut(boolean isAllowLogOut) {
        sp.putBoolean("allowLogOut", isAllowLogOut);
    }

    /**
     * Defaults to true, so a device where authentication was never recorded counts as successful
     * until setAuthSuccess(false) is stored.
     */
    public static boolean isAuthSuccess() {
        return sp.getBoolean("auth_success", Boolean.TRUE);
    }

    public static void setAuthSuccess(boolean isSuccess) {
        sp.putBoolean("auth_success", isSuccess);
    }

    public static void setDeviceId(String deviceId) {
        sp.putString("deviceId", deviceId);
    }

    public static String getDeviceId() {
        return sp.getString("deviceId");
    }
}
