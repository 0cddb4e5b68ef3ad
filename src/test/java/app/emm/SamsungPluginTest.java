package app.emm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenraria.emmsdk.api.DeviceInfoManager;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.spInfo.SafeStatusInfo;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.service.AppStatusSyncService;
import com.zenraria.harness.EmmHarness;
import com.zenraria.harness.Plugins;
import com.zenraria.standin.SamsungPluginStandIn;
import com.zenraria.standin.StandInEmmServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * The Samsung plugin bridge: licence 34 (refused by the plugin), SAFE policy 36, Knox container
 * 35 and Knox policy 37.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungPluginTest {

    @Test
    public void licenceIsRefusedAndSafeAndKnoxPoliciesReachThePlugin() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        SamsungPluginStandIn plugin = Plugins.install(SamsungPluginStandIn.class, SamsungPluginStandIn.PACKAGE,
                SamsungPluginStandIn.ACTION);
        EmmHarness.enroll();
        StandInEmmServer server = EmmHarness.server();

        // SAFE refused: the licences are kept for a retry, the Knox licence is not injected and
        // no container is made or reported.
        Plugins.push(34, "{\"policy\":{\"safe\":\"SAFE-1\",\"knox\":\"KNOX-1\"}}");
        Plugins.settle("licence activation", () -> !plugin.list(SamsungPluginStandIn.SAFE_LICENSES).isEmpty());
        EmmHarness.idle();
        assertEquals(Arrays.asList("SAFE-1"), plugin.list(SamsungPluginStandIn.SAFE_LICENSES));
        assertEquals("KNOX-1", SafeStatusInfo.getKnoxLicense());
        assertFalse(SafeStatusInfo.isSafeInjected());
        assertFalse(SafeStatusInfo.isKnoxInjected());
        assertTrue(plugin.list(SamsungPluginStandIn.KNOX_LICENSES).isEmpty());
        assertEquals(0, plugin.containersCreated());
        assertTrue(server.received(4601).isEmpty());

        shadowOf(EmmHarness.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        String flow = Plugins.push(36, "{\"policy\":{\"restriction\":{\"allowCamera\":0,\"allowBluetooth\":1},"
                + "\"browserlist\":{\"listtype\":\"2\",\"urllist\":[{\"url\":\"ads.example.com\"}]},"
                + "\"encrytion\":\"1\",\"password\":{\"history\":3},"
                + "\"apn\":{\"sam-s-name\":\"corp\",\"sam-s-apn\":\"corp.example\",\"sam-s-authType\":2}}}");
        assertEquals(1, Plugins.result(flow));
        assertEquals(Boolean.FALSE, plugin.flag(RestrictionType.CAMERA.getCode()));
        assertEquals(Boolean.TRUE, plugin.flag(RestrictionType.BLUETOOTH.getCode()));
        assertEquals(Arrays.asList("ads.example.com"), plugin.list(SamsungPluginStandIn.BROWSER_BLACKLIST));
        assertEquals(Boolean.TRUE, plugin.sdCardEncryption());
        assertEquals(Integer.valueOf(3), plugin.passwordPolicy().get("history"));
        assertTrue(plugin.passwordPolicyApplied());
        assertEquals(2, plugin.apns().values().iterator().next().authType);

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

        // A container is created (the plugin's report of it reaches the server), then the Knox
        // policy applies in it.
        Plugins.push(35, "{\"manager\":{\"order\":0}}");
        Plugins.settle("container report", () -> server.received(4601).stream()
                .anyMatch(r -> "101".equals(r.field("KnoxContainerStatus"))));
        assertEquals(SamsungPluginStandIn.UNLOCKED, plugin.containerStatus());
        flow = Plugins.push(37, "{\"knox\":{\"restriction\":{\"enableCamera\":0,\"enableShareList\":1},"
                + "\"firewall\":{\"blacklist\":[{\"ip\":\"ads.example.com\"}]},"
                + "\"email\":{\"emailAddress\":\"alice@example.com\",\"isAllowSafeEmail\":0},"
                + "\"password\":{\"minimumLength\":6}}}");
        assertEquals(1, Plugins.result(flow));
        assertEquals(Boolean.FALSE, plugin.knoxPermission(KnoxManager.KnoxPermission.CAMERA.getCode()));
        assertEquals(Boolean.TRUE, plugin.knoxPermission(KnoxManager.KnoxPermission.SHARELIST.getCode()));
        assertEquals(Arrays.asList("ads.example.com"), plugin.list(SamsungPluginStandIn.FIREWALL_DENY));
        assertTrue(plugin.mailAccounts().contains("alice@example.com"));
        assertEquals(Boolean.FALSE, plugin.mailAccountAllowed());
        assertTrue(plugin.containerPasswordActive());

        // An app the plugin removes silently is reported uninstalled (1006).
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        maps.versionCode = 1;
        shadowOf(EmmHarness.app().getPackageManager()).installPackage(maps);
        AppUtil.uninstallApp(EmmHarness.app(), "501", "com.example.maps");
        assertTrue(plugin.list(SamsungPluginStandIn.UNINSTALLED).contains("com.example.maps"));
        EmmHarness.deliver(AppStatusSyncService.class, EmmHarness.startedService(AppStatusSyncService.class));
        EmmHarness.request(1006, "AppId", "501");
    }
}
