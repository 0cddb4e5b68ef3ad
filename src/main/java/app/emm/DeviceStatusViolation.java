/*
 * Decides whether the device has been out of contact with the server for too long, measuring from
 * SettingInfo's last-contact time. Debug builds count milliseconds against a fixed 540000, so the
 * check trips after nine minutes. Release builds count days against the policy's condition value.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emm.support.util.DateUtil;
import com.zenraria.emmsdk.base.model.ProcessStrategyModel;
import com.zenraria.emmsdk.base.model.ViolationModel;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.util.BuildConfigUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

/**
 * 与服务器失联天数
 */
public class DeviceStatusViolation extends ViolationHandler2 {
	public DeviceStatusViolation(Context context, ViolationModel violationModel, List<ProcessStrategyModel> processList) {
		super(context, violationModel, processList);
	}

	@Override
	public boolean isViolation() {
		long days = 0;
		String conditionValue;

		if(BuildConfigUtil.isDebug()){
			days = DateUtil.millisSince(SettingInfo.getLastTime());
			conditionValue = "540000";
		}else{
			days = DateUtil.daysSince(SettingInfo.getLastTime());
			conditionValue = violationModel.getCondition_value();
		}

		// days > 0 stops a zero gap from matching a zero threshold. Example: condition "7" with 7
		// days gives true and 6 days gives false. A non-numeric condition throws
		// NumberFormatException out of this method.
		boolean isOutDevice = days > 0 && days >= Integer.parseInt(conditionValue);

		NsLog.d("DeviceStatusViolation","intervalTime :" + days);
		NsLog.d("DeviceStatusViolation","violation设定失联天数：" + conditionValue);

		NsLog.d("DeviceStatusViolation", "is device out of contact:" + isOutDevice);
		return isOutDevice;
	}

	@Override
	public void prepare() {
		policyName = "The  Device  Status  violation  :";
	}
}
