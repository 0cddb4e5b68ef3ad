/*
 * Holds device-wide Wi-Fi and SIM traffic totals with an end time and mobile string.
 */
package com.zenraria.emmsdk.component.traffic.model;

public class DeviceTraffic {
    public long wifiTraffic;
    public long simTraffic;
    public String endtime;
    public String mobile;
}
