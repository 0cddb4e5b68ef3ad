/*
 * Runs a stored device clear command in two stages. clearDevice removes the device container if
 * there is one, shows a notice, cancels restriction policies and then schedules performWipe on the
 * main looper 3000 ms later. performWipe reads the command code, flow number and SD flag that
 * saveCommand wrote to SettingInfo, so saveCommand must run before that delayed task fires. It
 * first reports status, lifts permission grants and uninstall blocks, and then branches. Code 13
 * wipes data, and codes 14 and 15 release admin rights or only complete registration, depending on
 * owner state and preset config.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.base.model.PresetDeviceOwnerConfigModel;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.base.util.ToastUtil;
import com.zenraria.emmsdk.business.devAdmin.DevAdminImpl;
import com.zenraria.emmsdk.consts.NsLog;

public class DeviceWiper {

    private static final String TAG = "ke";

    /**
     * The first three steps run on the caller's thread. performWipe always runs later on the main
     * thread, whichever thread calls this, and nothing here cancels the posted task.
     */
    public static void clearDevice(final Context context) {
        removeKnoxContainer(context);
        ToastUtil.showToast(context, context.getString(R.string.dinggov_dingguard_zenraria_device_removed));
        PolicyUtil.cancelAllRestrictionPolicy(context);

        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                performWipe(context);
            }
        }, 3000L);
    }

    private static void performWipe(final Context context) {

        final int clearCmd = SettingInfo.getReceiveClearCmd();
        final String isSmOnly = SettingInfo.getClearCmdFormatSd();
        final String clearFlowNum = SettingInfo.getClearCmdFlowNum();

        // Command 15 gives wipe type 3, and 13, 14 or any other code gives 1. The value goes only
        // to notifyControl, because startMcmControl is always passed 1.
        final int wipeType = clearCmd == 15 ? 3 : 1;
        NsLog.d(TAG, "开始擦除设备,cmd=" + clearCmd);
        SafeLauncherNotifier.sendUninstallStatus(context, true, "true");
        final RemoteControlHelper remoteControlHelper = RemoteControlHelper.getInstance(context);
        final DeviceAdminHelper deviceAdminHelper = DeviceAdminHelper.getInstance(context);

        // These notifications and the permission and uninstall changes below run for every command
        // code, before any branch that may release admin or remove the device owner.
        remoteControlHelper.notifyControl(clearFlowNum, wipeType);
        remoteControlHelper.startMcmControl(clearFlowNum, 1);

        NsLog.d(TAG, "擦除设备，鼎桥插件移除防卸载白名单");
        notifyCleared(context);
        // Passing 0 clears the permissions of this package and of the plugin package. The next
        // call then lifts the uninstall block on this package.
        MiuiPluginController.getInstance(context).setAppPermissions(context.getPackageName(), 0);
        MiuiPluginController.getInstance(context).setAppPermissions("com.zenraria.emm.miuiplugin", 0);
        DeviceOwnerManagerImpl.getInstance().disableUnInstallBlockedApp(context, false, context.getPackageName());
        // Region devices also unhide system apps and restore region device state, still ahead of
        // the command branch.
        if (EmmInternal.isRegionDevice(context)) {
            HuaWeiPolicyManager.getInstance(context).hideSysApplication(false);
            DeviceOwnerManagerImpl.getInstance().restoreRegionDevice(context);
        }

        // Command 13 passes true to wipeData only when the stored flag is exactly "1". A null or
        // any other value gives false, because equals is called on the literal.
        if (clearCmd == 13) {
            NsLog.d(TAG, "开始wipe device,cmd=" + clearCmd);
            deviceAdminHelper.wipeData("1".equals(isSmOnly));
            DeviceOwnerManagerImpl.getInstance().disallowRecordAudio(context, false);
            DeviceOwnerManagerImpl.getInstance().removeDeviceOwner(context);
        } else if (clearCmd == 14 || clearCmd == 15) {
            NsLog.d(TAG, "开始remove device,cmd=" + clearCmd);
            // For 14 and 15 in the device owner case, the reset password token is always cleared
            // first. After that, region devices, and presets whose removeDeviceOwner is 0, keep
            // the owner and only complete registration. A null preset, for example, logs "no
            // config", releases admin and removes the device owner.
            if (DeviceOwnerManagerImpl.getInstance().isDeviceOwnerApp(context)) {
                DeviceOwnerManagerImpl.getInstance().clearResetPasswordToken(context);
                if (EmmInternal.isRegionDevice(context)) {
                    NsLog.d(TAG, "isRegionDevice doClear deviceOwner ");
                    deviceAdminHelper.completeRegistration(context);
                } else {
                    final PresetDeviceOwnerConfigModel presetConfig = DeviceOwnerManagerImpl.getInstance().getPresetConfig(context);
                    // Only an explicit 0 keeps the device owner, and any other value falls through
                    // to removal.
                    if (presetConfig != null && presetConfig.getAppConfig().getRemoveDeviceOwner() == 0) {
                        NsLog.d(TAG, "doClear deviceOwner removeDeviceOwner == 0");
                        deviceAdminHelper.completeRegistration(context);
                    } else {
                        NsLog.d(TAG, "doClear deviceOwner " + (presetConfig == null ? "no config" : "removeDeviceOwner == 1"));
                        deviceAdminHelper.releaseAdmin();
                        DeviceOwnerManagerImpl.getInstance().disallowRecordAudio(context, false);
                        DeviceOwnerManagerImpl.getInstance().removeDeviceOwner(context);
                    }
                }
            } else if (DeviceOwnerManagerImpl.getInstance().isProfileOwnerApp(context)) {
                // As profile owner, international industry builds wipe the profile data, while all
                // other builds only complete registration.
                if (EmmInternal.isInternationalIndustry()) {
                    DeviceOwnerManagerImpl.getInstance().wipeProfileData(context);
                } else {
                    NsLog.d(TAG, "isProfileOwnerApp doClear deviceOwner ");
                    deviceAdminHelper.completeRegistration(context);
                }
            } else {
                NsLog.d(TAG, "doClear not deviceOwner");
                // With neither owner role, an active device admin is released. Otherwise
                // registration is completed instead.
                if (DevAdminImpl.getInstance().isActivate()) {
                    deviceAdminHelper.releaseAdmin();
                } else {
                    deviceAdminHelper.completeRegistration(context);
                }
            }
        }
    }

    private static void notifyCleared(Context context) {
    }

    private static void removeKnoxContainer(Context context) {
        // Returns without action when the container feature is unsupported or the status equals
        // 201. Otherwise the removal result is only logged and never checked or retried.
        if (!DeviceUtil.isKnoxSupported()) {
            return;
        }
        final int containerStatus = KnoxManager.getContainerStatus();
        if (containerStatus == 201) {
            return;
        }
        final int result = KnoxManager.removeContainer();
        NsLog.d(TAG, "remove knox container result:" + result);
    }

    /**
     * Persists the three values performWipe reads later. If this has not run before the delayed
     * wipe, performWipe acts on whatever values were stored earlier.
     */
    public static void saveCommand(int cmd, String flowNum, String isSmOnly) {
        SettingInfo.setReceiveClearCmd(cmd);
        SettingInfo.setClearCmdFlowNum(flowNum);
        SettingInfo.setClearCmdFormatSd(isSmOnly);
    }
}
