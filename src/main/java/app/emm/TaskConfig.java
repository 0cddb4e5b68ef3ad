/*
 * Download settings handed to TaskScheduler.init: how many byte ranges (threads) one download is
 * split into when the server accepts ranges, and how many threads the shared download pool has.
 * DownloadTask3 reads the first to split a file, TaskScheduler sizes its pool with the second.
 */
package app.emm;

public class TaskConfig {
    private final int threadNum;
    private final int maxThreadNum;

    public TaskConfig(int threadNum, int maxThreadNum) {
        this.threadNum = threadNum;
        this.maxThreadNum = maxThreadNum;
    }

    public int getThreadNum() {
        return threadNum;
    }

    public int getMaxThreadNum() {
        return maxThreadNum;
    }
}
