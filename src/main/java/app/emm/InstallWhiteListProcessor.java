/*
 * Applies a pushed install whitelist policy. It rebuilds the device whitelist from every stored
 * whitelist policy, the default protected list and the packages in this push, then records the
 * push in history. Existing whitelist entries are always removed first, so the device list ends up
 * either as the merged set or empty. Returns 1 when the policy was applied and 0 when adding the
 * list failed.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushModel;

import java.util.ArrayList;
import java.util.List;

public class InstallWhiteListProcessor extends PushProcessor
{

    public InstallWhiteListProcessor(Context context)
    {
        super(context);
    }


    @Override
    public int process(PushModel pushModel)
    {
        int result = 0;
        List<String> installWhiteList = pushModel.getInstallWhiteList();
        StringBuffer appNames = new StringBuffer();
        if (installWhiteList != null && installWhiteList.size() > 0)
        {
            for (int i = 0; i < installWhiteList.size(); i++)
            {
                // Produces a space-separated string with a trailing space, so [a, b] gives "a b ".
                // It is used only for the history record.
                appNames.append(installWhiteList.get(i) + " ");
            }
        }
        //如果本流水已经执行过 则删除认为特殊的白名单
        List<String> whiteList = PolicyUtil.getEMUIConfigAppData(context, pushModel.getFlownum());
        if (whiteList != null && whiteList.size() > 0)
        {
            // This runs before stored policies are collected below, so that collection no longer
            // sees this flow's earlier record.
            PolicyUtil.deleteHistoryByFlowAndType(context, pushModel.getFlownum(), PolicyType.POLICY_EMUI_CONFIG_APP.getCode());
            whiteList.clear();
        }
        //每次进来判断是否有普通策略 如果有 需要先清空白名单 在添加新的白名单
        List<String> oldData = HuaWeiPolicyManager.getInstance(context).getInstallPackageWhiteList();
        if (oldData != null && oldData.size() > 0)
        {
            HuaWeiPolicyManager.getInstance(context).removeInstallPackageWhiteList(oldData);
        }
        //获取安装应用白名单策略列表
        List<PushModel> pushModels = PolicyUtil.getEMUIConfigAppHistory(context);
        int allowApp = 0;
        List<String> listData = new ArrayList<>();
        //根据拿到的策略 进行遍历 收集包名
        if (pushModels != null && pushModels.size() > 0)
        {
            for (PushModel item : pushModels)
            {
                List<String> listItem = PolicyUtil.splitAppList(item.getDesc());
                // A single stored policy with allowApp 1 is enough to keep the whitelist active
                // for the whole merge.
                if (item.getAllowApp() == 1)
                {
                    allowApp = 1;
                }
                if (listItem != null && listItem.size() > 0)
                {
                    listData.addAll(listItem);
                }
            }
        }
        //添加默认保护策略
        List<String> defaultData = PolicyUtil.getDefaultWhitelist(context);
        if (defaultData != null && defaultData.size() > 0)
        {
            listData.addAll(defaultData);
        }
        if (installWhiteList != null && installWhiteList.size() > 0)
        {
            listData.addAll(installWhiteList);
        }
        //系统接口禁止安装 不在白名单中应用
        boolean isCheck;
        // When neither this push nor any stored policy allows apps, the whitelist is emptied,
        // nothing is added and the step counts as success. For example, allowApp 0 everywhere
        // clears the list and returns 1.
        if (pushModel.getAllowApp() == 0 && allowApp == 0)
        {
            HuaWeiPolicyManager.getInstance(context).removeInstallPackageWhiteList(HuaWeiPolicyManager.getInstance(context).getInstallPackageWhiteList());
            isCheck = true;
        }
        else
        {
            isCheck = HuaWeiPolicyManager.getInstance(context).addInstallPackageWhiteList(listData);
        }

        if (isCheck)
        {
            result = 1;
            //记录本次下发的白名单
            if (appNames.length() > 0)
                PolicyUtil.addEmuiConfigAppHistory(context, pushModel.getFlownum(), appNames.toString(), pushModel.getAllowApp());
            else
                PolicyUtil.addEmuiConfigAppHistory(context, pushModel.getFlownum(), "NULL", pushModel.getAllowApp());
        }
        return result;
    }
}
