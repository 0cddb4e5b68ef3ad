/*
 * Parcelable description of an app: package name, version name and code, display name, size and a
 * flag. The fields are private and have no setters, so within this class only CREATOR fills them,
 * from a parcel written by writeToParcel.
 */
package com.zenraria.emmsdk.component.knox.param;

import android.os.Parcel;
import android.os.Parcelable;

public class KnoxAppInfo implements Parcelable {
    private String pkgName;
    private String versionName;
    private int versionCode;
    private String name;
    private long size;
    private int flag;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel exactly (pkgName,
        // versionName, versionCode, name, size, flag); reordering one side corrupts every later
        // field.
        dest.writeString(pkgName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeInt(flag);
    }

    public static final Creator<KnoxAppInfo> CREATOR = new Creator<KnoxAppInfo>() {
        @Override
        public KnoxAppInfo createFromParcel(Parcel in) {
            String pkgName = in.readString();
            String versionName = in.readString();
            int versionCode = in.readInt();
            String name = in.readString();
            long size = in.readLong();
            // flag travels through the parcel but has no getter and is left out of toString.
            int flag = in.readInt();

            KnoxAppInfo result = new KnoxAppInfo();
            result.pkgName = pkgName;
            result.versionName = versionName;
            result.versionCode = versionCode;
            result.name = name;
            result.size = size;
            result.flag = flag;
            return result;
        }

        @Override
        public KnoxAppInfo[] newArray(int size) {
            return new KnoxAppInfo[size];
        }
    };

    public String getPkgName() {
        return pkgName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        // Each field is followed by "***", including the last one.
        return "pkgName:" + pkgName + "***"
            + "versionName:" + versionName + "***"
            + "versionCode:" + versionCode + "***"
            + "name:" + name + "***"
            + "size:" + size + "***";
    }
}
