/*
 * One worker of a download (RangeFileDownloader for a byte range, FileStreamRequest for the whole
 * file). begin() asks it to pause and cancel() to cancel; isRunning() stays true until it has
 * stopped for any reason, isDone() is true once its part is completely written.
 */
package app.emm;

public interface CancellableTask {

    boolean isDone();

    boolean isRunning();

    /**
     * Asks the worker to stop as paused; its progress is kept.
     */
    void begin();

    void cancel();

    /**
     * Callbacks of the workers. The workers of one download share the listener and call it while
     * holding its monitor, so it sees one worker's change at a time.
     */
    interface TaskListener {

        /**
         * Bytes of the whole file written so far, and the file length.
         */
        void onProgress(long finished, long length);

        /**
         * The worker completed its part.
         */
        void onStart();

        /**
         * The worker stopped as paused.
         */
        void onSuccess();

        /**
         * The worker stopped as cancelled.
         */
        void onCancel();

        /**
         * The worker failed.
         */
        void onResult(EmmException e);
    }
}
