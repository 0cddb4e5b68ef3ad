/*
 * One app tile of the kiosk launcher grid (LauncherAppAdapter): its label and icon.
 */
package com.zenraria.emmsdk.base.model;

import android.graphics.drawable.Drawable;

public class LauncherAppInfo {

    public String appName;
    public Drawable appIcon;
}
