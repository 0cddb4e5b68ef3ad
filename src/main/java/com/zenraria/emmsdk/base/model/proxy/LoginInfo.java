/*
 * Login credentials: host id, tenant id, and an app key with its secret.
 */
package com.zenraria.emmsdk.base.model.proxy;

public class LoginInfo {
    public String hostId;
    public String tenantId;
    public String appSecret;
    public String appKey;

}
