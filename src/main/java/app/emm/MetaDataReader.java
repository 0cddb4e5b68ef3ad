/*
 * Reads a <meta-data> value from the application element of the host's manifest. Numbers and
 * booleans come back in their text form; a missing key or an unreadable manifest gives null.
 */
package app.emm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zenraria.emmsdk.consts.NsLog;

public class MetaDataReader {

    public static String getMetaData(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            NsLog.e("MetaDataReader", "read meta-data " + key + " exception:" + e);
            return null;
        }
    }
}
