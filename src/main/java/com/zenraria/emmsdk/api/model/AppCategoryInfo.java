/*
 * One category of the enterprise app store: its numeric id and display name, as read from a
 * Category element of a Categories reply.
 */
package com.zenraria.emmsdk.api.model;

public class AppCategoryInfo {

    public int id;
    public String name;
}
