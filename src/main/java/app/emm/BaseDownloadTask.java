/*
 * One worker of a download: a GET for its ThreadInfo's part of the file that writes the body into
 * the target file at the thread's current position, adding each chunk to the thread's finished
 * count and to the FileTask's total, and reporting progress to the shared
 * CancellableTask.TaskListener. Subclasses say which status they expect (206 for a range, 200 for
 * the whole file), which headers to send, how to open the file, and how the thread's record is
 * stored before the transfer (verifyChunk) and as it goes (recordProgress, called about once a
 * second and when the worker stops other than by cancel). begin() and cancel() are checked
 * between chunks; the worker then ends with onSuccess (paused) or onCancel, a finished body with
 * onStart, an error with onResult.
 */
package app.emm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Map;

public abstract class BaseDownloadTask extends HttpTask implements CancellableTask, Runnable {
    private static final int STATUS_RUNNING = 104;
    private static final int STATUS_COMPLETED = 105;
    private static final int STATUS_PAUSED = 106;
    private static final int STATUS_CANCELED = 107;
    private static final int STATUS_FAILED = 108;

    private static final long RECORD_INTERVAL = 1000;

    private final FileTask task;
    private final ThreadInfo threadInfo;
    private final CancellableTask.TaskListener listener;

    /**
     * Running from construction, so a download that is paused before its workers ran waits for
     * each of them to stop.
     */
    private volatile int status = STATUS_RUNNING;
    private volatile int command;

    public BaseDownloadTask(FileTask task, ThreadInfo threadInfo, CancellableTask.TaskListener listener) {
        this.task = task;
        this.threadInfo = threadInfo;
        this.listener = listener;
    }

    /**
     * Called before the request; stores the thread's record when it needs one.
     */
    protected abstract void verifyChunk(ThreadInfo threadInfo);

    protected abstract int getExpectedStatusCode();

    /**
     * Stores the thread's finished count.
     */
    protected abstract void recordProgress(ThreadInfo threadInfo);

    /**
     * Headers for the request; may be null.
     */
    protected abstract Map<String, String> getHttpHeaders(ThreadInfo threadInfo);

    /**
     * Opens the target file positioned at seek.
     */
    protected abstract RandomAccessFile openFile(File dir, String name, long seek) throws IOException;

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void run() {
        verifyChunk(threadInfo);
        try {
            checkPausedOrCanceled();
            execute(task.getUri());
        } catch (Exception e) {
            handleError(e);
            return;
        }
        synchronized (listener) {
            recordProgress(threadInfo);
            status = STATUS_COMPLETED;
            listener.onStart();
        }
    }

    private void handleError(Exception e) {
        EmmException error = e instanceof EmmException ? (EmmException) e
                : new EmmException(STATUS_FAILED, "Download error", e);
        AppLog.d(getLogTag(), getThreadTag() + "   download stopped: " + error.getCode() + " " + error.getMessage()
                + "   " + threadInfo);
        synchronized (listener) {
            if (error.getCode() == STATUS_CANCELED) {
                status = STATUS_CANCELED;
                listener.onCancel();
            } else if (error.getCode() == STATUS_PAUSED) {
                recordProgress(threadInfo);
                status = STATUS_PAUSED;
                listener.onSuccess();
            } else {
                recordProgress(threadInfo);
                status = STATUS_FAILED;
                listener.onResult(error);
            }
        }
    }

    private void checkPausedOrCanceled() throws EmmException {
        if (command == STATUS_CANCELED) {
            throw new EmmException(STATUS_CANCELED, "Download canceled");
        }
        if (command == STATUS_PAUSED) {
            throw new EmmException(STATUS_PAUSED, "Download paused");
        }
    }

    @Override
    protected void configureConnection(HttpURLConnection connection) {
        connection.setRequestProperty("Accept-Encoding", "identity");
        Map<String, String> headers = getHttpHeaders(threadInfo);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
    }

    @Override
    protected void handleResponseCode(HttpURLConnection connection, int responseCode) throws EmmException {
        if (responseCode != getExpectedStatusCode()) {
            throw new EmmException(STATUS_FAILED, "Unsupported response code: " + responseCode);
        }
        transfer(connection);
    }

    private void transfer(HttpURLConnection connection) throws EmmException {
        InputStream in = null;
        RandomAccessFile raf = null;
        try {
            in = connection.getInputStream();
            raf = openFile(task.getFile(), task.getName(), threadInfo.getStart() + threadInfo.getFinished());
            byte[] buffer = new byte[8 * 1024];
            long lastRecord = System.currentTimeMillis();
            long expected = connection.getContentLengthLong();
            long received = 0;
            int len;
            while (true) {
                checkPausedOrCanceled();
                len = in.read(buffer);
                if (len == -1) {
                    // A body that ends short of its Content-Length is a dropped connection, not
                    // a finished range.
                    if (expected >= 0 && received < expected) {
                        throw new IOException("unexpected end of stream: " + received + " of " + expected);
                    }
                    break;
                }
                received += len;
                raf.write(buffer, 0, len);
                synchronized (listener) {
                    threadInfo.setFinished(threadInfo.getFinished() + len);
                    task.setLength(task.getLength() + len);
                    listener.onProgress(task.getLength(), task.getOffset());
                }
                long now = System.currentTimeMillis();
                if (now - lastRecord >= RECORD_INTERVAL) {
                    recordProgress(threadInfo);
                    lastRecord = now;
                }
            }
        } catch (IOException e) {
            throw new EmmException(STATUS_FAILED, "Transfer error", e);
        } finally {
            close(in);
            close(raf);
        }
    }

    private void close(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            AppLog.d(getLogTag(), "close error: " + e);
        }
    }

    @Override
    public boolean isDone() {
        return status == STATUS_COMPLETED;
    }

    @Override
    public boolean isRunning() {
        return status == STATUS_RUNNING;
    }

    @Override
    public void begin() {
        command = STATUS_PAUSED;
    }

    @Override
    public void cancel() {
        command = STATUS_CANCELED;
    }
}
