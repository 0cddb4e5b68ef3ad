/*
 * Web app entry holding an app id, label, url, icon, two flags, an installed flag and a login
 * type, set through setters after the no-argument constructor. As a Parcelable, it writes and
 * reads only the four strings and the SSO and user-editing flags, in a fixed order. A copy rebuilt
 * through CREATOR has installed false and loginType 0.
 */
package com.zenraria.emmsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WebApp model class
 *
 */
public class WebApp implements Parcelable {

    private String mAppId = null;
    private String mLabel = null;
    private String mUrl = null;
    private String mIcon = null;

    private boolean mEnableSso = false;
    private boolean mEnableUserEditing = false;
    private boolean installed;
    private int loginType;


    public WebApp() {
    }

    /**
     * The fields are read in the same order that writeToParcel writes them. Reordering either side
     * without the other would put values into the wrong fields.
     */
    protected WebApp(Parcel in) {
        mAppId = in.readString();
        mLabel = in.readString();
        mUrl = in.readString();
        mIcon = in.readString();
        // Each flag arrives as one byte, and any non-zero byte reads as true.
        mEnableSso = in.readByte() != 0;
        mEnableUserEditing = in.readByte() != 0;
    }

    /**
     * Used by Android to rebuild WebApp instances, and arrays of them, from a Parcel.
     */
    public static final Creator<WebApp> CREATOR = new Creator<WebApp>() {
        @Override
        public WebApp createFromParcel(Parcel in) {
            return new WebApp(in);
        }

        @Override
        public WebApp[] newArray(int size) {
            return new WebApp[size];
        }
    };

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public boolean isEnableSso() {
        return mEnableSso;
    }

    public void setEnableSso(boolean enableSso) {
        this.mEnableSso = enableSso;
    }

    public boolean isEnableUserEditing() {
        return mEnableUserEditing;
    }

    public void setEnableUserEditing(boolean enableUserEditing) {
        this.mEnableUserEditing = enableUserEditing;
    }

    /**
     * Writes the strings, then the flags as bytes 1 or 0. This order must match the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAppId);
        dest.writeString(mLabel);
        dest.writeString(mUrl);
        dest.writeString(mIcon);
        dest.writeByte((byte) (mEnableSso ? 1 : 0));
        dest.writeByte((byte) (mEnableUserEditing ? 1 : 0));
    }

}
