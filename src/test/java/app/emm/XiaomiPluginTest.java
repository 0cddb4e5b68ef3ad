package app.emm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ServiceConnection;

import com.zenraria.emmsdk.api.DeviceInfoManager;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.harness.EmmHarness;
import com.zenraria.harness.Plugins;
import com.zenraria.standin.MiuiPluginStandIn;
import com.zenraria.standin.StandInEmmServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemClock;

/** The Xiaomi plugin bridge: restriction push 110 and the plugin's status (701 / 702). */
@RunWith(RobolectricTestRunner.class)
public class XiaomiPluginTest {

    @Test
    public void restrictionsAndStatusReachThePluginAndTheServer() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        MiuiPluginStandIn plugin = Plugins.install(MiuiPluginStandIn.class, MiuiPluginStandIn.PACKAGE,
                MiuiPluginStandIn.ACTION);
        EmmHarness.enroll();

        String flow = Plugins.push(110, "{\"restriction\":{\"allowWifi\":0,\"allowCallIn\":0,\"allowBluetooth\":1}}");
        assertEquals(1, Plugins.result(flow));
        assertEquals(Boolean.TRUE, plugin.restricted("Wifi"));
        assertEquals(Boolean.TRUE, plugin.restricted("PhoneCallIn"));
        assertEquals(Boolean.FALSE, plugin.restricted("Bluetooth"));

        // The device sync asks for the plugin's status: the SDK has it grant both apps their
        // permissions and reports it running.
        EmmSDK.getDeviceInfoManager().syncDevInfo(new DeviceInfoManager.SyncDevInfoListener() {
            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFinish(boolean result, boolean needReactive) {
            }
        });
        EmmHarness.idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        awaitStatus("701");
        assertEquals(Integer.valueOf(29), plugin.appPolicy(MiuiPluginStandIn.PACKAGE));
        assertEquals(Integer.valueOf(29), plugin.appPolicy(EmmHarness.app().getPackageName()));
        assertTrue(plugin.iconShown());

        // The plugin's process dies before the SDK asks it (the system tells the SDK's
        // connection): reported not running.
        plugin.reportStatus();
        EmmHarness.idle();
        for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            connection.onServiceDisconnected(new ComponentName(MiuiPluginStandIn.PACKAGE, MiuiPluginStandIn.class.getName()));
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        awaitStatus("702");
    }

    private static void awaitStatus(String status) throws Exception {
        StandInEmmServer server = EmmHarness.server();
        Plugins.settle("plugin status " + status, () -> server.received(4602).stream()
                .anyMatch(r -> status.equals(r.field("HuaWeiPluginStatus"))));
    }
}
