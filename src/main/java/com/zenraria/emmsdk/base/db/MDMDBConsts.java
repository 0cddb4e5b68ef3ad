/*
 * Holds the string constants that name the SQLite database file, its schema version and every
 * table and column the persistence code reads or writes. Each nested final class groups one table:
 * TABLE_NAME is the table identifier and the other fields are column names, so SQL text,
 * ContentValues keys and cursor lookups built from them stay consistent. Implementing BaseColumns
 * brings in _ID ("_id") and _COUNT, which SORT_ORDER_DEFAULT reuses. Nothing here holds state or
 * needs a call order; all values are compile-time constants, so other classes copy them in when
 * compiled and must be rebuilt when one changes.
 */
package com.zenraria.emmsdk.base.db;

import android.provider.BaseColumns;

public class MDMDBConsts implements BaseColumns {
    /**
     * File name of the database; code that opens the database by this name would start on a new,
     * empty file if the value changed, leaving existing rows in the old file.
     */
    public static final String DB_NAME = "mdm.db";
    /**
     * Schema version; when handed to SQLiteOpenHelper, a value above the one recorded in the file
     * runs onUpgrade and a lower one runs onDowngrade, which throws by default. Adding a table or
     * column below needs this raised together with matching upgrade steps.
     */
    public static final int DB_VERSION = 22;

    /**
     * Expands to "_id ASC" because BaseColumns._ID is "_id". Used as an ORDER BY it sorts
     * ascending by that column, so it only works on tables that declare an _id column; elsewhere
     * SQLite reports no such column.
     */
    public static final String SORT_ORDER_DEFAULT = _ID + " ASC";

    /**
     * The values, not the Java field names, are the identifiers stored in the file, and
     * CREATE_DOMAIN's value differs from its field name, so SQL must be built from the constant
     * rather than retyped from the name.
     */
    public static final class TABLE_MEDIA_DATA {
        public static final String TABLE_NAME = "MEDIA_DATA";
        public static final String MEDIA_PATH = "MEDIA_PATH";
        public static final String CREATE_DOMAIN = "CREATE_DOMAI";
    }

    //应用商店
    public static final class TABLE_WEB_APP {
        /**
         * Mixed-case table name among mostly upper-case ones; SQLite matches identifiers
         * case-insensitively, so either spelling reaches the same table.
         */
        public static final String TABLE_NAME = "WebApp";
        public static final String APP_ID = "appId";//应用ID
        public static final String APP_NAME = "appName";//应用名称
        public static final String APP_URL = "appUrl";//应用URL
        public static final String APP_ICON = "appIcon";//应用图标
        public static final String ENABLE_SSO = "enableSso";//是否开启SSO
        public static final String LOGIN_TYPE = "loginType";//登录方式
        public static final String APP_STATUS = "status";//应用状态 1 增加正在下载，0 下载完成，-1 取消下载
        /**
         * Lower-case "flownum" with no underscore, unlike the "FLOW_NUM" columns of the policy
         * tables; copying a flow number between tables must go through each table's own constant.
         */
        public static final String FLOWNUM = "flownum";//应用流水号
    }

    public static final class TABLE_APP_POLICY {
        public static final String TABLE_NAME = "APP_POLICY";
        /**
         * Field name and column string are identical; changing the value changes the column that
         * SQL targets, which then no longer matches tables created before.
         */
        public static final String PACKAGE_NAEM = "PACKAGE_NAEM";
        public static final String THUMBPRINT = "THUMBPRINT";
        public static final String APP_POLICY_TYPE = "APP_POLICY_TYPE";
        public static final String MODE = "MODE";
        public static final String FLOW_NUM = "FLOW_NUM";
    }

    /**
     * 记录流量信息
     */
    public static final class TABLE_TRAFFIC {
        public static final String TABLE_NAME = "TRAFFIC";
        public static final String START_TIME = "START_TIME";
        public static final String END_TIME = "END_TIME";
        public static final String PACKAGE_NAME = "PACKAGE_NAME";
        /**
         * MOBILE_TRAFFIC and WIFI_TRAFFIC use the same column strings as TABLE_TRAFFIC_EVENT and
         * TABLE_TRAFFIC_DAILY, so a query joining these tables must qualify each column with its
         * table or SQLite reports it as ambiguous.
         */
        public static final String MOBILE_TRAFFIC = "MOBILE_TRAFFIC";//移动流量
        public static final String WIFI_TRAFFIC = "WIFI_TRAFFIC";//Wifi流量
        public static final String LAST_TRAFFIC = "LAST_TRAFFIC";
    }

    /**
     * 用于记录uu键词审计的数据
     */
    public static final class TABLE_UU_WEBKEYWORD_RECORD {
        /**
         * The table name differs from the nested class name; only this value reaches SQL.
         */
        public static final String TABLE_NAME = "UU_WEB_KEYWORD_RECORD";
        public static final String UDID = "UDID";
        public static final String TITLE = "TITLE";
        public static final String CONTENT = "CONTENT";
        public static final String URL = "URL";
        public static final String KEYWORD = "KEYWORD";
        public static final String OCCURREDTIME = "OCCURREDTIME";
        public static final String COLLECTIONTIME = "COLLECTIONTIME";
        public static final String TENANTID = "TENANTID";
    }

    public static final class TABLE_UU_KEYWORD_RECORD {
        public static final String TABLE_NAME = "uu_keyword_record";
        public static final String APP_ID = "APP_ID";
        public static final String PACKAGE_NAME = "PACKAGE_NAME";
        public static final String APP_NAME = "APP_NAME";
        public static final String KEYWORD="KEYWORD";
        public static final String CHAT_CONTENT = "CHAT_CONTENT";
        public static final String COLLECT_TIME = "COLLECT_TIME";
        public static final String AUDIT_TYPE = "AUDIT_TYPE";
        /**
         * The only camel-case column in an otherwise upper-case table; because matching ignores
         * case, "POLICYID" in hand-written SQL reaches the same column.
         */
        public static final String POLICY_ID = "policyId";
    }

    /**
     * 聊天记录表
     */
    public static final class TABLE_CHAT_AUDIT {
        public static final String TABLE_NAME = "chat_audit";
        public static final String ACCOUNT="account";
        public static final String GROUP_NAME="groupName";
        public static final String NICK_NAME="nickName";
        /**
         * Same Java field name as TABLE_UU_KEYWORD_RECORD.CHAT_CONTENT but a different column
         * string, "chatContent" against "CHAT_CONTENT"; using one table's constant against the
         * other targets a column that table's names do not define.
         */
        public static final String CHAT_CONTENT = "chatContent";
        public static final String CHAT_TIME = "chatTime";
        public static final String CONTENT_TYPE = "contentType";
        public static final String PKG_NAME="pkgName";
    }
    /**
     * SP表，用于SP键值对存储
     */
    public static final class TABLE_SP_KEYS {
        public static final String TABLE_NAME = "sp_keys";
        public static final String SP_KEY="sp_key";
        public static final String SP_VALUE="sp_value";
    }

    public static final class TABLE_REQUEST_FAIL_HISTORY{
        public static final String TABLE_NAME = "request_fail_history";
        public static final String REQUEST_COMMAND = "REQUEST_COMMAND";
        public static final String REQUEST_URL = "REQUEST_URL";
        public static final String REQUEST_CONTENT = "REQUEST_CONTENT";
        public static final String REQUEST_PROTOCAL_VERSION = "REQUEST_PROTOCAL_VERSION";
    }
    public static final class TABLE_REPLAY_FAIL_INFO {
        /**
         * The table is named "REPLAY_INFO", not after the class. Its "FLOW_NUM" column shares that
         * string with TABLE_APP_POLICY, TABLE_POLICY_RULE, TABLE_POLICY_INFO and
         * TABLE_POLICY_HISTORY, so rows of these tables can be matched on the flow number by a
         * single column name.
         */
        public static final String TABLE_NAME = "REPLAY_INFO";
        public static final String COLUMN_FLOW_NUM = "FLOW_NUM";
        public static final String COLUMN_CMD = "CMD";
        public static final String COLUMN_EXE_RESULT = "RESULT";
    }

    /**
     * 保存流量事件通知到WEB服务器
     */
    public static final class TABLE_TRAFFIC_EVENT {
        public static final String TABLE_NAME = "TRAFFIC_EVENT";
        public static final String DATE = "DATE";
        public static final String TIME = "TIME";
        public static final String MOBILE_TRAFFIC = "MOBILE_TRAFFIC";
        public static final String WIFI_TRAFFIC = "WIFI_TRAFFIC";
        public static final String EVENT = "EVENT";
    }

    /**
     * 保存流量每日信息
     */
    public static final class TABLE_TRAFFIC_DAILY {
        public static final String TABLE_NAME = "TRAFFIC_DAILY";
        public static final String DATE = "DATE";
        public static final String TIME = "TIME";
        public static final String MOBILE_TRAFFIC = "MOBILE_TRAFFIC";
        public static final String WIFI_TRAFFIC = "WIFI_TRAFFIC";
        public static final String UPLOADED = "UPLOADED";
    }

    /**
     * 应用违规策略配置
     */
    public static final class TABLE_APP_VIOLATION_CONFIG {
        public static final String TABLE_NAME = "APPVIOLATIONCONFIG";
        public static final String TYPE = "TYPE";
        public static final String NAME = "NAME";
        public static final String DESC = "DESCRIPTION";
        public static final String CONTENT = "CONTENT";
        public static final String IS_GLOBAL_POLICY = "ISGLOBALPOLICY";
        public static final String BODY_MD5 = "BODY_MD5";
        /**
         * Upper-case "FLOWNUM" differs from TABLE_WEB_APP's "flownum" only in case, which SQLite
         * ignores, but differs from "FLOW_NUM" in the policy tables.
         */
        public static final String FLOWNUM = "FLOWNUM";
    }

    public static final class TABLE_APP_CONFIG {
        public static final String TABLE_NAME = "APP_CONFIG";
        public static final String APP_ID = "APP_ID";
        public static final String PKG_NAME = "PKG_NAME";
        public static final String CONFIG = "CONFIG";
    }

    public static final class TABLE_SAFE_LAUNCHER_APP {
        public static final String TABLE_NAME = "SAFE_LAUNCHER_APP";
        /**
         * Both safe-launcher tables carry a column under the same "UUID" string, so rows of the
         * two can be matched on it by name.
         */
        public static final String COLUMN_UUID = "UUID";
        public static final String COLUMN_APP_NAME = "APP_NAME";
        public static final String COLUMN_APP_PACKAGE_NAME = "APP_PACKAGE_NAME";
    }

    public static final class TABLE_SAFE_LAUNCHER_SET {
        public static final String TABLE_NAME = "SAFE_LAUNCHER_SET";
        public static final String COLUMN_UUID = "UUID";
        public static final String COLUMN_ALLOW_LAUNCHER = "ALLOW_LAUNCHER";
        public static final String COLUMN_REQ_AUTH_WHEN_ACCESS_OTHER_APPS = "REQ_AUTH_WHEN_ACCESS_OTHER_APPS";
        public static final String COLUMN_REQ_AUTH_WHEN_ACCESS_MDM = "REQ_AUTH_WHEN_ACCESS_MDM";
        public static final String COLUMN_PASSWORD = "PASSWORD";
        public static final String COLUMN_ALLOW_NOTIFICATION_BAR = "ALLOW_NOTIFICATION_BAR";
        public static final String COLUMN_ALLOW_UNINSTALL_APP_FROM_MDM = "ALLOW_UNINSTALL_APP_FROM_MDM";
        public static final String COLUMN_APP_URL = "APP_URL";
        public static final String COLUMN_VERSION = "VERSION";
    }


    public static final class TABLE_CERT_HISTORY {
        public static final String TABLE_NAME = "CERT_HISTORY";
        public static final String COLUMN_CERT_ID = "CERT_ID";
        public static final String COLUMN_CERT_NAME = "CERT_NAME";
        public static final String COLUMN_CERT_TYPE = "CERT_TYPE";
    }

    public static final class TABLE_VPN_LIST {
        public static final String TABLE_NAME = "VPN_LIST";
        public static final String COLUMN_NAME = "NAME";
        public static final String COLUMN_TYPE = "TYPE";
        /**
         * Field COLUMN_SREVER maps to the column string "SERVER"; code must refer to it by the
         * field name as written.
         */
        public static final String COLUMN_SREVER = "SERVER";
        public static final String COLUMN_USER_NAME = "USER_NAME";
        public static final String COLUMN_PWD = "PWD";
        public static final String COLUMN_STATUS = "STATUS";
        public static final String COLUMN_REMEMBER_PWD = "REMEMBER_PWD";
        public static final String COLUMN_ENCRYPTION_LEVEL = "ENCRYPTION_LEVEL";//加密等级（L2TP.ipsecXauth）
        public static final String COLUMN_L2TP_SECRET_ENABLE = "L2TP_SECRET_ENABLE";//转位，是否共享密钥（L2TP）
        public static final String COLUMN_IPSEC_PRESHARED_KEY = "IPSEC_PRESHARED_KEY";//IPsec预共享密钥（L2TP）
    }

    public static final class TABLE_POLICY_RULE {
        public static final String TABLE_NAME = "POLICY_RULE";
        public static final String FLOW_NUM = "FLOW_NUM";
        public static final String DATA = "DATA";
        public static final String TIME_RULE = "TIME_RULE";
        public static final String LOC_RULE = "LOC_RULE";
        public static final String MIX_RULE = "MIX_RULE";
        public static final String ACTIVED = "ACTIVED";//用于标记rule是否处于激活状态, 0不激活,1激活
    }

    public static final class TABLE_POLICY_INFO {
        public static final String TABLE_NAME = "POLICY_INFO";
        public static final String COLUMN_FLOW_NUM = "FLOW_NUM";
        public static final String COLUMN_NAME = "NAME";
        public static final String COLUMN_DESC = "DESC";
        public static final String COLUMN_IS_REMOVABLE = "IS_REMOVABLE";//如果为true,poilcy可以删除，如果为flase，需要填写卸载密码
        public static final String COLUMN_REMOVAL_PWD = "REMOVAL_PWD";
    }

    public static final class TABLE_POLICY_HISTORY {
        public static final String TABLE_NAME = "POLICY_HISTORY";
        public static final String COLUMN_FLOW_NUM = "FLOW_NUM";
        public static final String COLUMN_PRIORITY = "PRIORITY";
        public static final String COLUMN_ORGIN_ID = "ORGIN_ID";
        public static final String COLUMN_NAME = "NAME";
        public static final String COLUMN_DATA = "DATA";
        public static final String COLUMN_TYPE = "TYPE";
        /**
         * The field name is longer than its column string, "ISALLOWAPP"; only the string reaches
         * SQL.
         */
        public static final String COLUMN_HUAWEICONFIGURATION_ISAllOWAPP="ISALLOWAPP";
    }
}
