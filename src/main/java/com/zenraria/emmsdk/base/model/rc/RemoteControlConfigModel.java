/*
 * Remote control connection settings: server address and port, license, device udid, package name,
 * a permission code and a policy flowNum, all held as strings.
 */
package com.zenraria.emmsdk.base.model.rc;

public class RemoteControlConfigModel {
    //服务器地址
    public String serverIp;
    //端口
    public String serverPort;
    public String license;
    //设备ID
    public String udid;
    public String packageName;
    //0 是拒绝，1 为允许
    public String errorCode;
    //策略ID
    public String flowNum;
}
