/*
 * Parcelable clipboard data type with no fields. The constructor and writeToParcel only emit
 * info-level log lines, writeToParcel puts nothing into the parcel, and the creator's newArray
 * builds an array of the requested size.
 */
package android.sec.clipboard.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ClipboardData
        implements Parcelable {
    private static final String logTag = ClipboardData.class.getName();

    public static final Parcelable.Creator<ClipboardData> CREATOR = new Parcelable.Creator<ClipboardData>() {
        @Override
        public ClipboardData createFromParcel(Parcel in) {
            return null;
        }

        @Override
        public ClipboardData[] newArray(int size) {
            return new ClipboardData[size];
        }
    };

    /**
     * Each instantiation writes one info line, tagged with the class's fully qualified name.
     */
    public ClipboardData() {
        Log.i(logTag, "This class is created for compile time only, shouldn't be loaded during runtime");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Log.i(logTag, "SandboxMessage.writeToParcel()");
    }
}
