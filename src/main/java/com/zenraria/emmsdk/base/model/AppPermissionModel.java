/*
 * One runtime-permission setting of an app configuration: the permission name and its mode,
 * "ALLOWED", "DISALLOW" or "REMIND".
 */
package com.zenraria.emmsdk.base.model;

public class AppPermissionModel {

    public String permission;
    public String mode;

    public AppPermissionModel(String permission, String mode) {
        this.permission = permission;
        this.mode = mode;
    }
}
