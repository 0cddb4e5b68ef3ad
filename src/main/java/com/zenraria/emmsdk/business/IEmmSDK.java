/*
 * Declares the SDK facade that EmmSDKImpl implements. A host application first asks
 * shouldSkipCreateApplication whether the current process should be set up, then calls init with a
 * Context, and then obtains manager objects through the getters. In EmmSDKImpl most getters return
 * null before init and some also before activation, so callers must handle null.
 */
package com.zenraria.emmsdk.business;

import android.content.Context;

import com.zenraria.emmsdk.api.ActivationManager;
import com.zenraria.emmsdk.api.ApnManager;
import com.zenraria.emmsdk.api.DevAdmin;
import com.zenraria.emmsdk.api.DeviceInfoManager;
import com.zenraria.emmsdk.api.DeviceOwnerManager;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.api.GuideManager;
import com.zenraria.emmsdk.api.HuaWeiRestrictPolicyManager;
import com.zenraria.emmsdk.api.IPushManager;
import com.zenraria.emmsdk.api.MessageManager;
import com.zenraria.emmsdk.api.NocManager;
import com.zenraria.emmsdk.api.PolicyManager;
import com.zenraria.emmsdk.api.SettingManager;
import com.zenraria.emmsdk.api.UpdateManager;
import com.zenraria.emmsdk.api.UserManager;
import com.zenraria.emmsdk.api.WebAppManager;

public interface IEmmSDK {
    /**
     * Returns true when the calling process should not run SDK setup. EmmSDKImpl throws
     * IllegalStateException for a null context.
     */
    boolean shouldSkipCreateApplication(Context context);

    /**
     * Must be called before the gated getters. EmmSDKImpl returns true on success and throws on a
     * null context rather than returning false.
     */
    boolean init(Context ctx);

    DevAdmin getDevAdmin();

    ActivationManager getActivationManager();

    UserManager getUserManager();

    MessageManager getMessageManager();

    WebAppManager getWebAppManager();

    DeviceInfoManager getDeviceInfoManager();

    PolicyManager getPolicyManager();

    UpdateManager getUpdateManager();

    NocManager getNocManager();

    ApnManager getApnManager();

    DeviceOwnerManager getDeviceOwnerManager();

    void stopAlertSound();

    SettingManager getSettingManager();

    GuideManager getGuideManager();

    IPushManager getPushManager();

    HuaWeiRestrictPolicyManager getHuaWeiRestrictPolicyManager();

    void setScreenListener(EmmSDK.OnScreenListener listener);
}
