package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

/**
 * 小米应用配置策略
 */
public class AppPolicyPushHandler extends PushProcessor {

    public AppPolicyPushHandler(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel pushModel) {
        NsLog.d(tag, "  下发小米应用配置策略cmd= 106");

        return 0;
    }
}
