package com.zenraria.emmsdk.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;

import com.zenraria.emmsdk.R;
import com.zenraria.harness.EmmHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import app.emm.AdminReceiver;
import app.emm.ShadowOwnerPolicyManager;

/** International edition: the work-profile provisioning result acts on the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOwnerPolicyManager.class)
public class WorkProfileTest {

    @Test
    public void provisioningResultNamesAndEnablesTheWorkProfile() throws Exception {
        Application app = EmmHarness.start();
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        ShadowOwnerPolicyManager owner = Shadow.extract(dpm);
        ComponentName admin = AdminReceiver.getComponentName(app);

        Activity setup = Robolectric.buildActivity(SetupManagementActivity.class).setup().get();
        Intent request = shadowOf(setup).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE, request.getAction());
        assertEquals(admin, request.getParcelableExtra(
                DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME));
        shadowOf(setup).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("Provisioning failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isFinishing());
        assertFalse(owner.profileEnabled);

        // The system made the work profile, with this app's admin as its owner.
        owner.setActiveAdmin(admin);
        owner.setProfileOwner(admin);
        shadowOf(setup).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.nq_app_name), owner.profileName);
        assertTrue(owner.profileEnabled);
        assertTrue(setup.isFinishing());

        // The profile's provisioning-complete broadcast is the same outcome.
        Activity other = Robolectric.buildActivity(SetupManagementActivity.class).setup().get();
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_PROFILE_PROVISIONING_COMPLETE));
        EmmHarness.idle();
        assertTrue(other.isFinishing());
    }
}
