/*
 * Carries out one server push command on the device, chosen by the command id passed to the
 * constructor. process switches on that id. Some branches queue a follow-up request through
 * ExecOperatorOrder, using a NextActionInfo code and a request built from the message flow number.
 * Others show notifications, or change password, encryption, lost state, the default app or VPN
 * policy. Each branch sets the inherited result to 1 for success or 0 for failure, and process
 * returns it; a branch that skips setting it leaves it as it was. Wipe-type commands are first
 * saved through DeviceWiper and then acknowledged on a background thread.
 */
package app.emm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenraria.emm.support.util.DateUtil;
import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.base.model.PushApsModel;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.spInfo.DefaultAppInfo;
import com.zenraria.emmsdk.base.spInfo.DeviceInfo;
import com.zenraria.emmsdk.base.spInfo.LocationInfo;
import com.zenraria.emmsdk.base.spInfo.PolicyListInfo;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.mam.util.NotifyUtil;
import com.zenraria.emmsdk.component.net.response.info.DeviceConfig;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.component.ui.ReplyActivity;
import com.zenraria.emmsdk.consts.LocationConsts;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.AlarmScheduler;

import org.json.JSONObject;

/**
 * 普通指令类推送
 */
public class PushCommandHandler extends PushProcessor {
    /**
     * The constructor always overwrites this -1 default; an id with no matching case makes process
     * return result unchanged.
     */
    private int cmd = -1;       //指令id标识
    /**
     * Fetched once per handler and used only by dealKnoxsafeOperation, which passes the order type
     * to handleSafeMode.
     */
    private SamsungPushManager manager;   //三星管理器

    public PushCommandHandler(Context context, int cmd) {
        super(context);
        this.cmd = cmd;
        manager = SamsungPushManager.getInstance(context);
    }

    /**设备管理操作：关机/重启*/
    private int dealKnoxsafeOperation(PushModel msg) {
        // With no manager payload nothing is parsed, and the caller gets failure 0.
        if(TextUtils.isEmpty(msg.getManager())) {
            return 0;
        }

        try {
            int type = -1;
            JSONObject json = new JSONObject(msg.getManager());
            if (!json.isNull("order"))
                type = json.getInt("order");

            // This branch returns before handleSafeMode, the bind check and the switch, so none of
            // them run here.
            if (EmmInternal.isPoliceIndustry()) {
                //警务设备
                return DeviceAdminHelper.getInstance(context).checkRestriction(type) ?
                        1 : 0;
            }

            // This is not an exclusive branch: after handleSafeMode the code still falls through
            // to the bind check and the switch below.
            if (DeviceUtil.isKnoxDevice(context)) {
                // 三星设备
                manager.handleSafeMode(type);
            }

            // A failed bind still counts as success, so the caller sees 1 without any shutdown or
            // reboot being attempted.
            if (!EmmCore.bindMiuiService()) {
                return 1;
            }

            switch (type) {
                case 0:
                    return MiuiPluginController.getInstance(context).shutdownDevice() ? 1 : 0;

                case 1:
                    return MiuiPluginController.getInstance(context).rebootDevice() ? 1 : 0;

            }
            // Orders other than 0 and 1 end here, including -1 when "order" was missing.
            return 1;
        } catch (Exception e) {
            NsLog.e(tag, "exception:" + e);
            NsLog.e(getTag(), "dealKnoxsafeOper method get error：" + e.getMessage());
        }
        return 0;
    }

    /**
     * Sends the 3119 wipe confirmation on a new thread, so process returns without waiting for the
     * request; flowNum ties the confirmation to this push.
     */
    private void sendWipeAck(String flowNum) {
        Thread th = new Thread(new Runnable(){
            @Override
            public void run() {
                //上传擦除确认
                RequestData rd = createFlowRequest(flowNum);
                NsLog.d(tag, "发送设备擦除确认cmd3119");
                ExecOperatorOrder.execute(context, new NextActionInfo(3119), rd);
            }
        });

        th.start();
    }

    /**发送刷新消息界面广播*/
    public static final void sendRefreshBroadcast(Context context) {
        // The broadcast carries no extras, so receivers learn only that the message screen should
        // refresh.
        Intent intent = new Intent("com.zenraria.mdm.action.receive.message");
        context.sendBroadcast(intent);
    }

    @Override
    public int process(PushModel msg) {
        // Shared by the password (18) and encryption (20) branches; case 12 fetches the same
        // singleton again on its own.
        DeviceAdminHelper dae = DeviceAdminHelper.getInstance(context);

        switch (cmd) {
            case 8:      //上传应用列表
                NsLog.d(tag, "  应用列表上传cmd=" + cmd);
                //上传请求参数
                RequestData rd = createFlowRequest(msg.getFlownum());
                // The app-list upload uses follow-up action 3107, with the request keyed by the
                // push flow number.
                ExecOperatorOrder.execute(context, new NextActionInfo(3107), rd);
                result = 1;
                break;

            case 2:    //定位
                NsLog.d(tag, "设备定位cmd=" + cmd);
                String lastTimeStr = LocationInfo.getLocationTime();   //获得上次定位时间
                boolean isLastLocationValid = false;
                if(!TextUtils.isEmpty(lastTimeStr)) {
                    long currentTime = System.currentTimeMillis();
                    // A return of -1 is treated as an unusable stored time, and the cache stays
                    // invalid.
                    long lastTimeMills = DateUtil.parseDateTime(lastTimeStr);
                    if(lastTimeMills != -1) {
                        //间隔多长时间了
                        long interval = (currentTime - lastTimeMills)/(60*1000);
                        NsLog.d(tag,"与上次定位时间间隔：" + interval + "分钟");

                        // The bound is inclusive, so an interval equal to CACHE_VALID_MINUTES
                        // still counts as fresh.
                        if (interval <= LocationConsts.CACHE_VALID_MINUTES) {
                            isLastLocationValid = true;
                        }
                    }
                }

                if (isLastLocationValid) {
                    //上传定位信息给服务器
                    RequestData rd2 = createFlowRequest(msg.getFlownum());
                    ExecOperatorOrder.execute(context, new NextActionInfo(3005), rd2);

                } else {
                    // No new fix is started in this method; the branch only logs, and result is
                    // still set to 1 below.
                    NsLog.d(tag,"没有缓存数据，重新定位");
                }


                result = 1;
                break;

            case 3:
                NsLog.d(tag, "应用更新通知");
                // The alert text of the parsed aps payload is handed to the notification helper
                // together with the message id.
                PushApsModel aps = parseApsModel(msg.getApsCnt());
                NsLog.i(tag, "aps=" + aps);
                String id = msg.getId();
                NotifyUtil.notifyAppReminder(context, id, aps.getAlert());
                result = 1;
                break;
            case 4:
                NsLog.d(tag," 应用新增通知cmd=" + cmd);
                PushApsModel aps2 = parseApsModel(msg.getApsCnt());
                NsLog.i(tag, "aps=" + aps2);
                String id2 = msg.getId();
                NotifyUtil.notifyAppWarning(context, id2, aps2.getAlert());

                // Unlike the other notification cases, the new-app case also tells the message
                // screen to refresh.
                result = 1;

                //发送刷新消息界面广播
                sendRefreshBroadcast(context);
                break;

            case 5:   //文档更新
                NsLog.d(tag, " 文档更新通知cmd=" + cmd);
                PushApsModel aps3 = parseApsModel(msg.getApsCnt());
                NsLog.i(tag, "aps=" + aps3);
                String id3 = msg.getId();
                NotifyUtil.notifyDocUpdate(context, id3, aps3.getAlert());
                result = 1;
                break;

            case 6:   //文档新增
                NsLog.d(tag, "  文档新增通知cmd=" + cmd);
                PushApsModel aps4 = parseApsModel(msg.getApsCnt());
                NsLog.d(tag, "aps=" + aps4);
                String id4 = msg.getId();
                NotifyUtil.notifyNewDocument(context, id4, aps4.getAlert());
                result = 1;
                break;

            case 24:   //删除策略
                NsLog.d(tag, "  删除策略cmd=" + cmd);
                // With an empty del value nothing is applied and result is left as it was.
                if (!TextUtils.isEmpty(msg.getDel())) {
                    PushExeUtil.applyVpnPolicy(context, msg.getDel(),
                            msg.getPolicyType(), true);
                    result = 1;
                }
                break;

            case 25:   //上传策略列表
                NsLog.d(tag, "上传策略列表cmd=" + cmd);
                // The upload time is stored before the 3114 request is queued.
                PolicyListInfo.setUploadTime(DateUtil.currentDateTime());
                ExecOperatorOrder.execute(context, new NextActionInfo(3114),
                        createFlowRequest(msg.getFlownum()));
                result = 1;
                break;

            case 18:  //下发密码策略
                // Order matters. The old password history for this flow number is removed and the
                // new content added before the policy is read back from history and applied, so
                // setPasswordPolicy sees the new content.
                NsLog.d(tag, "  下发密码策略cmd=" + cmd);
                //先删除密码策略历史
                PolicyUtil.deleteHistoryByFlowAndType(context, msg.getFlownum(),
                        PolicyType.POLICY_PWD.getCode());
                //增加新的密码策略历史
                PolicyUtil.addPwdHistory(context, msg.getFlownum(), msg.getPasswordCnt());

                //获取密码策略返回值
                boolean isSet = dae.setPasswordPolicy(PolicyUtil.getPasswordPolicy(context));

                // Result mirrors setPasswordPolicy, and the follow-up check is scheduled only on
                // success.
                result = isSet ? 1 : 0;
                if (isSet) {
                    // One brand, matched case-insensitively, gets an immediate sufficiency check;
                    // every other device restarts the "setpwd" timer with argument 2.
                    if ("Coolpad".equalsIgnoreCase(DeviceUtil.getBrand())) {
                        TimerTaskUtil.checkPasswordSufficient(context);
                    } else {
                        AlarmScheduler.getInstance().restartTimer(context, "setpwd", 2);
                    }
                }
                break;

            case 12: // 清除密码
                NsLog.d(tag, "  清除密码cmd=" + cmd + " ");
                DeviceAdminHelper deviceAdminHelper = DeviceAdminHelper.getInstance(context);

                //先对密码策略置空
                deviceAdminHelper.setPasswordPolicy((DeviceConfig.Password)null);
                // Result depends only on resetting to an empty password; the return of the policy
                // clear above is not checked.
                boolean isSucceed = deviceAdminHelper.resetPassword("");

                result=isSucceed?1:0;
                break;

            case 20:    //存储加密
                NsLog.d(tag, "  下发加密策略cmd=" + cmd);

                int isStorageEncryption = PushJsonUtil.getIntByTag(msg.getEncryptionCnt(),
                        "storageEncryption");
                NsLog.d(tag, "isStorageEncryption=" + isStorageEncryption);

                // A getIntByTag result of -1 skips the branch and leaves result unchanged. A value
                // of 1 enables encryption, and any other non-negative value disables it.
                if(isStorageEncryption > -1)
                {
                    boolean isOk = dae.setEncryption(isStorageEncryption == 1);
                    result = isOk ? 1 : 0;
                    if(isOk)
                    {
                        // History is replaced only after setEncryption succeeds, so a failed call
                        // keeps the previous record.
                        PolicyUtil.deleteHistoryByFlowAndType(context, msg.getFlownum(),
                                PolicyType.POLICY_ENCRYPTION.getCode());
                        PolicyUtil.addStorageEncryptionHistory(context, msg.getFlownum(),
                                msg.getEncryptionCnt());
                    }
                }

                break;
            case 39:      //设备管理：重启关机
                NsLog.d(tag, "设备管理cmd=" + cmd);
                // result takes the 0 or 1 from dealKnoxsafeOperation directly.
                result = dealKnoxsafeOperation(msg);
                break;
            case 77:   //设备挂失
                // Only the exact string "1" marks the device lost; null or any other value means
                // not lost. The stored flag is written only when it changes.
                boolean isLost = "1".equals(msg.getDeviceLost());
                if(isLost != DeviceInfo.isDeviceLost())
                    DeviceInfo.setDeviceLost(isLost);

                result=1;
                break;
            case 97:   //默认启动应用设置cmd=97
            {
                // A non-empty package is required; otherwise result is left as it was.
                if((msg != null)&&(!TextUtils.isEmpty(msg.getStartUpPackage()))){
                    DefaultAppInfo.setDefaultAppByServer(msg.getStartUpPackage(),msg.getFlownum());
                    result = 1;
                }
                break;
            }
            case 80:     //点名回复
            {
                NsLog.d(tag, "  下发点名 cmd=" + cmd);
                Intent intent = new Intent(context, ReplyActivity.class);
                // Lets startActivity work when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The message text is handed to ReplyActivity under the key "Phone".
                intent.putExtra("Phone",msg.getMessage());
                context.startActivity(intent);
                result=1;
                break;
            }
            case 14: {    //选择性擦除cmd=14
                NsLog.d(tag, "  选择性擦除cmd=" + cmd);
                NsLog.debugRegister(tag, "收到了push " + cmd + "：选择性擦除。");
                // The command is saved before the acknowledgement is sent and before anything is
                // deleted.
                DeviceWiper.saveCommand(14,
                        msg.getFlownum(), msg.getFormatSDcard());
                sendWipeAck(msg.getFlownum());

                boolean isDeleteSDCard = "1".equals(msg.getFormatSDcard());
                // Only a formatSDcard value of "1" also clears the SD card; the other two flags
                // are always true here.
                PushExeUtil.deleteAllConfigInfo(context, isDeleteSDCard, true, true);
                result = 1;
                break;
            }
            case 13: {    //设备擦除cmd=13
                NsLog.d(tag, "  设备擦除cmd=" + cmd);
                NsLog.debugRegister(tag, "收到了push " + cmd + "：设备淘汰。");
                // Unlike case 14, this case only saves the command and acknowledges it; this
                // method removes no local data.
                DeviceWiper.saveCommand(13,
                        msg.getFlownum(), msg.getFormatSDcard());
                sendWipeAck(msg.getFlownum());

                result = 1;
                break;
            }
            case 15: {    //淘汰设备cmd=15
                NsLog.d(tag, "   淘汰设备cmd=" + cmd);
                NsLog.debugRegister(tag, "收到了push " + cmd + "：淘汰设备。");
                // Same steps as case 13, saved under command 15.
                DeviceWiper.saveCommand(15,
                        msg.getFlownum(), msg.getFormatSDcard());
                sendWipeAck(msg.getFlownum());

                result = 1;
                break;
            }
            // An unknown id falls through, and result is returned unchanged.
            default:
                break;
        }

        return result;
    }
}
