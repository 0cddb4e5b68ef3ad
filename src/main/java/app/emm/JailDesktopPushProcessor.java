/*
 * Push processor that reads the custom desktop config from the PushModel, logs it, and always
 * returns 1 without applying anything.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

/**
 * 监狱版定制桌面配置下发信息处理
 */

public class JailDesktopPushProcessor extends PushProcessor {
    private static final String TAG = "d9";

    public JailDesktopPushProcessor(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel pushMessage) {
        String jailCustomDesktopConfig = pushMessage.getJailCustomDesktopConfig ();
        NsLog.d(TAG,"下发监狱版定制桌面配置信息===="+jailCustomDesktopConfig);

        return 1;
    }

}
