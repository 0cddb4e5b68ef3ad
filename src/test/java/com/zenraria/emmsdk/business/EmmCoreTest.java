package com.zenraria.emmsdk.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Looper;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plugin bindings: nothing without the plugin app, the service once the plugin connects. */
@RunWith(RobolectricTestRunner.class)
public class EmmCoreTest {
    private static final String HUAWEI_PLUGIN = "com.zenraria.emm.huaweiplugin";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EmmCore.init(app);
    }

    @After
    public void unbindPlugins() {
        // The bindings are process-wide; leave them unbound for the next test.
        for (ServiceConnection connection : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
            app.unbindService(connection);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutPluginsTheBindsFailAndTheGettersAreNull() {
        assertFalse(EmmCore.bindSamsungService());
        assertFalse(EmmCore.isSamsungSafeSupported());
        assertNull(EmmCore.getInstance().getDeviceControl());
        assertFalse(EmmCore.bindHuaweiService());
        assertNull(EmmCore.getHuaweiService());
        assertFalse(EmmCore.bindMiuiService());
        assertNull(EmmCore.getMiuiService());
        assertFalse(EmmCore.bindYuanxinService());
        assertNull(EmmCore.getYuanxinService());
        assertNull(EmmCore.getMdmService());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void anInstalledPluginIsBoundUntilItDisconnects() {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = HUAWEI_PLUGIN;
        shadowOf(app.getPackageManager()).installPackage(plugin);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(HUAWEI_PLUGIN, HUAWEI_PLUGIN + ".PolicyService"), new Binder());

        // The main thread cannot wait for the connection: the first call only starts it.
        assertFalse(EmmCore.bindHuaweiService());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EmmCore.isHuaweiBound());
        assertNotNull(EmmCore.getHuaweiService());
        assertTrue(EmmCore.bindHuaweiService());
        assertNull(EmmCore.getMiuiService());

        unbindPlugins();
        assertNull(EmmCore.getHuaweiService());
    }
}
