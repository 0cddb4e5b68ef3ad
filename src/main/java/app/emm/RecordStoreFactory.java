/*
 * Gives TaskScheduler the RecordStore its downloads save their per-thread progress in: the
 * DOWNLOAD_THREAD_INFO table of the downloader database.
 */
package app.emm;

import android.content.Context;

class RecordStoreFactory {

    static RecordStore create(Context context) {
        return new DownloadThreadDao(context.getApplicationContext());
    }
}
