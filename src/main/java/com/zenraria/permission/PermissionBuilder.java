/*
 * Fluent contract: set the permissions and a listener, then call start.
 */
package com.zenraria.permission;

import androidx.annotation.NonNull;

public interface PermissionBuilder<T extends PermissionBuilder> {

    @NonNull T setPermissions(String... permissions);

    T setListener(Object listener);

    void start();
}
