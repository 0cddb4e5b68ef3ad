/*
 * Holds the integer codes shared by the network layer: result codes a reply may carry, operation
 * IDs that select which request is built and sent, agent status codes, network trigger types and
 * upload operation IDs. The constants are grouped only by comments, and values are not unique
 * across groups. A number's meaning therefore depends on whether it is read as a result or as an
 * operation.
 */
package com.zenraria.emmsdk.base.net.protocol;

/**
 * Result codes: 1 is the only success value, matching the literal test in CommonRequestThread, and
 * every other code names a kind of failure. Several values collide with other groups. For example,
 * 9 is both OPERR_SYS_ERROR and OPERO_PUSH_RESULT, and 1004 is both PROXY_ERROR_REQUEST_EXPIRED
 * and OPERO_MINE_APP_LIST_GET.
 */
public class OperCmds {
    // success code globle
    public static final int
            OPERR_SUCCESS = 1;

    //fail code globle
    public static final int
            OPERR_FAIL = 2,
            OPERR_UID_GET_NO_MATCH_PWD = 3,
            OPERR_UID_GET_NO_MATCH = 4,
            OPERR_UID_GET_EXCEED_LIMIT = 5,
            OPERR_DEVICE_UPDATE_CHANGE = 7,

            OPERR_DATA_DECODE_ERROR = 8,
            OPERR_SYS_ERROR = 9,
            OPERR_UID_GET_NOT_ROOT = 10,
            OPERR_UID_GET_NO_REGISTER = 11,
            OPEER_UID_USER_PAUSE = 12,              // Account has been paused

            OPEER_UID_DEVICE_UNREG = 13,              // device can not found

            OPER_UID_USER_ERROR = 14,              //User Status exception

            OPER_TENANT_ACTIVED_NUM_MAX = 19,
            OPER_TENANT_EXPIRE = 20,
            OPER_TENANT_ID_ERROR = 40,
            OPER_TENANT_LOCK = 41,
            OPER_USER_LOCK = 103,
            PROXY_ERROR_PINCODE_EXPIRED = 104,  //pincode过期
            PROXY_ERROR_REQUEST_EXPIRED = 1004, //请求过期
            SERVICE_CONNECT_ERROR = 61,
            EXCUTE_DEVICE_CLEAR_CHOOSE = 91,
            EXCUTE_DEVICE_REMOVE = 92,
            EXCUTE_DEVICE_CLEAR = 93;

    /**
     * App store operations occupy 1001 to 1009. 1005 is also PROXY_ERROR_GRANT_SERVICE_EXCEPTION,
     * and further down 3001 is both OPERO_USER_GET and PROXY_ERROR_USER_NOT_EXIST, so check which
     * group a value belongs to before adding one.
     */
    public static final int
            OPERO_APP_LIST_GET = 1001,       //App List
            OPERO_APP_DETAIL_GET = 1002,     //App details
            OPERO_APP_CLASS_GET = 1003,      //App classification
            OPERO_MINE_APP_LIST_GET = 1004,  //Downloaded app list
            OPERO_UPDATA_APP = 1005,         //APP update notification
            OPERO_UNINSTALL_ALL = 1006,      //Uninstall all enterprise apps
            OPERO_UPDATA_NOTIFY = 1007,       //UPDATE application notifications
            OPERO_UPDATA_ALL_NOTIFY = 1008,  //Update all applications
            OPERO_GET_APP_CONFIG = 1009;      //Get application configuration information


    //- Agent status codes
    public static final int PROXY_ERROR_INVALID_PINCODE = 201,       //Pincode not valid
            PROXY_ERROR_AUTHENTICATION_FAILED = 2001,
            PROXY_ERROR_USER_NOT_EXIST = 3001,               //User not exist
            PROXY_ERROR_INVALID_CREDENTIAL = 3002,           //Invalid user credential
            PROXY_ERROR_GRANT_SERVICE_EXCEPTION = 1005;      //MDM Agent grant exception

    // Sub operation code
    public static final int OPERO_CHECK_LICENSE = 3000,


    OPERO_USER_GET = 3001,
    OPERO_INIT_DEVICE = 3101, OPERO_DEVICE_GET = 3002, OPERO_DEVICE_BATTERY = 3003, OPERO_DEVICE_NET_TRAFFIC = 3004, OPERO_DEVICE_LOCATION = 3005, OPERO_DEVICE_JAILED = 3006,
            OPERO_USAGE_STATS = 3008,       //Device usage stats
            OPERO_UPLOAD_TOKEN = 3010,
            OPER_UPLOAD_SYSTEM_STATUS = 3020,
            OPERO_GET_PUSH_CONTENT = 3333,
            OPERO_DEVICE_UPDATE = 3102,
            OPERO_APP_LIST = 3103,
            OPERO_STRA_APPLI_GET = 3105,
            OPERO_PUSH_RESULT = 9,


            OPERO_UPLOAD_APP_LIST = 3107,   //Upload the installed app list
            OPERO_DEVICE_ADMIN = 3108,      //device admin
            OPERO_CIRCLE_OPER_GET = 3110,
            OPERO_ONNET = 3111,
            OPERO_APPLI_WARNI = 3112,

    OPERO_POLICY_LIST_GET = 3114,   //Get the policy list
            OPERO_CLIENT_UPGRAD = 3115,     //Client upgrade
            OPER_UPLOAD_COMPLIANCE = 3116,  //Upload compliance status to service
            OPER_REPORT_VIOLATION = 3117,   //Report violation
            OPER_REPORT_VIOLATION_PROCESS = 3118,     //Report violation processing results

            OPER_ERASE_CONFIRM = 3119,

    OPER_EXCEPTION_RECOVERY = 3120,
            OPER_IN_OUT_FENCE = 3017,
            OPER_REMOTE_CONTROL_EXECUTE_RESULT = 3030,
            OPER_UPLOAD_CONTAINER_STATUS = 3301,
            OPER_LOGIN = 3021,
            OPER_LOGIN_OUT = 3022,
            OPER_CHANGE_PWD = 3023,
            OPERO_NET_TRAFFIC_LIST = 3501;


    /**
     * Message operations sit at 4010 and 4011, apart from the 3000 range used by the device,
     * policy and login operations.
     */
    public static final int OPERO_GET_MSG = 4010;

    /**
     * Paired with OPERO_GET_MSG, one higher, and like it an operation ID rather than a result.
     */
    public static final int OPERO_OPER_MSG = 4011;
    /**
     * These name how a network exchange was started. They reuse 1 to 3, the same numbers as
     * OPERR_SUCCESS, OPERR_FAIL and OPERR_UID_GET_NO_MATCH_PWD, yet form a separate set from reply
     * results.
     */
    public static final int OPERR_REGULAR_NET = 1,
            OPERR_INITIATIVE_NET = 2,
            OPERR_TEMP_NET = 3;
    //事件上传
    public static final int
            OPER_PLUGIN_PLUGIN_STATUS_UPLOAD = 4602,
            OPER_KEY_WORDS_UPLOAD = 4012;

    // Data upload
    public static final int

            OPER_SMS_UPLOAD = 12001,            //Message Upload
            OPER_CALLS_UPLOAD = 12002,          //Calls Upload
            OPER_APP_TRAFFIC_DATA_UPLOAD = 12003; //App traffic upload
}
