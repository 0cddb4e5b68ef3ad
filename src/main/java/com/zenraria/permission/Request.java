/*
 * A runtime-permission request being built: the builder (PermissionBuilder) whose setters hand
 * back the request itself, so calls chain until start().
 */
package com.zenraria.permission;

public interface Request extends PermissionBuilder<Request> {
}
