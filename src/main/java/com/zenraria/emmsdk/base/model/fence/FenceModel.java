/*
 * One fence record: id, three rule strings, fence info text, flowNum and an active flag.
 */
package com.zenraria.emmsdk.base.model.fence;

public class FenceModel {

    public int id;
    public String mixRule;
    public String geoRule;
    public String timeRule;
    public String fenceInfo;
    public String flowNum;
    public boolean actived;
}
