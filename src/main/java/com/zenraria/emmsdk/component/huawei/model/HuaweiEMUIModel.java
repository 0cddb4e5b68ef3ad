/*
 * Plain holder for Huawei EMUI policy values: an app whitelist as a list of string maps plus
 * integer settings. conversation, message and allowGPS start at -1 and forceOpenGPS at 0, and
 * toString prints every field.
 */
package com.zenraria.emmsdk.component.huawei.model;

import java.util.List;
import java.util.Map;

public class HuaweiEMUIModel {
    public List<Map<String, String>> appWhiteList;
    public int conversation = -1;
    public int message = -1;
    public int allowGPS = -1;
    public int forceOpenGPS = 0;

    @Override
    public String toString() {
        return "HuaweiEMUIModel{"
            + "appWhiteList=" + appWhiteList
            + ", conversation=" + conversation
            + ", message=" + message
            + ", allowGPS=" + allowGPS
            + ", forceOpenGPS=" + forceOpenGPS
            + '}';
    }
}
