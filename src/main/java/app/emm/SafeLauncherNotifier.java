/*
 * Tells the companion safe launcher (com.zenraria.safelauncher) whether the user may now uninstall
 * or leave it. The server's forbid-uninstall setting, the user's cancelling of the device
 * administrator and a device wipe all end in this broadcast. The wipe also passes "true" as the
 * wipe extra, so the launcher gives the desktop back before the data goes. The broadcast goes only
 * to the launcher's package; with the launcher not installed nobody receives it.
 */
package app.emm;

import android.content.Context;
import android.content.Intent;

import com.zenraria.emmsdk.consts.NsLog;

public class SafeLauncherNotifier {
    private static final String TAG = "SafeLauncherNotifier";

    private static final String SAFE_LAUNCHER_PACKAGE = "com.zenraria.safelauncher";
    private static final String ACTION_UNINSTALL_STATUS = "com.zenraria.safelauncher.action.UNINSTALL_STATUS";

    /**
     * @param allowed true when uninstalling (and leaving) the launcher is allowed
     * @param extra   "true" when the device is being wiped, null otherwise
     */
    public static void sendUninstallStatus(Context context, boolean allowed, String extra) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_UNINSTALL_STATUS);
        intent.setPackage(SAFE_LAUNCHER_PACKAGE);
        intent.putExtra("allowUninstall", allowed);
        if (extra != null) {
            intent.putExtra("wipe", extra);
        }
        NsLog.d(TAG, "send uninstall status to safe launcher: allowed=" + allowed + ", wipe=" + extra);
        context.sendBroadcast(intent);
    }
}
