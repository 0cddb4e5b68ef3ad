/*
 * Locks the device screen for a push command. When the push payload carries a password, the
 * password policy is cleared and the screen password is reset to that value before locking.
 * Returns 1 when lockScreen reports success, otherwise 0.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushApsModel;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.component.net.response.info.DeviceConfig;
import com.zenraria.emmsdk.consts.NsLog;

public class DeviceLockHandler extends PushProcessor {

    public DeviceLockHandler(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel data) {
        NsLog.d(tag, "   锁定设备cmd=11");
        PushApsModel aps = parseApsModel(data.getApsCnt());
        NsLog.d(tag, "aps=" + aps);
        DeviceAdminHelper admin = DeviceAdminHelper.getInstance(context);
        if (aps != null && !TextUtils.isEmpty(aps.getPwd())) {
            admin.setPasswordPolicy((DeviceConfig.Password) null);
            admin.resetPassword(aps.getPwd());
        }
        return admin.lockScreen() ? 1 : 0;
    }

}
