/*
 * One time fence slot: a type, start and end times, and a day marker.
 */
package com.zenraria.emmsdk.base.model.fence;

public class TimeFenceUnitModel {
    public String type;
    public String startTime ;
    //进行策略使用的星期标识
    public String day;
    public String endTime ;

}
