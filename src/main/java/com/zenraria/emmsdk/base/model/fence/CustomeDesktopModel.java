/*
 * The custom-desktop part of a fence policy: the apps to show (each a map holding at least
 * "packageName") and the flags ("1" = show) for the contacts, call and message entries.
 */
package com.zenraria.emmsdk.base.model.fence;

import java.util.List;
import java.util.Map;

public class CustomeDesktopModel {
    public List<Map<String, String>> apps;
    public String contact;
    public String conversation;
    public String message;
}
