/*
 * Plain holder of four public int fields; the one-argument constructor sets only excuteFlag and
 * leaves the others at 0.
 */
package com.zenraria.emmsdk.base.net.response.info;

/**
 * 下次执行动作 NextActionInfo
 */
public class NextActionInfo {
    public int nextFlowNum;

    public int excuteFlag;

    public int duty;

    public int excuteType;


    public NextActionInfo(int excuteFalg) {
        excuteFlag = excuteFalg;
    }

    public NextActionInfo() {

    }

}
