/*
 * Handles a compliance-policy push. The violation content and header are parsed into a model and
 * handed to DeviceViolationProcessor, and its boolean outcome becomes the return code.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushDeviceViolationModel;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

/**
 * 执行违规策略
 */
public class DeviceViolationPushHandler extends PushProcessor {

	public DeviceViolationPushHandler(Context context) {
		super(context);
	}

	@Override
	public int process(PushModel pushModel) {

		NsLog.d(tag, "[NPLY] 下发合规策略cmd=120");
		
		PushDeviceViolationParser parser = new PushDeviceViolationParser();
		
		PushDeviceViolationModel violationModel = parser.parseViolation(pushModel.getDeviceViolationCnt(),
				pushModel.getDeviceViolationHeader());
		
		NsLog.d(tag, "[NPLY] get DeviceViolationModel push info:" + violationModel);

		boolean result = new DeviceViolationProcessor(context).processViolation(violationModel);

		// 1 when processing succeeded, 0 otherwise; unlike the app-control handler, processResult
		// is left untouched here.
		return result ? 1 : 0;
	}
}
