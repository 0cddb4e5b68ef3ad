/*
 * Mutable holder for one download's progress: a state code, timing, the total and finished
 * amounts, the percent, a readiness flag, the last error and the listener to notify. Setters
 * neither validate nor synchronize, so keeping percent consistent with finished and length is left
 * to callers.
 */
package app.emm;

@SuppressWarnings("unused")
public class DownloadStatus {

    private int status;
    private long time;
    private long length;
    private long finished;
    private int percent;
    private boolean ready;
    private EmmException error;
    private DownloadListener callback;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * The stored EmmException is handed out typed as a plain Exception.
     */
    public Exception getError() {
        return error;
    }

    public void setError(EmmException error) {
        this.error = error;
    }

    public DownloadListener getCallback() {
        return callback;
    }

    public void setCallback(DownloadListener callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        // time is printed, but ready, error and callback are left out of the text.
        return "NQDownloadStatus{" +
                "status=" + status +
                ", time=" + time +
                ", length=" + length +
                ", finished=" + finished +
                ", percent=" + percent +
                '}';
    }
}
