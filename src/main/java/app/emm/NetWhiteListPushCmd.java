/*
 * Handles a network whitelist push. It replaces the stored whitelist history for the push's flow
 * number with the new entries, then applies the list through HuaWeiPolicyManager.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

/**
 * 网络白名单指令
 */
public class NetWhiteListPushCmd extends PushProcessor {


	public NetWhiteListPushCmd(Context context) {
		super(context);
	}
	
	/**
	 * A null or empty list stores nothing, which leaves the history just deleted by process empty.
	 */
	private void saveNetWhiteList(List<String> netList, String flowNum) {
		if (netList != null && netList.size() > 0) {
			for (String network : netList) {
				NsLog.d(tag, "saveHistory===addEMUIConfigNetWhiteListHistory"+"  net white==>"+network);
				PolicyUtil.addEmuiNetWhiteListHistory(context, flowNum, network);
			}
		}
	}
	

	@Override
	public int process(PushModel pushModel) {
		
		// Returns 1 only when the whitelist was applied, and 0 on failure or for a null model.
		if (pushModel != null) {
			
			NsLog.d(tag, "====exePushCmd==="+(pushModel.getNetWhiteList() != null && pushModel.getNetWhiteList().size() > 0 ? pushModel.getNetWhiteList().get(0) : "no net white list"));
			//删除历史网络白名单
			PolicyUtil.deleteEmuiNetWhiteList(context, pushModel.getFlownum());
			//保存当前网络白名单
	        List<String> netWhiteList = pushModel.getNetWhiteList();
	        saveNetWhiteList(netWhiteList, pushModel.getFlownum());
			//添加网络白名单
			return HuaWeiPolicyManager.getInstance(context).addNetworkAccessWhiteList(netWhiteList) ? 1 : 0;
		}
		return 0;
	}
}
