/*
 * Applies a pushed SMS keyword filter (69). The keywords JSON (body key policyUuRestriction) is
 * parsed for the device's default SMS app, which also stores its block and audit-upload switches,
 * and the keyword list goes to the filter manager under that app. Older SMS keyword policies are
 * dropped from history and this one is recorded, so a later sync or removal sees only the current
 * one. Always returns 1, like the sensitive-keyword filter it mirrors.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.component.audit.KeywordsFilterManager;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;

/**
 * 短信关键字过滤策略
 */
public class SmsKeywordsProcessor extends PushProcessor {

    public SmsKeywordsProcessor(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel pm) {
        NsLog.d(tag, "====下发短信关键字过滤配置cmd=69====");
        String smsPackage = SmsAppUtil.getDefaultSmsPackage();
        ArrayList<String> keywords = PolicyUtil.parseKeywordsJson(pm.getKeywords(), smsPackage);
        KeywordsFilterManager.getInstance().setKeywordsByPkgName(keywords, smsPackage);
        //处理历史流水记录
        PolicyUtil.deleteHistoryByTypeExcept(context, PolicyType.POLICY_SMS_KEYWORDS.getCode(), pm.getFlownum());
        //保存策略明细
        PolicyUtil.addSmsKeywordsHistory(context, pm.getFlownum(), pm.getKeywords());
        return 1;
    }
}
