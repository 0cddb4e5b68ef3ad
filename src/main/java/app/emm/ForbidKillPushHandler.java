/*
 * Handles push command 73, which applies an app keep-alive whitelist. It joins the pushed package
 * list into a space-separated string for logging and history. It then undoes any list previously
 * recorded under the same flow number through HuaWeiPolicyManager, records the new list and
 * applies it. Returns 1 when a model is given and 0 for null.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

/**
 * 注释：下发华为配置策略中的应用防杀死处理
 */
public class ForbidKillPushHandler extends PushProcessor {
	public ForbidKillPushHandler(Context context){
		super(context);
	}
	
	/**
	 * 功能描述:下发华为配置策略中的应用防杀死配置策略  cmd=73
	 * @param model
	 * @return
	 */
	@Override
	public int process(PushModel model){
		NsLog.d(tag,"下发华为配置策略中的应用防杀死配置策略 cmd=73");
		int flag = 0;
		if(null != model){
			List<String> forbidKillwhiteList = model.getForbidKillWhiteList();
			// 拼接列表用于打印和记录
			StringBuilder sb = new StringBuilder();
			if (forbidKillwhiteList != null && forbidKillwhiteList.size() > 0) {
				for (int i = 0; i < forbidKillwhiteList.size(); i++) {
					// The last element gets no trailing space, so [a, b, c] becomes "a b c". A
					// null or empty list leaves the string as "".
					if (i == forbidKillwhiteList.size() - 1) {
						sb.append(forbidKillwhiteList.get(i));
					} else {
						sb.append(forbidKillwhiteList.get(i) + " ");
					}

				}
			}

			NsLog.d(tag,"应用防杀死列表：" + sb.toString());
			//先撤销之前的配置
			List<String> historyList = PolicyUtil.getEMUIConfigAppForbidKillHistory(context, model.getFlownum());
			// The earlier entries for this flow number are removed from history and from the
			// policy before the new list is added, so a repeated push replaces the list instead of
			// adding to it.
			if(null != historyList && historyList.size() >0){
				PolicyUtil.deleteHistoryByFlowAndType(context, model.getFlownum(), PolicyType.POLICY_EMUI_CONFIG_APP_FORBID_KILL.getCode());
				HuaWeiPolicyManager.getInstance(context).removePersistentApp(historyList);
				HuaWeiPolicyManager.getInstance(context).removeSuperWhiteListForHwSystemManager(historyList);
			}
			
			// History is written even when the pushed list was null or empty, in which case it
			// stores an empty string.
			PolicyUtil.addEmuiAppForbidKillHistory(context, model.getFlownum(), sb.toString());

			HuaWeiPolicyManager.getInstance(context).addPersistentApp(forbidKillwhiteList);

			flag = 1;
		}
		return flag;
	}
}
