/*
 * One inner (company) app installed on the device, as the AidlServer service hands it to partner
 * apps in getInstalledInnerAppList: package name, version name and version code, written to the
 * parcel in that order.
 */
package com.zenraria.emmsdk.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class PAppInfo implements Parcelable {
    private String pkgName;
    private String versionName;
    private int versionCode;

    public PAppInfo() {
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
    }

    public static final Creator<PAppInfo> CREATOR = new Creator<PAppInfo>() {
        @Override
        public PAppInfo createFromParcel(Parcel in) {
            PAppInfo result = new PAppInfo();
            result.pkgName = in.readString();
            result.versionName = in.readString();
            result.versionCode = in.readInt();
            return result;
        }

        @Override
        public PAppInfo[] newArray(int size) {
            return new PAppInfo[size];
        }
    };
}
