/*
 * Handles a pushed certificate-store config by reading url and hash from JSON. When the pushed
 * hash differs from the MD5 of the store already in the app's files directory, it downloads the
 * file to the download directory. On success the download's MD5 is checked against the pushed
 * hash, and only a match is copied into the files directory as nsky.bks.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emm.support.util.FileUtil;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SslCertHandler extends PushProcessor {

    /**
     * Set by parseSslCertConfig and kept across calls, so a later push without url or hash leaves
     * the earlier values in place.
     */
    private String sslCertUrl;
    private String sslCertHash;

    public SslCertHandler(Context context) {
        super(context);
    }

    private void parseSslCertConfig(String json) {
        // Empty JSON or JSON that fails to parse leaves both fields unchanged.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.isNull("url")) {
                sslCertUrl = jsonObject.getString("url");
            }
            if (!jsonObject.isNull("hash")) {
                sslCertHash = jsonObject.getString("hash");
            }
        } catch (JSONException e) {
            NsLog.e(tag, "parse ssl cert config error: " + e.toString());
        }
    }

    private void downloadSslCert() {
        NsLog.d(tag, "start download nsky.bks，" +
                "url: " + sslCertUrl + ", filehash: " + sslCertHash);
        if (isSslCertChanged()) {
            // The download engine writes into this folder and does not make it; on a device that
            // has downloaded nothing yet it is not there.
            new File(DevicePaths.mdmDownloadDir).mkdirs();
            String name = sslCertUrl;
            Config config2 = new Config.ConfigBuilder()
                    .setFile(new File(DevicePaths.mdmDownloadDir))
                    .setValue("nsky.bks")
                    .setName(name).build();
            // The download is handed to TaskScheduler, so process returns before it finishes and
            // the outcome arrives in downloadCallback.
            TaskScheduler.getInstance().submit(config2, sslCertUrl, downloadCallback);
        }
    }

    TaskListenerAdapter downloadCallback = new TaskListenerAdapter() {
        @Override
        public void onPause() {
            try {
                copySslCertToFilesDir();
            } catch (IOException e) {
                NsLog.e(tag, "copy file to filedir error: " + e.toString());
            }
        }

        @Override
        public void onError(EmmException content) {
            NsLog.e(tag, "download ssl cert error: " + content.toString());
        }
    };

    private void copySslCertToFilesDir() throws IOException {
        NsLog.d(tag, "copy nsky.bks from sdcard to fileDir ");
        File sdcardFile = new File(DevicePaths.mdmDownloadDir + "nsky.bks");
        String downloadedFileHash = com.zenraria.emmsdk.component.mam.util.FileUtil.getFileMd5(sdcardFile);
        // A null expected hash or any mismatch discards the download, and the file in the download
        // directory is left where it is.
        if (sslCertHash == null || !sslCertHash.equals(downloadedFileHash)) {
            NsLog.e(tag, "downloaded file hash mismatch: " + downloadedFileHash + ", filehash: " + sslCertHash);
            return;
        }
        File dataFile = new File(context.getFilesDir(), "nsky.bks");
        // Copies into the files directory, the same location isSslCertChanged hashes on the next
        // push.
        FileUtil.copyRecursively(sdcardFile, dataFile);
    }

    private boolean isSslCertChanged() {
        String localFileHash = com.zenraria.emmsdk.component.mam.util.FileUtil.getFileMd5(new File(context.getFilesDir(), "nsky.bks"));
        NsLog.d(tag, "localFileHash: " + localFileHash + ", filehash: " + sslCertHash);
        // True when the local file's MD5 differs from the pushed hash, so a push with an unchanged
        // hash skips the download.
        return sslCertHash != null && !sslCertHash.equals(localFileHash);
    }

    @Override
    public int process(PushModel pushModel) {
        parseSslCertConfig(pushModel.getSslCertConfig());
        if (!TextUtils.isEmpty(sslCertUrl)) {
            downloadSslCert();
            // Returns 1 whenever a URL is known, even when the download is then skipped or later
            // fails.
            return 1;
        }
        return 0;
    }


}
