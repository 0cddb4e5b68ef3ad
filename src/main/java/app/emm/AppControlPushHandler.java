/*
 * Handles a push that switches an app on or off. For the aps entry with appId 1, the pushed enable
 * flag is compared with the value cached in shared preferences, and the new value is stored and
 * sent to RemoteControlHelper only when it changed.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushApsModel;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.consts.NsLog;

/**
 * MDM自有应用配置暂停/使用
 */
public class AppControlPushHandler extends PushProcessor {

	public AppControlPushHandler(Context context) {
		super(context);
	}

	@Override
	public int process(PushModel pushModel) {

		NsLog.d(tag, "MDM自有应用配置暂停/使用cmd=28");

		PushApsModel aps = PushJsonUtil.parseApsModel(pushModel.getApsCnt());
		
		SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance();
		// The singleton is given the context before any read below.
		sp.init(context);

		NsLog.d(tag, "aps=" + aps);

		if (null != aps && aps.getAppList() != null && aps.getAppList().length > 0) {

			for (AppInfo appInfo : aps.getAppList()) {

				if (appInfo.appId == 1) {//MEM

					int local_mem_is_enable = sp.getInt2("mem_is_enable");
					int new_mem_is_enable = appInfo.enable;

					// Example: cached 1 and pushed 0 differ by 1, so 0 is stored and notifyControl
					// gets 5; pushing 1 over a cached 0 sends 6.
					if ((local_mem_is_enable - new_mem_is_enable) != 0) {//有变化才处理
						//更新本地缓存
						sp.putInt("mem_is_enable", new_mem_is_enable);

						RemoteControlHelper.getInstance(context).notifyControl(pushModel.getFlownum(),
								appInfo.enable == 0 ? 5 : 6);

					}
				}
			}
		}

		// Success is reported even when aps is null or lists no apps.
		result = 1;
		return 1;
	}
}
