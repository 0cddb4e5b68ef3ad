package app.emm;

import static app.emm.SystemDriver.fire;
import static app.emm.SystemDriver.penaltyAlarm;
import static app.emm.SystemDriver.push;
import static app.emm.SystemDriver.timer;
import static app.emm.SystemDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenraria.emmsdk.base.db.dao.DaoFactory;
import com.zenraria.emmsdk.base.db.dao.iface.IDeviceViolationDAO;
import com.zenraria.emmsdk.base.db.dao.iface.IProcessStrategyDAO;
import com.zenraria.emmsdk.base.model.AppDeviceViolationModel;
import com.zenraria.emmsdk.base.model.ProcessStrategyModel;
import com.zenraria.emmsdk.base.model.PushDeviceViolationModel;
import com.zenraria.emmsdk.service.AlarmSchedulerTest;
import com.zenraria.harness.EmmHarness;
import com.zenraria.harness.Plugins;
import com.zenraria.standin.StandInEmmServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;

/**
 * Compliance and violation jobs with the SDK enrolled against the stand-in: a pushed rule (cmd 30)
 * is stored and checked on the device, the outcome reaches the server (3116 / 3117), each penalty
 * runs through AlarmService -> ViolationStrategyTask at once or when its alarm fires and is
 * reported (3118), and a device that complies again has the penalty lifted; the device-violation
 * (120) and app-violation (121) policies are stored and acted on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AlarmSchedulerTest.DozeAlarmShadow.class, ComplianceJobTest.SuFile.class},
        instrumentedPackages = "app.emm.RootShell")
public class ComplianceJobTest {
    private static final long MINUTE = 60 * 1000L;

    /**
     * Root is an su binary in a system directory (RootShell looks for the file); this host has
     * none and cannot make one, so the test says whether the device has it.
     */
    @Implements(RootShell.class)
    public static class SuFile {
        static boolean present;

        @Implementation
        protected boolean isRootAvailable() {
            return present;
        }
    }

    private Application app;
    private StandInEmmServer server;
    private DevicePolicyManager dpm;
    /** What the mail app's service was handed, "data:code". */
    private List<String> mail;

    @Before
    public void setUp() throws Exception {
        mail = Plugins.installMailApp();
        EmmHarness.enroll();
        app = EmmHarness.app();
        server = EmmHarness.server();
        dpm = app.getSystemService(DevicePolicyManager.class);
        if (!dpm.isAdminActive(AdminReceiver.getComponentName(app))) {
            shadowOf(dpm).setActiveAdmin(AdminReceiver.getComponentName(app));
        }
        SuFile.present = false;
    }

    /** A cmd 30 body with one rule; each strategy is "actionId:delayMinutes". */
    private static String rule(int id, int condition, String value, String... strategies) {
        StringBuilder list = new StringBuilder();
        for (String s : strategies) {
            String[] part = s.split(":");
            list.append(list.length() > 0 ? "," : "").append("{\"processactionid\":\"").append(part[0])
                    .append("\",\"processdelaytime\":\"").append(part[1]).append("\",\"lockpass\":\"Lock-").append(id).append("\"}");
        }
        return "{\"violation\":[{\"violationid\":\"" + id + "\",\"conditiontype\":\"1\",\"conditionid\":\"" + condition
                + "\",\"conditionvalue\":\"" + value + "\",\"processstrategyid\":\"3\",\"processstrategy\":[" + list + "]}]}";
    }

    private List<ProcessStrategyModel> strategies(int violationId) {
        IProcessStrategyDAO dao = DaoFactory.getProcessStrategyDAOImpl(app);
        try {
            List<ProcessStrategyModel> list = dao.findByViolationId(violationId);
            return list == null ? new ArrayList<>() : list;
        } finally {
            dao.close();
        }
    }

    private PushDeviceViolationModel devicePolicy(String type) {
        IDeviceViolationDAO dao = DaoFactory.getDeviceViolationDAOImpl(app);
        try {
            return dao.findByType(type);
        } finally {
            dao.close();
        }
    }

    private ShadowAlarmManager.ScheduledAlarm awaitAlarm(int violationId) {
        waitFor("penalty alarm of rule " + violationId, () -> penaltyAlarm(violationId) != null);
        return penaltyAlarm(violationId);
    }

    @Test
    public void osVersionRuleIsStoredReportedAndPenalisedUntilTheDeviceComplies() {
        ShadowBuild.setVersionRelease("8.1.0");
        long pushed = System.currentTimeMillis();
        push("C1", 30, rule(7, ComplianceChecker.CONDITION_OS_VERSION, "9", "11:0", "1:5"));
        waitFor("rule 7 reported broken", () -> Boolean.FALSE.equals(server.compliance("7")));
        assertEquals(2, strategies(7).size());

        // The camera ban has no delay: AlarmService runs it at once.
        waitFor("camera penalty", () -> server.penalties().contains("7:11"));
        assertTrue(dpm.getCameraDisabled(null));

        // The lock waits five minutes for its alarm.
        ShadowAlarmManager.ScheduledAlarm lock = awaitAlarm(7);
        assertTrue(lock.triggerAtTime >= pushed + 5 * MINUTE);
        assertFalse(server.penalties().contains("7:1"));
        fire(lock);
        waitFor("lock penalty", () -> server.penalties().contains("7:1"));
        assertEquals("Lock-7", shadowOf(dpm).getLastSetPassword());

        // Updated to Android 10 the device complies at the next check: the camera ban is undone.
        ShadowBuild.setVersionRelease("10");
        timer("violation_check");
        waitFor("rule 7 reported kept", () -> Boolean.TRUE.equals(server.compliance("7")));
        waitFor("camera released", () -> !dpm.getCameraDisabled(null));
    }

    @Test
    public void simChangeIsDetectedAndItsPenaltyDeletesThePolicies() {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(tm).setSubscriberId("460001111111111");
        push("C2", 120, "{\"type\":\"SYSTEM\",\"androidSysVerLowViolation\":1,\"androidSysVer\":\"5\"}");
        waitFor("device policy stored", () -> devicePolicy("SYSTEM") != null);

        push("C3", 30, rule(8, ComplianceChecker.CONDITION_SIM_CHANGE, "", "4:10"));
        waitFor("first card bound, rule 8 kept", () -> Boolean.TRUE.equals(server.compliance("8")));

        shadowOf(tm).setSubscriberId("460002222222222");
        timer("violation_check");
        waitFor("rule 8 reported broken", () -> Boolean.FALSE.equals(server.compliance("8")));
        fire(awaitAlarm(8));
        waitFor("policies deleted", () -> server.penalties().contains("8:4"));
        assertEquals(null, devicePolicy("SYSTEM"));
    }

    @Test
    public void missingRequiredAppIsAViolationWhoseAlarmWipesTheEnterpriseData() {
        shadowOf(app).declareActionUnbindable(RemoteControlHelper.AIDL_ACTION); // no MCM app here
        push("C4", 30, rule(9, ComplianceChecker.CONDITION_MUST_INSTALLED_APP, "com.example.required", "2:1"));
        waitFor("rule 9 reported broken", () -> Boolean.FALSE.equals(server.compliance("9")));
        fire(awaitAlarm(9));
        waitFor("wipe penalty", () -> server.penalties().contains("9:2"));
        // The enterprise wipe runs three seconds later on the main thread and gives up the admin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("admin released", () -> !dpm.isAdminActive(AdminReceiver.getComponentName(app)));
    }

    @Test
    public void mailBlockPenaltyReachesTheMailApp() {
        push("C7", 30, rule(10, ComplianceChecker.CONDITION_MUST_INSTALLED_APP, "com.example.required", "7:0"));
        waitFor("mail penalty", () -> server.penalties().contains("10:7"));
        waitFor("the mail app told", () -> mail.contains(":5"));
    }

    @Test
    public void rootedDeviceUnderTheDevicePolicyIsReportedAndItsKeysCleared() {
        SuFile.present = true;
        push("C5", 120, "{\"type\":\"ROOT\",\"rootSendAlarm\":1,\"rootDestroyKey\":1,\"androidSysVer\":\"5\"}");
        waitFor("root reported", () -> server.penalties().contains("device:0:1:3"));
        assertNotNull(devicePolicy("ROOT"));
        boolean keysCleared = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            keysCleared |= "com.zenraria.dguard.clearCipher".equals(sent.getAction());
        }
        assertTrue(keysCleared);
    }

    @Test
    public void appViolationPolicyIsStoredAndHandedToTheSandbox() {
        List<Intent> toSandbox = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toSandbox.add(intent);
            }
        }, new IntentFilter("com.zenraria.sandbox.config"));
        push("C6", 121, "{\"type\":\"APP_CONFIG\",\"name\":\"apps\",\"wrappingConf\":{\"androidWrappConf\":{\"camera\":0}}}");
        waitFor("config sent to the sandbox", () -> !toSandbox.isEmpty());
        AppDeviceViolationModel stored = ViolationStore.queryViolation(app);
        assertEquals("C6", stored.flowNum);
        assertTrue(toSandbox.get(0).getStringExtra("KEY_SANDBOX_CONFIG").contains("\"camera\":0"));
    }
}
