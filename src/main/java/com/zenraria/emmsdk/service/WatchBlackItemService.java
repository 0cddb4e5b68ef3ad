/*
 * Polls the foreground app every two seconds, after a one-second delay, and opens
 * DisableUseAlertActivity for an app that the stored policies block. onStartCommand reads an int
 * "command" extra: 1, also the default, starts polling and 0 stops it. Each tick skips system
 * apps, whitelisted apps and packages whose name contains "com.zenraria". Only then does
 * launchDisableAlert check the policy tables.
 */
package com.zenraria.emmsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenraria.emm.support.util.ProcessUtil;
import com.zenraria.emm.support.util.SystemAppsUtil;
import com.zenraria.emmsdk.base.db.dao.DaoFactory;
import com.zenraria.emmsdk.base.db.dao.iface.IAppStraInfoDAO;
import com.zenraria.emmsdk.component.ui.DisableUseAlertActivity;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.emm.PolicyUtil;

public class WatchBlackItemService extends Service {

    Timer timer = new Timer();
    TimerTask timerTask = new WatchTask();
    /**
     * Keeps a second command 1 from scheduling the same TimerTask again, which Timer rejects with
     * an exception.
     */
    private boolean running = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            //获取要执行的命令
            int command = intent.getIntExtra("command", 1);
            switch (command) {
                case 1:
                    if(!running) {
                        // stopWatching leaves both fields null, and a cancelled Timer or TimerTask
                        // cannot be scheduled again, so new ones are created here.
                        if(timer == null) {
                            timer = new Timer();
                        }
                        if(timerTask == null) {
                            timerTask = new WatchTask();
                        }
                        timer.schedule(timerTask, 1000, 2000);
                        running = true;
                    }
                    break;
                case 0:
                    stopWatching();
                    break;
                default:
                    break;
            }
        }
        // The default Service result asks the system to restart the service after it is killed.
        // That restart brings a null intent, which skips the switch, so polling resumes only on a
        // new command 1.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        stopWatching();
        super.onDestroy();
    }

    private void stopWatching() {
        // Clearing running lets the next command 1 start polling again.
        running = false;
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        if(timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    class WatchTask extends TimerTask {
        @Override
        public void run() {
            // The intent is built on every tick but is started only when launchDisableAlert
            // decides to block.
            Intent intent = new Intent(WatchBlackItemService.this, DisableUseAlertActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String[] top = ProcessUtil.getForegroundProcess(WatchBlackItemService.this);
            if (top != null && top.length > 0) {
                String packageName = top[0];
                NsLog.d("WatchBlackItemService","TOP INFO:" + top[0] + "*****" + top[1]);
                NsLog.d("WatchBlackItemService","启动黑白名单监控 ，监听当前应用包名：" + packageName);

                if ("NULL" == packageName) {
                    return;
                }

                boolean isSystemApp = SystemAppsUtil.isSystemApp(WatchBlackItemService.this, packageName);
                NsLog.d("WatchBlackItemService","packageName : " + packageName + "  is  system app :" + isSystemApp);
                if(isSystemApp) {
                    return;
                }

                //只监听非白名单中应用
                if(isWhitelisted(packageName)) {
                    return;
                }

                //跳过本应用自身
                if(isOwnPackage(packageName)) {
                    return;
                }

                //启动屏蔽页面
                launchDisableAlert(packageName, intent);
            } else {
                NsLog.d("WatchBlackItemService","TOP INFO IS NULL");
            }
        }
    }

    /**
     * @return 是否在白名单中
     */
    private boolean isWhitelisted(String packageName){
        // The "NULL" placeholder counts as whitelisted.
        if ("NULL".equals(packageName)) {
            return true;
        }

        if (!PolicyUtil.getDefaultWhitelist(this).contains(packageName)) {
            return false;
        }

        return true;
    }

    /**
     * @return 是否为本应用自身
     */
    private boolean isOwnPackage(String packageName) {
        // This is a substring match, so any package whose name contains this text is skipped, not
        // just this app.
        if (packageName.contains("com.zenraria")) {
            return true;
        }
        return false;
    }

    /**
     *  启动屏蔽对话框
     */
    private void launchDisableAlert(String packageName, Intent intent) {
        IAppStraInfoDAO appStraInfoDAO = DaoFactory.getAppStraInfoDAOImpl(this);

        //存在类型1的策略时，不在其中的应用需屏蔽
        boolean bBlack = true;
        // bBlack stays true when no type-1 records exist at all. It turns false only when type-1
        // records exist and none of them names this package.
        if(appStraInfoDAO.findStraCountByStraType(1) > 0) {
            //判断是否存在于类型1的策略中
            List black = appStraInfoDAO.findByPackageNameAndStraType(packageName, 1);
            if(black == null || black.size() <= 0) {
                bBlack = false;
            }
        }

        //判断是否存在于类型2的策略中
        boolean bGrey = false;
        List black = appStraInfoDAO.findByPackageNameAndStraType(packageName, 2);
        if(black != null && black.size() > 0) {
            bGrey = true;
        }

        // Example: three type-1 records that do not name the package and no type-2 record make
        // bBlack false, so the alert opens. With no type-1 records and no type-2 record, nothing
        // opens. The package name travels in the "packagename" extra.
        if(bGrey || !bBlack) {
            intent.putExtra("packagename", packageName);
            startActivity(intent);
        }
    }
}
