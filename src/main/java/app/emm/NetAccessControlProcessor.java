/*
 * Push processor whose process only logs the network access control command. It returns the
 * inherited result, or 0 if logging throws.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

class NetAccessControlProcessor extends PushProcessor {
    private Context context;

    public NetAccessControlProcessor(Context context) {
        super(context);
        this.context = context;

    }

    @Override
    public int process(PushModel pushModel) {
        try {

            NsLog.d("NetAccessControlPushProcessor", "  下发网络访问控制策略" + "cmd=" + 66);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("NetAccessControlPushProcessor", "下发网络访问控制策略" + " exception:" + e);
            return 0;
        }

        return result;
    }
}
