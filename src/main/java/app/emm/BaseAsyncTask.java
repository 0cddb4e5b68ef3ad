/*
 * Base of the SDK's query tasks (register, activate, user profile) that run one server request off
 * the main thread. The caller passes a tip text, a main-looper handler and a tip flag: when the
 * flag is 1 the tip is shown as a toast once the background work starts. A cancelled task sends
 * message 123 to the handler, which the subclasses' handlers turn into the callback code -2.
 */
package app.emm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenraria.emmsdk.consts.NsLog;

public class BaseAsyncTask extends AsyncTask<String, Void, Integer> {

    /**
     * Message what sent to the handler when the task is cancelled.
     */
    private static final int MSG_CANCELLED = 123;

    protected Handler handler;

    private final Context context;

    private final String tip;

    private final int showTip;

    public BaseAsyncTask(Context context, String tip, Handler handler, int showTip) {
        this.context = context.getApplicationContext();
        this.tip = tip;
        this.handler = handler;
        this.showTip = showTip;
    }

    /**
     * Subclasses call this first; it shows the tip on the handler's thread and returns 0. The
     * subclass's own result is what the task returns.
     */
    @Override
    protected Integer doInBackground(String... params) {
        NsLog.d("BaseAsyncTask", getClass().getSimpleName() + " start, tip:" + tip);
        if (showTip == 1 && !TextUtils.isEmpty(tip) && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        NsLog.d("BaseAsyncTask", getClass().getSimpleName() + " finished:" + result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        NsLog.d("BaseAsyncTask", getClass().getSimpleName() + " cancelled");
        if (handler != null) {
            handler.sendEmptyMessage(MSG_CANCELLED);
        }
    }
}
