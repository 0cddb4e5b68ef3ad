/*
 * Decides which launcher packages can be offered. The one launcher package is listed only when it
 * is installed, the keyguard is not showing, and the host app's own content provider holds a
 * config row for it. queryProviderEnabled rewrites the public static authority and configUri
 * before each query. Until the first check they hold the empty-authority values set at class load.
 * The static package, brand and model sets are filled once, at class load.
 */
package app.emm;

import android.app.KeyguardManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.mam.util.AppUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class LauncherChecker {
    private static HashSet<String> trustedPackages = new HashSet();
    private static HashSet<String> brands;
    private static HashSet<String> oppoModels;
    private static HashSet<String> blockedModels;
    public static String authority = "";
    public static Uri configUri = Uri.parse("content://" + authority + "/appconfig");

    static {
        trustedPackages.add("com.zenraria.safelauncher");
        trustedPackages.add("com.huawei.vdrive");
        trustedPackages.add("com.huawei.android.dsdscardmanager");
        trustedPackages.add("com.android.settings");
        brands = new HashSet<>();
        brands.add("OPPO");
        oppoModels = new HashSet<>();
        oppoModels.add("OPPO R9m");
        oppoModels.add("OPPO A37m");
        blockedModels = new HashSet<>();
        blockedModels.add("Lenovo A7600-m");
        blockedModels.add("PRO 7-H");
        blockedModels.add("M6 Note");
        blockedModels.add("vivo Y75A");
        blockedModels.add("SNE-AL00");
        blockedModels.add("vivo X20A");
    }

    /**
     * Reads keyguard state through the SDK's global context, not a passed one, so EmmCore must
     * already hold a context when this is called.
     */
    public final static boolean isKeyguardLocked() {
        KeyguardManager km = (KeyguardManager) EmmCore.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }


    /**
     * Returns an empty list when the launcher's version code is 0 or less, when the device is
     * locked, or when no config row exists; otherwise it returns a one-element list.
     */
    public static ArrayList<String> getAvailableLaunchers(Context context) {
        ArrayList launchers = new ArrayList();
        if (AppUtil.getInstalledAppVersionCode(context, "com.zenraria.safelauncher") > 0) {
            if (isKeyguardLocked()) {
                return launchers;
            }
            if (queryProviderEnabled(context, "com.zenraria.safelauncher")) {
                launchers.add("com.zenraria.safelauncher");
            }
        }
        return launchers;
    }

    // Checks whether the MDM content provider has a config entry for the given package.
    private static boolean queryProviderEnabled(Context context, String appPkg) {
        // Builds the authority from the calling app's own package name plus a fixed suffix, so
        // each host app queries its own provider; this also overwrites the shared static fields.
        authority = context.getPackageName()+".com.zenraria.mdm.provider.mdmprovider";
        configUri = Uri.parse("content://" + authority + "/appconfig");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(configUri, null, "PKG_NAME=?", new String[]{appPkg}, null);

            // A null cursor or zero rows counts as not enabled, any exception also gives false,
            // and the finally block closes the cursor on every path.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
