/*
 * Holds one APN entry of the HuaWeiApn kind: an id, apn, credentials, a proxy with its port, and a
 * default flag. APNKey supplies the string key names for the individual settings.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class HuaWeiApn {
    public String id;
    public String apn;
    public String userName;
    public String password;
    public String proxy;
    public int proxyPort;
    //是否为默认
    public int defaultApn;

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, including the int fields proxyPort and
        // defaultApn, for example proxyPort='8080'.
        return "HuaWeiAPN{" +
                "id='" + id + '\'' +
                ", apn='" + apn + '\'' +
                ", userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", proxy='" + proxy + '\'' +
                ", proxyPort='" + proxyPort + '\'' +
                ", defaultApn='" + defaultApn + '\'' +
                '}';
    }

    /**
     * Constant key names for APN settings. Note that it includes mcc and mnc, which this class has
     * no fields for.
     */
    public static class APNKey {
        public static final String NAME = "name";
        public static final String APN = "apn";
        public static final String USER = "user";
        public static final String PASSWORD = "password";
        public static final String PROXY = "proxy";
        public static final String PORT = "port";
        public static final String MCC = "mcc";
        public static final String MNC = "mnc";
    }
}
