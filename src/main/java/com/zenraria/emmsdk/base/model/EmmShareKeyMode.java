/*
 * Holds a uuid, user name and tenant id as public strings.
 */
package com.zenraria.emmsdk.base.model;

public class EmmShareKeyMode {
    public String uuid;
    public String userName;
    public String tenantID;
}
