/*
 * Handles push command 74, the Huawei (EMUI) forbid-uninstall list: the packages in
 * hwForbidUninstallApp.forbidUninstallAppList may not be uninstalled by the user. A list recorded
 * earlier under the same flow number is released first, so a repeated push replaces the list
 * instead of adding to it; the new list is recorded space-separated, as the removal path reads it
 * back, and handed to the Huawei plugin. Returns 1 when a model is given and 0 for null, like the
 * keep-alive list of command 73.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

/**
 * 下发华为配置策略中的应用防卸载处理
 */
public class ForbidUninstallProcessor extends PushProcessor {

    public ForbidUninstallProcessor(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel model) {
        NsLog.d(tag, "下发华为配置策略中的应用防卸载配置策略 cmd=74");
        if (model == null) {
            return 0;
        }
        List<String> forbidUninstallList = model.getForbidUninstallWhiteList();
        String apps = forbidUninstallList == null ? "" : TextUtils.join(" ", forbidUninstallList);
        NsLog.d(tag, "应用防卸载列表：" + apps);

        //先撤销之前的配置
        List<String> historyList = PolicyUtil.getEMUIConfigAppForbidUninstallHistory(context, model.getFlownum());
        if (historyList != null && historyList.size() > 0) {
            PolicyUtil.deleteHistoryByFlowAndType(context, model.getFlownum(), PolicyType.POLICY_EMUI_CONFIG_APP_FORBID_UNINSTALL.getCode());
            HuaWeiPolicyManager.getInstance(context).removeDisallowUninstallApps(historyList);
        }

        PolicyUtil.addEMUIConfigAppForbidUninstallHistory(context, model.getFlownum(), apps);
        if (forbidUninstallList != null && forbidUninstallList.size() > 0) {
            HuaWeiPolicyManager.getInstance(context).setDisallowUninstallApps(forbidUninstallList);
        }
        result = 1;
        return result;
    }
}
