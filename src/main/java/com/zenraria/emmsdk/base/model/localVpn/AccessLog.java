/*
 * One logged network access: time, IP version, protocol, destination address, name and port, the
 * app's uid, name and package, the URL and data, and int allowed, needuplad and uploaded states.
 */
package com.zenraria.emmsdk.base.model.localVpn;

public class AccessLog {

    public int id;
    public int time;
    public int version;
    public int protocol;
    public String daddress;
    public String dname;
    public String dport;
    public int uid;
    public String data;
    public int interactive;
    public int connection;
    public String url;
    public String appName;
    public String accessTime;
    public String flag;
    public int allowed;
    public int needuplad;
    public int uploaded;
    public String packageName;
}
