/*
 * Plain holder of a server reply's operation fields, all public; until a caller assigns them the
 * ints read 0 and uid reads null.
 */
package com.zenraria.emmsdk.base.net.response.info;

/**
 * 服务器回应的操作信息 OperInfo
 */
public class OperInfo {
    /**
     * 服务器流水号
     */
    public int flowNum;

    /**
     * 服务器时区
     */
    public int timeZone;

    public String uid;

    /**
     * 服务器识别申请的结果
     */
    public int result;
}
