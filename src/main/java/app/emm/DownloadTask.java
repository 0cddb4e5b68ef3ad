/*
 * Contract for a download job that can be started, paused, cancelled and polled, plus a listener
 * receiving named action events.
 */
package app.emm;

@SuppressWarnings("unused")
public interface DownloadTask {

    /**
     * 启动任务.
     */
    void start();

    /**
     * 暂停任务.
     */
    void pause();

    void cancel();

    boolean isRunning();

    // 任务事件监听
    interface TaskListener {

        void onTaskEvent(String action, DownloadTask task);
    }
}
