/*
 * Installs a bundled shell app when it is missing, using a Handler on the main looper.
 * startPeriodicCheck starts a loop that calls scheduleInstall every 60 seconds. scheduleInstall
 * posts the install task five seconds later unless the static scheduled flag shows one is already
 * pending. The task stops early if the shell package is installed, activation is off, or the shell
 * folder is empty. Otherwise it installs a download-directory copy with the bundled file's name,
 * or else the newest shell APK in that directory. deleteEmmShellByServer removes the bundled and
 * downloaded copies, which makes later install tasks stop at the empty-folder check.
 */
package app.emm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.zenraria.emm.support.util.FileUtil;
import com.zenraria.emm.support.util.PreferenceStore;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EmmShellUtil {
    /**
     * Resolved when the class loads, so EmmCore's context must be available before this class is
     * first used.
     */
    private static final File emmShellDir = new File(EmmCore.getContext().getFilesDir() + "/emmshell");
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from scheduleInstall until the install task's finally block, so calls in between do not
     * queue a second install.
     */
    private static boolean scheduled = false;

    /**
     * Reposts itself after each run. Removing pending copies first means extra startPeriodicCheck
     * posts fold back into a single 60-second cycle after the next run.
     */
    private static Runnable periodicCheck = new Runnable() {
        @Override
        public void run() {
            scheduleInstall();
            handler.removeCallbacks(periodicCheck);
            handler.postDelayed(periodicCheck, 60 * 1000);
        }
    };

    private static Runnable installTask = new Runnable() {
        @Override
        public void run() {
            try {
                //如果应用已安装，返回
                if (AppUtil.getInstalledAppVersionCode(EmmCore.getContext(), "com.zenraria.emmshell") > 0)
                    return;

                //如果emm service未激活，返回
                if (!EmmSDK.getActivationManager().isActivate())
                    return;

                //emm shell内置文件为空，返回
                if (!hasShellFiles())
                    return;

                // If the download directory holds no file with the bundled name, moveDownloadedApk
                // copies the bundled file there and returns null. The newest-APK search below can
                // then pick up that copy when its name matches the filter.
                File apkFile = moveDownloadedApk();
                if (apkFile == null)
                    apkFile = findLatestEmmApk();

                if (apkFile == null) {
                    NsLog.d("EmmShellUtil", "installEmmShellApp emm app is null");
                    return;
                }

                AppInfo info = AppUtil.getDownloadApkInfo(apkFile);
                // The package name is forced to the shell's, whatever the APK info reports.
                info.packageName = "com.zenraria.emmshell";
                AppUtil.installApp(EmmCore.getContext(), info);
            } catch (Exception e) {
                NsLog.d("EmmShellUtil", "installEmmShellApp failed: " + e);
            } finally {
                // Runs on every exit, including the early returns, so the next periodic check can
                // schedule again.
                scheduled = false;
            }
        }
    };

    public static void startPeriodicCheck() {
        handler.post(periodicCheck);
    }


    /**
     * Deletes the whole shell folder before copying, so the folder ends up holding only this file
     * or tree. This keeps moveDownloadedApk's first-entry lookup unambiguous.
     */
    public static void copyToShellDir(File sourceFile) {
        File targetFile = new File(emmShellDir, sourceFile.getName());
        FileUtil.deleteRecursively(targetFile.getParentFile());
        if (!emmShellDir.exists()) {
            emmShellDir.mkdirs();
        }
        FileUtil.copyRecursively(sourceFile, targetFile);
    }

    /**
     * A missing folder makes listFiles return null, which counts as no files.
     */
    private static boolean hasShellFiles() {
        File[] emmShellFiles = emmShellDir.listFiles();
        if (emmShellFiles != null && emmShellFiles.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * return the downloaded apk named like the built-in emm shell apk, if found;
     * otherwise copy the built-in apk to the download dir and return null
     */
    private static File moveDownloadedApk() {
        File emmDownloadFile = null;
        File[] emmShellFiles = emmShellDir.listFiles();
        if (emmShellFiles != null && emmShellFiles.length > 0) {
            // Only the first entry is used; listFiles gives no ordering, so this depends on the
            // folder holding a single entry.
            String emmShellFileName = emmShellFiles[0].getName();
            File targetFile = new File(new File(DevicePaths.mdmDownloadDir), emmShellFiles[0].getName());

            File[] downloadFiles = new File(DevicePaths.mdmDownloadDir).listFiles();
            if (downloadFiles != null && downloadFiles.length > 0) {
                for (File downloadFile : downloadFiles) {
                    // Exact name match; the first match found is returned.
                    if (downloadFile.getName().equals(emmShellFileName)) {
                        emmDownloadFile = downloadFile;
                        break;
                    }
                }

                //如果找到已下载的emmshell，返回该文件
                if (emmDownloadFile != null) {
                    return emmDownloadFile;
                }
            } else {
                NsLog.d("EmmShellUtil", "download apk is empty");
            }
            //如果没有下载的emmshell，移动内置emmshell
            // (the download dir lives in the cache dir, which the system may have cleared)
            targetFile.getParentFile().mkdirs();
            FileUtil.copyRecursively(emmShellFiles[0], targetFile);
        } else {
            NsLog.d("EmmShellUtil", "maybe emm shell apk not exist..");
        }
        return null;
    }

    /**
     * Records the server removal in preferences and re-enables the app icon. Deleting the shell
     * folder makes hasShellFiles false, so later install tasks return early. Downloaded files
     * whose names contain the shell package name are removed too.
     */
    public static void deleteEmmShellByServer() {
        PreferenceStore.getInstance().putBoolean("is_emm_del_by_server", Boolean.TRUE);
        AppUtil.setAppIconEnable(EmmCore.getContext(), true);
        FileUtil.deleteRecursively(emmShellDir);
        File[] downloadFiles = new File(DevicePaths.mdmDownloadDir).listFiles();
        if (downloadFiles != null && downloadFiles.length > 0) {
            NsLog.d("EmmShellUtil", "deleteEmmShellByServer...");
            for (File downloadFile : downloadFiles) {
                //删除emm下载目录中的emmshell的应用文件
                if (downloadFile.getName().contains("com.zenraria.emmshell")) {
                    downloadFile.delete();
                }
            }
        }
    }

    private static File findLatestEmmApk() {
        File retFile = null;
        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Accepts only names that contain the shell package name and end in ".apk".
                if (file.getName().contains("com.zenraria.emmshell")
                        && file.getName().endsWith(".apk")) {
                    return true;
                }
                return false;
            }
        };
        File[] files = new File(DevicePaths.mdmDownloadDir).listFiles(fileFilter);
        List<File> listFiles = new ArrayList<>();
        if (files != null && files.length > 0) {
            Collections.addAll(listFiles, files);
            // 按修改时间倒序，最新的排在最前
            Collections.sort(listFiles, new Comparator<File>() {
                @Override
                public int compare(File lhv, File rhv) {
                    // Sorts newest first: times 200 and 100 give -1, so 200 comes first, and equal
                    // times give 0.
                    int ret = lhv.lastModified() == rhv.lastModified() ? 0 : (lhv.lastModified() > rhv.lastModified() ? -1 : 1);
                    return ret;
                }
            });
            retFile = listFiles.get(0);
            return retFile;
        } else {
            return null;
        }
    }


    /**
     * schedule install shell emm installPackage
     *
     * @return <pre>1 if scheduled else 0</pre>
     */
    public static int scheduleInstall() {
        // Returns 1 while an install is pending or running. Otherwise it sets the flag, drops any
        // stale post and queues the task.
        if (scheduled)
            return 1;
        scheduled = true;
        handler.removeCallbacks(installTask);
        // 延时5秒安装emm shell app
        handler.postDelayed(installTask, 5 * 1000);
        return 0;
    }


    /**
     * Asks the package manager for the default home activity. It returns null when there is no
     * activity info or when the answer belongs to the platform package "android" rather than a
     * launcher app.
     */
    public static String getHomeLauncherPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo.activityInfo == null) {
            return null;
        }
        if (resolveInfo.activityInfo.packageName.equals("android")) {
            return null;
        }
        return resolveInfo.activityInfo.packageName;
    }
}
