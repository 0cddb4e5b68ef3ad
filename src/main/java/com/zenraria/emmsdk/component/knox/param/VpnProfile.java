/*
 * One VPN profile as it is handed to the Samsung plugin (KnoxAidlService.addVpnProfile).
 * VpnPushHandler fills it from a pushed DeviceConfig.VPN; the key is the id the profile is
 * stored and later removed under. type is a VpnType code. The fields travel in the parcel in the
 * order they are declared.
 */
package com.zenraria.emmsdk.component.knox.param;

import android.os.Parcel;
import android.os.Parcelable;

public class VpnProfile implements Parcelable {
    public String key;
    public String name;
    public int type;
    public String server;
    public String username;
    public String password;
    public boolean usePreSharedKey;
    public String ipsecPreSharedKey;
    public int l2tpSecretEnable;
    public int encryptionLevel;

    public VpnProfile(String key) {
        this.key = key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(server);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeInt(usePreSharedKey ? 1 : 0);
        dest.writeString(ipsecPreSharedKey);
        dest.writeInt(l2tpSecretEnable);
        dest.writeInt(encryptionLevel);
    }

    public static final Creator<VpnProfile> CREATOR = new Creator<VpnProfile>() {
        @Override
        public VpnProfile createFromParcel(Parcel in) {
            VpnProfile result = new VpnProfile(in.readString());
            result.name = in.readString();
            result.type = in.readInt();
            result.server = in.readString();
            result.username = in.readString();
            result.password = in.readString();
            result.usePreSharedKey = in.readInt() != 0;
            result.ipsecPreSharedKey = in.readString();
            result.l2tpSecretEnable = in.readInt();
            result.encryptionLevel = in.readInt();
            return result;
        }

        @Override
        public VpnProfile[] newArray(int size) {
            return new VpnProfile[size];
        }
    };
}
