/*
 * Data part of the network-traffic report that NetTrafficListRequest serialises with Gson: the
 * per-app traffic list and the device-wide totals. The field names are the JSON keys.
 */
package com.zenraria.emmsdk.component.traffic.model;

import java.util.List;

public class TrafficModel {
    public List<AppTraffic> appFlows;
    public DeviceTraffic deviceFlows;
}
