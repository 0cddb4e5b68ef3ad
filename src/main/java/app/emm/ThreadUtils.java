/*
 * Shares one main-thread handler and one background worker through static methods; every method
 * silently drops a null runnable.
 */
package app.emm;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A single-thread executor runs background tasks one at a time in submission order; the
     * counter names the threads "AppThread # 1" and upward.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "AppThread # " + threadCounter.getAndIncrement());
        }
    });


    public static void postToMain(Runnable r) {

        if (r == null) return;

        mainHandler.post(r);

    }

    public static void postDelayed(Runnable r, int delay) {

        if (r == null) return;

        // delay is in milliseconds, counted from this call.
        mainHandler.postDelayed(r, delay);

    }

    public static void runInBackground(Runnable r) {

        if (r == null) return;

        executor.submit(r);
    }


}
