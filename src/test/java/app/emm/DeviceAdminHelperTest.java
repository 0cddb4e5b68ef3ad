package app.emm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserManager;

import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.net.response.info.DeviceConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** DeviceAdminHelper's decisions over the shadow DevicePolicyManager, without a server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAdminHelperTest {
    private Application app;
    private DevicePolicyManager dpm;
    private ComponentName admin;
    private DeviceAdminHelper helper;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EmmCore.init(app);
        // One helper per process: a new application per test needs a new one.
        ReflectionHelpers.setStaticField(DeviceAdminHelper.class, "instance", null);
        dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        admin = AdminReceiver.getComponentName(app);
        helper = DeviceAdminHelper.getInstance(app);
    }

    @Test
    public void adminCallsNeedAnActiveAdminAndReachThePolicyManager() {
        assertFalse(helper.disableCamera(true));
        assertFalse(helper.lockScreen());
        assertFalse(helper.setPasswordPolicy(null));
        assertEquals(1, DeviceUtil.getCameraState());

        shadowOf(dpm).setActiveAdmin(admin);
        assertTrue(helper.disableCamera(true));
        assertEquals(0, DeviceUtil.getCameraState());
        helper.requestCamera();
        assertFalse(helper.isCameraDisabled());

        shadowOf(dpm).setStorageEncryptionStatus(DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED);
        assertFalse(helper.setEncryption(true));
        shadowOf(dpm).setStorageEncryptionStatus(DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE);
        assertTrue(helper.setEncryption(true));
        assertEquals(DevicePolicyManager.ACTION_START_ENCRYPTION, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void passwordPolicyMapsComplexityAndUnits() {
        shadowOf(dpm).setActiveAdmin(admin);
        DeviceConfig.Password password = new DeviceConfig().new Password();
        password.pwComplexity = 2;
        password.minLen = 6;
        password.valid = 30;
        password.autoLock = 5;
        password.failed = 8;
        assertTrue(helper.setPasswordPolicy(password));
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC, dpm.getPasswordQuality(admin));
        assertEquals(6, dpm.getPasswordMinimumLength(admin));
        assertEquals(30L * 24 * 60 * 60 * 1000, dpm.getPasswordExpirationTimeout(admin));
        assertEquals(5L * 60 * 1000, dpm.getMaximumTimeToLock(admin));
        assertEquals(8, dpm.getMaximumFailedPasswordsForWipe(admin));

        password.pwComplexity = 7;
        helper.setPasswordPolicy(password);
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_COMPLEX, dpm.getPasswordQuality(admin));

        assertTrue(helper.setPasswordPolicy(null));
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED, dpm.getPasswordQuality(admin));
        assertEquals(0L, dpm.getMaximumTimeToLock(admin));
    }

    @Test
    public void releaseWaitsUntilNoOtherSourceForbids() {
        UserManager um = (UserManager) app.getSystemService(Context.USER_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        // A plain device admin may not set user restrictions.
        assertFalse(helper.restrictCellular(0, null, null, null));

        shadowOf(dpm).setDeviceOwner(admin);
        assertTrue(helper.restrictCellular(0, null, null, null));
        assertTrue(um.hasUserRestriction(UserManager.DISALLOW_CONFIG_MOBILE_NETWORKS));

        ComplianceChecker.FenceStatus fence = new ComplianceChecker.FenceStatus();
        fence.cellularDisabled = true;
        helper.restrictCellular(1, null, null, fence);
        assertTrue(um.hasUserRestriction(UserManager.DISALLOW_CONFIG_MOBILE_NETWORKS));
        assertEquals(0, DeviceUtil.getCellularState(fence));

        helper.restrictCellular(1, null, null, null);
        assertFalse(um.hasUserRestriction(UserManager.DISALLOW_CONFIG_MOBILE_NETWORKS));
    }
}
