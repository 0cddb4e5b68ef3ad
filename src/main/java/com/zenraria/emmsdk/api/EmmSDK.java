/*
 * Serves as the static public entry point of the SDK. Almost every call delegates to the IEmmSDK
 * instance captured from EmmSDKImpl when this class loads, so callers can reach the managers and
 * the init hooks without holding that instance. isInit and the cache clearing go to EmmSDKImpl
 * directly instead of through the cached field.
 */
package com.zenraria.emmsdk.api;

import android.content.Context;

import com.zenraria.emmsdk.business.EmmSDKImpl;
import com.zenraria.emmsdk.business.IEmmSDK;

public class EmmSDK {
    /**
     * Receives a data string for each screenshot or screen-recording event once it is registered
     * through setScreenListener.
     */
    public interface OnScreenListener {
        void onScreenshot(String data);

        void onScreenRecord(String data);
    }

    /**
     * Captured once at class initialisation and shared by all delegating methods; later changes to
     * EmmSDKImpl.getInstance() are not seen through this field.
     */
    private static IEmmSDK emmSDK = EmmSDKImpl.getInstance();

    public static boolean shouldSkipCreateApplication(Context context) {
        return emmSDK.shouldSkipCreateApplication(context);
    }

    public static boolean init(Context context) {
        return emmSDK.init(context);
    }

    /**
     * 清空安装列表和卸载列表的缓存
     */
    public static void clearInstallListAndUnInstallListCache() {
        // Clears, in place, the list objects returned by EmmSDKImpl's static getters, so any code
        // holding those same list references sees them empty.
        EmmSDKImpl.getUnInstallList().clear();
        EmmSDKImpl.getInstallAppList().clear();
    }

    public static DevAdmin getDevAdmin() {
        return emmSDK.getDevAdmin();
    }

    public static MessageManager getMessageManager() {
        return emmSDK.getMessageManager();
    }

    public static ActivationManager getActivationManager() {
        return emmSDK.getActivationManager();
    }

    public static UserManager getUserManager() {
        return emmSDK.getUserManager();
    }

    public static WebAppManager getWebAppManager() {
        return emmSDK.getWebAppManager();
    }

    public static DeviceInfoManager getDeviceInfoManager() {
        return emmSDK.getDeviceInfoManager();
    }

    public static PolicyManager getPolicyManager() {
        return emmSDK.getPolicyManager();
    }

    public static void stopAlertSound() {
        emmSDK.stopAlertSound();
    }

    public static NocManager getNocManager() {
        return emmSDK.getNocManager();
    }

    public static boolean isInit() {
        // Asks EmmSDKImpl.getInstance() each time rather than using the cached emmSDK field.
        return EmmSDKImpl.getInstance().isInit();
    }

    public static DeviceOwnerManager getDeviceOwnerManager() {
        return emmSDK.getDeviceOwnerManager();
    }

    public static ApnManager getApnManager() {
        return emmSDK.getApnManager();
    }

    public static SettingManager getSettingManager() {
        return emmSDK.getSettingManager();
    }

    public static GuideManager getGuideManager() {
        return emmSDK.getGuideManager();
    }

    public static UpdateManager getUpdateManager() {
        return emmSDK.getUpdateManager();
    }

    public static IPushManager getPushManager() {
        return emmSDK.getPushManager();
    }

    public static HuaWeiRestrictPolicyManager getHuaWeiRestrictPolicyManager() {
        return emmSDK.getHuaWeiRestrictPolicyManager();
    }

    public static void setScreenListener(OnScreenListener listener) {
        emmSDK.setScreenListener(listener);
    }
}
