/*
 * One SMS or MMS record: a direction type, a message kind, both numbers, the content, the time and
 * an attachment string. It implements Parcelable. writeToParcel and the Parcel constructor handle
 * msgType, smsType, the two numbers, happenTime, content and attachment in one fixed order.
 */
package com.zenraria.emmsdk.base.model.sms;

import android.os.Parcel;
import android.os.Parcelable;

public class SmsInfo implements Parcelable {
    /**
     * 1:接收
     * 2:发送
     * 3:草稿箱
     */
    public int smsType;
    /**
     * "1.文本；2.彩信或彩E；3.邮件；4.传真；5.语音；6.在线短信"
     */
    public int msgType;
    public String terminalNo;
    public String originalNo;
    public String content;
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public String happenTime;

    /**
     * if msgType == 2 input attachment to be json array as below:
     * [{"filePath":"Base64Str","fileName":"filename"},{"filePath":"Base64Str","fileName":"filename"}]
     */
    public String attachment;

    /**
     * Reads msgType before smsType, matching writeToParcel rather than the declaration order.
     * Swapping the two on one side alone would exchange their values.
     */
    public SmsInfo(Parcel in) {
        msgType = in.readInt();
        smsType = in.readInt();
        originalNo = in.readString();
        terminalNo = in.readString();
        happenTime = in.readString();
        content = in.readString();
        attachment = in.readString();
    }

    /**
     * Fields start at 0 and null, so smsType 0 matches none of the documented values 1 to 3 until
     * a caller sets it.
     */
    public SmsInfo() {
    }


    /**
     * Rebuilds instances through the public Parcel constructor and allocates arrays of the
     * requested size.
     */
    public static final Creator<SmsInfo> CREATOR = new Creator<SmsInfo>() {
        @Override
        public SmsInfo createFromParcel(Parcel in) {
            return new SmsInfo(in);
        }

        @Override
        public SmsInfo[] newArray(int size) {
            return new SmsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgType);
        dest.writeInt(smsType);
        dest.writeString(originalNo);
        dest.writeString(terminalNo);
        dest.writeString(happenTime);
        dest.writeString(content);
        dest.writeString(attachment);
    }
}
