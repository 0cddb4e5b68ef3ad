/*
 * Holds two restriction strings. restriction is stored as given and starts null, while
 * setAppRestriction turns null into an empty string, so getAppRestriction never returns null.
 */
package com.zenraria.emmsdk.component.huawei.model;

public class PushHuaWeiModel {

    private String restriction;
    private String mAppRestriction = "";

    public String getRestriction() {
        return restriction;
    }

    public void setRestriction(String restriction) {
        this.restriction = restriction;
    }

    public String getAppRestriction() {
        return mAppRestriction;
    }

    public void setAppRestriction(String allowedApp) {
        if (allowedApp != null) {
            this.mAppRestriction = allowedApp;
        } else {
            this.mAppRestriction = "";
        }
    }

}
