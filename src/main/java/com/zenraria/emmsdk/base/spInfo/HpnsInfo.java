/*
 * Stores push-service settings. The server setter and the three port setters each copy the current
 * stored value into a matching last_* key before writing the new one, keeping one step of history.
 * DeviceInfoSaver calls all four together when a reply carries a push server.
 */
package com.zenraria.emmsdk.base.spInfo;

/**
 * hpns token
 */
public final class HpnsInfo extends SharedPrefsBase {

    /**
     * 提取推送token
     */
    public static String getHpnsToken() {
        return sharedPrefs.getString("hpns_token_key");
    }

    /**
     * 保存上传成功的推送token
     */
    public static void setHpnsUploadedToken(final String hpns_uploaded_token) {
        sharedPrefs.putString("hpns_uploaded_token_key", hpns_uploaded_token);
    }

    /**
     * 保存推送软件连接状态
     */
    public static void setHpnsStatus(final int hpns_status) {
        sharedPrefs.putInt("hpns_status_key", hpns_status);
    }

    /**
     * 保存推送地址，旧值存为上次推送地址
     */
    public static void setHpnsServer(final String serverAddress) {
        // The old value must be read before the write: with "a" stored, setHpnsServer("b") leaves
        // hpns_server "b" and last_hpns_server "a". Calling it twice with "b" makes both "b".
        String oldServer = sharedPrefs.getString("hpns_server");
        sharedPrefs.putString("last_hpns_server", oldServer);
        sharedPrefs.putString("hpns_server", serverAddress);
    }

    /**
     * 提取推送地址
     */
    public static String getHpnsServer() {
        return sharedPrefs.getString("hpns_server");
    }

    /**
     * 保存推送端口
     */
    public static void setHpnsPort(final int serverAddress) {
        // The same shift for ints: with hpns_port 5 stored, setHpnsPort(6) gives last_hpns_port 5
        // and hpns_port 6. The parameter is named serverAddress but holds the port.
        int oldPort = sharedPrefs.getInt2("hpns_port");
        sharedPrefs.putInt("last_hpns_port", oldPort);
        sharedPrefs.putInt("hpns_port", serverAddress);
    }

    /**
     * 保存推送端口号
     */
    public static void setHpnsPortNumber(final int serverAddress) {
        int oldPortNum = sharedPrefs.getInt2("hpns_port_number");
        sharedPrefs.putInt("last_hpns_port_number", oldPortNum);
        sharedPrefs.putInt("hpns_port_number", serverAddress);
    }

    /**
     * 保存推送tcp端口
     */
    public static void setHpnsTcpPort(final int serverAddress) {
        int oldTcpPort = sharedPrefs.getInt2("hpns_tcp_port");
        sharedPrefs.putInt("last_hpns_tcp_port", oldTcpPort);
        sharedPrefs.putInt("hpns_tcp_port", serverAddress);
    }
}
