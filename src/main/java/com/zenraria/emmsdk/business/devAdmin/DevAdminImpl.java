/*
 * Manages device administrator activation as a lazily created singleton. activateDev stores the
 * caller's listener, then tries a silent activation through the Huawei policy plugin on Huawei
 * devices and otherwise opens DevAdminActivateActivity. notifyActivateFinish hands the result to
 * the stored listener. The other methods ask DevicePolicyManager whether AdminReceiver is an
 * active admin, read a saved flag, or pass camera and root queries to helper classes.
 */
package com.zenraria.emmsdk.business.devAdmin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zenraria.emmsdk.api.DevAdmin;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.api.UserManager;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.consts.NsLog;

import app.emm.AdminReceiver;
import app.emm.DeviceAdminHelper;
import app.emm.HuaWeiPolicyManager;

public class DevAdminImpl implements DevAdmin {
    private static DevAdminImpl instance = null;
    private static DevActivateListener activateListener;
    private final static String TAG = "a";

    /**
     * Captured once when the class is initialised, so EmmCore must already hold a context before
     * DevAdminImpl is first used; later changes in EmmCore are not seen here.
     */
    private static Context context = EmmCore.getContext();

    public static DevAdminImpl getInstance() {
        if (instance == null) {
            synchronized (DevAdminImpl.class) {
                if (instance == null) {
                    instance = new DevAdminImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void activateDev(DevActivateListener listener) {
        // Kept in a static field, so each call replaces the listener from any earlier call.
        activateListener = listener;
        //配置静默激活
        if ("huawei".equalsIgnoreCase(DeviceUtil.getManufacturer())) {
            if (HuaWeiPolicyManager.getInstance(context).isPluginActive()) {
                boolean result = HuaWeiPolicyManager.getInstance(context).setSilentActiveAdmin();
                NsLog.d(
                    TAG, "============activateDev       setSilentActiveAdmin===========" + result);
                // A failed or unavailable silent activation falls through to the activity below,
                // so this branch only ever reports true.
                if (result) {
                    notifyActivateFinish(result);
                    return;
                }
            }
        }

        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a non-activity
        // context.
        context.startActivity(new Intent(context, DevAdminActivateActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public boolean isDeviceManagerEnable() {
        // Reads a saved preference that defaults to false, unlike isActivate, which asks
        // DevicePolicyManager directly.
        return SharedPreferenceUtil.getInstance().getBoolean(
            "key_current_device_manager_enable", Boolean.FALSE);
    }

    public void notifyActivateFinish(boolean finish) {
        if (activateListener != null) {
            activateListener.onFinish(finish);
        }
    }

    @Override
    public boolean isActivate() {
        DevicePolicyManager devicePolicyManager =
                (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName mAdminReceiver =
                new ComponentName(context, AdminReceiver.class);
        boolean active = devicePolicyManager.isAdminActive(mAdminReceiver);
        return active;
    }

    @Override
    public boolean forceActiveDevAdmin() {
        UserManager userManager = EmmSDK.getUserManager();
        if (userManager == null) {
            return false;
        }
        String deviceAdminType = userManager.getUserInfo().deviceAdminType;
        // The result is true only when all three hold: a user manager exists, its deviceAdminType
        // is exactly "1", and the admin is not active yet. For example, type "1" with an already
        // active admin returns false.
        boolean forceActiveDevAdmin = "1".equals(deviceAdminType);
        if (!forceActiveDevAdmin) {
            return false;
        }

        boolean isActivate = EmmSDK.getDevAdmin().isActivate();
        if (isActivate) {
            return false;//已经激活设备管理器
        }

        return true;//需要强制激活的设备管理器
    }

    @Override
    public void ddRequestDeviceCamera() {
        DeviceAdminHelper.getInstance(context).requestCamera();
    }

    @Override
    public void resetDeviceCamera() {
        DeviceAdminHelper.getInstance(context).resetCameraPolicy();
    }

    @Override
    public int getRootStatus() {
        return DeviceUtil.getRootStatus();
    }

}
