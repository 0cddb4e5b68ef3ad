package app.emm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.zenraria.emmsdk.base.model.ViolationModel;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.business.EmmCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

/**
 * The compliance rule checks (cmd 30 rules, re-checked through ComplianceChecker.isViolated as
 * ViolationStrategyTask does) and the cmd 120 system-version check, on device state set through
 * Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ViolationChecksTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EmmCore.init(app);
        SharedPreferenceUtil.getInstance().init(app);
    }

    /** A rule as the server pushes it (cmd 30), parsed the way ViolationPushHandler parses it. */
    private static ViolationModel rule(int conditionId, String value) {
        String json = "[{\"violationid\":\"7\",\"conditiontype\":\"1\",\"conditionid\":\"" + conditionId
                + "\",\"conditionvalue\":\"" + value + "\",\"processstrategyid\":\"3\",\"processstrategy\":"
                + "[{\"processactionid\":\"1\",\"processdelaytime\":\"0\"}]}]";
        return new ViolationModel(new PushViolationParser().parseViolations(json).get(0));
    }

    private boolean violated(int conditionId, String value) {
        return ComplianceChecker.isViolated(app, rule(conditionId, value));
    }

    @Test
    public void osVersionBelowTheMinimumIsAViolation() {
        ShadowBuild.setVersionRelease("8.1.0");
        assertTrue(violated(ComplianceChecker.CONDITION_OS_VERSION, "9"));
        assertFalse(violated(ComplianceChecker.CONDITION_OS_VERSION, "8.1"));
        ShadowBuild.setVersionRelease("P");
        assertFalse("P is 9.0", violated(ComplianceChecker.CONDITION_OS_VERSION, "9"));
    }

    @Test
    public void simRuleBindsTheFirstCardAndFlagsAnother() {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(tm).setSubscriberId("460001111111111");
        int sim = ComplianceChecker.CONDITION_SIM_CHANGE;
        assertFalse("the first card is bound, not a violation", violated(sim, ""));
        shadowOf(tm).setSubscriberId("460002222222222");
        assertTrue(violated(sim, ""));
        // The server allows the change (cmd 71): the rule is lifted until it is revoked.
        ComplianceChecker.restoreSimState(app);
        assertFalse(violated(sim, ""));
        ComplianceChecker.cancelUpdateViolation();
        assertTrue(violated(sim, ""));
    }

    @Test
    public void mustInstallAppNeedsThePackageAndItsVersion() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.required";
        info.versionCode = 120;
        shadowOf(app.getPackageManager()).installPackage(info);
        int app201 = ComplianceChecker.CONDITION_MUST_INSTALLED_APP;
        assertFalse(violated(app201, "com.example.required"));
        assertFalse(violated(app201, "com.example.required:=:120"));
        assertTrue("other version", violated(app201, "com.example.required:=:130"));
        assertTrue("missing app", violated(app201, "com.example.missing"));
        assertTrue("malformed condition", violated(app201, "com.example.required:120"));
    }

    /** cmd 120: a system below the minimum has its VPN prohibited, a compliant one released. */
    @Test
    public void deviceViolationPolicyProhibitsVpnBelowTheMinimumVersion() {
        ShadowBuild.setVersionRelease("8.1.0");
        String body = "{\"flownum\":\"f1\"}";
        ComplianceChecker.checkViolation(app, new PushDeviceViolationParser().parseViolation(
                "{\"androidSysVerLowViolation\":1,\"androidSysVer\":\"9\"}", body));
        ComplianceChecker.checkViolation(app, new PushDeviceViolationParser().parseViolation(
                "{\"androidSysVerLowViolation\":1,\"androidSysVer\":\"8\"}", body));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals("com.zenraria.ddrouter.PROHIBIT_VPN", sent.get(0).getAction());
        assertTrue(sent.get(0).getBooleanExtra("prohibit", false));
        assertFalse(sent.get(1).getBooleanExtra("prohibit", true));
    }
}
