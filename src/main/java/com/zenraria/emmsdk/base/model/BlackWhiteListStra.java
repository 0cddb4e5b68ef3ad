/*
 * Holds one pushed app list: its type, its id and the AppInfo entries it names.
 */
package com.zenraria.emmsdk.base.model;

import com.zenraria.emmsdk.component.net.response.info.AppInfo;

import java.util.List;

public class BlackWhiteListStra {

    public int applisttype;
    public int applistid;

    public List<AppInfo> applist;

}
