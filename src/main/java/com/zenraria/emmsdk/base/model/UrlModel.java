/*
 * One browser URL black/white-list entry as stored in the url_list table: the row id, the id of
 * the list it belongs to, the URL itself and the list type.
 */
package com.zenraria.emmsdk.base.model;

public class UrlModel {

    private int id;
    private String urlId;
    private String url;
    private int urlType;

    public UrlModel() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrlId() {
        return urlId;
    }

    public void setUrlId(String urlId) {
        this.urlId = urlId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    @Override
    public String toString() {
        return "UrlModel{" +
                "id=" + id +
                ", urlId='" + urlId + '\'' +
                ", url='" + url + '\'' +
                ", urlType=" + urlType +
                '}';
    }
}
