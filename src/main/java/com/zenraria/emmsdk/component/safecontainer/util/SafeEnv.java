/*
 * Shared constants for the container code: JSON keys for parsing MDM configuration, preference
 * keys, the broadcast action and intent extras sent to the MDM, and integer result and status
 * codes. SafeDeviceUtil compares incoming keys against these strings exactly, so changing a value
 * changes which server payload fields are recognised.
 */
package com.zenraria.emmsdk.component.safecontainer.util;

public class SafeEnv {
    /**
     * sdk的包名
     */
    public static final String SAFE_CONTAINER_PACKAGE_NAME = "com.zenraria.sdkcontainer";

    public static final int DEFAULT_SPIV = -1;

    public static final String PASSCODE_KEY = "nq_pc_key";

    /**
     * 消息返回操作成功
     */
    public static final int MSG_OPERATION_SUCCESS = 1;

    /**
     * 消息返回错误
     */
    public static final int MSG_OPERATION_FALURE = 0;

    /**
     * app类型：application
     */
    public static final String APP_TYPE_APPLICATION = "0";

    /**
     * app类型：sdk application
     */
    public static final String APP_TYPE_SDKAPP = "2";

    /**
     * app类型：沙盒
     */
    public static final String APP_TYPE_SANDBOX = "3";

    /**
     * emm下发的app的config存在在setting中的key
     */
    public static final String APP_CONFIG_KEY = "sdkcontainer_key";

    /**
     * 解析下发的json对应的tag
     */
    public static final String JSON_CONFIG_TAG = "config";
    /**
     * Each item of the "config" array is an object of the form {"name":..., "value":...}. The
     * value of the wrapConfig item is a JSON string that is parsed a second time.
     */
    public static final String JSON_NAME_TAG = "name";
    public static final String JSON_VALUE_TAG = "value";

    /**
     * 是否展示jnsec通知栏
     */
    public static final String SHOW_JNSEC_BAR_KEY = "showJnsec";

    /**
     * 保存通知栏jnsec密码在Setting中
     */
    public static final String JNSEC_PASSCODE = "jnsec_passcode";


    public static final String SDK_PERMISSION = "com.zenraria.enterprise.sdk.permission";

    /**
     * 检查mdm的结果
     */
    public static final int CHECK_MDM_SUCCESS = 1;
    public static final int CHECK_MDM_ERROR = 0;
    /**
     * 未激活
     */
    public static final int MDM_NOT_ACTIVE = 4;
    public static final int MDM_SERVICE_EXCEPTION = 3;

    /**
     * 安全容器不能使用
     */
    public static final int SAFE_CONTAINER_UNABLE = 5;

    public static final String RESET_PASSWORD_IDENTIFY_CODE_KEY = "reset_password_identify_code";

    public static final String SDK_CONATINER_PASSCODE = "sdk_container_passcode";

    /**
     * app下发是否启用安全容器key
     */
    public static final String SAFE_CONTAINER_ENABLE_KEY = "safe_container_enable";


    /**
     * 启用禁用sandbox
     */
    public static final String ENABLE_DISABLE_SAND_APP_TAG = "DisableEnableApp";
    /**
     * Inside a DisableEnableApp object, status is read as an int and pkgName names the target
     * package.
     */
    public static final String STATUS_TAG = "status";
    public static final String JSON_CLEAR_APP_DATA_TAG = "clearAppData";
    /**
     * Read as a string, parsed to an int, then compared with JSON_CLEAR_ALL_DATA_TAG and
     * JSON_CLEAR_SINGLE_APP_DATA_TAG.
     */
    public static final String JSON_TYPE_TAG = "type";
    public static final String JSON_PACKAGE_NAMES_TAG = "pkgName";


    /**
     * A boolean-like policy string must equal this exactly to become ONE. Every other value
     * becomes ZERO.
     */
    public static final String TRUE_TAG = "true";
    public static final String FALSE_TAG = "false";
    public static final String WRAP_CONFIG_TAG = "wrapConfig";
    public static final String APP_PRIVILEGE_CONFIG_TAG = "appPrivilegeConfig";
    public static final String ENABLE_FILE_SHARE_TAG = "enableFileShare";

    public static final String ENABLE_PAST_TAG = "enablePast";

    public static final String SANDBOX_APP_CONFIG_KEY = "sand_box_app_config_";

    public static final String UPDATE_CONFIG_TAG = "com.zenraria.enterprise.sdk.appconfigupdate.";

    public static final String APP_CONFIG_ERROR_CODE = "";
    public static final int NQ_SERVICE_USELESS = 1004;
    public static final int APP_CONFIG_EMPTY = 1006;
    public static final int APP_CONFIG_UNAUTHORITY = 1008; //无权限调用接口
    public static final int APP_CONFIG_EXCEPTION = 1009;
    public static final int APP_CONFIG_MDM_UNREGISTER = 1014;

    /**
     * Values of the clear-data type field: 0 clears every sandbox app's data, and 1 clears only
     * the package named by pkgName.
     */
    public static final int JSON_CLEAR_ALL_DATA_TAG = 0;
    public static final int JSON_CLEAR_SINGLE_APP_DATA_TAG = 1;

    /**
     * 广播到mdm的配置
     */
    public static final String Action_container_message = "com.zenraria.mdm.conatiner.msg";
    /**
     * Extras of the status broadcast sent on Action_container_message. operate holds
     * sendContainerStatus, containerStatus holds the int status, and PkgName holds
     * SAFE_CONTAINER_PACKAGE_NAME.
     */
    public static final String XML_Tag_PkgName = "PkgName";
    public static final String OPERATE_TAG = "operate";
    public static final String OPERATE_SEND_CONTAINER_STATUS_TAG = "sendContainerStatus";
    public static final String OPERATE_STATUS_TAG = "containerStatus";
    public static final String APP_REMOVE = "com.zenraria.app.remove";

    public static final String ENABLE_CAMERA_TAG = "enableCamera";
    public static final String ENABLE_CAPTURE_TAG = "enableCapture";
    public static final String ENABLE_MICRO_PHONE_TAG = "enableMicrophone";
    public static final String ENABLE_APP_WHITE_LIST_TAG = "appWhiteList";
    /**
     * Key of each item inside the appWhiteList array. It is the same string as
     * JSON_PACKAGE_NAMES_TAG but kept as its own constant for whitelist items.
     */
    public static final String ENABLE_APP_WHITE_ITEM_PKG_NAME_TAG = "pkgName";
    public static final String ENABLE_WIFI_CONTROL_TAG = "enableWifi";
    public static final String ENABLE_WIFI_CONF_TAG = "wifiConf";
    public static final String ENABLE_WIFI_SSID_TAG = "wifiSsid";
    public static final String ENABLE_MAC_ADDRESS_TAG = "macAddress";
    public static final String ENABLE_APP_WATERMARK_TAG = "watermark";
    /**
     * Inside the watermark object, contentType lists codes 1 to 6 that choose the pieces of the
     * text, and contentCustom supplies the free text for code 5. After parsing, both are replaced
     * by a resolved content field.
     */
    public static final String APP_WATERMARK_CONTENT_TYPE_TAG = "contentType";
    public static final String APP_WATERMARK_CONTENT_CUSTOM_TAG = "contentCustom";
    /**
     * The server key differs from the constant name here: the call flag is read from
     * enableTelephone, and ENABLE_MEDIA_STORE_TAG from enableMediaLibrary.
     */
    public static final String ENABLE_CALL_TAG = "enableTelephone";
    public static final String ENABLE_BLUETOOTH_TAG = "enableBluetooth";
    public static final String ENABLE_MEDIA_STORE_TAG = "enableMediaLibrary";
    public static final String ENABLE_QQ_NEAR_BY_TAG = "enableQqNearby";
    public static final String ENABLE_QQ_NEAR_BY_TROOPS_TAG = "enableQqNearbyTroops";
    public static final String ENABLE_MM_BOTTLE_TAG = "enableMmBottle";
    public static final String ENABLE_MM_SHAKE_TAG = "enableMmShake";
    public static final String ENABLE_MM_NEAR_BY_TAG = "enableMmNearby";
    /**
     * From here down, the flags are read as JSON integers and stored unchanged rather than mapped
     * through TRUE_TAG.
     */
    public static final String ENABLE_READ_CALL_RECORD = "enableReadCallRecord";
    public static final String ENABLE_CALL_PRINT = "enableCallPrint";
    public static final String ENABLE_READ_CONTRACTS = "enableReadContacts";
    public static final String ENABLE_READ_MOBILE = "enableReadMobile";
    public static final String ENABLE_READ_SMS = "enableReadSms";
    public static final String ENABLE_SELF_STARTING = "enableSelfStarting";
    public static final String ENABLE_SEND_SMS = "enableSendSms";
    public static final String ENABLE_CLEAR_DATA_ON_QUIT = "enableClearDataOnQuit";
    public static final String ENABLE_OBTAIN_POSITION = "enableObtainPosition";


    /**
     * ONE and ZERO are the results of mapping a boolean-like string through TRUE_TAG before it
     * reaches the SafeWrapConfig setters.
     */
    public static final int ONE = 1;
    public static final int ZERO = 0;

    /**
     * 保存退出应用时需要清除数据，需要在setting中保存key
     */
    public static final String CLEAR_DATA_WHEN_QUIT = "clearWhenQuit_";

    public static final int CLEAR_DATA_WHEN_QUIT_YES = 1;
    public static final int CLEAR_DATA_YES = 1;

    public static final int DISABLE_CONTAINER_APP = 0;

}
