package com.zenraria.emmsdk.api;

import static com.zenraria.harness.EmmHarness.TENANT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.harness.EmmHarness;
import com.zenraria.standin.StandInEmmServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What a host sets up around the start: its manifest meta-data, files packed in its APK or left by
 * provisioning, a settings manager taken before enrollment, and EmmInternal's calls on them.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStartTest {
    private static SettingManager settingsTakenBeforeEnrollment;

    private Application app;

    @Before
    public void startAsTheHost() throws Exception {
        synchronized (HostStartTest.class) {
            if (EmmHarness.app() == null) {
                Application current = RuntimeEnvironment.getApplication();
                Bundle meta = new Bundle();
                meta.putString("INDUSTRY_TYPE", "wework");
                shadowOf(current.getPackageManager()).getInternalMutablePackageInfo(current.getPackageName())
                        .applicationInfo.metaData = meta;
                EmmHarness.start();
                settingsTakenBeforeEnrollment = EmmSDK.getSettingManager();
                EmmHarness.enroll();
            }
        }
        app = EmmHarness.app();
    }

    @Test
    public void settingUrlsCarryTheEnrolledServerAndTenant() throws Exception {
        StandInEmmServer server = EmmHarness.server();
        String address = server.host() + ":" + server.port();
        assertEquals("https://" + address + "/help?tenantId=" + TENANT, settingsTakenBeforeEnrollment.helpUrl());
        assertEquals("https://" + address + "/support?tenantId=" + TENANT, EmmSDK.getSettingManager().supportUrl());
        assertEquals("https://" + address + "/license?tenantId=" + TENANT, EmmSDK.getSettingManager().licenseUrl());
    }

    @Test
    public void industryTypeComesFromTheManifest() {
        assertTrue(EmmInternal.isWeworkIndustry());
        assertFalse(EmmInternal.isInternationalIndustry());
    }

    @Test
    public void presetFilesAreRead() throws Exception {
        // server.conf packed in the APK's META-INF
        File apk = new File(Files.createTempDirectory("host-apk").toFile(), "host.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.putNextEntry(new ZipEntry("META-INF/server.conf"));
            zip.write("server = emm.acme.example\nport=8443\n\nnot a setting\nurl=a=b\n".getBytes(StandardCharsets.UTF_8));
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        HashMap<String, String> expected = new HashMap<>();
        expected.put("server", "emm.acme.example");
        expected.put("port", "8443");
        assertEquals(expected, EmmInternal.getServerInfoFromConfigFile(app));

        // the device-owner configuration provisioning leaves in the external files dir
        assertFalse(EmmInternal.needAutoActivateByConfig());
        Files.write(new File(app.getExternalFilesDir(null), "uem-config.config").toPath(),
                "{\"appConfig\":{\"autoRegister\":1}}".getBytes(StandardCharsets.UTF_8));
        assertTrue(EmmInternal.needAutoActivateByConfig());
    }

    @Test
    public void debugInfoExportsThePreferences() {
        EmmInternal.logDebugInfo();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        File prefs = new File(DevicePaths.mdmDir + "more/" + day + "/shared_prefs");
        String[] files = prefs.list();
        assertTrue("exported " + prefs, files != null && files.length > 0);
    }
}
