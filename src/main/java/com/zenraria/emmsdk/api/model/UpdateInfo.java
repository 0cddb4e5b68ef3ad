/*
 * Public fields describing an available update: version, build, file hash, download url, check
 * cycle, force-update flag and description.
 */
package com.zenraria.emmsdk.api.model;

public class UpdateInfo {

    public String lastedVersion;
    public int lastedBuild;
    public String fileHash;
    public String url;
    public int checkCycle;
    public int forceUpdate;
    public String desc;
}
