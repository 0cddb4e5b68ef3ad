/*
 * Private-network APN setup contract. Each operation accepts either a JSON string or an
 * ApnConfigureInfo, and validation is a separate boolean check from configuration. Callers can
 * therefore test isValidConfigureInfo before calling configureApn.
 */
package com.zenraria.emmsdk.api;

/**
 * 专网APN配置功能接口。
 */
public interface ApnManager {

    /**
     * 判断专网APN配置信息是否合法。
     * @param apnInfo 专网APN配置信息，格式为JSON格式的String字符串。
     * @return true：合法。false：不合法。
     */
    boolean isValidConfigureInfo(String apnInfo);

    /**
     * 判断专网APN配置信息是否合法。
     * @param apnInfo 专网APN配置信息。
     * @return true：合法。false：不合法。
     */
    boolean isValidConfigureInfo(ApnConfigureInfo apnInfo);

    /**
     * 根据专网APN配置信息配置专网。
     * @param apnInfo 专网APN配置信息，格式为JSON格式的String字符串。
     * @return true：配置成功。false：配置失败。
     */
    boolean configureApn(String apnInfo);

    /**
     * 根据专网APN配置信息配置专网。
     * @param apnInfo 专网APN配置信息。
     * @return true：配置成功。false：配置失败。
     */
    boolean configureApn(ApnConfigureInfo apnInfo);

    /**
     * 专网APN配置信息。
     */
    final class ApnConfigureInfo {

        /**
         * 构造方法接收专网APN配置信息。
         * @param apnName 配置的名称。
         * @param userName 用户名字。（可以为空）
         * @param userPwd 用户名字对应的密码。（可以为空）
         * @param proxyHost 代理主机。（可以为空）
         * @param proxyPort 代理端口。（可以为空）
         */
        public ApnConfigureInfo(String apnName, String userName, String userPwd,
                                String proxyHost, String proxyPort) {
            // Stores the arguments exactly as given and performs no checks, so the optional values
            // may arrive as null.
            this.ApnName = apnName;
            this.UserName = userName;
            this.UserPwd = userPwd;
            this.ProxyHost = proxyHost;
            this.ProxyPort = proxyPort;
        }

        /**
         * The fields are public and final, so the object cannot change once built; the port is
         * held as a String like the other values.
         */
        public final String ApnName;
        public final String UserName;
        public final String UserPwd;
        public final String ProxyHost;
        public final String ProxyPort;
    }

}
