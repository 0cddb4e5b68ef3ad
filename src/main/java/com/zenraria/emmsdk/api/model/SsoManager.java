/*
 * Static relay for the SSO prompt. The host app registers one SsoCallback, and openSsoUI forwards
 * its arguments and a ThreeAppAuthListener to it, so the user's answer returns through
 * clickOkButton or clickCancelButton. Until setSsoCallback stores a non-null callback, openSsoUI
 * does nothing.
 */
package com.zenraria.emmsdk.api.model;

import com.zenraria.emmsdk.consts.NsLog;

public class SsoManager {
    public static ThreeAppAuthListener threeAppAuthListener;
    private static SsoCallback ssoCallback;

    public static void setSsoCallback(SsoCallback cb) {
        NsLog.d("SsoManager", "setUiCallback------");
        // A later call replaces the earlier callback, and null unregisters it.
        SsoManager.ssoCallback = cb;
    }


    public static void openSsoUI(boolean isSsoAuth, boolean isDemoted, String downLoadUrl, ThreeAppAuthListener listener){
        NsLog.d("SsoManager", "ssoCallback is null------");
        // Without a registered callback, no UI opens and the listener is never called.
        if (ssoCallback != null){
            NsLog.d("SsoManager", "ssoCallback no null------");
            ssoCallback.openSSOUI(isSsoAuth, isDemoted, downLoadUrl, listener);
        }
    }

    public interface ThreeAppAuthListener {
        void clickOkButton();
        void clickCancelButton();
    }

    public interface SsoCallback {
        void openSSOUI(boolean isSsoAuth, boolean isDemoted, String downLoadUrl, ThreeAppAuthListener listener);
    }
}
