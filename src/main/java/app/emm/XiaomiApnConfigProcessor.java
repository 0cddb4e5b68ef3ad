/*
 * Handles an APN config push by only logging it and returning 0, while the other processors here
 * return 1.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

public class XiaomiApnConfigProcessor extends PushProcessor {
    public XiaomiApnConfigProcessor(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel model) {
        NsLog.d(tag,"  下发小米Apn配置策略cmd= 108");
        return 0;
    }
}
