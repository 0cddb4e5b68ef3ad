/*
 * Switches the apps of the Huawei EMUI policies and fences through DeviceAdminHelper and keeps a
 * record of the apps it has disabled, so that removing the policies can enable exactly those
 * again (restoreApps). Also removes rows of other providers (APN records) and the WeChat/QQ audit
 * settings when the keyword policy is withdrawn.
 */
package app.emm;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.component.safecontainer.uusafe.UUCommon;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PolicyStore {
    private static final String TAG = "PolicyStore";
    private static final String PREFS_NAME = "policy_store";
    private static final String KEY_DISABLED_APPS = "disabled_apps";

    private static PolicyStore instance;

    private final Context context;

    private PolicyStore(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized PolicyStore getInstance(Context context) {
        if (instance == null) {
            instance = new PolicyStore(context);
        }
        return instance;
    }

    /**
     * Enables or disables the apps through DeviceAdminHelper and updates the record of disabled
     * apps. The caller's list is not changed.
     */
    public synchronized void setAppsEnabled(List<String> apps, boolean enabled) {
        if (apps == null || apps.isEmpty()) {
            return;
        }
        DeviceAdminHelper.getInstance(context).setAppEnabled(apps, enabled);
        Set<String> disabled = loadDisabledApps();
        if (enabled) {
            disabled.removeAll(apps);
        } else {
            disabled.addAll(apps);
        }
        saveDisabledApps(disabled);
    }

    /** Enables every app this store has disabled and clears the record. */
    public synchronized void restoreApps() {
        Set<String> disabled = loadDisabledApps();
        NsLog.d(TAG, "restoreApps:" + disabled);
        DeviceAdminHelper.getInstance(context).setAppEnabled(new ArrayList<>(disabled), true);
        saveDisabledApps(new HashSet<String>());
    }

    /** Deletes the rows of a provider that match the selection; returns how many went. */
    public int deleteRecords(Uri uri, String where) {
        int count = context.getContentResolver().delete(uri, where, null);
        NsLog.d(TAG, "deleted " + count + " from " + uri);
        return count;
    }

    /** Removes the WeChat/QQ audit settings (audit type and Wi-Fi-only upload). */
    public static void clearWechatKeys() {
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        prefs.remove2(UUCommon.AUDIT_TYPE_KEY);
        prefs.remove2(UUCommon.AUDIT_UPLOAD_WIFI_ONLY_KEY);
    }

    private Set<String> loadDisabledApps() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return new HashSet<>(prefs.getStringSet(KEY_DISABLED_APPS, new HashSet<String>()));
    }

    private void saveDisabledApps(Set<String> apps) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putStringSet(KEY_DISABLED_APPS, apps).apply();
    }
}
