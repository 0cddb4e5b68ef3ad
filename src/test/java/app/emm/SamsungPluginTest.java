package app.emm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenraria.emmsdk.api.DeviceInfoManager;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.harness.EmmHarness;
import com.zenraria.harness.Plugins;
import com.zenraria.standin.SamsungPluginStandIn;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The Samsung plugin bridge: SAFE policy 36, Knox container 35 and Knox policy 37. */
@RunWith(RobolectricTestRunner.class)
public class SamsungPluginTest {

    @Test
    public void safeAndKnoxPoliciesReachThePlugin() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        SamsungPluginStandIn plugin = Plugins.install(SamsungPluginStandIn.class, SamsungPluginStandIn.PACKAGE,
                SamsungPluginStandIn.ACTION);
        EmmHarness.enroll();

        String flow = Plugins.push(36, "{\"policy\":{\"restriction\":{\"allowCamera\":0,\"allowBluetooth\":1},"
                + "\"browserlist\":{\"listtype\":\"2\",\"urllist\":[{\"url\":\"ads.example.com\"}]}}}");
        assertEquals(1, Plugins.result(flow));
        assertEquals(Boolean.FALSE, plugin.flag(RestrictionType.CAMERA.getCode()));
        assertEquals(Boolean.TRUE, plugin.flag(RestrictionType.BLUETOOTH.getCode()));
        assertEquals(Arrays.asList("ads.example.com"), plugin.list(SamsungPluginStandIn.BROWSER_BLACKLIST));

        // The device report reads the SAFE flags back from the plugin.
        EmmSDK.getDeviceInfoManager().syncDevInfo(new DeviceInfoManager.SyncDevInfoListener() {
            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFinish(boolean result, boolean needReactive) {
            }
        });
        String report = EmmHarness.request(3002).text;
        assertTrue(report, report.contains("<Camera>0</Camera>") && report.contains("<Bluetooth>1</Bluetooth>"));

        // A container is created, then the Knox policy applies in it.
        Plugins.push(35, "{\"manager\":{\"order\":0}}");
        Plugins.settle("container", () -> plugin.containerStatus() == SamsungPluginStandIn.UNLOCKED);
        flow = Plugins.push(37, "{\"knox\":{\"restriction\":{\"enableCamera\":0,\"enableShareList\":1},"
                + "\"firewall\":{\"blacklist\":[{\"ip\":\"ads.example.com\"}]}}}");
        assertEquals(1, Plugins.result(flow));
        assertEquals(Boolean.FALSE, plugin.knoxPermission(KnoxManager.KnoxPermission.CAMERA.getCode()));
        assertEquals(Boolean.TRUE, plugin.knoxPermission(KnoxManager.KnoxPermission.SHARELIST.getCode()));
        assertEquals(Arrays.asList("ads.example.com"), plugin.list(SamsungPluginStandIn.FIREWALL_DENY));
    }
}
