/*
 * Upload record for published web content: access time, user name, and the page address, title and
 * content.
 */
package com.zenraria.emmsdk.base.model.localVpn;

public class PublishLogUploadModel {
    public String accessTime;
    public String userName;
    public String webAddress;
    public String webTitle;
    public String webContent;

}
