/*
 * Handles push command 75, the Huawei (EMUI) Exchange mail account: the account from
 * hwConfMail is set up on the device through the Huawei plugin and recorded as the flow's mail
 * policy, replacing an earlier record of the same flow. The record leaves out the server password.
 * A push without a mail account fails.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.component.net.response.info.HuaWeiMailConfig;
import com.zenraria.emmsdk.consts.NsLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下发华为配置策略中的Exchange邮箱配置
 */
public class HuaweiMailConfigProcessor extends PushProcessor {

    public HuaweiMailConfigProcessor(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel model) {
        NsLog.d(tag, "下发华为Exchange邮箱配置 cmd=75");
        HuaWeiMailConfig mailConfig = model.getHuaWeiMailConfig();
        if (mailConfig == null) {
            return 0;
        }
        HuaWeiPolicyManager.getInstance(context).addExchangeEmailConfig(mailConfig);

        JSONObject record = new JSONObject();
        try {
            record.put("id", mailConfig.id);
            record.put("easDomain", mailConfig.easDomain);
            record.put("easUser", mailConfig.easUser);
            record.put("emailAddress", mailConfig.emailAddress);
            record.put("serverAddress", mailConfig.serverAddress);
        } catch (JSONException e) {
            NsLog.e(tag, "exception:" + e);
        }
        PolicyUtil.deleteHistoryByFlowAndType(context, model.getFlownum(), PolicyType.POLICY_EMUI_CONFIG_MAIL.getCode());
        PolicyUtil.addEMUIConfigMailHistory(context, model.getFlownum(), record.toString());
        result = 1;
        return result;
    }
}
