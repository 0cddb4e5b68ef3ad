/*
 * The connect phase of a download (ConnectTask): it probes the source once and tells its listener
 * the total length and whether ranges are accepted. start() asks it to pause and cancel() to
 * cancel; isFinished() and isCancelled() say which of the two was asked.
 */
package app.emm;

public interface Task {

    /**
     * Asks the connect to stop as paused.
     */
    void start();

    void cancel();

    boolean isCancelled();

    /**
     * True once a pause was asked.
     */
    boolean isFinished();

    /**
     * Callbacks of the connect phase, called on the thread that runs the connect.
     */
    interface TaskListener {

        /**
         * The connect has begun.
         */
        void onResume();

        /**
         * Connected: time taken in ms, total length of the file in bytes, and whether the server
         * honours Range requests.
         */
        void onProgress(long time, long length, boolean acceptRanges);

        /**
         * The connect stopped because a pause was asked.
         */
        void onCancel2();

        void onResult2(EmmException e);

        /**
         * The connect stopped because a cancel was asked.
         */
        void onFinish();
    }
}
