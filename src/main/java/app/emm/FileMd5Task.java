/*
 * Background task whose doInBackground computes the MD5 of the file field. It reads the file in 1
 * KB chunks and turns the digest into hex with CommonUtil.toHex. The abstract class leaves setting
 * context and file to its subclasses.
 */
package app.emm;

import android.content.Context;
import android.os.AsyncTask;

import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public abstract class  FileMd5Task extends AsyncTask<Void, Void, String> {
    private static final String TAG = FileMd5Task.class.getSimpleName();
    protected Context context;
    protected File file;

    @Override
    protected String doInBackground(Void... params) {
        if (file == null || !file.exists()) {
            // A null or missing file gives an empty string, and so does any read or digest
            // failure.
            return "";
        }
        String hash = "";
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // read returns -1 only at end of file; a zero-length read adds nothing to the digest.
            while ((numRead = fis.read(buffer)) != -1) {
                if (numRead > 0) {
                    digest.update(buffer, 0, numRead);
                }
            }
            fis.close();
            byte[] bytes = digest.digest();
            hash = CommonUtil.toHex(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.e(TAG, "getFileHash occur exception ： " + e.toString());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
        return hash;
    }
}
