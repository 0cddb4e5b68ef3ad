/*
 * Fills a request's ContentValues with the values that go with every request: the next flow number
 * from a previous NextActionInfo and the current user id.
 */
package com.zenraria.emmsdk.base.net.request;

import android.content.ContentValues;
import android.content.Context;

import com.zenraria.emmsdk.base.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;

import app.emm.RequestData;

/**
 * 请求信息生成CLASS
 */
public class RequestUtil {

	/**
	 * 生成附带FlowNum的缺省请求信息
	 * @param context 上下文
	 * @param nextAction 下次动作信息
	 * @param requestInfo 请求信息
	 */
	public static RequestData setDefaultRequestInfo(Context context, NextActionInfo nextAction, RequestData requestInfo) {
		if (requestInfo == null) {
			requestInfo = new RequestData();
		}

		// The caller's ContentValues is changed in place; nextAction must not be null because its
		// field is read next.
		ContentValues contentValues = requestInfo.contentValues;
		// A flow number of 0 or less adds no key, leaving any earlier value in place; a positive
		// one is stored as a string, e.g. 7 becomes "7".
		if (nextAction.nextFlowNum > 0) {
			contentValues.put("flow_num_key", nextAction.nextFlowNum + "");
		}

		// 获取用户id
		String userId = UserInfo2.getUserId();
		if (userId != null && !"".equals(userId)){
			contentValues.put("user_id", userId);
		}

		requestInfo.contentValues = contentValues;
		return requestInfo;
	}
}
