/*
 * Registered at runtime by ReceiverManager for package added and removed broadcasts. An added
 * package that EmmCore lists as being installed is taken off that list and announced to the app
 * store with AppUtil.notifyAppStore; every added package restarts the input method monitor, since
 * it may be a new input method. A removed package (not a replacement) that EmmCore lists as being
 * uninstalled is taken off that list, the uninstall being complete.
 */
package com.zenraria.emmsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.consts.NsLog;

import app.emm.InputMethodMonitor;

public class PackageReceiver extends BroadcastReceiver {
    private static final String TAG = "PackageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String pkgName = data == null ? null : data.getSchemeSpecificPart();
        String action = intent.getAction();
        if (TextUtils.isEmpty(pkgName)) {
            NsLog.e(TAG, "no package name in " + action);
            return;
        }
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        NsLog.d(TAG, action + ", pkgName=" + pkgName + ", replacing=" + replacing);

        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_INSTALL.equals(action)) {
            AppInfo pending = EmmCore.getAppInfoMap().remove(pkgName);
            if (pending != null) {
                NsLog.d(TAG, "pending app installed, appId:" + pending.appId);
                AppUtil.notifyAppStore(String.valueOf(pending.appId), pkgName);
            }
            InputMethodMonitor.getInstance().start(context);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
            AppInfo pending = EmmCore.getAppInfoCache().remove(pkgName);
            if (pending != null) {
                NsLog.d(TAG, "pending app uninstalled, appId:" + pending.appId);
            }
        }
    }
}
