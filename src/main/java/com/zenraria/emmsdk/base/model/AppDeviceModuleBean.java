/*
 * One target page of a pushed watermark setting: the page name and the value the policy gives it
 * (whether the watermark shows on that page).
 */
package com.zenraria.emmsdk.base.model;

public class AppDeviceModuleBean {

    public String name;
    public int value;

    @Override
    public String toString() {
        return "AppDeviceModuleBean{" +
                "name='" + name + '\'' +
                ", value=" + value +
                '}';
    }
}
