/*
 * Acts after the base FileMd5Task has hashed the temporary APK. If the local hash equals the
 * non-empty server hash, the app is installed and its status reported. This happens directly for
 * the international work profile, and otherwise after the temp file is moved to the download
 * location on a background thread. On a mismatch the temp file is deleted, a toast is shown and
 * the listener is told. The listener may be null, but without context and appInfo nothing happens.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.base.util.ToastUtil;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.mam.util.FileUtil;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.AppDownloadService;

import java.io.File;

public class AppInstallTask extends FileMd5Task {
	private static final String TAG3 = AppInstallTask.class.getSimpleName();
	private File mTempApkFile;
	private File mDownloadFile;
	private String mServerHash;
	private AppInfo appInfo;
	private AppDownloadService.ProgressListener listener;

	public AppInstallTask(
			Context context,
			File downloadFile, File tempApkFile,
			String fileHash, AppInfo appInfo,
			AppDownloadService.ProgressListener listener) {
		this.context = context;
		this.mTempApkFile = tempApkFile;
		this.mDownloadFile = downloadFile;
		// file is the base task's input, so the hash is computed on the temp file and not on the
		// final download file.
		this.file = tempApkFile;
		this.mServerHash = fileHash;
		this.appInfo = appInfo;
		this.listener = listener;
	}

	private void moveAndInstall() {
		NsLog.d(TAG3, "====moveAndInstallApp====mTempApkFile:" + mTempApkFile.getAbsolutePath()
				+ "   mDownloadFile: " + mDownloadFile.getAbsolutePath());
		// The move runs on a new thread so onPostExecute returns at once. The listener callback
		// and the install therefore happen on that thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean moved = FileUtil.moveFile(mTempApkFile, mDownloadFile);
				NsLog.d(TAG3, "====\u62f7\u8d1d\u5b8c\u6210\uff0c\u56de\u8c03\u4e0b\u8f7d\u5b8c\u6210\u7684\u72b6\u6001\uff0c\u5f00\u59cb\u5b89\u88c5\uff0c\u4e0a\u62a5\u4e0b\u8f7d\u6210\u529f\u7684\u72b6\u6001====");
				// A failed move silently skips the status change, the install and the report.
				if (moved) {
					if (listener != null) {
						listener.onStatusChanged(105, appInfo.appId + "");
					}
					AppUtil.installApp(context.getApplicationContext(), appInfo);
					AppUtil.reportAppStatus(
							context.getApplicationContext(),
							appInfo.appId + "",
							6
					);
				}
			}
		}).start();
	}

	private void onHashMismatch() {
		NsLog.d(TAG3, "====\u4e0b\u8f7d\u5230\u672c\u5730\u7684fileHash\u4e0e\u670d\u52a1\u5668\u7aef\u7684fileHash\u4e0d\u4e00\u81f4\uff0c\u5220\u9664\u6587\u4ef6\uff0c\u5f39\u51fa\u63d0\u793a====");
		// If the temp file is already gone, neither the toast nor the 108 status is sent.
		if (mTempApkFile != null && mTempApkFile.exists()) {
			boolean deleted = mTempApkFile.delete();
			NsLog.d(TAG3, "====temp file delete result====" + deleted);
			ToastUtil.showMessage(context, context.getString(R.string.zenraria_app_download_app_exception));
			if (listener != null) {
				listener.onStatusChanged(108, appInfo.appId + "");
			}
		}
	}

	@Override
	protected void onPostExecute(String fileHash) {
		NsLog.d(TAG3,
				"========server file hash=======" + mServerHash + "      local file hash: "
						+ fileHash);
		if (context == null || appInfo == null) {
			return;
		}

		// An empty or null server hash never matches. For example, a null server hash with any
		// local hash deletes the temp file.
		if (!TextUtils.isEmpty(mServerHash) && mServerHash.equals(fileHash)) {
			if (EmmInternal.isInternationalWorkProfile()) {
				AppUtil.installApp(context.getApplicationContext(), appInfo);
				AppUtil.reportAppStatus(
						context.getApplicationContext(),
						appInfo.appId + "",
						6
				);
			} else {
				moveAndInstall();
			}

		} else {
			onHashMismatch();
		}
	}
}
