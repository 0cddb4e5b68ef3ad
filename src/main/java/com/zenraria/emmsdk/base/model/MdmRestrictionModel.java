/*
 * Carries one public enableManager flag, false until set, and prints it in toString.
 */
package com.zenraria.emmsdk.base.model;

public class MdmRestrictionModel {
    public boolean enableManager;

    @Override
    public String toString() {
        return "MdmRestrictionModel{" +
                "enableManager=" + enableManager +
                '}';
    }
}
