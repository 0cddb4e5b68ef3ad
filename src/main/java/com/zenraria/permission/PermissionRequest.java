/*
 * Runs a runtime permission request for a PermissionHost. start finds which requested permissions
 * are not yet granted. If none are missing, or the system is below API 23, the listener is told
 * all were granted. Otherwise start either shows a rationale through the interceptor or launches
 * PermissionActivity with itself registered as the result callback. onPermissionsResult then sorts
 * the answers into granted or denied.
 */
package com.zenraria.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.emm.PermissionHost;

public class PermissionRequest implements PermissionBuilder<Request>, Request, Rationale,
        PermissionActivity.ResultCallback {
    private String[] deniedPermissions;
    private int requestCode;
    private String[] permissionList;
    private RationaleListener interceptor;
    private Object listener;
    private PermissionHost target;

    public PermissionRequest(PermissionHost permissionHost) {
        if (permissionHost != null) {
            this.target = permissionHost;
        } else {
            throw new IllegalArgumentException("The target can not be null.");
        }
    }

    /**
     * Returns the permissions not currently granted, in input order; an empty array means all are
     * held.
     */
    private static String[] filterDenied(Context context, @NonNull String... permissions) {
        List<String> deniedPermissions = new ArrayList<>(1);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    private void notifyGranted() {
        // Listeners that do not implement PermissionListener receive nothing.
        if (listener != null && listener instanceof PermissionListener) {
            ((PermissionListener) listener).onGranted(requestCode, Arrays.asList(permissionList));
        }
    }

    private void notifyDenied(List<String> deniedPermissions) {
        if (listener != null && listener instanceof PermissionListener) {
            ((PermissionListener) listener).onDenied(requestCode, deniedPermissions);
        }
    }

    @Override
    @NonNull
    public Request setPermissions(String... permissions) {
        this.permissionList = permissions;
        return this;
    }

    @Override
    public Request setListener(Object listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void start() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deniedPermissions = filterDenied(target.getContext(), permissionList);
            if (deniedPermissions.length > 0) {
                // The rationale is shown only when the host's checkPermissions returns true for
                // the denied set and an interceptor exists; otherwise the dialog is requested
                // directly.
                if (target.checkPermissions(deniedPermissions)
                        && interceptor != null) {
                    interceptor.showRationale(this.requestCode, this);
                } else {
                    this.launchActivity();
                }
                return;
            }
        }
        notifyGranted();
    }

    public void launchActivity() {
        PermissionActivity.setResultCallback(this);
        Context context = target.getContext();
        Intent intent = new Intent(context, PermissionActivity.class);
        // Only the denied subset computed by start is sent, so start must run before this method.
        intent.putExtra("KEY_INPUT_PERMISSIONS", deniedPermissions);
        // A new task is needed to start an activity from a context that may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        target.startIntent(intent);
    }

    @Override
    public void onPermissionsResult(@NonNull String[] permissions,
                                    @NonNull int[] grantResults) {
        List<String> deniedPermissions = new ArrayList<>();
        // Empty arrays mean the request was interrupted, so the full list is checked again against
        // the current grants.
        if (permissions.length == 0 || grantResults.length == 0) {
            deniedPermissions.addAll(Arrays.asList(
                    filterDenied(target.getContext(), permissionList)));
        }
        // Pairs each name with its result. For example, [CAMERA, RECORD_AUDIO] with [GRANTED,
        // DENIED] gives [RECORD_AUDIO], and onDenied is called.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.isEmpty()) {
            notifyGranted();
        } else {
            notifyDenied(deniedPermissions);
        }
    }
}
