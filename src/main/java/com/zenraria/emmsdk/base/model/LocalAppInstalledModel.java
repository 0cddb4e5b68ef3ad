/*
 * Serializable record of an installed app with an id, package name, appClass and domainType; its
 * fixed serialVersionUID keeps stored forms readable as long as the fields stay compatible.
 */
package com.zenraria.emmsdk.base.model;

import java.io.Serializable;

public class LocalAppInstalledModel implements Serializable {
    private static final long serialVersionUID = 2574313815589410537L;
    private int id;
    private String pkg_name;
    /**
     * Starts at -1 rather than 0, so a value never set differs from a set 0; the setter stores its
     * argument as given.
     */
    private int domainType = -1;

    public int getAppClass() {
        return appClass;
    }

    public void setAppClass(int appClass) {
        this.appClass = appClass;
    }

    private int appClass;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }


    public int getDomainType() {
        return this.domainType;
    }

    public void setDomainType(int domainDefault) {
        this.domainType = domainDefault;
    }

    @Override
    public String toString() {
        // domainType is left out of this text.
        return "LocalAppInstalledModel [id=" + id + ", pkg_name=" + pkg_name + ",appClass="+appClass+ "]";
    }
}
