/*
 * The connect phase of a download: one GET with "Range: bytes=0-" that learns the file length and
 * whether the server honours ranges (206 means it does, 200 that it sends the whole file only),
 * without reading the body. The result goes to the Task.TaskListener: onResume when it starts,
 * then onProgress with the time taken, the length and the range flag, or onCancel2 / onFinish when
 * a pause / cancel was asked meanwhile, or onResult2 on failure.
 */
package app.emm;

import java.net.HttpURLConnection;

public class ConnectTask extends HttpTask implements Task, Runnable {
    private static final String TAG = ConnectTask.class.getSimpleName();

    private final String uri;
    private final Task.TaskListener listener;

    private volatile boolean paused;
    private volatile boolean cancelled;

    private long length;
    private boolean acceptRanges;

    public ConnectTask(String uri, Task.TaskListener listener) {
        this.uri = uri;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onResume();
        long startTime = System.currentTimeMillis();
        try {
            execute(uri);
            checkPausedOrCancelled();
        } catch (Exception e) {
            handleError(e);
            return;
        }
        listener.onProgress(System.currentTimeMillis() - startTime, length, acceptRanges);
    }

    private void checkPausedOrCancelled() throws EmmException {
        if (cancelled) {
            throw new EmmException(107, "Connection canceled");
        }
        if (paused) {
            throw new EmmException(106, "Connection paused");
        }
    }

    private void handleError(Exception e) {
        EmmException error = e instanceof EmmException ? (EmmException) e
                : new EmmException(108, "Connect error", e);
        AppLog.d(TAG, getThreadTag() + "   connect stopped: " + error.getCode() + " " + error.getMessage());
        if (error.getCode() == 107) {
            listener.onFinish();
        } else if (error.getCode() == 106) {
            listener.onCancel2();
        } else {
            listener.onResult2(error);
        }
    }

    @Override
    protected void configureConnection(HttpURLConnection connection) {
        connection.setRequestProperty("Range", "bytes=0-");
        connection.setRequestProperty("Accept-Encoding", "identity");
    }

    @Override
    protected void handleResponseCode(HttpURLConnection connection, int responseCode) throws EmmException {
        if (responseCode == HttpURLConnection.HTTP_OK) {
            acceptRanges = false;
        } else if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
            acceptRanges = true;
        } else {
            throw new EmmException(108, "Unsupported response code: " + responseCode);
        }
        length = readLength(connection, acceptRanges);
        if (length <= 0) {
            throw new EmmException(108, "Unknown content length: " + length);
        }
    }

    /**
     * For a 206 reply the total is the part after the slash of Content-Range ("bytes 0-999/1000"),
     * else the Content-Length.
     */
    private static long readLength(HttpURLConnection connection, boolean ranged) {
        if (ranged) {
            String range = connection.getHeaderField("Content-Range");
            if (range != null) {
                int slash = range.lastIndexOf('/');
                if (slash >= 0) {
                    try {
                        return Long.parseLong(range.substring(slash + 1).trim());
                    } catch (NumberFormatException e) {
                        AppLog.d(TAG, "bad Content-Range: " + range);
                    }
                }
            }
        }
        return connection.getContentLengthLong();
    }

    @Override
    public void start() {
        paused = true;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isFinished() {
        return paused;
    }
}
