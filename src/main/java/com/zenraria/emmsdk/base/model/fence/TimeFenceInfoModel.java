/*
 * The time part of a fence policy: the date span (effectiveDate to expiredDate, yyyy-MM-dd) in
 * which the fence applies at all, and the time slots inside it. FenceHelper matches the
 * server-corrected current time against the slots.
 */
package com.zenraria.emmsdk.base.model.fence;

import java.util.List;

public class TimeFenceInfoModel {
    public String effectiveDate;
    public String expiredDate;
    public List<TimeFenceUnitModel> unit;

    @Override
    public String toString() {
        return "TimeFenceInfoModel{effectiveDate=" + effectiveDate + ", expiredDate=" + expiredDate
                + ", unit=" + (unit == null ? 0 : unit.size()) + '}';
    }
}
