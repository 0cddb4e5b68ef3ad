/*
 * Prepares and resolves a file download for one app record. Before the task runs, onPreExecute
 * fills in the target directory and file name on the AppInfo, creates the directory and hands the
 * target File to FileMd5Task. Afterwards, onPostExecute compares the hash string it receives with
 * appInfo.fileHash. When they match, a type 1 file is registered in EmmCore's map and installed
 * directly; otherwise AppDownloadService is started to fetch it.
 */
package app.emm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.AppDownloadService;

import java.io.File;

public class DownloadTask2 extends FileMd5Task {

    private static final String TAG2 = DownloadTask2.class.getSimpleName();

    private AppInfo appInfo;
    private boolean isUpdate;

    /**
     * context is stored on the superclass field that onPostExecute reads; a null appInfo is
     * accepted and makes both callbacks return at once.
     */
    public DownloadTask2(Context context, AppInfo appInfo, boolean isUpdate) {
        this.appInfo = appInfo;
        super.context = context;
        this.isUpdate = isUpdate;
    }

    // 判断md5码是否改变
    private boolean isHashChanged(String fileHash) {
        // An empty or null hash always counts as changed; for example, "" returns true even when
        // appInfo.fileHash is also empty.
        return TextUtils.isEmpty(fileHash) || !fileHash.equals(appInfo.fileHash);
    }

    @Override
    protected void onPreExecute() {
        if (appInfo == null) {
            return;
        }

        // Any record with a package name is forced to type 1, overriding a type 2 or 3 set
        // earlier, so its default directory becomes DevicePaths.mdmDownloadDir.
        if (!TextUtils.isEmpty(appInfo.packageName))
            appInfo.fileType = 1;

        // 下载文件目录
        String filePath = DevicePaths.mdmDownloadDir;
        if (appInfo.fileType == 2) {
            filePath = DevicePaths.safeLauncherBgDownloadDir;
        } else if (appInfo.fileType == 1) {
            filePath = DevicePaths.mdmDownloadDir;
        } else if (appInfo.fileType == 3) {
            filePath = DevicePaths.mdmBgDownloadDir;
        }

        // A path or name already on the record is kept, and only empty values are filled in; the
        // filled values are written back into appInfo, which is later passed to
        // AppDownloadService.
        if (TextUtils.isEmpty(appInfo.filePath))
            appInfo.filePath = filePath;
        // 下载文件名称
        if (TextUtils.isEmpty(appInfo.fileName))
            appInfo.fileName = AppUtil.getDownloadFileName(String.valueOf(appInfo.appId),
                    appInfo.versionCode, appInfo.packageName, appInfo.url, appInfo.fileType);

        // 文件存放路径
        File fileDir = new File(appInfo.filePath);

        // 如父路径不存在，则创建
        if (!fileDir.isDirectory())
            fileDir.mkdirs();
        // 下载文件
        super.file = new File(appInfo.filePath, appInfo.fileName);
    }

    @Override
    protected void onPostExecute(String fileMd5) {
        if (appInfo == null || super.context == null) {
            return;
        }

        // md5码 没变化，则无需下载
        if (!isHashChanged(fileMd5)) {
            // On a hash match only type 1 files are installed; other types return without starting
            // a download.
            if (appInfo.fileType == 1) {
                NsLog.d(TAG2, "apk file already exists,appId:" + appInfo.appId);
                EmmCore.getAppInfoMap().put(appInfo.packageName, appInfo);

                AppUtil.installApp(super.context.getApplicationContext(), appInfo);
            }
            return;
        }

        // 调用服务下载应用
        Intent intent = new Intent(super.context, AppDownloadService.class);
        intent.putExtra("appInfo", appInfo);
        // The service gets the record, action 1 and isUpdate as extras; it is started only when
        // the hash differs or is empty.
        intent.putExtra("action", 1);
        intent.putExtra("isUpdate", isUpdate);

        super.context.startService(intent);
    }

}
