/*
 * Describes one pushed app (id, package name, url, version, appClass, inKnox, inUemContainer and
 * fileHash) and converts between that form and the network AppInfo. The AppInfo constructor and
 * toAppInfo copy the same eight fields in both directions, so a round trip keeps every value. It
 * also travels through a Parcel via CREATOR and through Java serialization, and compareTo sorts by
 * package name.
 */
package com.zenraria.emmsdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.zenraria.emmsdk.component.net.response.info.AppInfo;

import java.io.Serializable;

public class PushAppInfoModel implements Serializable, Comparable<PushAppInfoModel>, Parcelable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String pakname;
    private String url;
    private String version;

    public int getInUemContainer() {
        return inUemContainer;
    }

    public void setInUemContainer(int inUemContainer) {
        this.inUemContainer = inUemContainer;
    }

    private int appClass;
    private int inKnox;
    /**
     * The explicit 0 matches Java's default. The field's place in the class does not matter, but
     * its place in the Parcel does: it is written and read last.
     */
    private int inUemContainer = 0;
    private String fileHash;


    public PushAppInfoModel() {
    }

    /**
     * Sets only pakname; the other fields keep their defaults of 0 or null.
     */
    public PushAppInfoModel(String pakname) {
        this.pakname = pakname;
    }

    /**
     * Public, unlike the Parcel constructor in ProcessStrategyModel. It must read in
     * writeToParcel's order: an int, three strings, two ints, fileHash, then inUemContainer.
     * Swapping any pair shifts every value after it.
     */
    public PushAppInfoModel(Parcel in) {
        this.id = in.readInt();
        this.pakname = in.readString();
        this.url = in.readString();
        this.version = in.readString();
        this.appClass = in.readInt();
        this.inKnox = in.readInt();
        this.fileHash = in.readString();
        this.inUemContainer = in.readInt();
    }

    /**
     * app must be non-null; its fields are copied one by one, so later changes to app's fields do
     * not affect this model.
     */
    public PushAppInfoModel(AppInfo app) {
        this.id = app.appId;
        this.pakname = app.packageName;
        this.url = app.url;
        this.version = app.version;
        this.appClass = app.appClass;
        this.inKnox = app.inKnox;
        this.fileHash = app.fileHash;
        this.inUemContainer = app.inUemContainer;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPakname() {
        return pakname;
    }

    public void setPakname(String pakname) {
        this.pakname = pakname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getAppClass() {
        return appClass;
    }

    public void setAppClass(int appClass) {
        this.appClass = appClass;
    }

    public int getInKnox() {
        return inKnox;
    }

    public void setInKnox(int inKnox) {
        this.inKnox = inKnox;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    @Override
    public int compareTo(@NonNull PushAppInfoModel other) {
        // Both pakname values must be non-null; with a null on the left, as after the no-arg
        // constructor, String.compareTo is never reached and the call throws NullPointerException.
        // For example, "com.a" against "com.b" returns a negative number.
        return this.pakname.compareTo(other.pakname);
    }

    @Override
    public String toString() {
        // The text starts with "AppInfoModel", and inKnox and inUemContainer are left out.
        return "AppInfoModel [id=" + id + ", pakname=" + pakname + ", url=" + url + ", version=" + version+",class:"+appClass+", fileHash"+fileHash+"]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.pakname);
        dest.writeString(this.url);
        dest.writeString(this.version);
        dest.writeInt(this.appClass);
        dest.writeInt(this.inKnox);
        dest.writeString(this.fileHash);
        dest.writeInt(this.inUemContainer);
    }

    /**
     * Builds a fresh AppInfo on each call, so callers may change the result without touching this
     * model.
     */
    public AppInfo toAppInfo(){
        AppInfo appInfo = new AppInfo();
        appInfo.appId = this.id;
        appInfo.packageName = this.pakname;
        appInfo.url = this.url;
        appInfo.version = this.version;
        appInfo.appClass = this.appClass;
        appInfo.inKnox = this.inKnox;
        appInfo.fileHash = this.fileHash;
        appInfo.inUemContainer = this.inUemContainer;
        return  appInfo;
    }

    public static final Creator<PushAppInfoModel> CREATOR = new Creator<PushAppInfoModel>() {
        @Override
        public PushAppInfoModel createFromParcel(Parcel source) {
            return new PushAppInfoModel(source);
        }

        @Override
        public PushAppInfoModel[] newArray(int size) {
            return new PushAppInfoModel[size];
        }
    };
}
