/*
 * Pairs a time fence and a geographic fence, each held as a string.
 */
package com.zenraria.emmsdk.base.model.fence;

public class MixFenceInfoModel {
    public String timeFence;
    public String geoFence;
}
