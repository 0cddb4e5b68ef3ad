/*
 * Contract for a component that is given an AccessibilityService, reports whether it is active,
 * toggles automatic app install and uninstall, and handles each event together with its node.
 */
package com.zenraria.emmsdk.api;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public interface AccessibilityManager {
    void setAccessibilityService(AccessibilityService service);
    boolean isActivate();
    void setAutoInstallAppEnable(boolean enable);
    void setAutoUninstallAppEnable(boolean enable);
    boolean handleAccessibilityEvent(AccessibilityEvent event, AccessibilityNodeInfo accessibilityNodeInfo);
}
