/*
 * Runs one server request off the main thread and applies the reply. After a one-second pause it
 * sends the request through AccountProcessor. A result of 13 or 14 with a removed-device flag
 * wipes or clears the device and stops there. With result 1, request type 3002 stores user and
 * device settings and sends message 1 to the handler, and type 3004 marks traffic records as
 * uploaded. Other results send -1 or mark the records as not uploaded. Any next action in the
 * reply is executed last.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenraria.emm.support.util.DateUtil;
import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.base.spInfo.DeviceInfo;
import com.zenraria.emmsdk.base.spInfo.DeviceInfoSaver;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.base.util.ToastUtil;
import com.zenraria.emmsdk.component.audit.AuditUtils;
import com.zenraria.emmsdk.component.net.response.info.DeviceStatus;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.component.net.response.info.OperInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.component.net.response.info.UserInfo;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;
import com.zenraria.permission.Permissions;

public class SyncTask implements Runnable {

    private Context context;
    private RequestData params;
    private int requestType;
    private Handler handler;
    private SharedPreferenceUtil prefs;

    public SyncTask(Context context, int request, RequestData params, Handler handler) {
        this.context = context;
        this.params = params;
        requestType = request;
        this.handler = handler;
        this.prefs = SharedPreferenceUtil.getInstance();
        // Initialized with this task's context at construction, so the preferences passed to
        // LocationUtil in run are ready.
        this.prefs.init(this.context);
    }

    /**
     * Only "0", "4", "5" and "6" count as removed; null or any other value does not.
     */
    private boolean isRemovedFlag(String flag) {
        return "4".equals(flag) || "0".equals(flag) || "5".equals(flag) || "6".equals(flag);
    }

    /**
     * Only 1 turns the guide on; the setting is written only when it changes.
     */
    private void setDeviceFlag(int value) {
        boolean flag = 1 == value;

        if (flag != SettingInfo.isEnablePermissionGuide()) {
            SettingInfo.setEnablePermissionGuide(flag);
        }
    }


    /**
     * Rows with UPLOADED "2" become "1" on success or "0" on failure. Rows for today's date are
     * then deleted whatever the outcome.
     */
    private void markLogsUploaded(boolean success) {
        ContentValues contents = new ContentValues();
        String date = DateUtil.currentDate();
        contents.put("UPLOADED", success ? "1" : "0");

        // 更新UPLOADED为2的记录的上传状态
        context.getContentResolver().update(ProviderUris.trafficDailyUri,
                contents, "UPLOADED=? ", new String[]{"2"});

        // 删除当天数据
        context.getContentResolver().delete(ProviderUris.trafficDailyUri,
                "DATE =? ", new String[]{date});
    }


    /**
     * A null or empty time is ignored. Otherwise the parsed value is sent to the sandbox as a
     * string with type 3.
     */
    private void reportServerTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return;
        }
        long t = DateUtil.parseDateTime(time);
        FenceSender.sendToSandbox(this.context, String.valueOf(t), 3);
    }

    /**
     * Only status 1 turns auditing on. The audit setting, the stored flag and the broadcast change
     * only when the value differs, so repeated syncs with the same status send no broadcast.
     */
    private void applyAuditStatus(int auditStatus) {
        NsLog.d("TaskNetTraffic", "-audit status--" + auditStatus);
        boolean needAudit = SettingInfo.isNeedAudit();
        boolean setNeedAudit;
        if (auditStatus == 1) {
            setNeedAudit = true;
        } else {
            setNeedAudit = false;
        }

        if (needAudit == setNeedAudit) {
            return;
        }
        AuditUtils.enableAuditSetting(this.context, setNeedAudit);
        SettingInfo.setNeedAudit(setNeedAudit);

        Intent intent = new Intent("com.nsky.action.AUDIT_SETTING_CHANGE");
        intent.putExtra("isNeedAudit", setNeedAudit);
        this.context.sendBroadcast(intent);
    }

    private void saveConfig(String config) {
        String localConfig = UserInfo2.getDeviceAdminActive();
        NsLog.e("TaskNetTraffic", "localConfig:" + localConfig + "，config" + config);
        if (TextUtils.isEmpty(localConfig) || !localConfig.equals(config)) {
            UserInfo2.setDeviceAdminActive(config);
        }
    }

    /**
     * A null or empty value leaves logout allowed; otherwise only "1" allows it. The value is
     * written only when it changes.
     */
    private void applyAllowLogOut(String allowLogout) {
        boolean logoutFlag = true;
        if (!TextUtils.isEmpty(allowLogout)) {
            logoutFlag = "1".equals(allowLogout);
        }

        if (logoutFlag != UserInfo2.isAllowLogOut()) {
            UserInfo2.setAllowLogOut(logoutFlag);
        }
    }

    @Override
    public void run() {
        try {
            // An interruption is only logged; the request is still sent.
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            NsLog.e("TaskNetTraffic", "exception:" + e);
        }

        AccountProcessor processor = new AccountProcessor(this.context);

        ReplyInfo replyInfo = processor.sendCommand(this.requestType, params, new Handler());
        if (replyInfo != null) {
            OperInfo operInfo = replyInfo.operInfo;
            // The removed-device check applies only to results 13 and 14.
            if (operInfo != null && (operInfo.result == 14 || operInfo.result == 13)) {
                DeviceStatus deviceStatus = replyInfo.deviceStatus;
                if (deviceStatus != null && isRemovedFlag(deviceStatus.deviceRemoved)) {
                    ToastUtil.showToast(this.context, this.context.getString(R.string.dinggov_dingguard_zenraria_device_removed));

                    DeviceInfo.setRegisterDeviceComplete(false);
                    int clearCmd = SettingInfo.getReceiveClearCmd();
                    NsLog.d("TaskNetTraffic", "同步设备信息，设备为擦除状态，开始wipe device... clearCmd=" + clearCmd);
                    // A full wipe runs when either the stored clear command or this reply's result
                    // is 13; otherwise the lighter clear runs. The return then skips all later
                    // handling, including the next action.
                    if (clearCmd == 13 || replyInfo.operInfo.result == 13) {
                        DeviceAdminHelper.getInstance(this.context).wipeData(true);
                    } else {
                        DeviceWiper.clearDevice(this.context);
                    }
                    return;
                }
            }

            if (replyInfo.operInfo != null && 1 == replyInfo.operInfo.result) {
                switch (this.requestType) {
                    case 3002:
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle data = new Bundle();
                        UserInfo userInfo = replyInfo.userInfo;
                        if (userInfo != null) {
                            if (1 == userInfo.loginAgain) {    //判断loginAgain参数===1 在重新登陆密码提示前端，清空本地密码
                                UserInfo2.setUserEmmPassword("");
                            } else if (0 == userInfo.PwdDuration) {//密码使用期限为0，则每次都需要输入emm登陆密码
                                UserInfo2.setUserEmmPassword("");
                            }
                            int androidPushTypeId = DeviceInfoSyncer.getInstance(this.context).getRetryCount();
                            NsLog.d("TaskNetTraffic", "androidPushTypeId:" + androidPushTypeId);
                            // The permission check result is only logged.
                            if (!TextUtils.isEmpty(replyInfo.userInfo.pnServer)) {
                                boolean readPhone_permission = Permissions.hasPermissions(this.context, "android.permission.READ_PHONE_STATE");
                                NsLog.d("TaskNetTraffic", " has  readPhone_permission  : " + readPhone_permission);
                            }
                            // The message carries the server's values even when the local password
                            // was just cleared above.
                            data.putInt("PwdDuration", replyInfo.userInfo.PwdDuration);
                            data.putInt("LoginAgain", replyInfo.userInfo.loginAgain);
                            DeviceInfoSaver.saveDeviceInfo(this.context, replyInfo);
                            SettingInfo.setServerTime(replyInfo.userInfo.serverTime);
                            FenceHelper.scheduleFenceInterval(this.context, replyInfo.userInfo.fenceInterval);
                            FenceHelper.syncServerTime(replyInfo.userInfo.serverTime);
                            reportServerTime(replyInfo.userInfo.serverTime);
                            LocationUtil.applyLocationConfig(this.context, this.prefs, replyInfo.userInfo);
                            applyAuditStatus(replyInfo.userInfo.isNeedAudit);
                            saveConfig(replyInfo.userInfo.deviceAdminActive);
                            applyAllowLogOut(replyInfo.userInfo.allowLogOut);
                            setDeviceFlag(replyInfo.userInfo.permissionGuide);
                        }
                        // With no handler the settings are still applied, but nobody is notified.
                        if (this.handler != null) {
                            msg.setData(data);
                            this.handler.sendMessage(msg);
                        }
                        break;
                    case 3004:
                        markLogsUploaded(true);
                        break;
                }
            } else {
                // Covers a missing operInfo as well as any result other than 1.
                if ((this.requestType == 3002) && this.handler != null) {
                    this.handler.sendEmptyMessage(-1);
                } else if (this.requestType == 3004) {
                    markLogsUploaded(false);
                }
            }

            // Runs after both success and failure, but never after the wipe branch has returned.
            NextActionInfo nextActionInfo = replyInfo.nextActionInfo;
            if (nextActionInfo != null) {
                NsLog.d("TaskNetTraffic", "nextAction =" + nextActionInfo.excuteFlag);
                ExecOperatorOrder.execute(this.context, nextActionInfo);
            }
        } else if (this.requestType == 3002 && this.handler != null) {
            this.handler.sendEmptyMessage(-1);
        }
    }
}
