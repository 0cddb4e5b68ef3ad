/*
 * Handles the device-information push by firing a fixed series of ExecOperatorOrder actions that
 * all share one RequestData. It then starts the violation-check service and reports the policy
 * ack.
 * The 50 ms sleeps space out groups of actions; an interrupted sleep is only logged, and the
 * sequence goes on.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.consts.NsLog;

/**
 * 上传设备信息指令
 */
public class DeviceInfoPushCmd extends PushProcessor {

	public DeviceInfoPushCmd(Context context) {
		super(context);
	}


	@Override
	public int process(PushModel pushModel) {
		 // pushModel must be non-null. params is never reset, so every key put into contentValues
		 // stays visible to all later actions.
		 RequestData params = createFlowRequest(pushModel.getFlownum());
	     NsLog.d(tag,"  应用列表上传");
	        ExecOperatorOrder.execute(context, new NextActionInfo(3107) ,params);
	        NsLog.d(tag,"  设备信息查询（流量/电池/越狱/存储器容量）cmd=7");
	        //设备信息获取
	        params.contentValues.put("Battery", "batery");
	        ExecOperatorOrder.execute(context, new NextActionInfo(3004),params);

	        try {
	            Thread.sleep(50);
	        } catch (InterruptedException e) {
	        	NsLog.e(tag, "exception:"+e);
	        }
	        params.contentValues.put("ClientIP", "ip");
	        params.contentValues.put("Jailed", "root");
	        ExecOperatorOrder.execute(context, new NextActionInfo(3102) ,params);
	        ExecOperatorOrder.execute(context, new NextActionInfo(3003) ,params);
	        try {
	            Thread.sleep(50);
	        } catch (InterruptedException e) {
	        	NsLog.e(tag, "exception:"+e);
	        }
	        ExecOperatorOrder.execute(context, new NextActionInfo(3005) ,params);
	        TimerTaskUtil.uploadNetAccessLog(EmmCore.getContext());
	        try {
	            Thread.sleep(50);
	        } catch (InterruptedException e) {
	        	NsLog.e(tag, "exception:"+e);
	        }
	        params.contentValues.put("BootUp", "BootUp");
	        // Overwrites the earlier Jailed value of root, so actions executed from here on
	        // receive Jailed.
	        params.contentValues.put("Jailed", "Jailed");
	        ExecOperatorOrder.execute(context, new NextActionInfo(3006) ,params);
	        // The two extra actions run only when EmmInternal.isPoliceIndustry() is true.
	        if(EmmInternal.isPoliceIndustry()) {
	            try {
	                Thread.sleep(50);
	            } catch (InterruptedException e) {
	                NsLog.e(tag, "exception:" + e);
	            }
	            ExecOperatorOrder.execute(context, new NextActionInfo(12007), params);
	            ExecOperatorOrder.execute(context, new NextActionInfo(12008), params);
	        }
	        TimerTaskUtil.startViolationCheckService(context);
	        TimerTaskUtil.reportPolicyAck(context);
	        // Success is reported unconditionally; no action's outcome affects the result.
	        result = 1;
		return 1;
	}
}
