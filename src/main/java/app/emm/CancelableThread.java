/*
 * Base of the SDK's one-shot request threads (login, logout, password change, message count,
 * common requests). The owner stops a running request with cancel(), which marks the thread
 * cancelled and interrupts it, so a request blocked in a sleep or an interruptible read ends early.
 * Subclasses keep their own context; the name of the thread is the subclass name.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

public class CancelableThread extends Thread {

    private volatile boolean cancelled;

    public CancelableThread(Context context) {
        super();
        setName(getClass().getSimpleName());
    }

    public void cancel() {
        NsLog.d("CancelableThread", "cancel " + getClass().getSimpleName());
        cancelled = true;
        interrupt();
    }

    @Override
    public void run() {
        if (cancelled) {
            NsLog.d("CancelableThread", getClass().getSimpleName() + " cancelled before run");
        }
    }
}
