/*
 * Receives pushed policy messages, runs each command they carry through a processor from
 * ModuleFactory, and reports results back through PushExecuteService. processPushJson only hands
 * the raw text to that service with action 1. analyzeJson is the path that parses a message and
 * runs its commands in order. For policy-type commands it treats the batch as a whole: the first
 * failure rolls back and reports 209 with 0, while full success records the policy, sets up any
 * fence rules and reports 209 with 1. analyzeJsonByRule reruns a message in apply or check mode,
 * and one process-wide instance holds the context and preferences every step uses.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.zenraria.emm.support.util.DateUtil;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.api.IPushManager;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;
import com.zenraria.emmsdk.service.AlarmScheduler;
import com.zenraria.emmsdk.service.PushExecuteService;

import java.util.Arrays;
import java.util.List;

public class PushCommandManager implements IPushManager {

    private static final String TAG = "PushCommandManager";

    /**
     * Guards only the first creation in getInstance; once instance is set, callers never take the
     * lock.
     */
    private static final Object LOCK = new Object();

    private static volatile PushCommandManager instance;

    private Context context;

    private SharedPreferenceUtil sharedPrefs;

    /**
     * The preferences helper is initialised here because onPushExecuteFinished writes the update
     * time through it.
     */
    private PushCommandManager(Context context) {
        this.sharedPrefs = SharedPreferenceUtil.getInstance();
        this.context = context;
        sharedPrefs.init(context);
    }

    /**
     * Double-checked creation: only the first caller's context is kept, so later calls get the
     * same object whatever context they pass.
     */
    public static final PushCommandManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new PushCommandManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 下发以后执行的操作
     *
     * @param isSuccess 下发成功、失败标志
     * @param flownum   下发的流水号
     * @param model     下发的model
     */
    private void onPushExecuteFinished(boolean isSuccess, String flownum, PushModel model) {
        NsLog.d(TAG, "onPushExecuteFinished：flowNum = " + flownum + ", " + " isSuccess=" + isSuccess);
        if (isSuccess) {
            // On success the current time is stored under config_update_time_key, the whole batch
            // is reported as command 209 with 1, and then the POLICY_INFO row is written or
            // updated.
            sharedPrefs.putString("config_update_time_key", DateUtil.currentDateTime());
            sendCommandResult(flownum, 209, 1);
            // 记录策略执行的历史记录
            savePolicyRecord(model);
        } else {
            // 回滚
            PushExeUtil.applyVpnPolicy(context, flownum, null, true);
            sendCommandResult(flownum, 209, 0);
        }
    }

    // 需要整体执行、失败时回滚的策略类命令
    private boolean isCallbackCommand(int cmd) {
        // Commands 18 to 23 inclusive plus the listed codes count; for example 20 and 124 return
        // true, while 24 and 25 return false. Codes 120 to 124 are in this set, yet analyzeJson
        // excludes them from batch handling and reports them at once.
        return cmd >= 18 && cmd <= 23 || cmd == 26 || cmd == 68 || cmd == 36 || cmd == 37 || cmd == 44 || cmd == 43
                || cmd == 59 || cmd == 46 || cmd == 47 || cmd == 99 || cmd == 49 || cmd == 55 || cmd == 57 || cmd == 58
                || cmd == 61 || cmd == 64 || cmd == 62 || cmd == 66 || cmd == 63 || cmd == 69 || cmd == 70 || cmd == 98
                || cmd == 110 || cmd == 106 || cmd == 108 || cmd == 107 || cmd == 82 || cmd == 83 || cmd == 76
                || cmd == 120 || cmd == 121 || cmd == 122 || cmd == 123 || cmd == 124;
    }

    /**
     * emm原生命令回传
     *
     * @param flownum 流水号
     * @param cmd     命令
     * @param result  执行结果
     */
    private void sendCommandResult(String flownum, int cmd, int result) {
        NsLog.d(TAG, "准备回传push结果:" + flownum + "," + cmd + "," + result);

        // 命令ID回传配置项
        List<Integer> callBackConfig = Arrays.asList(13, 14, 209, 16, 29, 30, 17, 46, 33, 73, 74, 72, 111, 97, 75,
                112, 120, 121, 122, 123, 124);
        // Only command ids in callBackConfig are reported. For example, a result for 209 or 46 is
        // sent, while one for 26 is dropped here even though 26 is a batch command.
        if (!callBackConfig.contains(cmd)) {
            NsLog.d(TAG, "该指令不进行回传，忽略：" + cmd);
            return;
        }

        // 通过命令回传消息
        Intent service = new Intent(context, PushExecuteService.class);
        // Action 2 tells PushExecuteService to report a result, whereas processPushJson uses
        // action 1 to execute a message; the flow number, command and result travel as extras.
        service.putExtra("action", 2);
        service.putExtra("flowNum", flownum);
        service.putExtra("cmd", cmd);
        service.putExtra("result", result);
        context.startService(service);
    }

    /**
     * 将执行成功的策略存储到数据库中
     *
     * @param model 请求信息
     */
    private void savePolicyRecord(PushModel model) {
        ContentValues values = new ContentValues();
        values.put("NAME", model.getName());
        values.put("DESC", model.getDesc());
        values.put("IS_REMOVABLE", model.getIsRemovable());
        values.put("REMOVAL_PWD", model.getRemovaPwd());

        NsLog.d(TAG, "策略执行成功，将策略信息存储到POLICY_INFO表中");
        boolean isRecored = false;
        // Looks for an existing row with this flow number; a null cursor counts as no row, so the
        // policy is inserted.
        Cursor cur = context.getContentResolver().query(ProviderUris.policyInfoUri, null,
                "FLOW_NUM=?", new String[]{String.valueOf(model.getFlownum())}, null);
        if (cur != null) {
            isRecored = cur.moveToFirst();
            cur.close();
        }

        if (!isRecored) {
            NsLog.d(TAG, "本地记录不存在，新增");
            // FLOW_NUM is added only on insert, because the update matches rows by that same key.
            values.put("FLOW_NUM", model.getFlownum());
            context.getContentResolver().insert(ProviderUris.policyInfoUri, values);
        } else {
            NsLog.d(TAG, "本地记录已存在，进行更新");
            context.getContentResolver().update(ProviderUris.policyInfoUri, values, "FLOW_NUM=?", new String[]{String.valueOf(model.getFlownum())});
        }
    }

    /**
     * 执行单个策略
     * <p/>
     * 如果不是PushHandler的子类则无需进行规则校验。
     * 如果是PushHandler的子类，且组合围栏、时间围栏、地理围栏有任一存在，则忽略本次执行，直接返回1。
     *
     * @param policyModel 命令对应的策略信息
     * @param cmd         执行的命令
     * @return 执行结果
     */
    private int runPolicyRule(PushModel policyModel, int cmd) {
        // A PushHandler whose policy carries any time, geo or mix fence is not run now. It returns
        // 1 so the batch counts it as successful, and analyzeJson sets up the fence rules after
        // the batch instead.
        PushProcessor processor = ModuleFactory.createModule(context, cmd);
        if (processor instanceof PushHandler) {
            if (!TextUtils.isEmpty(policyModel.getMixFence())
                    || !TextUtils.isEmpty(policyModel.getTimeFence())
                    || !TextUtils.isEmpty(policyModel.getGeoFence())) {
                NsLog.d(TAG, "支持规则，忽略本次执行");
                return 1;
            }
        }

        int result = processor.process(policyModel);
        return result;
    }

    // 该接口主要用于各个处理类进行process和checkPolicy的区分
    private int runPolicyRuleWithState(PushModel policyModel, int cmd, boolean checkPolicy) {
        // With checkPolicy false, applyPush always runs. With true, applyPush runs only when the
        // user manager exists and reports vacation; otherwise checkPush runs. Processors that are
        // not a PushHandler are not run and yield 0.
        PushProcessor processor = ModuleFactory.createModule(context, cmd);
        if (processor instanceof PushHandler) {
            if (!checkPolicy) {
                return ((PushHandler) processor).applyPush(policyModel);
            } else {
                if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation()) {
                    return ((PushHandler) processor).applyPush(policyModel);
                } else {
                    return ((PushHandler) processor).checkPush(policyModel);
                }
            }
        }
        return 0;
    }


    private void handleFenceRules(String flownum, String pushMsg, String timeFence, String geoFence, String mixFence) {
        // This runs before saveRuleConfig stores the new rule, so the timer is restarted only when
        // the store held no fence policy at that moment.
        startGeoFenceDetect();

        PushExeUtil.saveRuleConfig(context, flownum, pushMsg, timeFence, geoFence, mixFence);

        // A geo fence is left to the timer. With no geo fence, a mix fence lacking a geoFence tag
        // is handled at once; failing that, a time-only fence is checked at once.
        if (TextUtils.isEmpty(geoFence)) {  // 策略中不包含地理围栏的信息
            if (!TextUtils.isEmpty(mixFence)) { // 存在混合围栏的信息
                // 混合围栏中不含地理围栏时直接处理
                if (TextUtils.isEmpty(PushJsonUtil.getStringByTag(mixFence, "geoFence"))) {
                    FenceHelper.handleFencePolicy(context, flownum);
                }
            } else if (!TextUtils.isEmpty(timeFence)) {    // 只存在时间围栏，直接触发检测
                new FenceChecker(context).checkTimeFence(flownum);
            }
        }

        // All three fence strings go to the sandbox with flag 1 whatever branch ran above,
        // including empty ones.
        FenceSender.sendToSandbox(context, timeFence, 1);
        FenceSender.sendToSandbox(context, geoFence, 1);
        FenceSender.sendToSandbox(context, mixFence, 1);
    }

    // 启动地理围栏定时器
    private void startGeoFenceDetect() {
        FencePolicyStore fenceStore = new FencePolicyStore();
        if (!fenceStore.hasFencePolicy(context)) {
            AlarmScheduler.getInstance().restartTimer(context, "geo_fence_detect", 2);
        }
    }

    // 检测是否含有时间、地理、混合围栏
    private boolean hasFenceRule(PushModel policyModel) {
        return !TextUtils.isEmpty(policyModel.getTimeFence())
                || !TextUtils.isEmpty(policyModel.getGeoFence())
                || !TextUtils.isEmpty(policyModel.getMixFence());
    }

    /**
     * 遍历执行策略中的命令
     * @param pushMsg       下发策略
     * @param enable        是否可用
     */
    public void analyzeJsonByRule(String pushMsg, boolean enable) {
        // Every command runs whatever the previous results were. Results are only logged, so
        // nothing is reported or rolled back. enable is passed as checkPolicy, so true selects
        // checkPush (or applyPush on vacation) and false selects applyPush.
        PushModel policyModel = PushJsonUtil.parseMessage(pushMsg);
        if (policyModel == null) {
            return;
        }

        String flownum = policyModel.getFlownum();
        int[] cmds = policyModel.getCmdArray();
        if (cmds != null && cmds.length > 0) {
            for (int i = 0; i < cmds.length; i++) {
                int cmd = cmds[i];
                NsLog.d(TAG, "====analyzeJsonByPolicyRule====cmd==="+cmd + "===enable===" + enable);
                int result = runPolicyRuleWithState(policyModel, cmd, enable);
                NsLog.d(TAG, "策略已执行结果：" + flownum + "," + cmd + "," + result);
            }
        }
    }

    public void analyzeJson(String pushMsg) {
        if (pushMsg == null) {
            NsLog.d(TAG, "analyzeJson para json is null!");
            return;
        }

        // A message that fails to parse ends silently, with nothing reported.
        PushModel policyModel = PushJsonUtil.parseMessage(pushMsg);
        if (policyModel == null) {
            return;
        }

        boolean isCmdExecuteSuccess = false;    // 标志接受到的命令是否执行成功
        String flownum = policyModel.getFlownum();
        long now = System.currentTimeMillis();
        // The last three digits of the millisecond count form the millisecond part of the log
        // stamp; a count ending in 045 yields ":045".
        String mm = String.valueOf(now);
        NsLog.st(DateUtil.formatDateTime(now) + ":" + mm.substring(mm.length() - 3, mm.length()) + "|Received|" + flownum);

        int[] cmds = policyModel.getCmdArray();
        if (cmds != null && cmds.length > 0) {
            for (int i = 0; i < cmds.length; i++) { // 把每个命令对应的策略遍历执行
                int cmd = cmds[i];
                NsLog.d(TAG, "====analyzeJson====cmd=" + cmd);
                int result = runPolicyRule(policyModel, cmd);
                NsLog.d(TAG, "push执行结果：" + flownum + "," + cmd + "," + result);

                long now2 = System.currentTimeMillis();
                String mm2 = String.valueOf(now2);
                NsLog.st(DateUtil.formatDateTime(now2) + ":" + mm2.substring(mm2.length() - 3, mm2.length()) + "|Finish|" + flownum + "|" + cmd + "|" + result);

                // 需要进行回传类消息，进行记录，等到所有命令执行完毕后，整体进行回传
                boolean isFailRespCmd = cmd == 120 ||
                        cmd == 121 ||
                        cmd == 122 ||
                        cmd == 123 ||
                        cmd == 124;
                // Batch commands other than 120 to 124 stop the loop at the first 0 result, so the
                // rollback and the 209 failure report happen once and later commands never run. A
                // nonzero result only marks success and defers the report. Example: commands 20,
                // 13, 26 with results 1, 1, 0 report 13 at once, then roll back on 26.
                if (isCallbackCommand(cmd) && !isFailRespCmd) {
                    if (result == 0) {
                        NsLog.d(TAG, "策略：" + flownum + "," + cmd + "执行失败，进行回滚");
                        isCmdExecuteSuccess = false;
                        onPushExecuteFinished(false, flownum, policyModel);
                        break;
                    } else {
                        NsLog.d(TAG, "策略：" + flownum + "," + cmd + "执行成功");
                        isCmdExecuteSuccess = true;
                    }
                } else {
                    // 非回传消息，立刻返回执行结果
                    sendCommandResult(flownum, cmd, result);
                }
            }

            // This flag is true only if at least one batch command ran and none failed, so a
            // message made only of non-batch commands never sends the 209 report.
            if (isCmdExecuteSuccess) {
                if (hasFenceRule(policyModel)) {
                    // With fence rules, FenceAction.enabled is cleared and applyVpnPolicy runs with the
                    // same arguments as the failure path before the rules are stored and started;
                    // the success report follows in both cases.
                    FenceAction.enabled = false;
                    PushExeUtil.applyVpnPolicy(context, flownum, null, true);
                    handleFenceRules(flownum, pushMsg, policyModel.getTimeFence(), policyModel.getGeoFence(), policyModel.getMixFence());
                }
                onPushExecuteFinished(true, flownum, policyModel);
            }
        } else if (!TextUtils.isEmpty(policyModel.getIsRemovable())) {
            savePolicyRecord(policyModel);
            sendCommandResult(flownum, 209, 1);
        }
    }

    /**
     * 执行下发的配置信息
     *
     * @param pushContent 下发的json信息
     */
    @Override
    public void processPushJson(String pushContent) {
        NsLog.d(TAG, "start service processPushJson pushContent = " + pushContent);
        // This only queues the message, with action 1 asking PushExecuteService to execute it.
        // Empty text is ignored, and an exception from starting the service is logged rather than
        // thrown.
        try {
            if (!TextUtils.isEmpty(pushContent)) {
                // 执行push命令
                Intent service = new Intent(context, PushExecuteService.class);
                service.putExtra("action", 1);
                service.putExtra("msg", pushContent);
                context.startService(service);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception process push info:" + Log.getStackTraceString(e));
        }
    }

    @Override
    public void acquireContent(Context context) {
        // Uses the context passed in here, not the one stored by the constructor.
        TimerTaskUtil.startCmdListFetch(context);
    }
}
