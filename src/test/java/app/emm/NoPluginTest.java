package app.emm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.harness.EmmHarness;
import com.zenraria.harness.Plugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Without the plugin apps, each vendor push fails (the batch is rolled back) and nothing waits on a plugin. */
@RunWith(RobolectricTestRunner.class)
public class NoPluginTest {

    @Test
    public void vendorPushesFailWithoutTheirPlugin() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        EmmHarness.enroll();

        assertEquals(0, Plugins.result(Plugins.push(36, "{\"policy\":{\"restriction\":{\"allowCamera\":0}}}")));
        assertEquals(0, Plugins.result(Plugins.push(37, "{\"knox\":{\"restriction\":{\"enableCamera\":0}}}")));
        assertEquals(0, Plugins.result(Plugins.push(47, "{\"restriction\":{\"allowWifi\":0}}")));
        assertEquals(0, Plugins.result(Plugins.push(110, "{\"restriction\":{\"allowWifi\":0}}")));
        assertTrue(PolicyUtil.getFlowNumsByType(EmmHarness.app(), PolicyType.POLICY_RESTRICTION_HUAWEI.getCode()).isEmpty());
        assertTrue(PolicyUtil.getFlowNumsByType(EmmHarness.app(), PolicyType.POLICY_RESTRICTION_MIUI.getCode()).isEmpty());

        // A plugin that is not installed is not waited for (each bind retry would sleep a second).
        long start = System.currentTimeMillis();
        assertFalse(EmmSDK.getHuaWeiRestrictPolicyManager().recoveryHuaWeiEMUIPolicy());
        assertTrue(System.currentTimeMillis() - start < 2500);
    }
}
