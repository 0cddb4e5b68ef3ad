/*
 * Shared constants for the audit feature: keys for the stored encryption and sandbox-enable
 * settings, the names of the audit push settings, and integer codes for audit type, Wi-Fi-only
 * upload and the WeChat and QQ audits.
 */
package com.zenraria.emmsdk.component.safecontainer.uusafe;

public class UUCommon {
    /** sample token */
    public static final String SAMPLE_TOKEN = "0123456789abcdef";
    public static final String FIXEDKEY = "fixedkey";
    public static final String USE_FIXEDKEY = "usefixedkey";
    public static final String ENCRYPTKEY_INFO = "encryptkey_info";
    public static final String ENABLE_SANDBOX_INFO = "enable_sandbox_info";
    public static final String ENABLE_SANDBOX_FLAG = "enable_sandbox_flag";
    /**
     * These PUSH_* strings are the setting names that the UUAlarm properties are named after.
     */
    public static final String PUSH_ENABLE_UPLOAD_LOG = "enableUploadAuditLog";
    public static final String PUSH_EXAMINE_CYCLE = "examineCycle";
    public static final String PUSH_EXAMINE_TIME = "examineTime";
    public static final String PUSH_AUDIT_TYPE = "auditType";
    public static final String PUSH_UPLOAD_ONLY_WIFI = "uploadOnlyWiFi";

    // 审计类型标识 1：普通模式 2：媒体模式
    public static final String AUDIT_TYPE_KEY = "qq_wechat_audit_type";
    public static final int AUDIT_TYPE_TEXT = 1;
    public static final int AUDIT_TYPE_TEXT_MEDIA = 2;


    // 上传行为强制WiFi
    public static final String AUDIT_UPLOAD_WIFI_ONLY_KEY = "audit_upload_wifi_only";
    /**
     * 1 restricts audit uploads to Wi-Fi and 0 allows any network; these are the two values named
     * for AUDIT_UPLOAD_WIFI_ONLY_KEY.
     */
    public static final int AUDIT_UPLOAD_ONLY_WIFI = 1;
    public static final int AUDIT_UPLOAD_NOT_ONLY_WIFI = 0;

    // 微信行为审计
    public static final int WECHAT_ALARM_CODE = 100;
    /**
     * Alarm codes (100 and 101) and package codes (0 and 1) are separate numbering schemes, and
     * each audited app has one of each.
     */
    public static final int WECHAT_PKG_CODE = 0;
    // QQ行为审计
    public static final int QQ_ALARM_CODE = 101;
    public static final int QQ_PKG_CODE = 1;


}
