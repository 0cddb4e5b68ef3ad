/*
 * A public-field record of one violation result holding status, type, process code and a long time
 * value, which toString prints.
 */
package com.zenraria.emmsdk.base.model;

public class UploadViolationResultModel {

	    public int violationStatus;//状态
	    public int	violationType;//违规类型
	    public long violationTime;//时间
	    public int violationProcess;

	@Override
	public String toString() {
		// Labels itself "Data" and puts quotes around violationTime even though it is a long.
		return "Data{" +
				"violationStatus=" + violationStatus +
				", violationType=" + violationType +
				", violationProcess=" + violationProcess +
				", violationTime='" + violationTime + '\'' +
				'}';
	}
}
