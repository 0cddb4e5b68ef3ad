/*
 * Holds process-wide UI hooks as static state: an app icon id, the notification icons and one
 * UiCallback that the host app registers. Each open method and each notification-intent getter
 * forwards to that callback. Until setUiCallback stores a non-null value, the open methods do
 * nothing and the getters return null. A later setUiCallback replaces the earlier callback, so
 * only the last one registered is ever called.
 */
package com.zenraria.emmsdk.api;

import android.content.Intent;
import android.graphics.Bitmap;

import com.zenraria.emmsdk.api.model.UpdateInfo;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.consts.NsLog;

public class UiManager {

    /**
     * Stays 0 until setAppIconId is called.
     */
    private static int icon = 0;

    /**
     * Stays -1 until setNotificationIcons is called, and mLargeIcon stays null until then as well.
     */
    public static int mSmallIconId = -1;
    public static Bitmap mLargeIcon = null;

    public static ThreeAppAuthListener threeAppAuthListener;
    /**
     * The only registered callback. While it is null, every forwarding method below is a no-op.
     */
    private static UiCallback uiCallback;

    public static void setAppIconId(int id) {
        icon = id;
    }


    /**
     * Both icons are stored together, so passing null as largeIcon clears a bitmap stored earlier.
     */
    public static void setNotificationIcons(int smallIcon, Bitmap largeIcon) {
        mSmallIconId = smallIcon;
        mLargeIcon = largeIcon;
    }

    public static int getAppIconId() {
        return icon;
    }


    public static int getSmallIconId() {
        return mSmallIconId;
    }
    public static Bitmap getLargeIcon() {
        return mLargeIcon;
    }

    /**
     * Passing null unregisters the callback and turns all later forwarding calls into no-ops.
     */
    public static void setUiCallback(UiCallback cb) {
        NsLog.d("UiManager", "setUiCallback------");
        UiManager.uiCallback = cb;
    }

    public static void openSoundAlertUI() {
        if (uiCallback != null) {
            uiCallback.openSoundAlertUI();
        }
    }

    /**
     * Returns null when no callback is registered, so callers must check the Intent before using
     * it.
     */
    public static Intent getMsgNotifyIntent() {

        if (uiCallback != null) {
            return uiCallback.getMsgNotificationIntent();
        }

        return null;
    }

    /**
     * isLocal and id are passed through unchanged, and the same null result applies when no
     * callback is set.
     */
    public static Intent getAppNotifyIntent(boolean isLocal, int id) {
        if (uiCallback != null) {
            return uiCallback.getAppNotificationIntent(isLocal, id);
        }

        return null;
    }

    public static Intent getCommonNotifyIntent() {

        if (uiCallback != null) {
            return uiCallback.getCommonNotificationIntent();
        }

        return null;
    }


    public static void openLoginUI() {
        if (uiCallback != null) {
            uiCallback.openLoginUI();
        }
    }

    public static void openLockUI() {
        if (uiCallback != null) {
            uiCallback.openLockUI();
        }
    }

    public static void openDeviceOwnerFailAlertUI() {
        if (uiCallback != null) {
            uiCallback.openDeviceOwnerFailAlertUI();
        }
    }

    public static void openNetworkLockUI() {
        if (uiCallback != null) {
            uiCallback.openNetworkLockUI();
        }
    }

    public static void msgAlterUI() {
        if (uiCallback != null) {
            uiCallback.msgAlterUI();
        }
    }

    public static void openUpdateUI(UpdateInfo info) {
        if (uiCallback != null) {
            uiCallback.openUpdateUI(info);
        }
    }

    /**
     * UserInfo2.setHasLoggedIn(false) runs only when a callback exists, and it runs before the
     * callback is told. With no callback, neither step happens.
     */
    public static void onUserLocked(String message) {
        if (uiCallback != null) {
            UserInfo2.setHasLoggedIn(false);
            uiCallback.onUserLocked(message);
        }
    }

    /**
     * The listener is handed to the callback, which can report the user's answer through
     * clickOkButton or clickCancelButton.
     */
    public static void openSsoUI(boolean needSso, boolean isDemoted, String promptMsg, ThreeAppAuthListener listener){
        if (uiCallback != null){
            uiCallback.openSSOUI(needSso, isDemoted, promptMsg, listener);
        }
    }

    public static void openAppDemotionUI(String promptMsg, ThreeAppAuthListener listener){
        if (uiCallback != null){
            uiCallback.openAppDemotionUI(promptMsg, listener);
        }
    }

    public interface ThreeAppAuthListener {
        void clickOkButton();
        void clickCancelButton();
    }

    /**
     * Implemented by the host app. Each method here matches one static forwarder above.
     */
    public interface UiCallback {

        void openSoundAlertUI();

        Intent getMsgNotificationIntent();
        Intent getAppNotificationIntent(boolean isLocal, int id);
        Intent getCommonNotificationIntent();

        void openLoginUI();

        void openLockUI();

        void openDeviceOwnerFailAlertUI();

        void openNetworkLockUI();

        void msgAlterUI();

        void openUpdateUI(UpdateInfo info);

        void onUserLocked(String message);

        void openSSOUI(boolean needSso, boolean isDemoted, String promptMsg, ThreeAppAuthListener listener);
        void openAppDemotionUI(String promptMsg, ThreeAppAuthListener listener);
    }

}
