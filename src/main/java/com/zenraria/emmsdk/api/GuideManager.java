/*
 * Declares the permission guide: checks whether accessibility, usage stats, notification access
 * and the default launcher are granted, methods that open each setting, and startGuide, which
 * reports whether the guide will start.
 */
package com.zenraria.emmsdk.api;

public interface GuideManager {
    /**
     * check some app permission grant
     *
     * @return
     */
    boolean isAccessibilityOpen();

    boolean isUsageStatOpen();

    boolean isEmmDefaultLauncher();

    boolean isNotificationAccessOpen();

    boolean isAllGuideComplete();

    /**
     * check some app permission grant
     * @param isGrantAllPermission
     */
    boolean isUsageStatOpen(boolean isGrantAllPermission);

    boolean isEmmDefaultLauncher(boolean istGrantAllPermission);

    boolean isNotificationAccessOpen(boolean isGrantAllPermission);

    void openAccessibility();

    void openNotificationPermission();

    void openUsageStatPermission();

    void setDefaultLauncher();

    void openKeepAlivePermissions();

    void requestBackgroundPopupsPermission();

    /**
     * start the permission guide
     *
     * @return whether the guide will be started
     */
    boolean startGuide();
}
