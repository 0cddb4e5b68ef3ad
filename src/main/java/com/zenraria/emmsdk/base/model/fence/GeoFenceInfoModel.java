/*
 * One circular geographic fence from a fence policy's geoFence array: the centre as longitude and
 * latitude, the radius, and the unit of the radius ("km" or "mile"). All values arrive as strings
 * and FenceHelper parses them when it measures the distance to the stored location.
 */
package com.zenraria.emmsdk.base.model.fence;

public class GeoFenceInfoModel {
    public String radius;
    public String longitude;
    public String latitude;
    public String unit;

    @Override
    public String toString() {
        return "GeoFenceInfoModel{radius=" + radius + ", longitude=" + longitude
                + ", latitude=" + latitude + ", unit=" + unit + '}';
    }
}
