/*
 * One call log entry: call type, the two numbers, start time, duration and location. It can pass
 * between Android components through a Parcel. writeToParcel and the protected Parcel constructor
 * must keep the same field order: an int, three strings, an int, then a string.
 */
package com.zenraria.emmsdk.base.model.sms;

import android.os.Parcel;
import android.os.Parcelable;

public class CallRecord implements Parcelable {

    /**
     * Incoming 来电
     * Outgoing 去电
     * Unanswered 未接
     */
    public int callType;
    public String originalNo;
    public String terminalNo;
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public String startTime;
    public int duration;
    public String location;

    /**
     * Reads in writeToParcel's order. Any new field must be added at the same position in both
     * methods, or later values shift into the wrong fields.
     */
    protected CallRecord(Parcel in) {
        callType = in.readInt();
        originalNo = in.readString();
        terminalNo = in.readString();
        startTime = in.readString();
        duration = in.readInt();
        location = in.readString();
    }

    /**
     * Leaves ints at 0 and strings null, for callers to fill the public fields afterwards.
     */
    public CallRecord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(callType);
        dest.writeString(originalNo);
        dest.writeString(terminalNo);
        dest.writeString(startTime);
        dest.writeInt(duration);
        dest.writeString(location);
    }

    /**
     * Android calls this when reading a parcelled record; it rebuilds the record through the
     * protected constructor and sizes arrays on request.
     */
    public static final Creator<CallRecord> CREATOR = new Creator<CallRecord>() {
        @Override
        public CallRecord createFromParcel(Parcel in) {
            return new CallRecord(in);
        }

        @Override
        public CallRecord[] newArray(int size) {
            return new CallRecord[size];
        }
    };

    @Override
    public String toString() {
        // Quotes each string field so null and empty values can be told apart: null prints as
        // 'null', and an empty string prints as ''.
        return "CallRecord{" +
                "callType=" + callType +
                ", originalNo='" + originalNo + '\'' +
                ", terminalNo='" + terminalNo + '\'' +
                ", startTime='" + startTime + '\'' +
                ", duration=" + duration +
                ", location='" + location + '\'' +
                '}';
    }
}
