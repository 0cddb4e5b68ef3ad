/*
 * Runs one file download in two phases on a shared Executor. A ConnectTask first probes the source
 * and reports back through the three-argument onProgress, which stores range support and offset in
 * the FileTask. That callback then launches either several RangeFileDownloader workers over saved
 * or freshly split byte ranges, or one FileStreamRequest. Worker callbacks are gathered here:
 * completion, pause and cancel take effect only once every worker agrees, while a single failure
 * fails the whole download. Each outcome that ends the download is reported to the StateListener
 * and, keyed by taskKey, to the TaskListener.
 */
package app.emm;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

public class DownloadTask3 implements DownloadTask, Task.TaskListener, CancellableTask.TaskListener {
    private static final String TAG = "j";

    private Config taskInfo;

    private FileTask fileInfo;

    private List<CancellableTask> subTasks;

    private Task connector;

    private TaskConfig threadPolicy;

    private DownloadTask.TaskListener taskListener;

    /**
     * Time of the last forwarded progress report; 0 means none yet, which lets the first report
     * past the 200 ms throttle.
     */
    private long lastProgressTime;

    /**
     * Set once a throttled 100% report has been forwarded; after that the two-argument onProgress
     * ignores every call.
     */
    private boolean progressDone;

    /**
     * Takes the status codes of EventReporter: onPlayStart started (101), onPlayPause connecting
     * (102), onSeek connected (103), onProgress (104), onStop completed (105), onResume paused
     * (106), onBuffering and onBufferEnd connect / download canceled (107), onItemSelected and
     * onItemChanged connect / download failed (108).
     */
    private StateListener callback;

    /**
     * Phase code: 101 after pause(), 102 on onResume, 103 and then 104 as the connect result
     * launches workers; 105, 106, 107 and 108 are set together with the completed, paused,
     * canceled and failed callbacks.
     */
    private int state;

    private Executor executor;

    private RecordStore dao;

    private String taskKey;

    public DownloadTask3(
            Config taskInfo, StateListener callback, Executor downloadExecutor, RecordStore dao, String taskKey,
            TaskConfig threadPolicy, DownloadTask.TaskListener taskListener
    ) {
        this.taskInfo = taskInfo;
        this.callback = callback;
        this.executor = downloadExecutor;
        this.dao = dao;
        this.taskKey = taskKey;
        this.threadPolicy = threadPolicy;
        this.taskListener = taskListener;
        // start() and cancel() loop over subTasks without a null check, so the list must exist
        // from construction.
        init();
    }

    private void init() {
        fileInfo = new FileTask(taskInfo.value, taskInfo.name, taskInfo.file);
        subTasks = new LinkedList<>();
    }

    private void startConnect() {
        connector = new ConnectTask(taskInfo.name, this);
        // The connector is stored before it runs because its callbacks query it for isCancelled
        // and isFinished.
        executor.execute((Runnable) connector);
    }

    private void startSubTasks(long totalLength, boolean aceeptRanges) {
        // The state becomes 104 before any worker runs, so cancel() and start() see it while
        // workers are in flight.
        state = 104;
        createSubTasks(totalLength, aceeptRanges);
        for (CancellableTask t : subTasks) {
            executor.execute((Runnable) t);
        }
    }

    private void createSubTasks(long totalLength, boolean aceeptRanges) {
        subTasks.clear();
        if (aceeptRanges) {
            List<ThreadInfo> threadInfos = getThreadInfos(totalLength);
            // Sums the bytes already saved for each range, so a resumed download starts from them;
            // ranges with 100 and 50 finished give 150.
            long totalProgress = 0;
            for (ThreadInfo info : threadInfos) {
                totalProgress += info.getFinished();
            }
            fileInfo.setLength(totalProgress);
            // Only ranges that are not yet fully downloaded get a worker
            for (ThreadInfo info : threadInfos) {
                // A range with start 333, end 665 and 332 finished gives 665, which is not below
                // 665, so it gets no worker.
                if (info.getStart() + info.getFinished() < info.getEnd()) {
                    subTasks.add(new RangeFileDownloader(fileInfo, info, dao, this));
                }
            }
        } else {
            // The whole file is written again from byte 0, so an older, longer file must not
            // leave its tail behind.
            deleteFile();
            ThreadInfo singleInfo = createSingleInfo();
            subTasks.add(new FileStreamRequest(fileInfo, singleInfo, this));
        }
    }

    private List<ThreadInfo> getThreadInfos(long total) {
        // Saved ranges for this taskKey are reused as they are, which is how an interrupted
        // download resumes; new ranges are built only when nothing is stored.
        List<ThreadInfo> taskThreadList = this.dao.query2(this.taskKey);
        if (taskThreadList.isEmpty()) {
            // Nothing saved means a fresh download: an old file of that name would keep its tail
            // past the new length.
            deleteFile();
            int threadNum = this.threadPolicy.getThreadNum();
            // Split the file into equal ranges; the last range runs to the total length
            for (int i = 0; i < threadNum; i++) {
                long start = (total / threadNum) * i;
                // With total 1000 and 3 threads the share is 333, giving 0–332, 333–665 and
                // 666–1000; the last range ends at total and absorbs the remainder of the
                // division.
                long end = (i == threadNum - 1) ? total : (long) ((total / threadNum) * (i + 1) - 1);
                AppLog.d(TAG, "===getMultiThreadInfos==" + "start: " + start + "   end: " + end + "   length: " + total + "  average: " + total / threadNum);
                taskThreadList.add(new ThreadInfo(i, this.taskKey, this.taskInfo.name, start, end, 0));
            }
        }
        return taskThreadList;
    }

    private ThreadInfo createSingleInfo() {
        return new ThreadInfo(0, this.taskKey, this.taskInfo.name, 0);
    }

    private boolean isAllComplete() {
        if (subTasks == null) return false;
        boolean flag = true;
        for (CancellableTask t : subTasks) {
            if (!t.isDone()) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    private boolean isAllPaused() {
        boolean flag = true;
        // An empty worker list yields true, so a pause before workers exist takes effect at once.
        for (CancellableTask t : subTasks) {
            if (t.isRunning()) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    private boolean isAllCanceled() {
        boolean flag = true;
        for (CancellableTask t : subTasks) {
            if (t.isRunning()) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    private void deleteFromDB() {
        AppLog.d(TAG, "deleteFromDB  name:" + fileInfo.getName());
        // Removes the stored ranges, so a later run splits the file afresh instead of resuming.
        this.dao.delete(this.taskKey);
    }

    private void deleteFile() {
        AppLog.d(TAG, "deleteFile  name:" + fileInfo.getName());
        File file = new File(fileInfo.getFile(), fileInfo.getName());
        // Only a regular file at fileInfo's directory and name is removed, and the result of
        // delete() is not checked.
        if (file.exists() && file.isFile())
            file.delete();
    }

    private void failSubTasks() {
        if (subTasks == null) return;
        for (CancellableTask t : subTasks) {
            if (t.isRunning())
                t.begin();
        }
    }


    @Override
    public boolean isRunning() {
        return (state == 101 || state == 102 || state == 103 || state == 104);
    }

    @Override
    public void pause() {
        state = 101;
        callback.onPlayStart();
        startConnect();
    }

    @Override
    public void start() {
        if (connector != null)
            connector.start();
        // When workers were never launched (state not 104), the pause check in onSuccess runs here
        // directly.
        for (CancellableTask t : subTasks) {
            t.begin();
        }
        if (state != 104)
            onSuccess();
    }

    @Override
    public void cancel() {
        if (connector != null) {
            connector.cancel();
        }

        for(CancellableTask t : subTasks) {
            t.cancel();
        }

        // Outside state 104, onCancel runs here at once; in state 104 that step is left to the
        // callbacks of the workers.
        if(state != 104) {
            onCancel();
        }
    }

    public void notifyManager() {
        this.taskListener.onTaskEvent(this.taskKey, this);
    }

    @Override
    public void onResume() {
        state = 102;
        callback.onPlayPause();
    }

    @Override
    public void onProgress(long length, long progress, boolean acceptRange) {
        AppLog.d(TAG, "onConnected  length:" + progress + "   isAcceptRanges:" + acceptRange + "   name:" + fileInfo.getName());
        // A connect result that arrives after the connector was cancelled removes the stored
        // ranges and the file instead of starting workers.
        if (connector.isCancelled()) {
            onFinish();
        } else {
            state = 103;
            callback.onSeek(length, progress, acceptRange);
            fileInfo.setFlag(acceptRange);
            fileInfo.setOffset(progress);
            // The second argument becomes both the split total for ranges and the FileTask offset.
            startSubTasks(progress, acceptRange);
        }
    }

    @Override
    public void onCancel2() {
        onSuccess();
    }

    @Override
    public void onResult2(EmmException e) {
        AppLog.d(TAG, "onConnectFailed :" + e.getMessage());
        // A cancelled connector takes precedence over a finished one, and only a connector that is
        // neither is reported as a connect failure.
        if(this.connector.isCancelled()) {
            this.onFinish();
        } else {
            if(this.connector.isFinished()) {
                this.onSuccess();
            } else {
                this.state = 108;
                this.callback.onItemSelected(e);
                this.notifyManager();
            }
        }
    }

    @Override
    public void onProgress(long progress, long length) {
        if (this.progressDone) return;

        // length must be non-zero because it is the divisor; 512 of 2048 bytes gives 25.
        int p = (int) (progress * 100 / length);
        long current = System.currentTimeMillis();

        // Report progress at most every 200 ms, but never drop the final 100%
        if (this.lastProgressTime != 0 && current - this.lastProgressTime < 200) {
            if (p == 100) {
                this.progressDone = true;
                this.callback.onProgress(progress, length, p);
            }
            return;
        }

        // Reached on the first report and after 200 ms or more; a 100% report on this path does
        // not set progressDone.
        this.callback.onProgress(progress, length, p);
        this.lastProgressTime = System.currentTimeMillis();
    }

    @Override
    public void onStart() {
        AppLog.d(TAG, "onDownloadCompleted   name:" + this.fileInfo.getName());

        // Each call logs, but stored ranges are deleted and completion is reported only once every
        // worker reports isDone.
        if(this.isAllComplete()) {
            this.deleteFromDB();
            this.state = 105;
            AppLog.d(TAG, "onDownloadCompleted   isAllComplete  true====name:" + this.fileInfo.getName());
            this.callback.onStop();
            this.notifyManager();
        }
    }

    @Override
    public void onSuccess() {
        AppLog.d(TAG, "onDownloadPaused   name:" + this.fileInfo.getName());
        if(this.isAllPaused()) {
            this.state = 106;
            AppLog.d(TAG, "onDownloadPaused    isAllPaused  true====name:" + this.fileInfo.getName());
            this.callback.onResume();
        }
    }

    @Override
    public void onCancel() {
        AppLog.d(TAG, "onDownloadCanceled   name:" + this.fileInfo.getName());
        if(this.isAllCanceled()) {
            this.deleteFromDB();
            deleteFile();
            this.state = 107;
            AppLog.d(TAG, "onDownloadCanceled   isAllCanceled  true====name:" + this.fileInfo.getName());
            this.callback.onBufferEnd();
            this.notifyManager();
        }
    }


    @Override
    public void onResult(EmmException e) {
        AppLog.d(TAG, "onDownloadFailed   name:" + this.fileInfo.getName());
        // Every still-running worker receives begin() before the failure is reported and the
        // manager is notified.
        this.failSubTasks();
        this.state = 108;
        AppLog.d(TAG, "onDownloadFailed   one failed is equals all failed");
        this.callback.onItemChanged(e);
        this.notifyManager();
    }

    @Override
    public void onFinish() {
        // Clears stored ranges and the file, then reports a connect cancel rather than a download
        // cancel.
        deleteFromDB();
        deleteFile();
        state = 107;
        callback.onBuffering();
        notifyManager();
    }
}
