/*
 * Implements the SDK's device-information API as one shared instance whose static context is
 * replaced on every getInstance call. Traffic and storage queries run off the caller's thread and
 * report through listeners. Storage work is handed to StorageInfoTask, which posts its result back
 * through StorageInfoNotifier. syncDevInfo is the main entry point: it starts a policy sync,
 * reports usage-access changes, starts the device service and queues several server operations
 * through ExecOperatorOrder. It then delivers the device-info reply to the listener on the main
 * looper via SyncDevInfoHandler, while instance fields throttle the demotion check and keep the
 * activation step from repeating.
 */
package app.emm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenraria.emmsdk.api.DeviceInfoManager;
import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.base.spInfo.DeviceInfo;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.spInfo.UsageStatsInfo;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.business.devAdmin.DevAdminImpl;
import com.zenraria.emmsdk.component.mam.util.PrefsBootstrap;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.DeviceService;

public class DeviceInfoManagerImpl implements DeviceInfoManager {

    /**
     * Created lazily by getInstance under the class lock; every caller shares it.
     */
    private static DeviceInfoManagerImpl instance;
    /**
     * True while no demotion request is in flight. It is cleared just before the 16002 request is
     * sent and set again by that request's handler, so overlapping syncDevInfo calls send at most
     * one.
     */
    private boolean demotionCheckReady = true;

    /**
     * Read by every method here and by StorageInfoTask; each getInstance call overwrites it with
     * the caller's context.
     */
    static Context context;
    // to control checkAppNeedDemoted repeat call
    private long lastDemotionCheck = System.currentTimeMillis() - 30 * 1000;
    // prevent repeat report device activation info
    private boolean activated = false;

    /**
     * The context is stored before the instance check, so the latest caller's context wins even
     * when the instance already exists.
     */
    public static DeviceInfoManagerImpl getInstance(Context context) {
        DeviceInfoManagerImpl.context = context;
        if (instance == null) {
            synchronized (DeviceInfoManagerImpl.class) {
                if (instance == null) {
                    instance = new DeviceInfoManagerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void getCurMonthTraffic(TrafficInfoListener listener) {
        boolean usageStatsOpened = UsageStatsInfo.isUsageStatsOpened();
        boolean hasUsageAccess = UsageStatsUtils.hasUsageAccess(context);

        // Setup runs only when neither the stored flag nor granted usage access is present. The
        // flag is then set, so later calls skip initialize even if access is still not granted.
        if (!usageStatsOpened && !hasUsageAccess) {
            UsageStatsUtils.initialize(context);
            UsageStatsInfo.setUsageStatsOpened(true);
        }

        //开启异步线程查询总量
        TrafficChecker trafficChecker = new TrafficChecker(context, listener);
        trafficChecker.start();
    }

    @Override
    public void getStorageInfo(StorageInfoListener listener) {
        // The task measures storage on a background thread and, when a listener was given, posts
        // the result to the main thread.
        ThreadUtils.runInBackground(new StorageInfoTask(this, listener));
    }

    @Override
    public void syncDevInfo(SyncDevInfoListener listener) {
        // The policy sync is started and not awaited; the rest of the method runs whatever its
        // outcome.
        new PolicySyncTask(context, null).start();
        updateStateFlag();

        startDeviceService();

        // The initial device-upload operation is queued until the setting reports it done. The two
        // extra operations are added only when EmmInternal reports the police industry.
        if (!SettingInfo.isUploadInitDevice()) {
            ExecOperatorOrder.execute(context, new NextActionInfo(3101), new RequestData(), null);

            if (EmmInternal.isPoliceIndustry()) {
                ExecOperatorOrder.execute(context, new NextActionInfo(12007), new RequestData(), null);
                ExecOperatorOrder.execute(context, new NextActionInfo(12008), new RequestData(), null);
            }
        }

        // Attempts the activation report; see notifyActivation for when it actually queues
        // anything.
        notifyActivation();

        // This is the only request whose reply reaches the caller. SyncDevInfoHandler runs on the
        // main looper and turns the reply into onFinish or onNetworkError.
        ExecOperatorOrder.execute(context, new NextActionInfo(3002), new RequestData(),
                new SyncDevInfoHandler(context.getMainLooper(), listener));

        KnoxManager.startKnoxMonitor(context);
        if (com.zenraria.emmsdk.business.EmmCore.bindMiuiService()) {
            Intent miui_service = new Intent("com.zenraria.miuiplugin.status");
            context.sendBroadcast(miui_service);
        }

        // The demotion request is sent only when no earlier one is pending and at least 30000 ms
        // have passed since the last one. lastDemotionCheck starts 30 s in the past, so the first
        // sync can send it at once, while a second sync 10 s later is skipped even if the first
        // has completed.
        if (demotionCheckReady){
            long now = System.currentTimeMillis();
            if ((now - lastDemotionCheck) >= 30000){
                NsLog.d("DeviceInfoManagerImpl", "checkAppNeedDemoted...");

                demotionCheckReady = false;
                lastDemotionCheck = System.currentTimeMillis();

                ExecOperatorOrder.execute(context, new NextActionInfo(16002), new RequestData(),
                        new Handler(context.getMainLooper()){
                            @Override
                            public void handleMessage(Message msg) {
                                NsLog.d("DeviceInfoManagerImpl", "checkAppNeedDemotedComplete");

                                // Re-enables the check whatever the reply; only what == 1 runs
                                // PrefsBootstrap.init().
                                demotionCheckReady = true;
                                if (msg.what == 1){
                                    PrefsBootstrap.init();
                                }
                            }
                        });
            }
        }
    }

    @Override
    public String getUdid() {
        return UserInfo2.getUserId();
    }

    @Override
    public String getDeviceName() {
        return DeviceInfo.getUserDeviceName();
    }

    /**
     * Reports usage access when it was never reported or differs from the last reported value; for
     * example, cached false with access now granted sends "1". The in-memory caches change at
     * once, so the next call compares against the new value, while the persisted copies are
     * written on a background thread.
     */
    private void updateStateFlag() {
        boolean hasUsageAccess = UsageStatsUtils.hasUsageAccess(context);
        Boolean isReportedStateFlag = UsageStatsInfo.isUsageStatusReport();
        Boolean curStateFlag = UsageStatsInfo.getUsageStatus();
        if (!isReportedStateFlag || hasUsageAccess != curStateFlag) {
            if (hasUsageAccess) {
                UsageStatsUtils.reportViolation("1", context);
            } else {
                UsageStatsUtils.reportViolation("0", context);
            }
            UsageStatsInfo.setUsageStatusCache(hasUsageAccess);
            UsageStatsInfo.setUsageStatusReportCache(true);
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    UsageStatsInfo.setUsageStatus(hasUsageAccess);
                    UsageStatsInfo.setUsageStatusReport(true);

                }
            });
        }
    }

    private void startDeviceService() {
        Intent intent = new Intent(context, DeviceService.class);
        context.startService(intent);
    }

    /**
     * Static nested class, so it holds the listener but no reference to the manager.
     */
    private static class SyncDevInfoHandler extends Handler {
        SyncDevInfoListener listener;

        SyncDevInfoHandler(Looper looper, SyncDevInfoListener listener) {
            super(looper);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 请求成功
					int pwdDuration;
                    // The password duration is cached at once and persisted in the background; the
                    // same value then helps pick the outcome.
                    UserInfo2.setLoginPwdDurationCache(
                            pwdDuration = msg.getData().getInt("PwdDuration"));
                    ThreadUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            UserInfo2.setLoginPwdDuration(pwdDuration);

                        }
                    });

                    // LoginAgain == 1 takes priority: it clears the logged-in flag and gives
                    // onFinish(false, true). Otherwise a duration of 0 gives onFinish(true,
                    // false), and any other value gives onFinish(false, false). A missing key
                    // reads as 0 through Bundle.getInt.
                    int loginAgain = msg.getData().getInt("LoginAgain");
                    if (loginAgain == 1) { // 用户重置密码
                        NsLog.d("DeviceInfoManagerImpl", "\u7528\u6237\u91cd\u7f6e\u5bc6\u7801");
						UserInfo2.setHasLoggedIn(false);

                        if (listener != null) {
                            listener.onFinish(false, true);
                        }
                        return;

                    } else if (pwdDuration == 0) {
                        if (listener != null) {
                            listener.onFinish(true, false);
                        }
                        return;
                    } else {

                        if (listener != null) {
                            listener.onFinish(false, false);
                        }
                    }
                    break;
                case -1: // 网络错误
                    if (listener != null) {
                        listener.onNetworkError();
                    }
                    break;
            }
            // Reached by the network-error case, the onFinish(false, false) outcome and
            // unrecognised codes; the two early returns above skip it.
            listener = null;
        }
    }

    /**
     * Does nothing until the device admin is active, and calls before that leave the flag unset,
     * so they try again on the next sync. The first call that finds the admin active sets
     * activated and queues 3009, but only if the setting says the admin state was not yet
     * uploaded.
     */
    private void notifyActivation() {

        if (!activated) {
			if (!DevAdminImpl.getInstance().isActivate()) {
                return;
            }

            activated = true;
            if (!SettingInfo.isUploadDevAdmin()) {
                ExecOperatorOrder.execute(context, new NextActionInfo(3009));
            }
        }
    }
}
