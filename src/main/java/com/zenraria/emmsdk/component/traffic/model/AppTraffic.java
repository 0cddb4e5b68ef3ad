/*
 * Holds an app's Wi-Fi and per-SIM traffic counts, plus name, package and end time.
 */
package com.zenraria.emmsdk.component.traffic.model;

public class AppTraffic {
    public long wifinum;
    public long sim1num;
    public long sim2num;
    public String endtime;
    public String appname;
    public String apppackage;

}
