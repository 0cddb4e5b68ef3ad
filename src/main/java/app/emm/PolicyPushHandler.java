/*
 * Routes Samsung-related policy pushes to SamsungPushManager by action code. Code 34 installs a
 * license from the policy content, 35 handles a Knox container operation, 36 applies a Safe policy
 * and 37 applies a Knox policy. Codes 36 and 37 check device support first and return without
 * calling the manager when support is missing.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.consts.NsLog;

public class PolicyPushHandler extends PushProcessor {
    private int actionType;

    public PolicyPushHandler(Context context, int actionType) {
        super(context);
        this.actionType = actionType;
    }

    @Override
    public int process(PushModel pushContent) {
        SamsungPushManager samsungPushManager = SamsungPushManager
                .getInstance(context);
        switch (actionType) {
            case 34:// 注册三星License
                NsLog.d(tag, "注册三星License");
                result = samsungPushManager.injectSamsungLicense(pushContent
                        .getPolicyCnt());
                break;
            case 35:// 管理Knox容器
                NsLog.d(tag, "管理Knox容器cmd=35");
                result = samsungPushManager.dealKnoxsafeOper(pushContent);
                break;
            case 36:
                NsLog.d(tag, "收到Safe策略");
                if (DeviceUtil.isSamsungDevice(context)) {
                    result = samsungPushManager.applySafePolicy(pushContent);
                } else {
                    NsLog.d(tag, "非三星设备，直接返回成功");
                    // A non-Samsung device reports success for code 36, whereas a device without
                    // Knox support reports failure for code 37 below.
                    return 1;
                }
                break;
            case 37:
                NsLog.d(tag, "收到Knox策略");
                if (DeviceUtil.isKnoxSupported()) {
                    result = samsungPushManager.applyKnoxPolicy(pushContent);
                } else {
                    return 0;
                }
                break;
        }

        // Action codes outside 34 to 37 leave result untouched, so the inherited field's current
        // value is returned.
        return result;
    }
}
