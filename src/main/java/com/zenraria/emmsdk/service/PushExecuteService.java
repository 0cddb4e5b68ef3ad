/*
 * Handles push traffic on a background worker, chosen by the integer "action" extra: 1 processes
 * an incoming push JSON and 2 queues a push result for upload. Push messages naming command "-1"
 * start a policy sync, "20" fetches the user profile, and anything else goes to
 * PushCommandManager. Results are queued under queueLock and sent in order by a single
 * StatusUploadThread, which stops at the first failed send. A connectivity receiver registered in
 * onCreate restarts that drain when the network comes back.
 */
package com.zenraria.emmsdk.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.emm.AccountProcessor;
import app.emm.ExecOperatorOrder;
import app.emm.PolicySyncTask;
import app.emm.PushCommandManager;
import app.emm.RequestBuilder;
import app.emm.RequestData;
import app.emm.StatusReporter;
import app.emm.UserProfileUtil;

/**
 * 此Service是用于处理push的服务，包括push Message和push结果的上传。
 */
public class PushExecuteService extends IntentService {

    /**
     * At most one live drain thread is kept; enqueueStatusReport and connectivityReceiver both
     * check it before starting a replacement.
     */
    private StatusUploadThread statusThread;

    /**
     * Guards statusQueue. The drain thread holds it for its whole run, so enqueueing waits until a
     * drain finishes or stops.
     */
    private Object queueLock = new Object();
    /**
     * True from the start of a drain until it lets go of queueLock for the last time; written under
     * queueLock. A drain that has let go will not see a newer entry although its thread may still
     * be alive for a moment, so a new drain is started then.
     */
    private volatile boolean draining;
    private Queue<String> pushMessages = new LinkedList<String>();
    private Queue<PushStatusEntry> statusQueue = new LinkedList<PushStatusEntry>();


    public PushExecuteService() {
        super("PushExecuteService");
    }

    /**
     * push action
     */
    private void handlePushMessage(Intent intent) {
        final String jsonResult = intent.getStringExtra("msg");
        // A message may be parsed twice, first for "-1" and then for "20". A message listing both
        // commands is only treated as a policy sync.
        if (jsonResult != null) {
            NsLog.d("PushExecuteService", "处理push：" + jsonResult);

            // 处理: cmd=PUSH_TYPE_NUM_WAKEUP的push
            if (isWakeupPush(jsonResult, "-1")) {
                new PolicySyncTask(getApplicationContext(), null).start();
            } else if (isWakeupPush(jsonResult, "20")) {
                UserProfileUtil.fetchUserProfile(getApplicationContext());
            } else {
                PushCommandManager.getInstance(getApplicationContext()).analyzeJson(jsonResult);
            }
        }
    }

    /**
     * Scratch results of the most recent parsePushCommand call; both are reset at the start of
     * every parse.
     */
    private JSONArray cmdArray;
    private String version;

    private boolean isWakeupPush(String jsonResult, String WAKEUP_CONS) {
        NsLog.d(
                "PushExecuteService",
                "处理 cmd=PUSH_TYPE_NUM_WAKEUP 或者 cmd=PUSH_TYPE_NUM_GET_USERINFO的唤醒 的push：" + jsonResult);

        if (parsePushCommand(jsonResult, WAKEUP_CONS)) {
            return true;
        }

        return false;
    }

    /**
     * Returns true only when the JSON has a header object with a non-empty "version" and a "cmd"
     * array that contains cmd as a string. For example, {"header":{"cmd":["-1"],"version":"2"}}
     * matches "-1", but the same header without a version does not. Malformed JSON is logged and
     * yields false.
     */
    private boolean parsePushCommand(String str, String cmd) {
        boolean result = false;
        cmdArray = null;
        version = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(str);
            if (!jsonObject.isNull("header")) {
                JSONObject headerJsonObj = jsonObject.getJSONObject("header");
                if (!headerJsonObj.isNull("cmd")) {
                    cmdArray = headerJsonObj.getJSONArray("cmd");
                }

                if (!headerJsonObj.isNull("version")) {
                    version = headerJsonObj.getString("version");
                }

                // An empty or missing version rejects the message before the command list is
                // consulted.
                if (TextUtils.isEmpty(version)) {
                    return result;
                }

                if (containsCommand(cmdArray, cmd)) {
                    // 成功解析
                    result = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Scans every element even after a match; an element that cannot be read as a string is logged
     * and skipped.
     */
    private boolean containsCommand(JSONArray cmdArray, String cmd) {
        boolean hasCmd = false;
        if (cmdArray == null) {
            return hasCmd;
        }

        for (int i = 0; i < cmdArray.length(); i++) {
            try {
                if (cmdArray.getString(i).equals(cmd)) {
                    hasCmd = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return hasCmd;
    }

    /**
     * 将push结果存入队列，并启动一个发送线程上传push结果
     */
    private void enqueueStatusReport(Intent intent) {
        // Missing extras default to a null flowNum, cmd -2, result -1 and replayFail false; the
        // entry is queued regardless.
        String flowNum = intent.getStringExtra("flowNum");
        int cmd = intent.getIntExtra("cmd", -2);
        int result = intent.getIntExtra("result", -1);// 状态默认为-1
        boolean replayFail = intent.getBooleanExtra("replay_fail", false);
        synchronized (queueLock) {
            NsLog.d("PushExecuteService", "Push回传队列新增数据：" + flowNum + "," + cmd + "," + result);
            PushStatusEntry entry = new PushStatusEntry();
            entry.flowNum = flowNum;
            entry.cmd = cmd;
            entry.result = result;
            entry.replayFail = replayFail;
            statusQueue.offer(entry);

            // A new drain thread is started only when no drain is under way. A new thread starts
            // from the queue head, so an entry left behind by an earlier failed send is retried
            // before this one.
            if (draining) {
                NsLog.d("PushExecuteService", "push状态回传线程正在运行");
                return;
            }
            draining = true;
        }
        NsLog.d("PushExecuteService", "push状态回传线程未启动，进行启动");
        statusThread = new StatusUploadThread();
        statusThread.start();
    }

    private void uploadStatus(Context context, PushStatusEntry statusEntry) {
        new StatusReporter(context).reportStatus(statusEntry);
    }

    private void uploadFlowNum(Context context, String flowNum) {
        new StatusReporter(context).reportFlowNum(flowNum);
    }

    /**
     * Drains statusQueue head-first, using request type 9. An entry is removed only after a
     * non-null reply whose result is not 61. A null reply or result 61 hands the entry to
     * StatusReporter and ends the run with the entry still at the head, which keeps the order for
     * the next attempt.
     */
    private class StatusUploadThread extends Thread {
        @Override
        public void run() {
            synchronized (queueLock) {
                try {
                PushStatusEntry statusEntry = statusQueue.peek();// 取得队列的最前面未删除的对象,实际上这里指的是第一个数据。
                while (statusEntry != null) {
                    RequestData reqData = RequestBuilder.buildParams(getApplicationContext(), 9);
                    reqData.contentValues.put("FlowNum", statusEntry.flowNum);
                    reqData.contentValues.put("flow_num_key", statusEntry.flowNum);
                    reqData.contentValues.put("cmd", statusEntry.cmd);
                    reqData.contentValues.put("Result", statusEntry.result);
                    NsLog.d("PushExecuteService", "回传push结果:" + statusEntry.flowNum + "," + statusEntry.cmd + ","
                            + statusEntry.result);

                    // Sent synchronously on this thread with no handler, so the reply is checked
                    // inline.
                    ReplyInfo replyInfo = new AccountProcessor(getApplicationContext()).sendCommand(9, reqData, (Handler) null);

                    if (replyInfo == null) {
                        // 失败
                        NsLog.d("PushExecuteService", "Push执行结果回传失败，等待重试：" + statusEntry.flowNum);
                        uploadStatus(getApplicationContext(), statusEntry);
                        draining = false;
                        return;
                    }

                    // 请求成功处理
                    if (replyInfo.operInfo.result != 61) {

                        // 从队列中取得确认收到请求成功后,将队列里的这个第一个对象删除
                        NsLog.d("PushExecuteService", "Push执行结果已发送，从队列中删除：" + statusEntry.flowNum);
                        if (!statusQueue.isEmpty()) {
                            statusQueue.remove();
                        }

                        // After removal, any next action from the reply is executed, and entries
                        // flagged replayFail also report their flow number.
                        if (replyInfo.nextActionInfo != null) {
                            // 执行next Action
                            NsLog.d("PushExecuteService", "执行Next Action:" + statusEntry.flowNum);
                            ExecOperatorOrder.execute(getApplicationContext(), replyInfo.nextActionInfo);
                        }
                        if (statusEntry.replayFail) {
                            uploadFlowNum(getApplicationContext(), statusEntry.flowNum);
                        }
                    } else {
                        // 失败
                        NsLog.d("PushExecuteService", "Push执行结果回传失败，等待重试：" + statusEntry.flowNum);
                        uploadStatus(getApplicationContext(), statusEntry);
                        draining = false;
                        return;
                    }
                    statusEntry = statusQueue.peek();
                }
                draining = false;
                } catch (RuntimeException e) {
                    NsLog.e("PushExecuteService", "push状态回传异常 e = " + Log.getStackTraceString(e));
                } finally {
                    draining = false;
                }
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            NsLog.e("PushExecuteService", "未知启动方式，intent is null");
            return;
        }

        try {
            NsLog.d("PushExecuteService", "PushExecuteService on handle");
            // Any throwable from either path is caught and logged, so one bad intent does not end
            // the worker.
            int action = intent.getIntExtra("action", -1);
            if (action == 1) {
                handlePushMessage(intent);
            } else if (action == 2) {
                enqueueStatusReport(intent);
            } else {
                NsLog.e("PushExecuteService", "服务的Action不正确，无法解析:" + action);
            }
        } catch (Throwable e) {
            NsLog.e("PushExecuteService", "onHandleIntent e = " + Log.getStackTraceString(e));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static final class PushStatusEntry {
        public int cmd;
        public String flowNum;
        public int result;
        public boolean replayFail;
    }

    /**
     * Restarts a drain on reconnect only when entries remain and an earlier thread exists but no
     * drain is under way. If no thread was ever started in this instance, nothing happens.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo mNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                if (draining) {
                    return;
                }
                synchronized (queueLock) {
                    if (draining || statusQueue.isEmpty() || statusThread == null) {
                        return;
                    }
                    draining = true;
                }
                NsLog.d("PushExecuteService", "断线重连，push状态回传线程启动");
                statusThread = new StatusUploadThread();
                statusThread.start();
            }
        }
    };

    @Override
    public void onCreate() {
        NsLog.d("PushExecuteService", "PushExecuteService create");
        super.onCreate();
        // Registered here and unregistered in onDestroy, so reconnect retries only happen while
        // this service instance is alive.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
    }
}
