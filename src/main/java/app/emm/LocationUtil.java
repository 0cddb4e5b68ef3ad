/*
 * Location helpers shared by the fence engine and the server sync: the number format the stored
 * coordinates are read with, the great-circle distance between two points, and saving the
 * location-tracking settings the server sends with the user profile (tracking interval and map
 * icon style) under the preference keys LocationInfo and IntervalConfig read.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.component.net.response.info.UserInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LocationUtil {
    private static final String TAG = "LocationUtil";

    /** Mean earth radius in metres. */
    private static final double EARTH_RADIUS = 6371000.0;

    /**
     * Format for coordinate strings: '.' as decimal separator whatever the device locale, six
     * fraction digits (about 0.1 m).
     */
    public static DecimalFormat getDecimalFormat() {
        return new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
    }

    /**
     * Distance in metres between two points given in degrees, longitude first, by the haversine
     * formula. Example: one degree of latitude along a meridian is about 111195 m.
     */
    public static double haversineDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        double lat1 = Math.toRadians(latitude1);
        double lat2 = Math.toRadians(latitude2);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(longitude2 - longitude1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return EARTH_RADIUS * c;
    }

    /**
     * Saves the tracking interval (minutes, read back by IntervalConfig.getLocateInterval and
     * AirplaneModeChecker) and the map icon style of the user profile. A null profile changes
     * nothing.
     */
    public static void applyLocationConfig(Context context, SharedPreferenceUtil prefs, UserInfo info) {
        if (info == null || prefs == null) {
            return;
        }
        NsLog.d(TAG, "location config: interval=" + info.locationTime + ",mapViewType=" + info.mapViewType);
        prefs.putString("location_time_interval", String.valueOf(info.locationTime));
        prefs.putInt("map_view_type_key", info.mapViewType);
    }
}
