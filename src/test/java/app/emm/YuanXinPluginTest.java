package app.emm;

import com.zenraria.harness.EmmHarness;
import com.zenraria.harness.Plugins;
import com.zenraria.standin.YuanXinPluginStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The YuanXin plugin bridge: its secure space is switched off before the plugin is uninstalled. */
@RunWith(RobolectricTestRunner.class)
public class YuanXinPluginTest {

    @Test
    public void uninstallingThePluginSwitchesItOffFirst() throws Exception {
        YuanXinPluginStandIn plugin = Plugins.install(YuanXinPluginStandIn.class, YuanXinPluginStandIn.PACKAGE,
                YuanXinPluginStandIn.ACTION);
        EmmHarness.enroll();

        Plugins.push(17, "{\"applist\":[{\"appId\":\"7\",\"pkgName\":\"" + YuanXinPluginStandIn.PACKAGE + "\"}]}");
        Plugins.settle("the switch off", () -> !plugin.isSwitchOn());
    }
}
