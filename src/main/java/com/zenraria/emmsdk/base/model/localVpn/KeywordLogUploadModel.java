/*
 * Upload record for a keyword match: device udid, tenant and policy ids, occurrence and collection
 * times, and the page URL, title and content.
 */
package com.zenraria.emmsdk.base.model.localVpn;

public class KeywordLogUploadModel {
    public String udid;
    public String policyId;
    public String occurredTime;
    public String collectionTime;
    public String url;
    public String keyword;
    public String title;
    public String content;
    public String tenantId;
}
