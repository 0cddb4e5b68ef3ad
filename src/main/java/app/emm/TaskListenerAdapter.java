/*
 * Gives subclasses a DownloadListener base: they override only the callbacks they need, while
 * start, cancel and resume write a debug line and progress is ignored.
 */
package app.emm;

public abstract class TaskListenerAdapter implements DownloadListener {
    private static final String TAG = "n";

    @Override
    public void onStart() {
        AppLog.d(TAG, "onStarted");
    }

    @Override
    public void onProgress(long fileSize, long downloadedSize, int progress) {
    }

    @Override
    public void onCancel() {
        AppLog.d(TAG, "onPaused");
    }

    @Override
    public void onResume() {
        AppLog.d(TAG, "onCanceled");
    }
}
