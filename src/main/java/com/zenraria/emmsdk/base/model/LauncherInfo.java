/*
 * Holds a launcher policy as strings plus an app list, with getters that turn a missing value into
 * "0". Seven getters (allowLauncher, both reqAuth flags, allowNotificationBar,
 * allowUninstallAppFromMdm, appId, pkgName, version) return "0" when the field is null or empty,
 * so callers can compare the result without a null check. password, appUrl and appList come back
 * exactly as stored and can be null. Setters store whatever they are given, so the substitution
 * happens only on read.
 */
package com.zenraria.emmsdk.base.model;

import com.zenraria.emmsdk.component.net.response.info.AppInfo;

import java.util.ArrayList;

public class LauncherInfo {

    /**
     * Stored raw; getAppId reports "0" for both null and "", so a caller cannot tell an unset id
     * from one set to "0".
     */
    private String appId;
    private String pkgName;
    private String allowLauncher;
    private String reqAuthWhenAccessOtherApps;
    private String reqAuthWhenAccessMdm;
    private String password;
    private String appUrl;
    private String allowNotificationBar;
    private String allowUninstallAppFromMdm;
    /**
     * The same list object is handed out and taken in by the accessors, so changes made through
     * getAppList are seen by every holder of this instance.
     */
    private ArrayList<AppInfo> appList;
    private String version;

    /**
     * The literal comes first in "".equals(...) so the check cannot throw on null. For example,
     * after setAllowLauncher("") this returns "0", and after setAllowLauncher("1") it returns "1".
     */
    public String getAllowLauncher() {
        return (allowLauncher == null || "".equals(allowLauncher)) ? "0" : allowLauncher;
    }

    public void setAllowLauncher(String allowLauncher) {
        this.allowLauncher = allowLauncher;
    }

    public String getReqAuthWhenAccessOtherApps() {
        return (reqAuthWhenAccessOtherApps == null || "".equals(reqAuthWhenAccessOtherApps)) ? "0" : reqAuthWhenAccessOtherApps;
    }

    public void setReqAuthWhenAccessOtherApps(String reqAuthWhenAccessOtherApps) {
        this.reqAuthWhenAccessOtherApps = reqAuthWhenAccessOtherApps;
    }

    public String getReqAuthWhenAccessMdm() {
        return (reqAuthWhenAccessMdm == null || "".equals(reqAuthWhenAccessMdm)) ? "0" : reqAuthWhenAccessMdm;
    }

    public void setReqAuthWhenAccessMdm(String reqAuthWhenAccessMdm) {
        this.reqAuthWhenAccessMdm = reqAuthWhenAccessMdm;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAllowNotificationBar() {
        return (allowNotificationBar == null || "".equals(allowNotificationBar)) ? "0" : allowNotificationBar;
    }

    public void setAllowNotificationBar(String allowNotificationBar) {
        this.allowNotificationBar = allowNotificationBar;
    }

    public String getAllowUninstallAppFromMdm() {
        return (allowUninstallAppFromMdm == null || "".equals(allowUninstallAppFromMdm)) ? "0" : allowUninstallAppFromMdm;
    }

    public void setAllowUninstallAppFromMdm(String allowUninstallAppFromMdm) {
        this.allowUninstallAppFromMdm = allowUninstallAppFromMdm;
    }

    public String getAppId() {
        return (appId == null || "".equals(appId)) ? "0" : appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPkgName() {
        return (pkgName == null || "".equals(pkgName)) ? "0" : pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getVersion() {
        return (version == null || "".equals(version)) ? "0" : version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ArrayList<AppInfo> getAppList() {
        return appList;
    }

    public void setAppList(ArrayList<AppInfo> appList) {
        this.appList = appList;
    }
}
