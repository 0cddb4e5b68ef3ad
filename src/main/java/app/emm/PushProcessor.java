/*
 * Base of every push command handler. ModuleFactory builds one subclass per command code and
 * PushCommandManager calls process(PushModel), which returns 1 when the command was carried out
 * and 0 when it failed. The base holds the Context, a log tag named after the concrete handler,
 * the result the subclasses fill in, and the small helpers they share: parsing the aps payload,
 * building a follow-up request keyed by the push flow number, and suppressing an alert that
 * repeats one shown moments earlier.
 */
package app.emm;

import android.content.Context;
import android.os.SystemClock;

import com.zenraria.emmsdk.base.model.PushApsModel;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class PushProcessor {
    /**
     * Alerts with the same key that arrive within this many milliseconds of the previous one are
     * not shown again (the server or the policy sync can deliver one push twice).
     */
    private static final long ALERT_WINDOW_MS = 3000;
    /** Key passed to isWithinWindow -> elapsed-realtime of its last alert, shared by all handlers. */
    private static final Map<Integer, Long> lastAlertTimes = new HashMap<Integer, Long>();

    protected Context context;
    protected String tag;
    /** 1 when the command succeeded, 0 when it failed; process returns it. */
    protected int result = 0;

    public PushProcessor(Context context) {
        this.context = context;
        this.tag = getClass().getSimpleName();
    }

    /**
     * Carries out the command held in the model.
     *
     * @return 1 for success, 0 for failure
     */
    public abstract int process(PushModel model);

    public String getTag() {
        return tag;
    }

    /** Parses the aps (alert) payload of a push; null when the text is not a valid aps object. */
    protected PushApsModel parseApsModel(String json) {
        return PushJsonUtil.parseApsModel(json);
    }

    /**
     * Builds the parameters of a request that answers this push: the common fields every request
     * carries (user id, client and protocol version) and the push flow number, which the request's
     * OperID reports (flow_num_key).
     */
    protected RequestData createFlowRequest(String flowNum) {
        RequestData requestData = RequestBuilder.fillParams(context, new NextActionInfo(), new RequestData());
        if (flowNum != null) {
            requestData.contentValues.put("flow_num_key", flowNum);
        }
        return requestData;
    }

    /**
     * Tells whether an alert with this key was already shown less than ALERT_WINDOW_MS ago, and
     * records the current time for the key either way.
     */
    protected boolean isWithinWindow(int key) {
        long now = SystemClock.elapsedRealtime();
        synchronized (lastAlertTimes) {
            Long last = lastAlertTimes.put(key, now);
            return last != null && now - last < ALERT_WINDOW_MS;
        }
    }
}
