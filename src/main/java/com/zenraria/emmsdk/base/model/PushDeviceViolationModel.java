/*
 * Plain carrier of a device-violation policy with public fields: integer switches for root and
 * low-system-version responses, Android and Windows version strings, and identifying strings such
 * as type, name, flowNum and bodyMD5. The code here sets nothing and checks nothing.
 */
package com.zenraria.emmsdk.base.model;

public class PushDeviceViolationModel {
    public String type;
    public String name;
    public String description;
    public int rootSendAlarm;
    public int rootClearData;
    public int rootRemoteDestroy;
    public int sysVerLowViolation;
    public int androidSysVerLowViolation;
    public String androidSysVer;
    public int windowsSysVerLowViolation;
    public String windowsSysVer;
    public String flowNum;
    public String isGlobalPolicy;
    public String bodyMD5;

    @Override
    public String toString() {
        // String fields appear inside single quotes and int fields appear bare, so a null string
        // prints as 'null' while an unset int prints 0.
        return "PushDeviceViolationModel{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", rootSendAlarm=" + rootSendAlarm +
                ", rootClearData=" + rootClearData +
                ", rootRemoteDestroy=" + rootRemoteDestroy +
                ", sysVerLowViolation=" + sysVerLowViolation +
                ", androidSysVerLowViolation=" + androidSysVerLowViolation +
                ", androidSysVer='" + androidSysVer + '\'' +
                ", windowsSysVerLowViolation=" + windowsSysVerLowViolation +
                ", windowsSysVer='" + windowsSysVer + '\'' +
                ", flowNum='" + flowNum + '\'' +
                ", isGlobalPolicy='" + isGlobalPolicy + '\'' +
                ", bodyMD5='" + bodyMD5 + '\'' +
                '}';
    }
}
