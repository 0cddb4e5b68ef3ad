/*
 * Turns a violation and its ordered list of follow-up process strategies into actions that run at
 * once or later, and also wipes the app's own storage on request. dispatchViolation walks the
 * strategies and stores each plan's status and execution time through the process-strategy DAO. It
 * then either starts AlarmService straight away or registers an alarm through AlarmUtil; both
 * paths carry the same violation, model and violationValue bundle. clearAllData and clearCacheOnly
 * share the same directory sweep through deleteRecursively. Only clearAllData then stops the app's
 * services, kills its other processes and exits the current one.
 */
package app.emm;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.base.db.dao.DaoFactory;
import com.zenraria.emmsdk.base.db.dao.iface.IProcessStrategyDAO;
import com.zenraria.emmsdk.base.model.ProcessStrategyModel;
import com.zenraria.emmsdk.base.model.ViolationModel;
import com.zenraria.emmsdk.base.util.AlarmUtil;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.AlarmService;

import java.io.File;
import java.util.List;

/**
 * Violation handling utility
 *
 */
public class ViolationHandler {

    /**
     * Synchronized on the class, so two dispatches cannot read and rewrite strategy status and
     * plan time at the same moment. Strategies are handled in list order, and a null or empty list
     * does nothing.
     */
    public synchronized static void dispatchViolation(Context context, ViolationModel violation,
                                                      List<ProcessStrategyModel> list, String violationValue) {
        if (list != null && list.size() > 0) {
            NsLog.d("ViolationHandlerUtil", "\u5904\u7406\u8fdd\u89c4\u52a8\u4f5c\uff1a" + violation.getCondition_value()
                    + "------violationValue--" + violationValue);
            for (ProcessStrategyModel model : list) {
                if (model == null) {
                    continue;
                }
                // Status 3 stops handling, except in the police industry or for condition "13"
                if (model.getProcess_status() == 3 &&
                        !EmmInternal.isPoliceIndustry() &&
                        !violation.getCondition_value().equals("13")) {
                    // This is break, not continue, so every strategy after the first matching
                    // status-3 one is skipped as well.
                    break;
                }
                // exeTime starts at now and ends up as either the stored plan time or now plus the
                // delay.
                long exeTime = System.currentTimeMillis();
                boolean alreadyPlanned = false;
                // Wait for queued action
                if (model.getProcess_status() == 2 && model.getProcess_delay_time() > 0) {
                    // A stored plan time that has already passed runs the action straight away and
                    // leaves the stored status and time unchanged.
                    if (model.getProcess_plan_exe_time() > 0 && model.getProcess_plan_exe_time() <= exeTime) {
                        startAlarmService(context, violation, model, violationValue);
                        continue;
                    } else if (model.getProcess_plan_exe_time() > 0 && model.getProcess_plan_exe_time() > exeTime) {
                        exeTime = model.getProcess_plan_exe_time(); // Keep the planned time
                        // Skips the block below, so an existing future plan is neither
                        // recalculated nor written again; it is only registered as an alarm at its
                        // saved time.
                        alreadyPlanned = true;
                    }
                }
                // Also reached for status 2 with no stored plan time (0 or less), in which case
                // the delay is counted again from now.
                if (!alreadyPlanned) {
                    // The delay is in minutes: a delay of 5 at now = T gives T + 5 * 60 * 1000 = T
                    // + 300000 ms.
                    exeTime += model.getProcess_delay_time() * 60 * 1000;

                    NsLog.d("ViolationHandlerUtil", "\u8ba1\u5212\u6267\u884c\u540e\u7eed\u52a8\u4f5c:" + model + "," + exeTime);

                    // Update status to 2 and store the planned time
                    IProcessStrategyDAO strategyDAO = DaoFactory.getProcessStrategyDAOImpl(context);
                    // The plan is stored before any action starts, so a later dispatch sees status
                    // 2 and the saved time and keeps it instead of pushing it forward.
                    strategyDAO.updateStatus(model.getId(), 2);
                    strategyDAO.updatePlanExeTime(model.getId(), exeTime);
                    strategyDAO.close();

                    // With a zero delay exeTime equals now, so the action goes to the service
                    // instead of an alarm, after status 2 and the time have been stored.
                    if (model.getProcess_delay_time() == 0) {
                        // Subsequent operation immediately
                        startAlarmService(context, violation, model, violationValue);
                        continue;
                    }
                }
                // Reached for a stored future plan or for a fresh positive delay.
                scheduleAlarm(context, violation, model, violationValue, exeTime);
            }
        }
    }

    /**
     * Runs one strategy's action now by sending action "violation" to AlarmService, with the data
     * nested in a bundle under the extra "violation".
     */
    private static void startAlarmService(Context context, ViolationModel violation, ProcessStrategyModel model,
                                          String violationValue) {
        NsLog.d("ViolationHandlerUtil","AlarmService");
        Intent intent = new Intent(context, AlarmService.class);
        intent.setAction("violation");
        Bundle bundle = new Bundle();
        bundle.putParcelable("violation", violation);
        bundle.putParcelable("model", model);
        bundle.putString("violationValue", violationValue);
        intent.putExtra("violation", bundle);
        context.startService(intent);

    }

    /**
     * Registers under violation.getId(), not the strategy id, so every strategy of one violation
     * uses the same id. The bundle uses the same three keys as startAlarmService.
     */
    private static void scheduleAlarm(Context context, ViolationModel violation,
                                      ProcessStrategyModel model, String violationValue, long exeTime) {
        NsLog.d("ViolationHandlerUtil", "\u6ce8\u518c\u5b9a\u65f6\u5668\uff1a" + violation + "," + model + "," + violationValue + "," + exeTime);
        Bundle bundle = new Bundle();
        bundle.putParcelable("violation", violation);
        bundle.putParcelable("model", model);
        bundle.putString("violationValue", violationValue);

        AlarmUtil.setAlarm(context, violation.getId(), exeTime, "violation", bundle);
    }

    /**
     * 清除全部数据
     */
    public static void clearAllData(Context context) {
        // A null context returns quietly; clearCacheOnly below does the same.
        if (context == null) {
            return;
        }
        clearDataAndExit(context);
    }

    /**
     * 清除缓存，不进行kill
     */
    public static void clearCacheOnly(Context context) {
        if (context == null) {
            return;
        }
        clearCacheData(context);
    }

    private static void clearDataAndExit(Context context) {
        NsLog.d("ViolationHandlerUtil", "clearData");
        try {
            // 清除缓存
            File externalCacheDir = context.getExternalCacheDir();
            // The parent of the external cache directory is the app's own external storage
            // directory, so all of it goes, not only the cache. Without external storage this is
            // null and the step is skipped.
            String cacheDir = externalCacheDir == null ? null : externalCacheDir.getParent();
            if (!TextUtils.isEmpty(cacheDir)) {
                NsLog.d("ViolationHandlerUtil", "c " + cacheDir);
                File fileCache = new File(cacheDir);
                deleteRecursively(fileCache, null);
            }
            // The parent of the files directory is the app's private data directory; its top-level
            // lib directory is kept.
            String filesDir = context.getFilesDir().getParent();
            if (!TextUtils.isEmpty(filesDir)) {
                NsLog.d("ViolationHandlerUtil", "c " + filesDir);
                File fileData = new File(filesDir);
                deleteRecursively(fileData, "/lib");
            }
        } catch (Throwable ex) {
            // Any failure, errors included, is only logged, so the process shutdown below still
            // runs after a partial wipe.
            Log.d("ViolationHandlerUtil", "clearData throwable " + ex.getMessage());
        }

        killAppProcesses(context);
    }

    private static void clearCacheData(Context context) {
        NsLog.d("ViolationHandlerUtil", "clearData");
        try {
            // 清除缓存
            File externalCacheDir = context.getExternalCacheDir();
            String cacheDir = externalCacheDir == null ? null : externalCacheDir.getParent();
            if (!TextUtils.isEmpty(cacheDir)) {
                NsLog.d("ViolationHandlerUtil", "clearData " + cacheDir);
                File fileCache = new File(cacheDir);
                deleteRecursively(fileCache, null);
            }
            // 清除应用数据目录（保留 lib）
            String filesDir = context.getFilesDir().getParent();
            if (!TextUtils.isEmpty(filesDir)) {
                NsLog.d("ViolationHandlerUtil", "clearData " + filesDir);
                File fileData = new File(filesDir);
                deleteRecursively(fileData, "/lib");
            }
        } catch (Throwable ex) {
            Log.d("ViolationHandlerUtil", "clearData throwable " + ex.getMessage());
        }

    }

    /**
     * Deletes depth first, children before their directory. A path that is neither a file nor a
     * directory, such as one that does not exist, is left alone, and every delete result is
     * ignored.
     */
    private static void deleteRecursively(File dir, String exceptPathSuffix) {
        if (dir.isFile()) {
            dir.delete();
        } else if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                dir.delete();
            } else {
                for (File child : files) {
                    // The suffix test applies only to direct children of the first directory,
                    // because recursive calls pass null. A plain file whose name ends in lib is
                    // still deleted, since only directories are skipped.
                    if (child.isDirectory() && (!TextUtils.isEmpty(exceptPathSuffix) && child.getPath().endsWith(exceptPathSuffix))) {
                        continue; // Skip
                    }
                    deleteRecursively(child, null);
                }
                // File.delete does not remove a non-empty directory, so a root that kept its lib
                // child stays in place.
                dir.delete();
            }
        }
    }

    /**
     * Stops the app's other services, kills its other processes and then ends the current one,
     * always in that order.
     */
    private static void killAppProcesses(Context context) {
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // Try to kill the process of the current app
        String pkgName = appContext.getPackageName();
        NsLog.d("ViolationHandlerUtil", "stopApp(), " + pkgName);
        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : serviceList) {
            // Only services running in processes of the current app
            if (service.process.equals(pkgName) || service.process.startsWith(pkgName + ":")) {
                // Do not kill self
                if (service.pid != android.os.Process.myPid()) {
                    try {
                        NsLog.d("ViolationHandlerUtil", "found service: " + service.process + ", pid: " + service.pid);
                        Intent intent = new Intent();
                        // Stops the exact running component reported by ActivityManager; a failure
                        // on one service is logged and the loop goes on.
                        intent.setComponent(service.service);
                        appContext.stopService(intent);
                    } catch (Exception ex) {
                        NsLog.d("ViolationHandlerUtil", "Stop service exception: " + ex.getMessage());
                    }
                }
            }
        }


        int selfUid = android.os.Process.myUid();
        NsLog.d("ViolationHandlerUtil", "self uid: " + selfUid);
        List<ActivityManager.RunningAppProcessInfo> appList = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appList) {
            NsLog.d("ViolationHandlerUtil", "found Process: " + appProcess.processName + ", pid: " + appProcess.pid + ", uid: " + appProcess.uid);

            // The same uid covers every process of the app, and Process.killProcess only reaches
            // processes of the caller's uid. The current pid is spared so the method can finish.
            if (appProcess.uid == selfUid && (appProcess.pid != android.os.Process.myPid())) {
                NsLog.d("ViolationHandlerUtil", "found same uid Process: " + appProcess.processName + ", pid: " + appProcess.pid);

                try {
                    android.os.Process.killProcess(appProcess.pid);
                } catch (Exception ex) {
                    NsLog.d("ViolationHandlerUtil", "killProcess Exception: " + ex.getMessage());
                }
            }
        }


        NsLog.d("ViolationHandlerUtil", "killBackgroundProcesses: packageName =" + pkgName);
        // Runs before System.exit, which ends the current process last so that all the steps above
        // complete.
        manager.killBackgroundProcesses(pkgName);

        NsLog.d("ViolationHandlerUtil", "System: exit 0");
        // 退出当前进程
        System.exit(0);
    }
}
