/*
 * Data part of the client-layout request (ClientLayoutRequest): the layout value the client
 * sends. Serialised with Gson, so the field name is the JSON key.
 */
package com.zenraria.emmsdk.base.model;

public class PersonalSettingsClientLayoutModel {

    public String clientLayout;
}
