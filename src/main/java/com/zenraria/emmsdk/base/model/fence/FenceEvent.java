/*
 * Carries one fence event: its type and times, a position with distance and unit, the fence type,
 * and the policy's id and validity window.
 */
package com.zenraria.emmsdk.base.model.fence;

public class FenceEvent {
    public String eventType;
    public String startTime;
    public String endTime;
    public String occurTime;
    public String latitude;
    public String longitude;
    public String distance;
    public String fenceType;
    //策略标识
    public String policyId;
    //策略有效起始日期
    public String effectiveDate;
    //策略有效截止日期
    public String expiredDate;
    public String isGeoFenceType;
    public String unit;
    //TimeFence才有请求类型
    public String type;
    //TimeFence才有
    public String day;
}
