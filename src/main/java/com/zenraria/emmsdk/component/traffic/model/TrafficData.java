/*
 * Mobile and Wi-Fi byte counts over one span (a day, or the month so far) as TrafficRecorder
 * computes them from its traffic records.
 */
package com.zenraria.emmsdk.component.traffic.model;

public class TrafficData {
    public long mobileTraffic;
    public long wifiTraffic;

    public TrafficData(long mobileTraffic, long wifiTraffic) {
        this.mobileTraffic = mobileTraffic;
        this.wifiTraffic = wifiTraffic;
    }
}
