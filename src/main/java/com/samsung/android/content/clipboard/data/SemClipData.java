/*
 * Abstract Parcelable base for clipboard data whose parcel methods carry no data. Writing to a
 * parcel adds nothing, and reading back always yields null. Each construction logs a message
 * through SecureLog.
 */
package com.samsung.android.content.clipboard.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.emm.SecureLog;

public abstract class SemClipData implements android.os.Parcelable{
    private static final java.lang.String TAG = com.samsung.android.content.clipboard.data.SemClipData.class.getName();

    @java.lang.Override
    public int describeContents() {
        return 0;
    }

    @java.lang.Override
    public void writeToParcel(android.os.Parcel parcel, int flag) {

    }

    public static final Parcelable.Creator<SemClipData> CREATOR = new Parcelable.Creator<SemClipData>() {
        @Override
        public SemClipData createFromParcel(Parcel parcel) {
            // Always returns null, matching writeToParcel, which writes nothing.
            return null;
        }

        @Override
        public SemClipData[] newArray(int i) {
            // Returns an array of i null entries.
            return new SemClipData[i];
        }
    };

    public SemClipData() {
        SecureLog.info(TAG, "This class is created for compile time only, shouldn't be loaded during runtime");
    }
}
