package app.emm;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;

/**
 * Robolectric's DevicePolicyManager shadow plus the owner calls it leaves to the real class, where
 * they do nothing: switching user, logging out, naming and enabling the work profile. They are kept
 * here for tests to read, and refused, as the platform refuses them, to an app without the owner
 * rights each needs.
 */
@Implements(DevicePolicyManager.class)
public class ShadowOwnerPolicyManager extends ShadowDevicePolicyManager {
    /** Switches made: the target user, null for the primary user. */
    public final List<UserHandle> switches = new ArrayList<>();
    public int logouts;
    public String profileName;
    public boolean profileEnabled;

    @Implementation
    protected boolean switchUser(ComponentName admin, UserHandle user) {
        if (!isDeviceOwnerApp(admin.getPackageName())) {
            throw new SecurityException("switchUser: not the device owner");
        }
        switches.add(user);
        return true;
    }

    @Implementation
    protected int logoutUser(ComponentName admin) {
        if (!isProfileOwnerApp(admin.getPackageName())) {
            throw new SecurityException("logoutUser: not a profile owner");
        }
        logouts++;
        return UserManager.USER_OPERATION_SUCCESS;
    }

    @Implementation
    protected void setProfileName(ComponentName admin, String name) {
        if (!isProfileOwnerApp(admin.getPackageName())) {
            throw new SecurityException("setProfileName: not a profile owner");
        }
        profileName = name;
    }

    @Implementation
    protected void setProfileEnabled(ComponentName admin) {
        if (!isProfileOwnerApp(admin.getPackageName())) {
            throw new SecurityException("setProfileEnabled: not a profile owner");
        }
        profileEnabled = true;
    }
}
