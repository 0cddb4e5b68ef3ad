/*
 * Runs posted tasks one at a time on a single background HandlerThread, which is created on the
 * first post and never stopped.
 */
package app.emm;

import android.os.Handler;
import android.os.HandlerThread;

public class OperatorThread {

    private static volatile Handler handler;

    private static HandlerThread thread;

    private static boolean started = false;

    private static void initThread(){
        thread = new HandlerThread("operator_thread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    private static synchronized void postWithDelay(Runnable runnable, long delay) {
        // Because the method is synchronized, only one thread is created even when the first posts
        // race.
        if (!started) {
            started = true;
            initThread();
        }
        handler.postDelayed(runnable,delay);
    }

    public static void post(Runnable runnable){
       postWithDelay(runnable,0);
    }
}
