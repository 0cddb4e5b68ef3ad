/*
 * Uploads one saved picture on a background thread, making up to three attempts five seconds
 * apart, with optional zipping first. doInBackground drives the retries through uploadPicture,
 * which deletes the file itself on success. onPostExecute then runs on the main thread and deletes
 * whatever file path is current, so the local file is removed after either outcome.
 */
package app.emm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.mam.util.FileUtil;
import com.zenraria.emmsdk.component.safecontainer.uusafe.ZipUtils;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;

public class PictureUploadTask extends AsyncTask<Void, Void, Void>{
	
	private Context context;
	
	private static final String tag = PictureUploadTask.class.getSimpleName();
	
	private static Handler handler = new Handler(Looper.getMainLooper());
	
	private String filePath = null;
	
	private boolean compress;

	private int retryCount = 0;

	private int lastResult = 0;

	public PictureUploadTask(String savedFilePath) {
		this.filePath = savedFilePath;
		context = EmmCore.getContext();
	}
	
	/**
	 * Returns 1 on success and 0 for a missing file, a failed upload or any exception. The retry
	 * loop reads this value.
	 */
	private int uploadPicture(String filePath) {
		try {
			File picture = new File(filePath);
			if (!picture.exists()) {
				NsLog.d(tag, "uploadPicture,照片不存在.filePath:"+filePath);
			}
			if (!picture.exists()) {
				return 0;
			}
			final PictureUploader uploader = new PictureUploader(context);
			uploader.setUploadType(10);

			if (!uploader .upload(picture)) {
				//上传失败
				NsLog.d(tag, "图片上传失败,file:"+filePath);
				return 0;
			} else {
				NsLog.d(tag, "图片上传成功:"+filePath);
			}
			// Deleted only after a successful upload.
			picture.delete();
			return 1;
		} catch (Exception e) {
			NsLog.e(tag, "exception:"+e);
			return 0;
		}
	}
	
	private void deleteLocalFile() {
		try {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		} catch(Exception e) {
			NsLog.e(tag, "图照片失败:"+e+",mFilePath:"+filePath);
		}
	}
	
	private void compressFile() {
		try {
			File file = new File(filePath);
			if (file.exists()) {
				// The zip is placed next to the original as name.zip. filePath is switched to it,
				// so the upload and the final delete both target the archive.
				String zipFilePath = file.getParent() + "/" + file.getName() + ".zip";
				ZipUtils.zip(filePath + "/", zipFilePath);
				filePath = zipFilePath;
				FileUtil.deleteRecursively(file);
			}
		} catch (Exception e) {
			NsLog.e(tag, "compressFile error："+e.toString());
		}
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		if (compress) {
			compressFile();
		}
		// Three attempts at most, as retryCount goes 1, 2, 3. Each failure sleeps 5000 ms,
		// including after the third.
		while(retryCount<3)  {
			retryCount++;
			NsLog.d(tag, "照片上传次数:"+retryCount+",file:"+filePath);
			lastResult = uploadPicture(filePath);
			if (lastResult == 1) {
				return null;
			} else {
				try {
					// sleep is static, so this pauses the worker thread running doInBackground.
					Thread.currentThread().sleep(1000*5);
				}catch (InterruptedException e){
					NsLog.e(tag, "exception:"+e);
				}
			}
		}
		NsLog.d(tag, "照片超过最大次数:"+retryCount+",file:"+filePath);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// Runs after a success or after all retries have failed.
		deleteLocalFile();
	}
	
}
