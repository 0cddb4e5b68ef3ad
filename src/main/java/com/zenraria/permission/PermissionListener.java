/*
 * Callbacks for the outcome of a permission request: the granted list, or the list of denied
 * permissions.
 */
package com.zenraria.permission;

import androidx.annotation.NonNull;

import java.util.List;

public interface PermissionListener {
    void onGranted(int requestCode, @NonNull List<String> grantPermissions);

    void onDenied(int requestCode, @NonNull List<String> deniedPermissions);
}
