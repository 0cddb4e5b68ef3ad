/*
 * Carries one app's managed configuration: identifiers, on/off flags for configuration, single
 * sign-on and data encryption, the sign-on URL, user identity fields, and extra parameters kept
 * both as raw text and as a map. Two comparison methods tell a caller whether another
 * configuration differs in the parts that matter for sign-on or for app settings. A null other
 * always counts as a change. The map and the raw text are set separately, and neither is derived
 * from the other here.
 */
package com.zenraria.emmsdk.base.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AppConfigModel {
    /**
     * 应用id
     */
    private String appId;
    /**
     * 应用包名
     */
    private String pkgName;
    /**
     * 是否启用配置
     */
    private boolean enableConfig;
    /**
     * 是否启用sso（单点登陆）
     */
    private boolean enableSso;
    /**
     * sso url
     */
    private String ssoUrl;
    /**
     * 是否启用应用级别数据加密
     */
    private boolean enableDataEncrypt;

    private String udid;

    private String email;

    private String userName;

    /**
     * Starts empty, so toString can walk it before any setter runs.
     */
    private Map<String, String> extParamMap = new HashMap<>();

    /**
     * Raw extra-parameter text. appConfigChanged compares it as a whole string and also scans it
     * for marker words.
     */
    private String extParams;

    /**
     * Compares only the fields that sign-on depends on: both enable flags, the URL, and the udid,
     * email and user name. It ignores appId, pkgName, encryption and extra parameters. Strings go
     * through TextUtils.equals, so two nulls count as equal. Example: same flags and identity but
     * ssoUrl changed from null to a value gives true.
     */
    public boolean ssoConfigChanged(AppConfigModel other) {
        if (other == null) {
            return true;
        }
        return !(enableConfig == other.enableConfig
                && enableSso == other.enableSso
                && TextUtils.equals(ssoUrl, other.ssoUrl)
                && TextUtils.equals(udid, other.udid)
                && TextUtils.equals(email, other.email)
                && TextUtils.equals(userName, other.userName));
    }

    /**
     * Reports a change when the enable flag, the encryption flag or the raw extra text differs. It
     * also reports one whenever the other model's text contains clearAppData or
     * allowNotificationBar. Example: two models with identical flags and identical text containing
     * clearAppData still return true.
     */
    public boolean appConfigChanged(AppConfigModel other) {
        if (other == null) {
            return true;
        }
        return !(enableConfig == other.enableConfig
                && enableDataEncrypt == other.enableDataEncrypt
                && TextUtils.equals(extParams, other.extParams)
                && (other.extParams == null || (!other.extParams.contains("clearAppData")
                && !other.extParams.contains("allowNotificationBar"))));
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public boolean isEnableConfig() {
        return enableConfig;
    }

    public void setEnableConfig(boolean enableConfig) {
        this.enableConfig = enableConfig;
    }

    public boolean isEnableSso() {
        return enableSso;
    }

    public void setEnableSso(boolean enableSso) {
        this.enableSso = enableSso;
    }

    public String getSsoUrl() {
        return ssoUrl;
    }

    public void setSsoUrl(String ssoUrl) {
        this.ssoUrl = ssoUrl;
    }

    public boolean isEnableDataEncrypt() {
        return enableDataEncrypt;
    }

    public void setEnableDataEncrypt(boolean enableDataEncrypt) {
        this.enableDataEncrypt = enableDataEncrypt;
    }

    public Map<String, String> getExtParamMap() {
        return extParamMap;
    }

    public void setExtParamMap(Map<String, String> extParamMap) {
        this.extParamMap = extParamMap;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }

    public String getExtParams() {
        return extParams;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("appId:").append(appId);
        sb.append(",pkgName:").append(pkgName);
        sb.append(",enableConfig:").append(enableConfig);
        sb.append(",enableSso:").append(enableSso);
        sb.append(",ssoUrl:").append(ssoUrl);
        sb.append(",enableDataEncrypt:").append(enableDataEncrypt);
        sb.append(",udid:").append(udid);
        sb.append(",email:").append(email);
        sb.append(",userName:").append(userName);
        sb.append(",extParamMap:[");
        // Each entry is written as key:value followed by a comma, so the last entry also leaves a
        // trailing comma before the next label.
        for (String key : extParamMap.keySet()) {
            sb.append(key).append(":").append(extParamMap.get(key)).append(",");
        }
        sb.append(",extParams:").append(extParams);
        sb.append("]");

        return sb.toString();
    }
}
