/*
 * Runnable that sends one fence request to the server. It adds this device's UDID to the request
 * values, sends the command for the given fence type through AccountProcessor, and checks whether
 * the reply's operation result equals 1. A null reply is only logged.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.component.net.response.info.OperInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class InOutFenceTask implements Runnable {
    private Context context;
    private int fenceType = 0;
    private RequestData request = null;

    public InOutFenceTask(Context context, int fenceType, RequestData requestData){
        this.context = context;
        this.request = requestData;
        this.fenceType = fenceType;
    }

    @Override
    public void run() {
        AccountProcessor accProc = new AccountProcessor(context);
        ContentValues contentValues = this.request.contentValues;
        String udid = EmmSDK.getDeviceInfoManager().getUdid();
        // ClientUID is written into the request's own ContentValues, so the caller's RequestData
        // is changed as well.
        contentValues.put("ClientUID", udid);
        this.request.contentValues = contentValues;
        // new Handler() binds to the current thread's Looper, so run must execute on a thread that
        // has one; otherwise the constructor throws.
        ReplyInfo taskResp = accProc.sendCommand(fenceType, this.request,new Handler());
        if(taskResp != null){

            OperInfo operInfo = taskResp.operInfo;
            // Both a missing operInfo and a result other than 1 end the task without further
            // action.
            if(operInfo != null)
                if(operInfo.result == 1){
                    onFenceAccepted();
                }

        }else{
            NsLog.d("TaskInoutFence","TaskInoutFence response=null");
        }
    }

    private void onFenceAccepted(){

    }
}
