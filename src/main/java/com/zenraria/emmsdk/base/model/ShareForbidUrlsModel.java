/*
 * A public-field holder for a forbidden-URL list with flow number, type, global flag and body
 * digest; urls starts as an empty list.
 */
package com.zenraria.emmsdk.base.model;

import java.util.ArrayList;
import java.util.List;

public class ShareForbidUrlsModel {

    public String flowNum;
    public String type;
    public List<String> urls=new ArrayList<>();
    public String isGlobalPolicy;
    public String bodyMD5;

    @Override
    public String toString() {
        // Prints urls through List.toString, so the entries appear as [a, b].
        return "ShareForbidUrlsModel{" +
                "flowNum='" + flowNum + '\'' +
                ", type='" + type + '\'' +
                ", urls=" + urls +
                ", isGlobalPolicy='" + isGlobalPolicy + '\'' +
                ", bodyMD5='" + bodyMD5 + '\'' +
                '}';
    }
}
