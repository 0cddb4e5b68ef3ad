/*
 * Queues app status updates per app id and reports each one to the server from a worker thread for
 * that app. onStartCommand adds an entry to the id's first-in, first-out queue and starts a
 * SyncWorker when needed. The worker drains that queue in order: status 9 is sent as an uninstall
 * report, and any other value as an install report that carries the status. Both maps are shared
 * between the main thread and the workers, and they are only changed under queueLock. When the
 * last worker finishes and no queues remain, the service stops itself.
 */
package com.zenraria.emmsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import app.emm.AccountProcessor;
import app.emm.CancelableThread;
import app.emm.RequestData;
import app.emm.ResultCode;

import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class AppStatusSyncService extends Service {

    public class LocalBinder extends Binder {
    }

    /**
     * Each worker is bound to one app id. It drains that id's queue until the queue is empty, then
     * removes its own queue and map entry.
     */
    private class SyncWorker extends CancelableThread {
        private String appId;
        private AccountProcessor helper;

        public SyncWorker(String id) {
            super(getApplicationContext());
            appId = id;
            helper = new AccountProcessor(getApplicationContext());
        }

        @Override
        public void run() {
            // Counts attempts for the current entry. It is 1 on the first try and becomes 2 after
            // the one retry, so the next failure moves on.
            int threshold = 1;
            StatusEntry entry = null;
            // The queue is looked up and polled under the lock. If no queue
            // exists, entry stays null and the loop is skipped.
            Queue<StatusEntry> queue;
            synchronized (queueLock) {
                queue = statusQueues.get(appId);
                if (queue != null) {
                    entry = queue.poll();
                }
            }
            while (entry != null) {
                // a failed sync of these statuses is retried once before moving on
                boolean needRetry = false;
                if (!syncStatus(helper, appId, entry)) {
                    if (threshold < 2) {
                        int appStatus = entry.status;
                        // Only statuses 4, 7, 9 and 10 are retried; a failure with any other
                        // status is dropped. Example: status 7 fails while threshold is 1, the
                        // thread sleeps 3000 ms, threshold becomes 2 and the same entry is sent
                        // again. If that also fails, this branch is skipped and the next entry is
                        // polled.
                        if ((appStatus == 4 || appStatus == 7 || appStatus == 9 || appStatus == 10)) {
                            needRetry = true;
                            threshold++;
                            NsLog.d(AppStatusSyncService.TAG, "状态同步失败，等待3秒后重试");
                            try {
                                Thread.sleep(3000L);
                            } catch (InterruptedException e) {
                                NsLog.e(AppStatusSyncService.TAG, "exception:" + e);
                            }
                        }
                    }
                }
                // The next entry is polled after a success, a failure that is not retried, or the
                // single retry. threshold is reset so each entry gets its own retry.
                if (!needRetry) {
                    synchronized (queueLock) {
                        entry = queue.poll();
                        threshold = 1;
                    }
                }
            }
            // Cleanup runs under the lock so onStartCommand sees both maps change together.
            // stopSelf is called only when no app still has a queue or a registered worker.
            synchronized (queueLock) {
                Queue<StatusEntry> pending = statusQueues.get(appId);
                if ((pending != null) && !pending.isEmpty()) {
                    Thread next = new SyncWorker(appId);
                    workerThreads.put(appId, next);
                    next.start();
                    return;
                }
                statusQueues.remove(appId);
                workerThreads.remove(appId);
                if (statusQueues.size() == 0 && workerThreads.size() == 0) {
                    NsLog.d(AppStatusSyncService.TAG, "所有队列均已处理完，停止服务");
                    stopSelf();
                }
            }
        }
    }

    /**
     * One pending status report. appId repeats the queue key.
     */
    private class StatusEntry {
        public String appId;
        public int status;

        public StatusEntry(String id, int st) {
            this.appId = id;
            this.status = st;
        }
    }

    private static final String TAG = "AppStatusSyncService";
    /**
     * Pending entries per app id, in arrival order.
     */
    private Map<String, Queue<StatusEntry>> statusQueues;
    /**
     * Guards both maps and every add to or poll from a queue.
     */
    private Object queueLock;
    /**
     * The last worker started for each app id. It decides whether a new worker is needed.
     */
    private Map<String, Thread> workerThreads;

    /**
     * Chooses the report by status: 9 goes to the uninstall request, and every other value goes to
     * the install request. The result is true only when the server replied and its result code
     * maps to no error message.
     */
    private boolean syncStatus(AccountProcessor helper, String appId, StatusEntry entry) {
        if (entry.status == 9) {
            return syncUninstallStatus(helper, appId, entry);
        }

        return syncInstallStatus(helper, appId, entry);
    }

    /**
     * Sends command 1007 with the app id, the user id, flow number "0" and the numeric status. A
     * null reply is treated as a network failure; a non-null message from ResultCode means the
     * server rejected it.
     */
    private boolean syncInstallStatus(AccountProcessor helper, String appId, StatusEntry entry) {
        NsLog.e(TAG, "同步安装状态：id:" + appId + ", stauts = " + entry);
        RequestData requestData = new RequestData();
        requestData.contentValues.put("AppId", appId);
        requestData.contentValues.put("flow_num_key", "0");
        String userId = UserInfo2.getUserId();
        requestData.contentValues.put("user_id", userId);
        requestData.contentValues.put("Status", Integer.valueOf(entry.status));
        boolean rst = true;
        ReplyInfo reply = helper.sendCommand(1007, requestData, (Handler) null);
        if (reply == null) {
            NsLog.e(TAG, "同步程序安装状态时网络错误！ id = " + appId + ", stauts = " + entry.status);
            rst = false;
        } else {
            String errorMessage = ResultCode.getMessageByCode(reply.operInfo.result);
            if (errorMessage != null) {
                NsLog.e(TAG, "同步程序安装状态时出错: (id = " + appId + ", stauts = " + entry.status + ")" + errorMessage);
                rst = false;
            }
        }
        if (rst) {
            NsLog.d(TAG, "同步程序安装状态成功 (id = " + appId + ", stauts = " + entry.status + ")");
        }
        return rst;
    }

    /**
     * Builds the same request as the install report, sends it as command 1006, and leaves out the
     * Status field.
     */
    private boolean syncUninstallStatus(AccountProcessor helper, String appId, StatusEntry entry) {
        NsLog.e(TAG, "同步卸载状态：id:" + appId + ", stauts = " + entry);
        RequestData requestData = new RequestData();
        requestData.contentValues.put("AppId", appId);
        requestData.contentValues.put("flow_num_key", "0");
        String userId = UserInfo2.getUserId();
        requestData.contentValues.put("user_id", userId);
        boolean rst = true;
        ReplyInfo reply = helper.sendCommand(1006, requestData, (Handler) null);
        if (reply == null) {
            NsLog.e(TAG, "同步程序卸载状态时网络错误！");
            rst = false;
        } else {
            String errorMessage = ResultCode.getMessageByCode(reply.operInfo.result);
            if (errorMessage != null) {
                NsLog.e(TAG, "同步程序卸载状态时出错:" + errorMessage);
                rst = false;
            }
        }
        if (rst) {
            NsLog.d(TAG, "同步程序卸载状态成功");
        }
        return rst;
    }

    private AppStatusSyncService.LocalBinder binder;

    public AppStatusSyncService() {
        statusQueues = new HashMap();
        queueLock = new Object();
        workerThreads = new HashMap();

        binder = new AppStatusSyncService.LocalBinder();
    }

    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returning 1 (START_STICKY) lets the system restart the service, and a restart delivers a
        // null intent, which is ignored.
        if (intent == null) {
            NsLog.d(TAG, "没有参数，不执行动作");
            return 1;
        }
        String id = intent.getStringExtra("id");
        int status = intent.getIntExtra("appStatus", -1);
        NsLog.d(TAG, "准备同步应用状态：" + id + "," + status);
        // -1 is the default when appStatus is absent, so a request with a missing status or an
        // empty id is dropped.
        if (TextUtils.isEmpty(id) || status == -1) {
            NsLog.e(TAG, "ID或状态不正确，忽略本次同步");
            return 1;
        }
        synchronized (queueLock) {
            Queue<StatusEntry> queue = statusQueues.get(id);
            // An empty queue is replaced by a new list before the entry is added.
            if ((queue == null) || queue.isEmpty()) {
                queue = new LinkedList();
                statusQueues.put(id, queue);
            }
            queue.add(new StatusEntry(id, status));

            Thread workerThread = workerThreads.get(id);
            // A worker is started when none is registered or the registered one has ended. Status
            // 4 is queued like any other status and does not start a second worker while the
            // previous worker is still running.
            if ((workerThread == null) || (!workerThread.isAlive())) {
                workerThread = new SyncWorker(id);
                workerThreads.put(id, workerThread);
                workerThread.start();
            }
        }
        return 1;
    }
}
