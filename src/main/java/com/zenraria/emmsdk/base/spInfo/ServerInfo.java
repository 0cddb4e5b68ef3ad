/*
 * Stores server connection details: proxy address, host and tenant ids, server address, ids server
 * address and app credentials. The server address is also cached in a static field, filled by
 * setServerIp or by a non-null read, so getServerIp usually skips storage.
 */
package com.zenraria.emmsdk.base.spInfo;

/**
 * 服务器信息
 */
public final class ServerInfo extends SharedPrefsBase {

    /**
     * 保存ip地址和端口号
     */
    public static void setProxyIp(final String proxy_IP) {
        sharedPrefs.putString("proxy_IP", proxy_IP);
    }

    /**
     * 获取ip地址
     */
    public static String getProxyIp() {
        return sharedPrefs.getString("proxy_IP");
    }

    /**
     * 保存主机ID
     */
    public static void setHostId(final String hostId) {
        sharedPrefs.putString("hostId", hostId);
    }

    /**
     * 获取主机ID
     */
    public static String getHostId() {
        return sharedPrefs.getString("hostId");
    }

    /**
     * 保存tenantId
     */
    public static void setTenantId(final String tenantId) {
        sharedPrefs.putString("TenantID", tenantId);
    }

    /**
     * 获取tenantId
     */
    public static String getTenantId() {
        return sharedPrefs.getString("TenantID");
    }

    /**
     * 服务器Ip地址缓存
     */
    private static String serverIp_cache;

    /**
     * 保存服务器Ip地址
     */
    public static void setServerIp(final String serverIp) {
        // The cache is assigned first; a null argument clears it, so the next getServerIp reads
        // storage again.
        serverIp_cache = serverIp;
        sharedPrefs.putString("server_ip", serverIp);
    }

    /**
     * Desc:获取服务器Ip地址
     */
    public static String getServerIp() {
        // Only a non-null cache short-circuits; if storage yields null the cache stays null and
        // the next call reads again.
        if (serverIp_cache != null) {
            return serverIp_cache;
        }
        serverIp_cache = sharedPrefs.getString("server_ip");
        return serverIp_cache;
    }

    /**
     * Desc:获取ids服务器地址
     */
    public static String getIdsServerAddress() {
        // Read only; this class has no setter for idsServerAddress.
        return sharedPrefs.getString("idsServerAddress");
    }

    public static String getAppKey() {
        return sharedPrefs.getString("app_key");
    }

    public static String getAppSecret() {
        return sharedPrefs.getString("app_secret");
    }
}
