/*
 * Shared integer error codes; AppManager documents some of them as uninstall failure codes. Zero
 * means success, small negatives are generic outcomes, and positives are grouped roughly by
 * hundreds per area, with NOC codes at 9000. As static final int constants, the values are copied
 * into calling classes by the compiler, so renumbering one means rebuilding all users.
 */
package com.zenraria.emmsdk.api;

/**
 * SDK内部错误码定义。
 */
public class EmmErrorCode {

    /**
     * Only zero means success, and every other value is a failure of either sign, so test for
     * equality with SUCCESS rather than checking the sign.
     */
    public final static int SUCCESS = 0;
    /**
     * 表示未知错误。
     */
    public final static int DEFAULT_ERROR = -1;
    public final static int USER_CANCEL = -2;
    public final static int NETWORK_ERROR = -3;
    public final static int ILLEGAL_INVOKE = -4;

    /**
     * Activation errors.
     */
    /**
     * 表示服务器错误。
     */
    public final static int SERVER_ERROR = 1;
    /**
     * Activation codes run without gaps from 101 to 115, alongside SERVER_ERROR at 1.
     */
    public final static int PINCODE_INVALID = 101;
    public final static int PINCODE_EXPIRED = 102;
    public final static int TENANT_ID_ERROR = 103;
    public final static int DEV_REACH_UPPER_LIMIT = 104;
    public final static int DEV_UNREG = 105;
    public final static int DEV_ROOT = 106;
    /**
     * 表示系统错误。
     */
    public final static int SYSTEM_ERROR = 107;
    public final static int ENROLLED_DEV_EXCEEDED = 108;
    public final static int USER_SUSPENDED = 109;
    public final static int USER_LOCKED = 110;
    public final static int LICENSE_EXPIRED = 111;
    public final static int LICENSE_LOCKED = 112;
    public final static int TENANT_USERNAME_PINCODE_ERROR = 113;
    public final static int PROXY_USERNAME_PINCODE_ERROR = 114;
    public final static int TIME_ERROR = 115;

    /**
     * Authentication errors.
     */
    public final static int USER_LOGIN_NAME_ERROR = 201;
    public final static int USER_LOGIN_PWD_ERROR = 202;
    public final static int USER_ACCOUNT_LOCKED_ERROR = 203;
    public final static int CONNECT_TO_AD_SERVER_ERROR = 204;
    public final static int USER_LOGIN_PWD_STRENTH_LOW_MISMATCH = 205;
    public final static int USER_LOGIN_PWD_STRENTH_MIDDLE_MISMATCH = 206;
    public final static int USER_LOGIN_PWD_STRENTH_HIGH_MISMATCH = 207;
    public final static int NO_USER_LOGGED_IN = 208;

    public final static int USER_NAME_IS_INVALID = 209; // 用户名不合法
    public final static int USER_LOGIN_PWD_IS_INVALID = 210; // 用户密码不合法
    public final static int USER_LOGIN_PWD_NEW_EQUAL_OLD = 211; // 新密码与旧密码相同

    /**
     * App errors.
     */
    public final static int APP_CENTER_DISABLED = 301;
    /**
     * App codes run from 301 to 308; 302, 306, 307 and 308 are the ones AppManager lists for
     * onUninstallFailure.
     */
    public final static int APP_ID_IS_INVALID = 302; // App的自定义标示号（id）不合法
    public final static int APP_TYPE_IS_INVALID = 303; // App的应用分类（type）不合法
    public final static int OPEN_KNOX_APP_NOT_SUPPORT = 304;
    public final static int OPEN_APP_NOT_SUPPORT = 305;
    public final static int APP_NOT_YET_INSTALLED = 306; // App未安装
    public final static int APP_UNINSTALL_FAILED = 307; // App卸载失败
    public final static int DEVICE_ADMIN_NOT_ACTIVE = 308; // 设备管理器未激活

    /**
     * Invalid user account.
     */
    public final static int USER_ACCOUNT_ERROR = 401;

    /**
     * SAG errors.
     */
    /**
     * 表示SAG服务器内部错误。
     */
    public final static int SAG_SERVER_ERROR = 500;
    /**
     * 表示获取Token错误。
     */
    public final static int SAG_AUTH_TOKEN_ERROR = 4;

    /**
     * EMM errors.
     */
    public final static int EMM_SERVER_ERROR = 503;
    /**
     * The server groups do not form clean ranges. EMM_SERVER_ERROR is 503 while these two are 405
     * and 406, and SAG_AUTH_TOKEN_ERROR is 4, so a code's area cannot be found from its hundreds
     * digit.
     */
    public final static int EMM_CERT_ERROR = 405;
    public final static int EMM_APN_CONFIG_ERROR = 406; // 表示APN配置系统内部错误

    /**
     * NOC errors.
     */
    /**
     * 表示NOC激活错误。
     */
    public final static int NOC_ACTIVE_FAIL = 9000;
    /**
     * 表示NOC授权错误。
     */
    public final static int NOC_AUTH_FAIL = 9001;

}
