/*
 * Applies compliance actions for the international edition through the device policy manager: it
 * hides and later restores the launchable apps of the profile this app owns, and it names and
 * enables the work profile. hideOrDisableProfile stores the packages it hid in shared preferences
 * under key_disabled_app. A restore therefore acts on exactly that list, and a second hide is
 * skipped while the list is stored. The DevicePolicyManager and admin component come from
 * DeviceOwnerManagerImpl, and the context comes from EmmCore when the singleton is built.
 */
package app.emm;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zenraria.emm.support.util.SystemAppsUtil;
import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InternationalComplianceManager {

    private static volatile InternationalComplianceManager instance;
    /**
     * Supplies the DevicePolicyManager and admin component for every action; it is fixed at
     * construction.
     */
    private final DeviceOwnerManagerImpl policyHelper;
    private Context context;

    private InternationalComplianceManager() {
        context = EmmCore.getContext();
        policyHelper = DeviceOwnerManagerImpl.getInstance();
    }

    public static InternationalComplianceManager getInstance() {
        if (instance == null) {
            synchronized (InternationalComplianceManager.class) {
                if (instance == null) {
                    instance = new InternationalComplianceManager();
                }
            }
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void enableSystemApp(String packageName) {
        NsLog.d("InternationalManager", "====enableSystemApp====pkgName: " + packageName);
        try {
            DevicePolicyManager dpm = policyHelper.getDevicePolicyManager(context);
            if (dpm == null) {
                return;
            }
            ComponentName adminReceiver = policyHelper.getAdminComponent(context);
            dpm.enableSystemApp(adminReceiver, packageName);
        } catch (Exception e) {
            NsLog.e("InternationalManager", "====enableSystemApp exception: " + e);
        }
    }

    public void executeComplianceEnforcement(boolean suspendApp) {
        NsLog.d("InternationalManager", "====executeComplianceEnforcement=====disable: " + suspendApp);
        // Does nothing outside the international industry, and acts only when this app is the
        // profile owner.
        if (!EmmInternal.isInternationalIndustry()) {
            return;
        }
        DeviceOwnerManagerImpl deviceOwner = DeviceOwnerManagerImpl.getInstance();
        if (deviceOwner.isProfileOwnerApp(context)) {
            InternationalComplianceManager.getInstance().hideOrDisableProfile(suspendApp);
        }
    }

    /**
     * With a stored list and suspendApp true, it returns because the list is already applied. With
     * a stored list and false, it clears the stored value and unhides those packages. With no list
     * and false, it returns. With no list and true, it builds, stores and hides a new list.
     */
    public void hideOrDisableProfile(boolean suspendApp) {
        NsLog.d("InternationalManager", "====hideOrDisableProfile===disable: " + suspendApp);
        DevicePolicyManager dpm = policyHelper.getDevicePolicyManager(context);
        if (dpm == null) {
            return;
        }
        List<String> disabledAppList = new ArrayList<>();
        ComponentName adminReceiver = policyHelper.getAdminComponent(context);
        String disabledApp = SharedPreferenceUtil.getInstance().getString("key_disabled_app");
        NsLog.d("InternationalManager", "====hideOrDisableProfile===disabledApp: " + disabledApp);
        if (!TextUtils.isEmpty(disabledApp)) {
            if (suspendApp) {
                // have suspend, so no need to suspend again
                return;
            } else {
                // restore saved app list
                SharedPreferenceUtil.getInstance().putString("key_disabled_app", "");
                // Arrays.asList over the split gives a fixed-size list, which is only iterated
                // below.
                disabledAppList = Arrays.asList(disabledApp.split(","));
            }
        } else {
            // first time to suspend app list

            if (!suspendApp) {
                // currently, should not suspend app, so no need to restore
                return;
            }
            List<String> packageList = SystemAppsUtil.getInstalledPackageNames(context);

            // Nothing is stored when the scan finds no packages, so a later suspend call scans
            // again.
            if (packageList == null || packageList.size() == 0) {
                return;
            }
            PackageManager pm = context.getPackageManager();
            for (String packageName : packageList) {
                /* skip our own package, already hidden apps and apps without a launch intent */
                if (context.getPackageName().equalsIgnoreCase(packageName)) {
                    continue;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Apps that are already hidden are not recorded, so a restore never unhides
                    // them.
                    if (dpm.isApplicationHidden(adminReceiver, packageName)) {
                        continue;
                    }
                }
                if (pm.getLaunchIntentForPackage(packageName) == null) {
                    continue;
                }

                disabledAppList.add(packageName);
                NsLog.d("InternationalManager", "====hideOrDisableProfile===add app: " + packageName);
            }
            // save the disabled app list to sp
            StringBuilder builder = new StringBuilder();
            // Joins with commas and no trailing separator, so [a, b, c] becomes "a,b,c". An empty
            // list stores "", which the next call reads as no list.
            for (int i = 0; i < disabledAppList.size(); i++) {
                if (i == disabledAppList.size() - 1) {
                    builder.append(disabledAppList.get(i));
                } else {
                    builder.append(disabledAppList.get(i) + ",");
                }
            }
            NsLog.d("InternationalManager", "====hideOrDisableProfile===save sp:  " + builder.toString());
            SharedPreferenceUtil.getInstance().putString("key_disabled_app", builder.toString());
        }
        NsLog.d("InternationalManager", "====hideOrDisableProfile===disabledAppList size: " + disabledAppList.size());

        // From API 21 each recorded package is hidden or unhidden in turn, with suspendApp as the
        // hidden flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // suspended/restore the lock apps
            for (String packageName : disabledAppList) {
                dpm.setApplicationHidden(adminReceiver, packageName, suspendApp);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String[] packageArray = disabledAppList.toArray(new String[disabledAppList.size()]);
            // suspended/restore the lock apps
            dpm.setPackagesSuspended(adminReceiver, packageArray, suspendApp);
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void activateWorkProfile() {
        try {
            DevicePolicyManager dpm = policyHelper.getDevicePolicyManager(context);
            if (dpm == null) {
                return;
            }
            ComponentName adminReceiver = policyHelper.getAdminComponent(context);
            String profileName = context.getString(R.string.nq_app_name);
            dpm.setProfileName(adminReceiver, profileName);
            dpm.setProfileEnabled(adminReceiver);
        } catch (Exception e) {
            NsLog.e("InternationalManager", "====activateWorkProfile exception: " + e);
        }
        NsLog.d("InternationalManager", "====activateWorkProfile over====");
    }
}
