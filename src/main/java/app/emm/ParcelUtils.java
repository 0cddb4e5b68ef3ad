/*
 * Flattens a Parcelable into marshalled bytes and turns such bytes back into a Parcel that can be
 * read from its start.
 */
package app.emm;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {

    public static byte[] toBytes(Parcelable parcelable) {
        Parcel data = Parcel.obtain();
        data.setDataPosition(0);
        parcelable.writeToParcel(data, 0);
        byte[] bytes = data.marshall();
        data.recycle();
        return bytes;
    }

    public static Parcel fromBytes(byte[] data) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // Rewind, because unmarshall leaves the position after the data.
        parcel.setDataPosition(0);
        return parcel;
    }
}
