/*
 * Singleton that keeps DownloadTask objects under string keys in an insertion-ordered map and
 * refuses a new submit while the task under that key is running. init must be called before
 * submit, because it creates the record store, a fixed thread pool sized by max thread num, and a
 * dispatcher posting to the main thread, and submit hands all of these to each DownloadTask3.
 * Tasks report back through onTaskEvent, which removes their key. Map changes made by submit,
 * resumeTask, cancelTask and onTaskEvent happen under the scheduler's monitor.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskScheduler implements DownloadTask.TaskListener {
    private static volatile TaskScheduler instance;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Map<String, DownloadTask> taskMap;
    private TaskConfig config;
    private RecordStore cacheStore;
    private ExecutorService executor;
    private EventSink dispatcher;

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }

        return instance;
    }

    private TaskScheduler() {
        taskMap = new LinkedHashMap<>();
    }

    /**
     * Returns false only for a key mapped to a running task. An absent key, a null entry or a
     * stopped task all allow a new start. Callers hold the scheduler's monitor.
     */
    private boolean canStart(String taskKey) {

        if (taskMap.containsKey(taskKey)) {
            DownloadTask task = taskMap.get(taskKey);
            if (task == null) {
                return true;
            }

            if (!task.isRunning()) {
                return true;
            }

            return false;
        }

        return true;
    }

    public void init(Context context, TaskConfig config) {
        // With threadNum 3 and max 3 the check passes, while 4 and 3 throw. Only maxThreadNum
        // sizes the pool here.
        if (config.getThreadNum() > config.getMaxThreadNum()) {
            throw new IllegalArgumentException("thread num must < max thread num");
        }

        this.config = config;
        cacheStore = RecordStoreFactory.create(context);
        executor = Executors.newFixedThreadPool(this.config.getMaxThreadNum());
        dispatcher = new HandlerDispatcher(handler);
    }

    @Override
    public void onTaskEvent(final String taskKey, DownloadTask task) {
        // Removal is posted to the main thread and done under the same monitor as submit. Any
        // event removes the key, which lets a later submit with that key create a new task.
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (TaskScheduler.this) {
                    if (taskMap.containsKey(taskKey)) {
                        taskMap.remove(taskKey);
                    }
                }
            }
        });
    }

    /**
     * A submit for a running key is ignored and its listener is never attached. Otherwise the new
     * task replaces any stopped entry under the key, and pause is then called on it.
     */
    public void submit(Config conf, String taskKey, DownloadListener downloadListener) {
        synchronized (this) {
            if (canStart(taskKey)) {
                EventReporter taskReporter = new EventReporter(dispatcher, downloadListener);
                DownloadTask task = new DownloadTask3(conf, taskReporter, executor, cacheStore, taskKey, config, this);
                taskMap.put(taskKey, task);
                task.pause();
            }
        }
    }

    public void resumeTask(String taskKey) {
        synchronized (this) {
            if (taskMap.containsKey(taskKey)) {
                DownloadTask task = taskMap.get(taskKey);
                // Unknown keys and null entries do nothing, and start is called only when
                // isRunning returns true.
                if (task != null && task.isRunning()) {
                    task.start();
                }
            }
        }
    }

    public void cancelTask(String taskKey) {
        synchronized (this) {
            if (taskMap.containsKey(taskKey)) {
                DownloadTask task = taskMap.get(taskKey);
                if (task != null) {
                    task.cancel();
                }
            }
        }
    }

    public void resumeAll() {
        // resumeAll and cancelAll walk the map on the main thread under the scheduler's monitor,
        // acting only on tasks that report running.
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (TaskScheduler.this) {
                    for (DownloadTask task : taskMap.values()) {
                        if (task != null && task.isRunning()) {
                            task.start();
                        }
                    }
                }
            }
        });
    }

    public void cancelAll() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (TaskScheduler.this) {
                    for (DownloadTask task : taskMap.values()) {
                        if (task != null && task.isRunning()) {
                            task.cancel();
                        }
                    }
                }
            }
        });
    }
}
