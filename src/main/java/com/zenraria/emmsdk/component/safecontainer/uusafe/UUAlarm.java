/*
 * Plain data holder for audit-alarm settings: the upload switch, the warning cycle and time, the
 * audit content type and the Wi-Fi-only upload flag. Its properties are named like the PUSH_* keys
 * in UUCommon. Each field has one getter and setter, and the values are not checked. The int
 * fields start at 0 and examineTime starts at null until they are set.
 */
package com.zenraria.emmsdk.component.safecontainer.uusafe;

public class UUAlarm {
    // 是否开启审计日志上报
    private int enableUploadAuditLog;
    // 预警周期
    private int examineCycle;
    /**
     * The time is kept as a raw string, and no format is parsed or checked in this class.
     */
    private String examineTime;
    // 上报审计内容的方式
    private int auditType;
    // 仅允许WIFI联网时上报审计日志
    private int uploadOnlyWifi;

    public int getEnableUploadAuditLog() {
        return enableUploadAuditLog;
    }

    public void setEnableUploadAuditLog(int enableUploadAuditLog) {
        this.enableUploadAuditLog = enableUploadAuditLog;
    }

    public int getExamineCycle() {
        return examineCycle;
    }

    public void setExamineCycle(int examineCycle) {
        this.examineCycle = examineCycle;
    }

    public String getExamineTime() {
        return examineTime;
    }

    public void setExamineTime(String examineTime) {
        this.examineTime = examineTime;
    }

    public int getAuditType() {
        return auditType;
    }

    public void setAuditType(int auditType) {
        this.auditType = auditType;
    }

    public int getUploadOnlyWifi() {
        return uploadOnlyWifi;
    }

    public void setUploadOnlyWifi(int uploadOnlyWifi) {
        this.uploadOnlyWifi = uploadOnlyWifi;
    }
}
