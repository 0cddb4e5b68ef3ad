/*
 * A generic request envelope holding a payload of type T plus flow number, platform, client
 * version as text and as a number, function code, tenant, device udid and login id.
 */
package com.zenraria.emmsdk.base.model;

public class RequestInfoModel<T> {

	/**
	 * 流水号
	 */
	public String flowNum;
	/**
	 * 终端操作系统
	 */
	public int platform;
	/**
	 * Client version
	 */
	public String clientVersion;
	/**
	 * 功能ID
	 */
	public int functionCode;
	/**
	 * 企业名称ＩＤ
	 */
	public String tenant_id;
	/**
	 * 设备udid
	 */
	public String udid;
	/**
	 * 请求对象数据
	 */
	public T data;
	public String loginId;

	/**
	 * Client version Number
	 */
	public int clientVersionNum;

}
