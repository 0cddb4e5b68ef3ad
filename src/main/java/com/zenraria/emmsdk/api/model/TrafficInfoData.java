/*
 * Traffic of the current month handed to DeviceInfoManager.TrafficInfoListener: cellular and Wi-Fi
 * bytes, and whether the cellular bytes went over the monthly limit set by the server.
 */
package com.zenraria.emmsdk.api.model;

public class TrafficInfoData {

    public final long cellularBytes;
    public final long wifiBytes;
    public final boolean overflow;

    public TrafficInfoData(long cellularBytes, long wifiBytes, boolean overflow) {
        this.cellularBytes = cellularBytes;
        this.wifiBytes = wifiBytes;
        this.overflow = overflow;
    }
}
