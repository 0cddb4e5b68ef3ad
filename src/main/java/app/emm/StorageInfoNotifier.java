/*
 * Main-thread runnable posted by StorageInfoTask that hands the finished StorageData to that
 * task's listener.
 */
package app.emm;

import com.zenraria.emmsdk.api.model.StorageData;

class StorageInfoNotifier implements Runnable {

    final StorageData data;
    final StorageInfoTask task;

    StorageInfoNotifier(StorageInfoTask task, StorageData data) {
        this.task = task;
        this.data = data;
    }

    @Override
    public void run() {
        this.task.listener.onFinish(this.data);
    }
}
