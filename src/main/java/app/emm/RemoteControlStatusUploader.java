/*
 * Runnable that sends a remote-control status report. It adds the device UDID to the request's
 * content values under ClientUID, sends the command of the given type through a new
 * AccountProcessor, and only logs the outcome.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.component.net.response.info.OperInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class RemoteControlStatusUploader implements Runnable {

    private static final String TAG =  RemoteControlStatusUploader.class.getSimpleName();
    private Context context;
    private RequestData request;
    private int requestType;

    public RemoteControlStatusUploader(Context context, int requestType,
                                       RequestData request) {
        this.context = context;
        this.request = request;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        AccountProcessor accountProcessor = new AccountProcessor(context);
        String UDID = EmmSDK.getDeviceInfoManager().getUdid();
        // The shared content values object is changed in place, so the caller's RequestData also
        // gains ClientUID.
        ContentValues contentValues = this.request.contentValues;
        contentValues.put("ClientUID", UDID);
        this.request.contentValues = contentValues;
        // new Handler() binds to the thread running this task, so that thread needs a Looper or
        // the constructor throws.
        ReplyInfo replyInfo = accountProcessor.sendCommand(requestType, this.request,
                new Handler());
        // Success means operInfo.result equals 1. Any other result, or a missing operInfo, logs
        // nothing.
        if (replyInfo != null) {
            OperInfo operInfo = replyInfo.operInfo;
            if (operInfo != null && operInfo.result == 1) {
                NsLog.d(TAG,"RemoteControlStatusUpload success");
            }
        } else {
            NsLog.d(TAG,"RemoteControlStatusUpload response=null");
        }
    }
}
