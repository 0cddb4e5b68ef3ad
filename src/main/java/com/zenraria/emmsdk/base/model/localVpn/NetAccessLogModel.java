/*
 * One network access entry: URL, page title, access time, app name and policy id.
 */
package com.zenraria.emmsdk.base.model.localVpn;

public class NetAccessLogModel {
    public String url;
    public String title;
    public String accessTime;
    public String appName;
    public String policyId;
}
