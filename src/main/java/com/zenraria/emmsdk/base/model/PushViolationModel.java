/*
 * Holds one violation rule in public fields: a condition given by type, id and value, a processing
 * strategy id with a list of ProcessStrategy steps, and a black-and-white list string; toString
 * gives a one-line debug form.
 */
package com.zenraria.emmsdk.base.model;

import java.util.List;

public class PushViolationModel {
	public String violationId;
	public String conditionType;
	public String conditionId;
	public String conditionValue;
	public String processStrategyId;
	public List<ProcessStrategy> processStrategyList;
	public String blackandwhiteList;

	@Override
	public String toString() {
		// Leaves out blackandwhiteList, and a null strategy list prints as "null".
		return "PushViolationModel [violationId=" + violationId + ", conditionType=" + conditionType + ", conditionId="
				+ conditionId + ", conditionValue=" + conditionValue + ", processStrategyId=" + processStrategyId
				+ ", processStrategyList=" + processStrategyList + "]";
	}

	public static class ProcessStrategy {
		public String processActionId;
		public String processDelayTime;
		public String processValue;
		public String lockScreenPwd;

		@Override
		public String toString() {
			return "ProcessStrategy [processActionId=" + processActionId + ", processDelayTime=" + processDelayTime
					+ ", processValue=" + processValue + "]";
		}

	}

}
