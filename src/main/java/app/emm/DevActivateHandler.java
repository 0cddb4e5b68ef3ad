/*
 * Applies the enable-manager flag from a restriction policy (push 124). The flag is saved to shared
 * preferences and compared with whether device admin is active now. If the state must change, the
 * wanted state is broadcast; activation then asks for the admin through DevAdmin.activateDev with
 * this handler as listener, and deactivation releases admin through DeviceAdminHelper. The state
 * change itself reaches the server through AdminReceiver (3009/3209). If the state already
 * matches, or the user declines the activation, a next-action code goes to ExecOperatorOrder
 * instead.
 */
package app.emm;

import android.content.Context;
import android.content.Intent;

import com.zenraria.emmsdk.api.DevAdmin;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.model.MdmRestrictionModel;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class DevActivateHandler implements DevAdmin.DevActivateListener{
    private static final String TAG = "kd";
    private final Context context;

    public DevActivateHandler(Context context) {
        this.context = context;
    }

    /**
     * 广播设备管理器的启用状态
     */
    private void sendActivateBroadcast(final boolean enableManager) {
        NsLog.d(TAG, "收到指令，发送广播通知钉钉");
        Intent intent = new Intent();
        intent.setAction("com.zenraria.dingguard.action.ACTIVATE.DEVICE_MANAGER");
        // Receivers get the wanted state as a boolean extra, so one action serves both activation
        // and deactivation.
        intent.putExtra("extra_device_manager_enable", enableManager);
        context.sendBroadcast(intent);
    }

    public void applyRestriction(MdmRestrictionModel restrictionPolicyModel) {
        final boolean enableManager = restrictionPolicyModel.enableManager;
        // Saved before any branch runs, so the stored value reflects the latest policy even while
        // activation is still pending.
        SharedPreferenceUtil.getInstance().putBoolean("key_current_device_manager_enable", enableManager);
        if (enableManager) {
            NsLog.d(TAG, "收到指令，准备激活设备管理器");
            if (!EmmSDK.getDevAdmin().isActivate()) {
                sendActivateBroadcast(enableManager);
                EmmSDK.getDevAdmin().activateDev(this);
            }else{
                // Code 3009 is sent when admin is already active as requested; 3209 below is sent
                // when it is already inactive.
                NextActionInfo nextActionInfo = new NextActionInfo(3009);
                ExecOperatorOrder.execute(context,nextActionInfo);
            }
        } else {
            NsLog.d(TAG, "收到指令，准备取消激活设备管理器");
            if (!EmmSDK.getDevAdmin().isActivate()){
                NextActionInfo nextActionInfo = new NextActionInfo(3209);
                ExecOperatorOrder.execute(context,nextActionInfo);
            }else {
                // The broadcast goes out before releaseAdmin runs.
                sendActivateBroadcast(enableManager);
                DeviceAdminHelper.getInstance(context).releaseAdmin();
            }
        }
    }

    /**
     * An admin that became active is reported by AdminReceiver.onEnabled; one the user declined
     * stays inactive, which no system event reports, so 3209 goes here.
     */
    @Override
    public void onFinish(boolean isReadyToActivate) {
        NsLog.d(TAG, "设备管理器激活结果：" + isReadyToActivate);
        if (!isReadyToActivate) {
            ExecOperatorOrder.execute(context, new NextActionInfo(3209));
        }
    }
}
