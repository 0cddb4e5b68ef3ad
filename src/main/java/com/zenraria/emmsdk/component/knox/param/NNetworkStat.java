/*
 * Traffic of one app as the Samsung plugin reports it (KnoxAidlService.getNetworkStats): bytes
 * received and sent over Wi-Fi and over the mobile network. NetTrafficListRequest2 adds received
 * and sent together for its upload.
 */
package com.zenraria.emmsdk.component.knox.param;

import android.os.Parcel;
import android.os.Parcelable;

public class NNetworkStat implements Parcelable {
    public String packageName;
    public long wifiRx;
    public long wifiTx;
    public long mobileRx;
    public long mobileTx;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeLong(wifiRx);
        dest.writeLong(wifiTx);
        dest.writeLong(mobileRx);
        dest.writeLong(mobileTx);
    }

    public static final Creator<NNetworkStat> CREATOR = new Creator<NNetworkStat>() {
        @Override
        public NNetworkStat createFromParcel(Parcel in) {
            NNetworkStat result = new NNetworkStat();
            result.packageName = in.readString();
            result.wifiRx = in.readLong();
            result.wifiTx = in.readLong();
            result.mobileRx = in.readLong();
            result.mobileTx = in.readLong();
            return result;
        }

        @Override
        public NNetworkStat[] newArray(int size) {
            return new NNetworkStat[size];
        }
    };

    @Override
    public String toString() {
        return "packageName:" + packageName + "***"
            + "wifiRx:" + wifiRx + "***"
            + "wifiTx:" + wifiTx + "***"
            + "mobileRx:" + mobileRx + "***"
            + "mobileTx:" + mobileTx + "***";
    }
}
