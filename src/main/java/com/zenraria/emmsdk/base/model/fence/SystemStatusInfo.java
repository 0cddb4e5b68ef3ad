/*
 * System state changes reported to the server: the time at which the system clock or time zone
 * was changed, and whether GPS is "on" or "off". Unset fields stay null and are left out when the
 * object is serialized with Gson.
 */
package com.zenraria.emmsdk.base.model.fence;

public class SystemStatusInfo {
    public String sysTimeChanged;
    public String gps;
}
