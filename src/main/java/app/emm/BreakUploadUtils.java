/*
 * Resumable ("break point") upload of one file to the chat record upload address
 * (R.string.zenraria_chat_record_upload_server_url on the saved server address). The file goes up
 * in parts of 256 KB, each one multipart/form-data POST with the form fields userId, attachName,
 * attachType, fileSize and offset and the part's bytes as the file field uploadedFile. A part
 * counts as taken when the reply contains 1; the offset after it is then saved in
 * SharedPreferenceUtil under the file's path, size and date, so a later call with break point -1
 * goes on from there. Progress goes to the handler as message 0 with "total" and "curLen", the way
 * FileDownloader reports it.
 */
package app.emm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.base.spInfo.ServerInfo;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class BreakUploadUtils {
    private static final String TAG = "BreakUploadUtils";
    private static final int PART_SIZE = 256 * 1024;
    private static final String BOUNDARY = "-------AndroidBreakUpload";

    private Context context;
    private Handler handler;

    public BreakUploadUtils(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Uploads file from breakPoint on (-1: from the saved break point of this file, 0 when there
     * is none), sending a failed part again up to retryTimes times. Returns the reply to the last
     * part, or null when a part failed for good; the break point of the parts already taken is
     * kept for the next call and dropped once the whole file is up.
     */
    public String uploadFile(File file, String attachName, int attachType, int breakPoint, int retryTimes, String userId)
            throws IOException {
        String url = context.getString(R.string.zenraria_chat_record_upload_server_url, ServerInfo.getProxyIp());
        long fileSize = file.length();
        String key = "break_upload_" + file.getAbsolutePath() + "_" + fileSize + "_" + file.lastModified();
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        long offset = breakPoint >= 0 ? breakPoint : prefs.getLong(key);
        if (offset > fileSize) {
            offset = 0;
        }
        NsLog.d(TAG, "upload " + file.getName() + " size " + fileSize + " from " + offset);

        String reply = null;
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            byte[] part = new byte[PART_SIZE];
            do {
                in.seek(offset);
                int len = (int) Math.min(PART_SIZE, fileSize - offset);
                in.readFully(part, 0, len);
                reply = null;
                for (int attempt = 0; attempt <= retryTimes && reply == null; attempt++) {
                    reply = postPart(url, file.getName(), attachName, attachType, userId, fileSize, offset, part, len);
                }
                if (reply == null) {
                    NsLog.e(TAG, "part at " + offset + " failed, break point kept");
                    return null;
                }
                offset += len;
                prefs.putLong(key, offset);
                reportProgress(fileSize, offset);
            } while (offset < fileSize);
        } finally {
            in.close();
        }
        prefs.remove2(key);
        return reply;
    }

    /**
     * Returns the reply text when it contains 1, else null.
     */
    private String postPart(String url, String fileName, String attachName, int attachType, String userId,
                            long fileSize, long offset, byte[] data, int len) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            OutputStream out = connection.getOutputStream();
            writeField(out, "userId", userId);
            writeField(out, "attachName", attachName);
            writeField(out, "attachType", String.valueOf(attachType));
            writeField(out, "fileSize", String.valueOf(fileSize));
            writeField(out, "offset", String.valueOf(offset));
            out.write(("\r\n--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"uploadedFile\"; filename=\"" + fileName + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            out.write(data, 0, len);
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();

            int code = connection.getResponseCode();
            InputStream is = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            StringBuilder result = new StringBuilder();
            if (is != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();
            }
            NsLog.d(TAG, "part at " + offset + " reply " + code + ": " + result);
            return code < 400 && result.indexOf("1") >= 0 ? result.toString() : null;
        } catch (IOException e) {
            NsLog.e(TAG, "part at " + offset + " error: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void writeField(OutputStream out, String name, String value) throws IOException {
        out.write(("\r\n--" + BOUNDARY + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + value).getBytes("UTF-8"));
    }

    private void reportProgress(long total, long current) {
        if (handler == null) {
            return;
        }
        Message m = handler.obtainMessage();
        m.what = 0;
        Bundle data = new Bundle();
        data.putLong("total", total);
        data.putLong("curLen", current);
        m.setData(data);
        handler.sendMessage(m);
    }
}
