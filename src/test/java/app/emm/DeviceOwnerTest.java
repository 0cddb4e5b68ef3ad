package app.emm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.UserHandle;
import android.os.UserManager;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.component.ui.SwitchDeviceOneActivity;
import com.zenraria.emmsdk.component.ui.SwitchDeviceTwoActivity;
import com.zenraria.emmsdk.component.ui.SwitchProfileOneActivity;
import com.zenraria.emmsdk.component.ui.SwitchProfileTwoActivity;
import com.zenraria.harness.EmmHarness;
import com.zenraria.standin.StandInEmmServer;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

/**
 * Device owner and profile owner on an enrolled device: the policy calls, the refusal without
 * owner rights and the user switches. Each test works on its own Application's
 * DevicePolicyManager, passed to the calls as their context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOwnerPolicyManager.class)
public class DeviceOwnerTest {
    private static final String APP = "com.example.chat";
    private Application app;
    private DevicePolicyManager dpm;
    private ShadowOwnerPolicyManager owner;
    private ComponentName admin;
    private UserManager users;
    private DeviceOwnerManagerImpl manager;

    @Before
    public void setUp() throws Exception {
        EmmHarness.enroll();
        app = RuntimeEnvironment.getApplication();
        dpm = app.getSystemService(DevicePolicyManager.class);
        owner = Shadow.extract(dpm);
        admin = AdminReceiver.getComponentName(app);
        users = app.getSystemService(UserManager.class);
        manager = (DeviceOwnerManagerImpl) EmmSDK.getDeviceOwnerManager();
        owner.setActiveAdmin(admin);
    }

    @Test
    public void deviceOwnerCallsReachThePolicyManagerAndTheInstaller() throws Exception {
        owner.setDeviceOwner(admin);
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();

        manager.disallowSms(app, true);
        assertTrue(users.hasUserRestriction(UserManager.DISALLOW_SMS));
        manager.autoGrantPermissions(app);
        assertTrue(owner.isPermissionGranted(app.getPackageName(), Manifest.permission.CAMERA));
        assertTrue(manager.setUEMAsDefaultLauncher(app, "com.example.Home"));
        List<IntentFilter> filters = new ArrayList<>();
        List<ComponentName> launchers = new ArrayList<>();
        shadowOf(app.getPackageManager()).getPersistentPreferredActivities(filters, launchers, app.getPackageName());
        assertEquals(new ComponentName(app, "com.example.Home"), launchers.get(0));
        assertTrue(filters.get(0).hasCategory(Intent.CATEGORY_HOME));
        manager.disAllowUseApp(app, APP, true);
        assertTrue(owner.wasPackageEverHidden(APP));

        assertTrue(manager.installAppSilent(app, new ByteArrayInputStream(new byte[] {1, 2, 3}), APP));
        assertEquals(APP, installer.getAllSessions().get(0).getAppPackageName());
        assertTrue(manager.uninstallAppSilent(app, APP));
        assertTrue(shadowOf(installer).getLastUninstalledStatusReceiver(APP) != null);
        manager.wipeData(app, 0);
        assertEquals(1, owner.getWipeCalledTimes());
    }

    @Test
    public void aPlainAdminIsRefusedTheOwnerCalls() throws Exception {
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();

        manager.disallowSms(app, true);
        assertFalse(users.hasUserRestriction(UserManager.DISALLOW_SMS));
        manager.autoGrantPermissions(app);
        assertFalse(manager.isAutoGrantPermissions(app));
        assertFalse(owner.isPermissionGranted(app.getPackageName(), Manifest.permission.CAMERA));
        assertFalse(manager.setUEMAsDefaultLauncher(app, "com.example.Home"));
        assertEquals(0, shadowOf(app.getPackageManager()).getPersistentPreferredActivities(
                new ArrayList<>(), new ArrayList<>(), app.getPackageName()));
        manager.disAllowUseApp(app, APP, true);
        assertFalse(owner.wasPackageEverHidden(APP));
        assertFalse(manager.installAppSilent(app, new ByteArrayInputStream(new byte[] {1}), APP));
        assertTrue(installer.getAllSessions().isEmpty());
        assertFalse(manager.uninstallAppSilent(app, APP));
        manager.wipeData(app, 0);
        assertEquals(0, owner.getWipeCalledTimes());
    }

    @Test
    public void switchScreensSwitchUsersAsTheirGatesAllow() throws Exception {
        owner.setDeviceOwner(admin);
        UserHandle work = shadowOf(users).addUser(10, "work", 0);
        shadowOf(users).setSerialNumberForUser(work, 7);
        AppConfigUtil.saveUserNumber(app, 7);
        StandInEmmServer server = EmmHarness.server();
        int regionReports = server.received(12013).size();

        Robolectric.buildActivity(SwitchProfileOneActivity.class).setup();
        assertEquals(work, owner.switches.get(0));
        assertTrue(users.hasUserRestriction(UserManager.DISALLOW_USER_SWITCH));
        Robolectric.buildActivity(SwitchDeviceOneActivity.class).setup();
        assertNull(owner.switches.get(1));
        EmmHarness.waitFor("region state", () -> server.received(12013).size() >= regionReports + 2);

        // The server put the device in the safe region: no way back to the device user.
        SharedPreferenceUtil.getInstance().putBoolean("isPushToSafeRegion", true);
        Robolectric.buildActivity(SwitchDeviceTwoActivity.class).setup().destroy();
        SharedPreferenceUtil.getInstance().putBoolean("isPushToSafeRegion", false);
        assertEquals(app.getString(R.string.zenraria_forbidden_switch), ShadowToast.getTextOfLatestToast());
        // SMS forbidden in the profile but not on the device: the profile is not entered.
        shadowOf(users).setUserRestriction(work, UserManager.DISALLOW_SMS, true);
        Robolectric.buildActivity(SwitchProfileTwoActivity.class).setup();
        assertEquals(app.getString(R.string.zenraria_allow_sms_profile_note), ShadowToast.getTextOfLatestToast());
        assertEquals(2, owner.switches.size());
    }

    @Test
    public void aProfileOwnerLeavesItsProfileByLoggingOut() throws Exception {
        owner.setProfileOwner(admin);
        EmmSDK.getDeviceOwnerManager().switchToUser(app, false);
        assertEquals(1, owner.logouts);
        assertTrue(AppConfigUtil.getBoolean2(app, "outProfileOwner"));
    }
}
