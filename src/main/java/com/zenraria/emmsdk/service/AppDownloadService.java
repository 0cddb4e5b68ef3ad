/*
 * IntentService that runs app and file downloads through the TaskScheduler singleton.
 * onHandleIntent dispatches on an integer "action" extra: 1 submits a serialized AppInfo, stores
 * it in the push app table and reports status 3; 2 cancels and 3 resumes a task by id; 9 resubmits
 * failed downloads through PushExeUtil. DownloadCallback forwards progress and status codes to an
 * optional ProgressListener and, in onPause, installs an APK or broadcasts a background change.
 * Each failure is added to reDownloadSet and retried 10 seconds later on the handler, only if it
 * is still in the set and the network is up.
 */
package com.zenraria.emmsdk.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.zenraria.emm.support.util.NetworkUtil;
import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.base.db.dao.DaoFactory;
import com.zenraria.emmsdk.base.db.dao.iface.IPushAppliInfoDAO;
import com.zenraria.emmsdk.base.model.AppInfoModel;
import com.zenraria.emmsdk.base.util.ToastUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import app.emm.AppInstallTask;
import app.emm.Config;
import app.emm.DownloadListener;
import app.emm.EmmException;
import app.emm.EmmShellUtil;
import app.emm.PushExeUtil;
import app.emm.TaskScheduler;

/**
 * 文件下载服务
 */
public class AppDownloadService extends IntentService {
    private static final String TAG = AppDownloadService.class.getSimpleName();
    private TaskScheduler downloadManager;
    /**
     * Private app directory created in onCreate; fileType 1 downloads and install targets live
     * here.
     */
    private File downloadDir;
    /**
     * Optional; every call site checks it for null first.
     */
    private ProgressListener progressListener;
    /**
     * AppInfo entries waiting for a retry; duplicate detection and removal depend on AppInfo's
     * equals and hashCode.
     */
    private static Set<AppInfo> reDownloadSet;
    /**
     * Shared by all callbacks and used only to throttle progress logging.
     */
    private int lastProgress;
    private Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public AppDownloadService() {
        super("AppDownloadService");
    }

    /**
     * Declares no methods, so binding exposes nothing to callers.
     */
    public class LocalBinder extends Binder {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a connection every action, including cancel and resume, is dropped after the
        // toast.
        if (!NetworkUtil.isConnectNet(this)) {
            ToastUtil.showToast(this, getString(R.string.zenraria_web_tip_error));
            return;
        }

        if (intent == null || intent.getExtras() == null) {
            return;
        }

        // getInt returns 0 for a missing key, which falls through to the unknown-action log.
        int action = intent.getExtras().getInt("action");
        NsLog.d(TAG, "============onStartCommand============action:" + action);

        if (action == 1) {
            startFileDownload(intent);
        } else if (action == 2) {
            cancelDownload(intent);
        } else if (action == 3) {
            pauseDownload(intent);
        }else if(action == 9){
            startReDownloadFailedTask();
        }else{
            NsLog.e(TAG, "未知状态：" + action);
        }

    }

    private void startFileDownload(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        AppInfo appInfo = (AppInfo) bundle.getSerializable("appInfo");
        if (appInfo == null) {
            return;
        }

        String packageName = appInfo.packageName;

        NsLog.d(TAG, "============doStartFileDownload============packageName:" + packageName);
        if (!startDownload(appInfo)) {
            return;
        }

        //应用信息入库
        saveAppInfo(getApplicationContext(), appInfo.appId + "", packageName);
        //上报下载开始的状态
        AppUtil.reportAppStatus(getApplicationContext(), appInfo.appId + "", 3);

    }

    /**
     * The task id given to the scheduler is the appId as a string, the same id that cancel and
     * resume look up. Returns false when the file name is rejected and nothing is submitted.
     */
    private boolean startDownload(AppInfo appInfo) {
        NsLog.d(TAG, "startDownload fileName：" + appInfo.fileName + "   url:" + appInfo.url + "     fileHash : " + appInfo.fileHash);

        Config.ConfigBuilder builder = new Config.ConfigBuilder();

        File dir;
        if(appInfo.fileType == 1){
            dir = downloadDir;
        }else{
            dir = new File(appInfo.filePath);
        }

        // Rejects names that resolve outside the chosen directory, such as "../x.apk", before
        // anything is submitted.
        if (!isInsideDir(dir, appInfo.fileName)) {
            NsLog.e(TAG, "invalid fileName: " + appInfo.fileName);
            return false;
        }

        Config config = builder.setFile(dir)
                .setValue(appInfo.fileName)
                .setName(appInfo.url).build();
        downloadManager.submit(config, appInfo.appId + "", new DownloadCallback(appInfo));
        return true;
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The trailing
     * separator keeps a sibling like "/d/app_download2/x" from matching base "/d/app_download/".
     * For example, "../evil.apk" becomes "/d/evil.apk" and returns false, and "." resolves to the
     * directory itself, which also fails the prefix test.
     */
    private static boolean isInsideDir(File dir, String name) {
        if (name == null) {
            return false;
        }
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(dir, name).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    //取消下载
    private void cancelDownload(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String id = bundle.getString("id");
        if(downloadManager != null) {
            // The id is the appId string used at submit time; status 107 goes to the listener even
            // when no scheduler exists.
            downloadManager.cancelTask(id);
        }
        if(progressListener != null){
            progressListener.onStatusChanged(107, id);
        }
    }

    //暂停或恢复下载
    private void pauseDownload(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String id = bundle.getString("id");
        if(downloadManager != null) {
            // Calls resumeTask and reports status 106.
            downloadManager.resumeTask(id);
        }
        if(progressListener != null){
            progressListener.onStatusChanged(106, id);
        }
    }

    //应用信息入库
    private void saveAppInfo(Context context, String appId, String pkgName) {
        IPushAppliInfoDAO dao = DaoFactory.getPushAppliInfoDAOImpl(context);
        AppInfoModel appInfoModel = new AppInfoModel();
        // appId arrives as appInfo.appId + "" and is parsed back to an int; s_class is always 3
        // here.
        appInfoModel.setId(Integer.parseInt(appId));
        appInfoModel.setPakname(pkgName);
        appInfoModel.setS_class(3);
        dao.addAppInfo(appInfoModel);
        dao.close();
    }

    /**
     * 启动 下载重试任务
     */
    private void startReDownloadFailedTask() {
        NsLog.d(TAG, "=====startReDownloadFailedTask=====mReDownloadSet size:" + (reDownloadSet == null ? 0 : reDownloadSet.size()));
        if (null != reDownloadSet && reDownloadSet.size() != 0) {
            AppInfo[] appInfos = new AppInfo[reDownloadSet.size()];
            reDownloadSet.toArray(appInfos);
            PushExeUtil.applyAppInfos(this, appInfos);
            reDownloadSet.clear();
            NsLog.d(TAG, "======startReDownloadFailedTask finished " + " mReDownloadSet clear=======");
        }
    }

    private void addFailedToList(AppInfo appInfo) {
        NsLog.d(TAG, "======addFailedToList=======" + appInfo.packageName + "==contains: " + (reDownloadSet == null ? "false" : reDownloadSet.contains(appInfo)));
        // Drops the entry when the set does not exist yet, and ignores one that is already queued.
        if (null != reDownloadSet) {
            if (reDownloadSet.contains(appInfo)) {
                return;
            }
            reDownloadSet.add(appInfo);
        }
    }

    /**
     * 下载异常重试
     */
    private void reDownloadOnFailed(AppInfo appInfo) {
        NsLog.d(TAG, "======reDownloadOnFailed=======10s后尝试重新下载==pkg name:" + appInfo.packageName);
        ReDownloadTask task = new ReDownloadTask(appInfo);
        // Each failure schedules its own task; 10 * 1000 ms is 10 seconds.
        handler.postDelayed(task, 10 * 1000);
    }

    private class ReDownloadTask implements Runnable {
        private AppInfo appInfo;

        ReDownloadTask(AppInfo appInfo) {
            this.appInfo = appInfo;
        }

        @Override
        public void run() {
            NsLog.d(TAG, "======ReDownloadTask=======run start" + "===pkg name: " + appInfo.packageName);
            // Removing the entry before downloading means a second queued retry for the same
            // AppInfo finds it gone and reports 107 instead of downloading twice.
            if (NetworkUtil.isConnectNet(EmmCore.getContext())
                    && reDownloadSet.contains(appInfo)) {
                reDownloadSet.remove(appInfo);
                NsLog.d(TAG, "======ReDownloadTask=======start reDownload");
                startDownload(appInfo);
                saveAppInfo(getApplicationContext(), appInfo.appId + "", appInfo.packageName);
                NsLog.d(TAG, "ReDownloadTask startDownload==   ==上传下载开始的状态");
                AppUtil.reportAppStatus(getApplicationContext(), appInfo.appId + "", 3);
            } else {
                NsLog.d(TAG, "======ReDownloadTask=======run over" + "===no net connect or app is ReDownloading" + "====");
                if(progressListener != null){
                    progressListener.onStatusChanged(107, appInfo.appId + "");
                }
            }
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadDir = getDir("download", Context.MODE_PRIVATE);
        downloadManager = TaskScheduler.getInstance();
        if (reDownloadSet == null) {
            reDownloadSet = new HashSet<>();
        }
        // Bound to the looper of the thread running onCreate, so retry tasks run there rather than
        // on the IntentService worker.
        handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Downloads and their 10 s retries outlive the service: as an IntentService it is
        // destroyed as soon as onHandleIntent has handed a download to the process-wide
        // TaskScheduler, so cancelling them here would stop every download it starts.
    }

    private class DownloadCallback implements DownloadListener {
        private AppInfo appInfo;
        private File tempFile;
        private final File targetFile;

        /**
         * tempFile sits under appInfo.filePath and targetFile under downloadDir; AppInstallTask
         * receives both.
         */
        DownloadCallback(AppInfo appInfo) {
            this.appInfo = appInfo;

            tempFile = new File(appInfo.filePath, appInfo.fileName);
            targetFile = new File(downloadDir, appInfo.fileName);
        }

        @Override
        public void onStart() {
            NsLog.d(TAG, "DownloadCallback onStarted");
            if(progressListener != null){
                progressListener.onStatusChanged(101, appInfo.appId + "");
            }
        }

        @Override
        public void onProgress(long downloadSize, long totalSize, int progress) {
            if(progressListener != null){
                progressListener.onProgress(progress, appInfo.appId + "");
            }
            // Logs each multiple of ten once; the sequence 10, 10, 11, 20 logs 10 and 20.
            if ((progress % 10 == 0) && progress != lastProgress) {
                NsLog.d(TAG, "====onProgress====: " + progress);
            }
            lastProgress = progress;
        }

        @Override
        public void onPause() {
            NsLog.d(TAG, "DownloadCallback onCompleted type=" + (appInfo == null ? "null" : appInfo.fileType));
            if(appInfo != null){
                // fileType 1 is an app package; 2 and 3 only broadcast a background change, and
                // other types do nothing beyond the progress reset.
                if(appInfo.fileType == 1){
                    if("com.zenraria.emmshell".equals(appInfo.packageName)){
                        NsLog.d(TAG, "copy emm shell to data dir:" + targetFile.getName());
                        EmmShellUtil.copyToShellDir(targetFile);
                    }

                    // 安装,准备数据
                    EmmCore.getAppInfoMap().put(appInfo.packageName, appInfo);
                    // The map entry is stored before the task starts; the thread pool executor
                    // lets several installs run at once.
                    new AppInstallTask(AppDownloadService.this, tempFile, targetFile, appInfo.fileHash, appInfo, progressListener)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else if(appInfo.fileType == 2){
                    NsLog.d(TAG, "DownloadCallback onCompleted sendBroadcast ACTION_BG_CHANGED");
                    sendBroadcast(new Intent("com.zenraria.safelauncher.bgchanged"));
                }else if(appInfo.fileType == 3){
                    NsLog.d(TAG, "DownloadCallback onCompleted sendBroadcast ACTION_CUSTOM_DESKTOP_BG_CHANGED");
                    sendBroadcast(new Intent("com.zenraria.launchActivity.changeBG"));
                }

                lastProgress = 0;
            }

        }

        @Override
        public void onCancel() {
            NsLog.d(TAG, "DownloadCallback onPaused");
            if(progressListener != null){
                progressListener.onStatusChanged(106, appInfo.appId + "");
            }
        }

        @Override
        public void onResume() {
            NsLog.d(TAG, "DownloadCallback onCanceled");
            if(progressListener != null){
                progressListener.onStatusChanged(107, appInfo.appId + "");
            }
            lastProgress = 0;
        }

        @Override
        public void onError(EmmException e) {
            NsLog.d(TAG, "DownloadCallback onFailed : " + e.getMessageText());
            e.printStackTrace();

            // The retry fires only while the entry is still in the set, so an action-9
            // resubmission in the meantime turns it into a 107 report.
            addFailedToList(appInfo);
            reDownloadOnFailed(appInfo);
        }
    }


    /**
     * The status codes sent from this class are 101, 106 and 107, always with the appId string as
     * the task id.
     */
    public interface ProgressListener{
        void onProgress(int progress, String taskId);
        void onStatusChanged(int status, String taskId);
    }
}
