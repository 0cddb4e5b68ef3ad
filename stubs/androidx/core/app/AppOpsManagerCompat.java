/*
 * Stand-in for androidx.core's AppOpsManagerCompat, which the registry does not serve: only the
 * members the SDK calls, passed on to the platform's AppOpsManager.
 */
package androidx.core.app;

import android.app.AppOpsManager;
import android.content.Context;

public class AppOpsManagerCompat {

    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static int noteProxyOp(Context context, String op, String proxiedPackageName) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.noteProxyOp(op, proxiedPackageName);
    }
}
