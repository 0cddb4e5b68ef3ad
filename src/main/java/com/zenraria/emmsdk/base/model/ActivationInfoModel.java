/*
 * The data of a successful REST activation reply: the access token (saved as user id and short
 * udid), the user name and the common name.
 */
package com.zenraria.emmsdk.base.model;

public class ActivationInfoModel {

	public String accessToken;

	public String userName;

	public String commonName;

}
