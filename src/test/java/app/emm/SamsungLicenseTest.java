package app.emm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenraria.emmsdk.base.spInfo.SafeStatusInfo;
import com.zenraria.harness.EmmHarness;
import com.zenraria.harness.Plugins;
import com.zenraria.standin.SamsungPluginStandIn;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Licence push 34 on a Samsung device whose plugin refuses the licence. */
@RunWith(RobolectricTestRunner.class)
public class SamsungLicenseTest {

    @Test
    public void aRefusedSafeLicenceStopsTheKnoxChain() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        SamsungPluginStandIn plugin = Plugins.install(SamsungPluginStandIn.class, SamsungPluginStandIn.PACKAGE,
                SamsungPluginStandIn.ACTION);
        EmmHarness.enroll();

        Plugins.push(34, "{\"policy\":{\"safe\":\"SAFE-1\",\"knox\":\"KNOX-1\"}}");
        Plugins.settle("licence activation", () -> !plugin.list(SamsungPluginStandIn.SAFE_LICENSES).isEmpty());
        EmmHarness.idle();

        // The licences are kept for a retry; SAFE is not injected, so neither is Knox, and no
        // container is made or reported.
        assertEquals(Arrays.asList("SAFE-1"), plugin.list(SamsungPluginStandIn.SAFE_LICENSES));
        assertEquals("KNOX-1", SafeStatusInfo.getKnoxLicense());
        assertFalse(SafeStatusInfo.isSafeInjected());
        assertFalse(SafeStatusInfo.isKnoxInjected());
        assertTrue(plugin.list(SamsungPluginStandIn.KNOX_LICENSES).isEmpty());
        assertEquals(0, plugin.containersCreated());
        assertTrue(EmmHarness.server().received(4601).isEmpty());
    }
}
