package com.zenraria.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** A runtime-permission request through PermissionActivity, answered by the (shadow) system. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private static final String CAMERA = Manifest.permission.CAMERA;

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication system = shadowOf(app);
    private final List<String> heard = new ArrayList<>();

    @Test
    public void requestReportsWhatTheSystemGrantsOrDenies() {
        assertEquals("granted [" + CAMERA + "]", ask(true));
        assertEquals("denied [" + CAMERA + "]", ask(false));

        // Already granted: no dialog, granted at once.
        system.grantPermissions(CAMERA);
        start();
        assertNull(system.getNextStartedActivity());
        assertEquals("granted [" + CAMERA + "]", heard.remove(0));
    }

    @Test
    public void anInterruptedRequestIsReportedDenied() {
        system.denyPermissions(CAMERA);
        start();
        ActivityController<PermissionActivity> controller =
                Robolectric.buildActivity(PermissionActivity.class, system.getNextStartedActivity()).setup();
        Intent dialog = system.getNextStartedActivity();

        // An interrupted system dialog returns empty arrays.
        shadowOf(controller.get()).receiveResult(dialog, Activity.RESULT_CANCELED, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[0])
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[0]));
        assertEquals("denied [" + CAMERA + "]", heard.remove(0));
    }

    private void start() {
        Permissions.request(app).setPermissions(CAMERA).setListener(new PermissionListener() {
            @Override
            public void onGranted(int requestCode, List<String> permissions) {
                heard.add("granted " + permissions);
            }

            @Override
            public void onDenied(int requestCode, List<String> permissions) {
                heard.add("denied " + permissions);
            }
        }).start();
    }

    /** Asks while the permission is not held; the user's answer in the system dialog is userGrants. */
    private String ask(boolean userGrants) {
        system.denyPermissions(CAMERA);
        start();
        Intent launched = system.getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), launched.getComponent().getClassName());
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, launched).setup();
        Intent dialog = system.getNextStartedActivity();

        // The system dialog records the answer and returns it as the platform does.
        if (userGrants) {
            system.grantPermissions(CAMERA);
        }
        String[] names = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = app.checkSelfPermission(names[i]);
        }
        shadowOf(controller.get()).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        assertTrue(controller.get().isFinishing());
        assertEquals(1, heard.size());
        return heard.remove(0);
    }
}
