/*
 * Downloads one byte range of a file for a single thread as part of BaseDownloadTask. Each request
 * asks the server only for the bytes not yet written, and a 206 response is the success status.
 * The file is opened at the matching offset so writing picks up where it stopped. Each thread's
 * record and its finished count are kept in a RecordStore, and when no store is given, nothing is
 * saved.
 */
package app.emm;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class RangeFileDownloader extends BaseDownloadTask {

    private RecordStore listener;

    public RangeFileDownloader(FileTask task, ThreadInfo threadInfo, RecordStore listener, CancellableTask.TaskListener taskListener) {
        super(task, threadInfo, taskListener);
        this.listener = listener;
    }

    @Override
    protected void verifyChunk(ThreadInfo threadInfo) {
        if (listener == null) {
            return;
        }

        // The record is saved only when none exists for this tag and id, so a resumed thread does
        // not get a second row.
        boolean exists = listener.exists(threadInfo.getTag(), threadInfo.getId());
        if (!exists) {
            listener.save(threadInfo);
        }
    }

    @Override
    protected int getExpectedStatusCode() {
        // 206 is HTTP Partial Content, the status a server sends back for a Range request it
        // honours.
        return 206;
    }

    @Override
    protected void recordProgress(ThreadInfo threadInfo) {
        if (listener != null && threadInfo != null) {
            // Saves the running finished count, which getHttpHeaders later adds to the start
            // offset when the download resumes.
            listener.insert2(threadInfo.getTag(), threadInfo.getId(), threadInfo.getFinished());
        }
    }

    @Override
    protected Map<String, String> getHttpHeaders(ThreadInfo threadInfo) {
        Map<String, String> map = new HashMap<>();
        if (threadInfo != null) {
            // Resume offset example: start 1000, finished 200 and end 1999 give "bytes=1200-1999".
            // The HTTP end offset is inclusive.
            long start = threadInfo.getStart() + threadInfo.getFinished();
            long end = threadInfo.getEnd();
            String value = "bytes=" + start + "-" + end;
            map.put("Range", value);

            AppLog.d(this.getLogTag(), this.getThreadTag() + "===getHttpHeaders===" + "start: " + start + "   end: " + end);
        }

        return map;
    }

    @Override
    protected RandomAccessFile openFile(File dir, String name, long seek) throws IOException {
        if (dir != null && !dir.exists()) {
            boolean s = dir.mkdirs();
            AppLog.d(this.getLogTag(), this.getThreadTag() + "  getFile => dir not exists mkDirs===dir.mkdirs()===result===" + s);
        }
        File extFile = new File(dir, name);
        boolean r = extFile.exists();
        if (!r) {
            boolean r2 = extFile.createNewFile();
            AppLog.d(this.getLogTag(), this.getThreadTag() + "   getFile => file not exists mkDir===file.createNewFile()====result===" + r2);
        }
        //rwd 读,写,同步整个文件内容到文件存储设备
        RandomAccessFile raf = new RandomAccessFile(extFile, "rwd");
        // The caller's seek offset has to match the Range start, or the bytes would land at the
        // wrong place in the file.
        raf.seek(seek);
        return raf;
    }

    protected String getLogTag() {
        return RangeFileDownloader.class.getSimpleName();
    }
}
