/*
 * Applies a pushed sensitive-keyword filter. The keywords JSON is parsed into entries under one
 * fixed key and handed to the filter manager. The flow number is saved and announced before
 * history and policy details are stored. Always returns 1.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.component.audit.KeywordsFilterManager;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;

public class SensitiveKeywordsProcessor extends PushProcessor
{

    public SensitiveKeywordsProcessor(Context context)
    {
        super(context);
    }

    @Override
    public int process(PushModel pm)
    {
        NsLog.d("SensitiveKeywordsProcessor", "====下发敏感词关键字过滤配置====");
        // Parsing and setting use the same key, so the filter manager receives the list under the
        // category it was parsed for.
        ArrayList pkgNames = PolicyUtil.parseKeywordsJson(pm.getKeywords(),
                "keywords_package_name_sensitive_key");
        KeywordsFilterManager.getInstance().setKeywordsByPkgName(pkgNames,
                "keywords_package_name_sensitive_key");
        SharedPreferenceUtil.getInstance().putString("last_sensitive_key_flow_num_workds", pm.getFlownum());
        KeywordsFilterManager.onKeywordsUpdated(pm.getFlownum(), "keywords_package_name_sensitive_key", context);
        //处理历史流水记录
        PolicyUtil.deleteHistoryByTypeExcept(context, PolicyType.POLICY_SENSITIVE_KEYWORDS.getCode(), pm.getFlownum());
        //保存策略明细
        PolicyUtil.addSensitiveKeywordPolicy(context,pm.getFlownum(),pm.getKeywords());
        return 1;

    }
}
