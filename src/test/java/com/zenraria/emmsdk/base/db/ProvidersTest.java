package com.zenraria.emmsdk.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zenraria.emmsdk.component.sandbox.SandboxProvider;
import com.zenraria.emmsdk.consts.ProviderUris;
import com.zenraria.harness.EmmHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.emm.AppConfigUtil;
import app.emm.ConfigManager;

/**
 * The SDK's content providers, as other components and the sandbox reach them: MDMProvider's app
 * configuration table and SandboxProvider's view of it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    @Test
    public void appConfigIsWrittenThroughMdmProviderAndReadAndClearedThroughSandboxProvider() throws Exception {
        Application app = EmmHarness.start();
        ContentResolver resolver = app.getContentResolver();
        String pkg = app.getPackageName();
        ContentValues row = new ContentValues();
        row.put("APP_ID", "a1");
        row.put("PKG_NAME", pkg);
        row.put("CONFIG", "{\"uemContainerConfig\":{\"clearAppData\":1}}");

        Uri inserted = resolver.insert(ProviderUris.appConfigUri, row);
        assertNotNull(inserted);
        ContentValues change = new ContentValues();
        change.put("APP_ID", "a2");
        assertEquals(1, resolver.update(inserted, change, null, null));
        try (Cursor c = resolver.query(ProviderUris.appConfigUri, new String[] {"_id", "APP_ID"},
                "PKG_NAME=?", new String[] {pkg}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(ContentUris.parseId(inserted), c.getLong(0));
            assertEquals("a2", c.getString(1));
        }

        // The sandboxed app loads its policy through SandboxProvider, then has the data-clearing
        // request marked done.
        assertEquals(row.getAsString("CONFIG"), ConfigManager.loadConfigFromProvider(app));
        Uri sandbox = Uri.parse("content://" + SandboxProvider.authority + "/appconfig");
        resolver.update(sandbox, new ContentValues(), null, new String[] {pkg});
        assertEquals("{\"uemContainerConfig\":{\"clearAppData\":0}}", AppConfigUtil.getConfigJson(app, pkg));
        assertEquals("a2", AppConfigUtil.getAppConfig(app, pkg).getAppId());
    }
}
