/*
 * The envelope of a REST (JSON) reply, as ActivationReplyParser reads it: the ReplayInfoModel
 * fields plus the string code the REST interface answers with ("0" is success). data holds the
 * typed payload, an ActivationInfoModel for activation.
 */
package com.zenraria.emmsdk.base.model;

public class ReplyInfoModel<T> extends ReplayInfoModel<T> {

	/**
	 * 返回码, "0" 表示成功
	 */
	public String code;

}
