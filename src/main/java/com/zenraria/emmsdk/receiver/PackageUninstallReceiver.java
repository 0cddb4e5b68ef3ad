/*
 * Handles a package-removal broadcast by taking the package name from the intent data and starting
 * follow-up work for a few known packages. Removing the shell package reschedules its install and,
 * when the device is not activated, re-enables the app icon. Removing the MIUI plugin starts
 * PluginStatusUploadService with a false status. Every broadcast that carries data also restarts
 * the input method monitor.
 */
package com.zenraria.emmsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.PluginStatusUploadService;

import app.emm.EmmShellUtil;
import app.emm.InputMethodMonitor;

public class PackageUninstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getDataString();
        if (!TextUtils.isEmpty(data)) {
            // 去掉 "package:" 前缀
            String pkgName = data.substring(8);
            NsLog.d("PackageUnInstallReceiver", intent.getAction() + ", pkgName=" + pkgName);

            if("com.zenraria.emmshell".equals(pkgName)){
                EmmShellUtil.scheduleInstall();

                // The icon is turned back on only while activation is absent, so an activated
                // device keeps its current icon state.
                if(!EmmSDK.getActivationManager().isActivate()){
                    AppUtil.setAppIconEnable(context, true);
                }
            }

            if("com.zenraria.emm.miuiplugin".equals(pkgName)){
                Intent service = new Intent(context, PluginStatusUploadService.class);
                service.putExtra("miui_status", false);
                service.putExtra("upload_plugin", "MIUI");
                context.startService(service);
            }

            if("com.zenraria.browser".equals(pkgName)){
            }
            // Runs for every removed package, not just the ones matched above.
            InputMethodMonitor.getInstance().start(context);
        } else {
            NsLog.e("PackageUnInstallReceiver", "得不到包名");
        }
    }
}
