/*
 * Immutable description of one VPN account: id, name, server, login user and password, type, IPsec
 * pre-shared key and connection state. Values are set only through the constructor and read
 * through getters. The nested enum links each connection state to an int code and a string
 * resource, so a code can be turned into a display label.
 */
package com.zenraria.emmsdk.api.model;

import android.content.Context;

import com.zenraria.emmsdk.R;

public class VpnData {

    private int id;                        //账号id
    private String name;                       //账号名
    private String server;                     //服务器
    private String user;           //登录用户
    private String pwd;        //登录密码
    /**
     * Holds one of the ConnectionStatuEnums values, or null if the constructor was given null.
     */
    private ConnectionStatuEnums state;
    private String type;
    private String ipsecPreSharedKey;


    public int getId() {
        return id;
    }

    public String getIpsecPreSharedKey() {
        return ipsecPreSharedKey;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }

    public String getServer() {
        return server;
    }

    public ConnectionStatuEnums getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public String getUser() {
        return user;
    }


    /**
     * Stores every argument as given, with no null checks or defaults.
     */
    public VpnData(int id, String name, String server, String user, String pwd, ConnectionStatuEnums state, String type, String ipsecPreSharedKey) {
        super();
        this.id = id;
        this.ipsecPreSharedKey = ipsecPreSharedKey;
        this.name = name;
        this.pwd = pwd;
        this.server = server;
        this.state = state;
        this.type = type;
        this.user = user;
    }

    public static enum ConnectionStatuEnums {

        DISCONNECTED(0, R.string.zenraria_notconnected),
        CONNECTING(1, R.string.zenraria_connecting),
        CONNECTED(2, R.string.zenraria_connected),
        ;

        /**
         * code is the numeric state and res is the string resource id used by getLabelByCode.
         */
        private int code;
        private int res;
        ConnectionStatuEnums(int code, int res) {
            this.code = code;
            this.res = res;
        }

        /**
         * use code as the unique key of enum instance
         *
         * @param ctx
         * @param code
         * @return string label
         */
        public static final String getLabelByCode(Context ctx, int code) {
            // Scans the values in declaration order and returns the label of the first one whose
            // code matches. For example, code 1 matches CONNECTING and returns the string for
            // R.string.zenraria_connecting. An unknown code such as 7 returns null, so callers
            // must handle null.
            for(ConnectionStatuEnums e : values()) {
                if(e.code == code) {
                    return ctx.getString(e.res);
                }
            }
            return null;
        }



        public int getCode() {
            return code;
        }
        /**
         * Returns the code as decimal text, so CONNECTED prints as "2" rather than its name.
         */
        @Override
        public String toString(){
            return code + "";
        }
    }
}
