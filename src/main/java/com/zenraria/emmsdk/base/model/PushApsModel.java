/*
 * Holds the fields of a push payload: alert text, sound, badge count, a url list with its id and
 * type, an app list with its id and type, a pwd, a wipeDataPkg package name and an info type.
 * Every accessor stores or returns the given value or reference as is, with no checks or defaults.
 */
package com.zenraria.emmsdk.base.model;

import com.zenraria.emmsdk.component.net.response.info.AppInfo;

import java.util.Arrays;
import java.util.List;

public class PushApsModel {


    private String alert;
    private String sound;
    private int badge;
    private String urlListId;
    private String urlListType;
    /**
     * The list reference is shared, not copied, between setUrlList callers and this model.
     */
    private List<String> urlList;
    private String pwd;
    private String appListType;
    private String appListId;
    private String wipeDataPkg;
    private int infoType;
    /**
     * An array, so getAppList returns the same array object, and writes into it change this model.
     */
    private AppInfo[] appList;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public AppInfo[] getAppList() {
        return appList;
    }

    public void setAppList(AppInfo[] appList) {
        this.appList = appList;
    }

    public String getAppListId() {
        return appListId;
    }

    public void setAppListId(String appListId) {
        this.appListId = appListId;
    }

    public String getAppListType() {
        return appListType;
    }

    public void setAppListType(String appListType) {
        this.appListType = appListType;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUrlListId() {
        return urlListId;
    }

    public void setUrlListId(String urlListId) {
        this.urlListId = urlListId;
    }

    public String getUrlListType() {
        return urlListType;
    }

    public void setUrlListType(String urlListType) {
        this.urlListType = urlListType;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getWipeDataPkg() {
        return wipeDataPkg;
    }

    public void setWipeDataPkg(String wipeDataPkg) {
        this.wipeDataPkg = wipeDataPkg;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null appList instead of throwing; the url fields,
        // wipeDataPkg and infoType are not printed.
        return "PushApsModel [alert=" + alert + ", sound=" + sound + ", pwd=" + pwd + ", badge=" + badge
                + ", appListId=" + appListId + ", appListType=" + appListType
                + ", appList=" + Arrays.toString(appList) + "]";
    }
}
