/*
 * Lazily created singleton that restores device restrictions through recoveryHuaWeiEMUIPolicy.
 * That method records a recovery flag in shared preferences, then calls a chain of restrict
 * methods, mostly with false, and stops at the first that fails. Whatever the chain's outcome, it
 * then re-enables the disallowed apps, removes the install and network whitelists, and deletes
 * each stored APN. It returns true only when every chained step and every APN deletion succeeded.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.api.HuaWeiRestrictPolicyManager;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class RestrictPolicyManagerImpl implements HuaWeiRestrictPolicyManager {

    /**
     * Set once by getInstance and never replaced, so every later caller gets the instance built
     * with the first caller's context.
     */
    private static HuaWeiRestrictPolicyManager instance;

    public RestrictPolicyManagerImpl(Context context) {
        this.context = context;
    }

    private Context context;

    public static HuaWeiRestrictPolicyManager getInstance(Context context) {
        // Checked again under the class lock so that two racing first calls do not both construct
        // an instance.
        if(instance == null) {
            synchronized (RestrictPolicyManagerImpl.class) {
                if(instance == null) {
                    instance = new RestrictPolicyManagerImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean recoveryHuaWeiEMUIPolicy() {
        NsLog.d("HuaWeiRestrictPolicyManagerImpl", "-------------recoveryHuaweiEMUIPolicy--------------");
        // The flag is written before any step runs, so it stays set even when recovery fails
        // partway.
        SharedPreferenceUtil.getInstance().putBoolean("recoveryHuaWei", true);
        boolean result = false;
        boolean flag = false;
        HuaWeiPolicyManager huaWeiPolicyManager = HuaWeiPolicyManager.getInstance(context);
        // each step only runs while every earlier step succeeded
        flag = huaWeiPolicyManager.restrictVoice(false);
        if (flag) {
            // For example, if restrictSms returns false, flag stays false and none of the later
            // steps, from GPS onward, is called.
            flag = huaWeiPolicyManager.restrictSms(false);
        }
        if (flag) {
            flag = DeviceAdminHelper.getInstance(context).restrictGps(1, 0);
        }
        if (flag) {
            flag = huaWeiPolicyManager.restrictBluetooth(false);
        }
        if (flag) {
            flag = huaWeiPolicyManager.restrictBluetooth(false);
        }
        if (flag) {
            flag = huaWeiPolicyManager.restrictAdbPort(false);
        }
        if (flag) {
            flag = huaWeiPolicyManager.restrictSafeMode(false);
        }
        if (flag) {
            flag = huaWeiPolicyManager.restrictUsbOtg(false);
        }
        if (flag) {
            flag = huaWeiPolicyManager.restrictSystemSettingsApp(false);
        }
        if (flag) {
            flag = huaWeiPolicyManager.restrictSystemUpdate(false);
        }
        if (flag) {
            flag = huaWeiPolicyManager.restrictSystemBrowser(false);
        }
        if (flag) {
            flag = huaWeiPolicyManager.restrictClipboard(false);
        }
        if (flag) {
            flag = huaWeiPolicyManager.restrictScreenCapture(false);
        }
        if (flag) {
            flag = huaWeiPolicyManager.restrictNetworkLocation(false);
        }
        if (flag) {
            flag = huaWeiPolicyManager.restrictRestoreFactory(false);
        }
        if (flag) {
            flag = huaWeiPolicyManager.restrictTimeAndDate(false);
        }
        if (flag) {
            flag = huaWeiPolicyManager.restrictUnknownSourceAppInstall(false);
        }
        if (flag) {
            flag = huaWeiPolicyManager.restrictSlot2(false);
        }
        if (flag) {
            flag = huaWeiPolicyManager.restrictSlot2Data(false);
        }
        if (flag) {
            flag = huaWeiPolicyManager.restrictWifi(false);
        }
        if (flag) {
            // Both calls must succeed, and && skips the second call when the first returns false.
            flag = huaWeiPolicyManager.restrictHotspot(1)
                    && huaWeiPolicyManager.restrictHotspot(1);
        }

        if (flag) {
            flag = huaWeiPolicyManager.restrictSdcard(false);
        }

        if (flag) {
            flag = huaWeiPolicyManager.restrictCellular(false);
        }

        if (flag) {
            flag = huaWeiPolicyManager.restrictNfc(false);
        }

        if (flag) {
            flag = huaWeiPolicyManager.restrictUsbData(false);
        }

        if (flag) {
            flag = huaWeiPolicyManager.restrictGps(false);
        }
        if (flag) {
            flag = huaWeiPolicyManager.restrictSbep(false);
        }
        if (flag) {
            // Called with null; this last chained step decides whether result becomes true.
            flag = huaWeiPolicyManager.removeBluetoothDevicesFromWhiteList(null);
        }
        if (flag) { // 操作成功前的最后一项
            result = true;// 必须不被flag中断
        }

        // 恢复允许运行App的状态
        DeviceAdminHelper.getInstance(context).setAppEnabled(huaWeiPolicyManager.getDisallowedRunningApps(), true);
        // Unlike the chain, these cleanup calls run regardless of flag, and their return values
        // are ignored.
        huaWeiPolicyManager.removeInstallPackageWhiteList(huaWeiPolicyManager.getInstallPackageWhiteList());
        huaWeiPolicyManager.removeNetworkAccessWhiteList(huaWeiPolicyManager.getNetworkAccessWhiteList());
        // 恢复APN
        List<PushModel> pushModelList = PolicyUtil.getApnPushModels(context);
        // The list may be null or empty, in which case only the chain decides the result.
        if (pushModelList != null && pushModelList.size() > 0) {
            for (PushModel pushModel : pushModelList) {
                // result is placed after &&, so every APN is still deleted after a failure, while
                // any false delete makes the method return false; for example, with the chain
                // succeeding and deletes returning true, false, true, all three run and the method
                // returns false.
                result = huaWeiPolicyManager.deleteApn(pushModel.getDesc()) && result;
            }
        }
        return result;
    }
}
