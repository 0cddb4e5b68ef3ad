package app.emm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenraria.emm.support.util.PreferenceStore;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.harness.EmmHarness;
import com.zenraria.harness.Plugins;
import com.zenraria.standin.HuaweiPluginStandIn;
import com.zenraria.standin.StandInEmmServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The Huawei plugin bridge: restriction push 47, the EMUI recovery, the plugin's status (4602). */
@RunWith(RobolectricTestRunner.class)
public class HuaweiPluginTest {

    @Test
    public void restrictionsRecoveryAndStatusReachThePluginAndTheServer() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        HuaweiPluginStandIn plugin = Plugins.install(HuaweiPluginStandIn.class, HuaweiPluginStandIn.PACKAGE,
                HuaweiPluginStandIn.ACTION);
        Plugins.activateAdmin(HuaweiPluginStandIn.PACKAGE);
        EmmHarness.enroll();

        // The plugin's flags carry the restricted state; the hotspot is sent as its allow value.
        String flow = Plugins.push(47, "{\"restriction\":{\"allowWifi\":0,\"allowBluetooth\":0,"
                + "\"allowMobileHotspot\":0,\"allowNFC\":1}}");
        assertEquals(1, Plugins.result(flow));
        assertEquals(Boolean.TRUE, plugin.flag("Wifi"));
        assertEquals(Boolean.TRUE, plugin.flag("Bluetooth"));
        assertEquals(Boolean.TRUE, plugin.flag("Hotspot"));
        assertEquals(Boolean.FALSE, plugin.flag("Nfc"));
        assertEquals(1, PolicyUtil.getFlowNumsByType(EmmHarness.app(),
                PolicyType.POLICY_RESTRICTION_HUAWEI.getCode()).size());

        assertTrue(EmmSDK.getHuaWeiRestrictPolicyManager().recoveryHuaWeiEMUIPolicy());
        assertEquals(Boolean.FALSE, plugin.flag("Wifi"));
        assertEquals(Boolean.FALSE, plugin.flag("Bluetooth"));
        assertEquals(Boolean.FALSE, plugin.flag("Hotspot"));
        assertEquals(Boolean.FALSE, plugin.flag("Gps"));

        // Activated: the SDK has the plugin grant it its permissions, tells it the EMM status and
        // reports 301; deactivated: 302, and the SDK drops the Huawei policies.
        plugin.reportStatus(true);
        awaitStatus("301");
        assertEquals(Integer.valueOf(1), plugin.permissionMode(EmmHarness.app().getPackageName(), 8));
        assertEquals(Boolean.TRUE, plugin.emmStatus());
        assertTrue(PreferenceStore.getInstance().getBoolean("huawei_plugin_active_status", false));

        plugin.reportStatus(false);
        awaitStatus("302");
        assertFalse(PreferenceStore.getInstance().getBoolean("huawei_plugin_active_status", true));
        assertTrue(PolicyUtil.getFlowNumsByType(EmmHarness.app(),
                PolicyType.POLICY_RESTRICTION_HUAWEI.getCode()).isEmpty());
    }

    private static void awaitStatus(String status) throws Exception {
        StandInEmmServer server = EmmHarness.server();
        Plugins.settle("plugin status " + status, () -> server.received(4602).stream()
                .anyMatch(r -> status.equals(r.field("HuaWeiPluginStatus"))));
    }
}
