/*
 * Downloads an HTTPS resource into a local file with resume support, and separately posts raw
 * bytes to a URL. A per-URL record in EmmCore's usage map holds three values: the bytes already
 * written (startTime), the expected total (endTime) and the server's Last-Modified value
 * (packageName). The constructor reads that record, and canResume checks it against a probe
 * response. transferContent then rewrites or removes the record when the transfer stops. fetch and
 * fetchWithResume choose between a fresh and a ranged request before handing the stream to
 * transferContent. postBytes, openPostConnection and readResponse form a POST path that shares no
 * instance state.
 */
package app.emm;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.zenraria.emm.support.util.NetworkUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.consts.NetConsts;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 文件下载类，支持断点续传
 */
public class FileDownloader {

    private String url;
    /**
     * Read once from the shared usage map in the constructor and never reloaded, so it reflects
     * the map as it was when this downloader was created.
     */
    private EmmCore.UsageRecord cacheEntry;
    private Context context;

    private long totalLength;
    /**
     * Starts at the resume offset on a ranged download and grows by each chunk written; compared
     * with totalLength when the stream ends.
     */
    private long downloadedLength; // 已下载的长度

    public FileDownloader(Context context, String url) {
        this.context = context;
        this.url = url;
        this.cacheEntry = (EmmCore.UsageRecord) EmmCore.getUsageMap().get(url);
    }

    /**
     * Returns true only when the stream ends with exactly totalLength bytes written. Any exception
     * is logged and yields false, including the cast failing for a non-HTTPS URL. The connection
     * is always disconnected in finally.
     */
    public boolean fetch(File file) {
        HttpsURLConnection conn = null;

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                NsLog.e("FileDownloader", "exception:" + e);
                return false;
            }
        }

        try {
            URL url = new URL(this.url);
            conn = (HttpsURLConnection) url.openConnection();
            boolean downloadContinue = false; //是否断点续传
            // Configured before canResume reads headers, because reading a header field sends the
            // request, after which request settings can no longer be changed.
            configureConnection(conn);

            if (cacheEntry == null) {
                NsLog.d("FileDownloader", "第一次下载文件，开始下载");
            } else {
                NsLog.d("FileDownloader", "存在下载记录，尝试使用断点续传");
                //判断是否支持断点续传
                if (!canResume(conn, file)) {
                    // 不支持，删除原来的文件
                    NsLog.d("FileDownloader", "该文件不支持断点续传，重新下载！");
                    // The stale partial file and its record are dropped, and the already-sent
                    // probe connection is used as an ordinary download from byte 0.
                    file.delete();
                    file.createNewFile();
                    EmmCore.getUsageMap().remove(this.url);
                } else {
                    //支持断点续传
                    NsLog.d("FileDownloader", "该文件支持断点续传，继续下载！");
                    // The probe has already sent its request, so a Range header can't be added to
                    // it; a new connection is opened and configured the same way.
                    conn.disconnect();
                    conn = (HttpsURLConnection) url.openConnection();
                    configureConnection(conn);
                    // Requests the rest of the file from the saved offset, e.g. startTime 4000
                    // gives "bytes=4000-"; a server honouring it replies 206 with only the
                    // remaining bytes.
                    conn.setRequestProperty("Range", "bytes=" + this.cacheEntry.startTime + "-");
                    downloadContinue = true;
                }
            }

            if (conn != null) {
                // Stored so saveCacheEntry can record it; the next canResume compares it with the
                // server's value to detect a changed file.
                String lastModifiedParam = conn.getHeaderField("Last-Modified");
                if (lastModifiedParam != null) {
                    this.lastModified = lastModifiedParam;
                }

                int responseCode = conn.getResponseCode();
                NsLog.i("FileDownloader", "1.4#responseCode:" + responseCode);
                // 200 covers a fresh download and 206 a ranged one; any other code returns false
                // without writing to the file.
                if (responseCode == 200 || responseCode == 206) {
                    return transferContent(conn, file, downloadContinue);
                }
            }
        } catch (Exception e) {
            NsLog.e("FileDownloader", "exception:" + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return false;
    }

    // 判断服务器是否支持断点续传，且本地文件长度与缓存记录一致
    private boolean canResume(HttpURLConnection conn, File localFile) {
        String lastModified = conn.getHeaderField("Last-Modified");
        if (lastModified == null || cacheEntry == null
                || !lastModified.equals(this.cacheEntry.packageName)) {
            return false;
        }

        String acceptRanges = conn.getHeaderField("Accept-Ranges");
        if (acceptRanges == null || !acceptRanges.equals("bytes")) {
            return false;
        }
        return this.cacheEntry.startTime == localFile.length();
    }

    /**
     * Shared by the probe and the ranged connection so both send identical headers; "identity"
     * encoding keeps Content-Length equal to the bytes written to disk, which the completion check
     * relies on.
     */
    private void configureConnection(HttpURLConnection conn) throws ProtocolException {
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(true);
        conn.setRequestProperty("Accept", "*/*");
        conn.setRequestProperty("Connection", "keep-alive");
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(NetConsts.CONNECT_TIMEOUT);
        conn.setReadTimeout(60000);
        conn.setRequestProperty("User-agent", "Mozilla/4.0");
        conn.setRequestProperty("Accept-Encoding", "identity");
    }

    /**
     * Replaces any earlier record for this URL with the current progress. Nothing is saved when no
     * bytes were written, so every stored record has a nonzero offset.
     */
    private void saveCacheEntry() {
        if (downloadedLength == 0) {
            return;
        }

        EmmCore.UsageRecord usageRecord = new EmmCore.UsageRecord();
        usageRecord.startTime = downloadedLength;
        usageRecord.endTime = totalLength;
        usageRecord.packageName = lastModified;
        EmmCore.getUsageMap().put(this.url, usageRecord);
    }

    /**
     * Fires about once per 30720-byte block: reads add at most 512 bytes, so the count can't jump
     * over the 512-byte window at the start of a block. E.g. 30720 gives remainder 0 and reports,
     * while 31232 gives 512 and doesn't.
     */
    private boolean shouldReportProgress(long len, long total) {
        return NetworkUtil.isWifiNetworkAvailable(context) ? (len % 30720L) < 512L :
                (len % 30720L) < 512L;
    }

    /**
     * Checked before the streams open and after every read; once true, the transfer stops and the
     * progress so far is saved as a resume record.
     */
    private boolean cancelled;

    private String lastModified;

    private Handler progressHandler;

    /**
     * Created on the first transfer and refilled with "total" and "curLen" for every progress
     * message.
     */
    private Bundle progressBundle;

    /**
     * Copies the body into the file in 512-byte chunks and decides the fate of the resume record.
     * Returns true only on a clean end of stream with downloadedLength equal to totalLength. A
     * read error or cancellation saves progress and returns false.
     */
    private boolean transferContent(HttpsURLConnection conn, File localFile, boolean canResume) throws IOException {
        if (!cancelled) {
            RandomAccessFile out = new RandomAccessFile(localFile, "rw");
            InputStream in = null;
            try {
            in = conn.getInputStream();

            // For a ranged reply this counts only the remaining part, so the offset is added
            // below.
            totalLength = conn.getContentLength();
            NsLog.i("FileDownloader", "responseLen#" + totalLength);

            //支持断点续传
            if (canResume && cacheEntry != null) {
                NsLog.d("FileDownloader", "断点续传位置：" + this.cacheEntry.startTime);
                // Writing continues after the bytes already on disk. E.g. for a 10000-byte file
                // with 4000 saved, the 206 reply has Content-Length 6000, so totalLength becomes
                // 10000 and downloadedLength starts at 4000.
                out.seek(cacheEntry.startTime);
                downloadedLength = cacheEntry.startTime;
                totalLength += downloadedLength;
            } else {
                out.setLength(0);
                out.seek(0);
            }

            byte[] buffer = new byte[512];

            if (progressBundle == null) {
                progressBundle = new Bundle();
            }

            while (true) {
                int read;
                try {
                    read = in.read(buffer, 0, 512);
                } catch (Exception e) {
                    //保存缓存项
                    saveCacheEntry();
                    // The partial bytes stay on disk, and the record just saved lets a later call
                    // resume from them.
                    in.close();
                    out.close();
                    return false;
                }

                if (read == -1) {
                    in.close();
                    out.close();

                    // A short stream means the connection ended early. The record is dropped only
                    // when one existed but this was not a ranged request. A first download or a
                    // ranged download keeps its progress for a resume.
                    if (this.downloadedLength != this.totalLength) {
                        NsLog.d("FileDownloader", "文件下载中断");
                        //不支持断点续传，移除缓存项
                        if (cacheEntry != null && !canResume) {
                            NsLog.d("FileDownloader", "站点不支持断点续传，移除缓存项");
                            EmmCore.getUsageMap().remove(this.url);
                        } else {
                            saveCacheEntry();
                        }
                        return false;
                    } else {
                        NsLog.d("FileDownloader", "文件下载成功，移除缓存项");
                        EmmCore.getUsageMap().remove(this.url);
                        return true;
                    }
                }

                // Checked after a read but before writing it, so the chunk just read is discarded
                // and the saved offset matches the bytes on disk.
                if (cancelled) {
                    NsLog.d("FileDownloader", "用户取消下载");
                    // save cache path and length.
                    saveCacheEntry();
                    in.close();
                    out.close();
                    return false;
                }

                out.write(buffer, 0, read);

                downloadedLength += read;

                if (shouldReportProgress(downloadedLength, totalLength) && progressHandler != null) {
                    Message m = progressHandler.obtainMessage();
                    m.what = 0;

                    progressBundle.putLong("total", totalLength);
                    progressBundle.putLong("curLen", downloadedLength);

                    m.setData(progressBundle);
                    progressHandler.sendMessage(m);
                }
            }
            } finally {
                if (in != null) {
                    in.close();
                }
                out.close();
            }
        }
        return false;
    }

    /**
     * Saves urlStr as external storage root + path + filename and returns that full path, or null
     * on failure. The parts are joined without separators, e.g. "/emm/" and "a.jpg". The old file
     * is deleted first, so its length is 0 while stored offsets are nonzero; canResume therefore
     * fails and each call downloads in full.
     */
    public static String downloadToExternal(Context context, String urlStr, String path, String filename) {
        NsLog.d("FileDownloader", "Wallpaper DOWNLOAD URL:" + urlStr);

        String cachePath = Environment.getExternalStorageDirectory().getPath() + path;
        File cacheDir = new File(cachePath);
        if (!cacheDir.isDirectory()) {
            cacheDir.mkdirs();
        }

        FileDownloader downloader = new FileDownloader(context, urlStr);

        cachePath = cachePath + filename;
        File localFile = new File(cachePath);
        if (localFile.exists()) {
            localFile.delete();
        }

        if (downloader.fetchWithResume(localFile)) {
            return cachePath;
        }

        return null;
    }

    /**
     * Sends data as the body of a JSON POST and reads the reply only to log it; every failure is
     * logged and swallowed, so callers get no success signal.
     */
    public static void postBytes(Context context, String urlStr, byte[] data) {
        try {
            HttpURLConnection urlconn = openPostConnection(context,urlStr);

            // Add data to the request
            OutputStream out = urlconn.getOutputStream();
            out.write(data);
            out.flush();
            out.close();
            //post完成，读取post结果，暂时不处理
            readResponse(urlconn);
        } catch (Exception e) {
            NsLog.d("FileDownloader", "httpConnect: " + e.toString());
        }
    }

    /**
     * Both branches yield an HttpURLConnection with the same settings; the https cast changes only
     * the static type. The body must be written before the response is read.
     */
    private static HttpURLConnection openPostConnection(Context context,String urlStr)throws IOException{
        HttpURLConnection urlconn;
        URL url = new URL(urlStr);
        if (url.getProtocol().equals("https")) {
            urlconn = (HttpsURLConnection) url.openConnection();
        } else {
            urlconn = (HttpURLConnection) url.openConnection();
        }
        urlconn.setDoInput(true);//设置输入流
        urlconn.setDoOutput(true);//设置输出流
        urlconn.setConnectTimeout(NetConsts.CONNECT_TIMEOUT);//设置连接超时时间
        urlconn.setReadTimeout(60000);//设置读取数据超时时间
        urlconn.setUseCaches(false);
        // Set method
        urlconn.setRequestMethod("POST");
        urlconn.setRequestProperty("connection", "Keep-Alive");
        urlconn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        return urlconn;
    }

    /**
     * Joins body lines without their line breaks, e.g. lines "a" and "b" become "ab". On any
     * error, such as an error status making getInputStream throw, it logs and returns what was
     * read so far, possibly "".
     */
    private static String readResponse(HttpURLConnection urlconn){
        // Get response data
        String result ="";
        try{
            InputStream is = urlconn.getInputStream();
            InputStreamReader inputreader = new InputStreamReader(is);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line;
            //分行读取
            while ((line = buffreader.readLine()) != null) {
                result += line;
            }
            buffreader.close();
            NsLog.d("FileDownloader", "------上传结果----------"+ result);
        }catch (Exception e){
            NsLog.e("FileDownloader", "get upload result error:" + e.toString());
        }finally {
            urlconn.disconnect();
        }
        return result;
    }

    /**
     * Follows the same probe-then-range sequence as fetch and is the one downloadToExternal calls;
     * returns true only for a complete file.
     */
    public boolean fetchWithResume(File file) {
        HttpsURLConnection conn = null;

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                NsLog.e("FileDownloader", "exception:" + e);
                return false;
            }
        }

        try {
            URL url = new URL(this.url);
            conn = (HttpsURLConnection) url.openConnection();
            boolean downloadContinue = false; //是否断点续传
            configureConnection(conn);

            if (cacheEntry == null) {
                NsLog.d("FileDownloader", "第一次下载文件，开始下载");
            } else {
                NsLog.d("FileDownloader", "存在下载记录，尝试使用断点续传");
                //判断是否支持断点续传
                if (!this.canResume(conn, file)) {
                    // 不支持，删除原来的文件
                    NsLog.d("FileDownloader", "该文件不支持断点续传，重新下载！");
                    file.delete();
                    file.createNewFile();
                    EmmCore.getUsageMap().remove(this.url);
                } else {
                    //支持断点续传
                    NsLog.d("FileDownloader", "该文件支持断点续传，继续下载！");
                    conn.disconnect();
                    conn = (HttpsURLConnection) url.openConnection();
                    configureConnection(conn);
                    conn.setRequestProperty("Range", "bytes=" + this.cacheEntry.startTime
                            + "-");//设置请求参数到连接中
                    downloadContinue = true;
                }
            }
            if (conn != null) {
                String lastModified = conn.getHeaderField("Last-Modified");
                if (lastModified != null) {
                    this.lastModified = lastModified;
                }

                int responseCode = conn.getResponseCode();
                NsLog.i("FileDownloader", "1.4#responseCode:" + responseCode);
                if (responseCode == 200 || responseCode == 206) {
                    return this.transferContent(conn, file, downloadContinue);
                }
            }
        } catch (Exception e) {
            NsLog.e("FileDownloader", "exception:" + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }

}
