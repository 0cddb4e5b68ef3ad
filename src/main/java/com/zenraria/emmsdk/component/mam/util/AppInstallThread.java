/*
 * Performs one silent install on a worker thread, started by AppUtil.installApp with the APK path
 * and version data. run picks a single channel (Knox container, device or profile owner, or
 * whichever service is bound), tries the install, and falls back to AppUtil.popAppInstallActivity
 * when that channel fails. Paths that open the prompt return at once without reporting; the others
 * end by reporting through AppUtil.dealAppInstallSuccess or dealAppInstallFailed. All fields are
 * fixed at construction and read only by run.
 */
package com.zenraria.emmsdk.component.mam.util;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;

import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;
import java.io.FileInputStream;

import app.emm.DeviceOwnerManagerImpl;
import app.emm.HuaWeiAidlService;
import app.emm.HuaWeiPolicyManager;
import app.emm.KnoxManager;
import app.emm.MiuiPluginController;

class AppInstallThread extends Thread {

    final boolean inKnox;
    final Context context;
    final String packageName;
    final String apkPath;
    final String appId;
    final int versionCode;
    /**
     * Version code installed when AppUtil.installApp began, -1 when absent; the isHuaweiBound and
     * isMiuiBound branches uninstall first when it is higher than versionCode.
     */
    final int installedVersionCode;
    /**
     * When false, the package is added to the disallow-uninstall list after a successful
     * isHuaweiBound install.
     */
    final boolean enableUninstall;

    AppInstallThread(boolean inKnox, Context context, String packageName, String apkPath, String appId, int versionCode, int installedVersionCode, boolean enableUninstall) {
        this.inKnox = inKnox;
        this.context = context;
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.appId = appId;
        this.versionCode = versionCode;
        this.installedVersionCode = installedVersionCode;
        this.enableUninstall = enableUninstall;
    }

    @Override
    public void run() {
        boolean install = false;
        // With MAM disabled nothing is attempted and install stays false, so the app is reported
        // as failed.
        if (!SettingInfo.isMamDisabled()) {


            if (inKnox) {
                //安装到knox容器中
                NsLog.d("AppUtil", "安装到Knox容器中");
                if (DeviceUtil.isKnoxSupported()) {
                    install = KnoxManager.getInstance(context).installPackage(packageName, apkPath);
                    // The package is removed from EmmCore's app-info map whatever the Knox install
                    // result was.
                    EmmCore.getAppInfoMap().remove(packageName);
                } else {
                    NsLog.e("AppUtil", "Knox容器不支持，无法安装");
                }

            } else {

                if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
                    // Owner mode first lifts its own install restriction, so the silent install
                    // below is not blocked by it.
                    DeviceOwnerManagerImpl.getInstance().disallowInstallApps(context, false);
                }
                if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
                    // This app itself is never installed silently; the prompt is used and no
                    // status is reported from here.
                    if (packageName.equalsIgnoreCase(context.getPackageName())) {
                        AppUtil.popAppInstallActivity(context, appId, packageName, versionCode);
                        return;
                    }
                    try {
                        File file = new File(apkPath);
                        if (file.exists()) {
                            FileInputStream installInputStream = new FileInputStream(file);
                            install = DeviceOwnerManagerImpl.getInstance().installAppSilent(context, installInputStream,
                                    packageName);
                            NsLog.d("AppUtil", "status  DeviceOwnerManagerImpl installAppSilent  :"
                                    + install);

                            //安装过程中等待15秒
                            sleep(15 * 1000);
                            boolean isLocalInstalled = AppUtil.isAppLocalInstalled(context, packageName);
                            NsLog.d("AppUtil", "app  Name : " + packageName
                                    + "    isAppLocalInstalled :" + isLocalInstalled);
                            //判断程序是否已经安装成功。

                            if (!isLocalInstalled) {
                                AppUtil.popAppInstallActivity(context, appId, packageName, versionCode);
                                return;
                            }
                        }
                        // Also reached when the APK file does not exist, since install is then
                        // still false.
                        if (!install) {
                            //弹出确认安装对话框
                            AppUtil.popAppInstallActivity(context, appId, packageName, versionCode);
                            return;
                        }

                    } catch (Exception e) {
                        // An exception keeps whatever install value was set and continues to the
                        // final report.
                        NsLog.e("AppUtil", "installAppSilent exception:" + e);
                    }

                } else if (EmmCore.isHuaweiBound()) {
                    NsLog.i("AppUtil", "bind huawei plugin success");


                    // A higher installed version is uninstalled first; a RemoteException there is
                    // logged and the install is still tried.
                    if (installedVersionCode > versionCode) {
                        //已安装的版本更高时先卸载
                        try {
                            EmmCore.getHuaweiService().uninstallApp(packageName);
                        } catch (RemoteException e) {
                            NsLog.e("AppUtil", "exception:" + e);
                        }
                    }
                    // For this one Build.MODEL value the prompt is opened instead of a service
                    // install; install stays false, so the end of run also reports failure.
                    if ("DRA-AL00".equals(Build.MODEL)) {
                        AppUtil.popAppInstallActivity(context, appId, packageName, versionCode);
                    } else {
                        try {
                            HuaWeiAidlService iHuaweiService = EmmCore.getHuaweiService();
                            if (iHuaweiService != null) {
                                install = iHuaweiService.installApp(apkPath);
                            }

                        } catch (RemoteException e) {
                            NsLog.e("AppUtil", "exception:" + e);
                        }
                        if (!install) {
                            //弹出确认安装对话框
                            AppUtil.popAppInstallActivity(context, appId, packageName, versionCode);
                            return;
                        }
                    }

                    if (!enableUninstall) {
                        HuaWeiPolicyManager.getInstance(
                                context).addDisallowUninstallApp(packageName);
                    }
                } else if (EmmCore.isSamsungBound()) {

                    // When Knox is supported and versionCode is not -1, any Knox copy of the
                    // package is removed before the device install.
                    if (DeviceUtil.isKnoxSupported() && versionCode != -1) {
                        KnoxManager.getInstance(context).uninstallPackage(packageName);

                    }

                    try {
                        install = EmmCore.getSamsungService().installApp(
                                apkPath);
                        if (!install) {
                            //弹出确认安装对话框
                            AppUtil.popAppInstallActivity(context, appId, packageName, versionCode);
                            return;
                        }

                    } catch (Exception e) {
                        NsLog.e("AppUtil", "exception:" + e);
                        NsLog.e("AppUtil", e);
                    }

                } else if (EmmCore.isMdmBound()) {
                    try {

                        install = EmmCore.getMdmService().installApp(
                                apkPath);
                        NsLog.i("AppUtil", "status  EmmCore.bindServiceSuccess() :"
                                + EmmCore.isMdmBound());
                        NsLog.i("AppUtil", "status  installApp  ==================  :"
                                + install);
                        if (!install) {
                            //弹出确认安装对话框
                            AppUtil.popAppInstallActivity(context, appId, packageName, versionCode);
                            return;
                        }
                    } catch (Exception e) {
                        NsLog.e("AppUtil", "exception:" + e);
                        NsLog.e("AppUtil", e);
                    }
                } else if (EmmCore.isMiuiBound()) {
                    NsLog.i("AppUtil", "bind MIUI plugin success");
                    // Permissions are revoked before the install and, after a success,
                    // setAppPermissions is called for the package with the value 4.
                    MiuiPluginController.getInstance(context).cancelAppPermissions(packageName);
                    if (installedVersionCode > versionCode) {
                        MiuiPluginController.getInstance(context).uninstallApp(packageName);
                    }
                    install = MiuiPluginController.getInstance(context).installApp(apkPath);
                    if (!install) {
                        //弹出确认安装对话框
                        NsLog.d("AppUtil", "xiao mi device pop app install");
                        AppUtil.popAppInstallActivity(context, appId, packageName, versionCode);
                        return;
                    }
                    MiuiPluginController.getInstance(context).setAppPermissions(packageName, 4);
                } else {
                    // No channel is available, so only the prompt is opened and nothing is
                    // reported.
                    NsLog.i("AppUtil", "bind service failure");
                    AppUtil.popAppInstallActivity(context, appId, packageName, versionCode);
                    return;
                }
            }
        }

        //反馈安装状态
        if (install) {
            AppUtil.dealAppInstallSuccess(context, appId, packageName, inKnox);
        } else {
            AppUtil.dealAppInstallFailed(context, appId, packageName);
        }
    }



}
