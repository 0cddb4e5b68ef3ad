/*
 * Checks whether permissions are held, and creates permission requests bound to a Context through
 * ContextIntentLauncher.
 */
package com.zenraria.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;

import app.emm.ContextIntentLauncher;
import app.emm.PermissionHost;

public class Permissions {

    /* All run time permission should call when run Api 23 or high */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

        for (String permission : permissions) {
            // Each permission must pass both the app-op check and the regular grant check, and an
            // empty list passes. An app op reported as MODE_IGNORED fails the check even when the
            // permission is granted. If the app-op call throws, the error is logged and only the
            // grant check decides.
            String op = AppOpsManagerCompat.permissionToOp(permission);
            try {
                if (!TextUtils.isEmpty(op)) {
                    if (AppOpsManagerCompat.noteProxyOp(context, op,
                            context.getPackageName())
                            == AppOpsManager.MODE_IGNORED)
                        return false;
                }
            } catch (Exception e) {
                Log.e("RequestPermission", e.toString());
            }
            if (ContextCompat.checkSelfPermission(
                    context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    @NonNull
    public static PermissionBuilder request(@NonNull Context context) {
        PermissionHost target = new ContextIntentLauncher(context);
        return new PermissionRequest(target);
    }
}
