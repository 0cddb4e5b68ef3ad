/*
 * One APN entry as it is handed to the Samsung plugin's APN policy (ApnInterface.addApn). SafeUtil
 * fills it from an ApnConfig; the fields travel in the parcel in the order they are declared.
 */
package com.zenraria.emmsdk.component.knox.param;

import android.os.Parcel;
import android.os.Parcelable;

public class NAPNSettings implements Parcelable {
    public String id;
    public String name;
    public String mcc;
    public String mnc;
    public String server;
    public String user;
    public String password;
    public String proxy;
    public int port;
    public String mmsProxy;
    public String mmsPort;
    public String mmsc;
    public String type;
    public int authType;

    public NAPNSettings() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(mcc);
        dest.writeString(mnc);
        dest.writeString(server);
        dest.writeString(user);
        dest.writeString(password);
        dest.writeString(proxy);
        dest.writeInt(port);
        dest.writeString(mmsProxy);
        dest.writeString(mmsPort);
        dest.writeString(mmsc);
        dest.writeString(type);
        dest.writeInt(authType);
    }

    public static final Creator<NAPNSettings> CREATOR = new Creator<NAPNSettings>() {
        @Override
        public NAPNSettings createFromParcel(Parcel in) {
            NAPNSettings result = new NAPNSettings();
            result.id = in.readString();
            result.name = in.readString();
            result.mcc = in.readString();
            result.mnc = in.readString();
            result.server = in.readString();
            result.user = in.readString();
            result.password = in.readString();
            result.proxy = in.readString();
            result.port = in.readInt();
            result.mmsProxy = in.readString();
            result.mmsPort = in.readString();
            result.mmsc = in.readString();
            result.type = in.readString();
            result.authType = in.readInt();
            return result;
        }

        @Override
        public NAPNSettings[] newArray(int size) {
            return new NAPNSettings[size];
        }
    };
}
