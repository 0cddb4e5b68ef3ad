/*
 * A generic reply envelope holding a payload of type T beside a flow number, result code, time and
 * user id.
 */
package com.zenraria.emmsdk.base.model;

public class ReplayInfoModel<T> {

	/**
	 * 流水号
	 */
	public String flowNum;
	/**
	 * 错误代码
	 */
	public int result;
	/**
	 * 请求时间
	 */
	public String timeZone;
	/**
	 * 用户id
	 */
	public String uid;
	public T data;

}
