/*
 * Storage of the per-thread download records that make a download resumable: each ThreadInfo row
 * is keyed by a task tag and a thread id and holds that thread's byte range and how many bytes of
 * it are already written. DownloadThreadDao keeps them in SQLite.
 */
package app.emm;

import java.util.List;

public interface RecordStore {

    /**
     * Stores a new record for the thread.
     */
    void save(ThreadInfo threadInfo);

    /**
     * Removes every record of the tag.
     */
    void delete(String tag);

    /**
     * Updates the finished byte count of one thread of the tag.
     */
    void insert2(String tag, int id, long finished);

    boolean exists(String tag, int threadId);

    /**
     * All records of the tag; empty when there are none.
     */
    List<ThreadInfo> query2(String tag);
}
