/*
 * Runs one server operation on a worker thread and reports the outcome on the main thread. run
 * builds the request data for operaID, merges the caller's params into it and sends it through
 * AccountProcessor. It then posts either onSuccess with the reply data or onFailed with an error
 * code to the callback.
 */
package com.zenraria.emmsdk.base.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.CommonCallback;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.emm.AccountProcessor;
import app.emm.CancelableThread;
import app.emm.RequestBuilder;
import app.emm.RequestData;

public class CommonRequestThread extends CancelableThread {
    private int operaID;
    private Context context;
    private CommonCallback commonCallback;
    private Handler uiHandler;
    private Map<String, String> params;

    public CommonRequestThread(Context context, int operaID, CommonCallback commonCallback, HashMap<String, String> params) {
        super(context);
        this.context = context;
        this.operaID = operaID;
        this.commonCallback = commonCallback;
        // Bound to the main looper in the constructor, so callbacks land on the UI thread
        // whichever thread later executes run.
        this.uiHandler = new Handler(Looper.getMainLooper());
        this.params = params;
    }


    @Override
    public void run() {
        super.run();

        AccountProcessor accountProcessor = new AccountProcessor(context);
        RequestData data = RequestBuilder.buildParams(context, operaID);
        if (params != null) {
            Set<Map.Entry<String, String>> set = params.entrySet();
            for (Map.Entry<String, String> item :
                    set) {

                String key = item.getKey();
                String value = item.getValue();
                // Entries with a null or empty key or value are skipped, so params never adds
                // blank fields to the request.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    data.contentValues.put(key, value);
                }
            }
        }
        final ReplyInfo reply = accountProcessor.sendCommand(operaID, data, (Handler) null);

        // The request is still sent when no callback is given; only the reporting is skipped.
        if (null == commonCallback) {
            return;
        }
        if (null != reply && null != reply.replayInfoModel) {
            final int result = reply.replayInfoModel.result;
            // Only 1, the value of OPERR_SUCCESS, counts as success; any other result is passed on
            // unchanged as the error code.
            if (result == 1) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        commonCallback.onSuccess(reply.replayInfoModel.data);
                    }
                });
            } else {
                onFailed(result);
            }
        } else {
            // A null reply or a reply without its model is reported as -3, a value OperCmds never
            // uses.
            onFailed(-3);
        }
    }

    private void onFailed(final int errorCode) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                commonCallback.onFailed(errorCode);
            }
        });
    }
}
