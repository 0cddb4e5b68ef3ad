/*
 * Runnable that waits one second, then sends a command carrying the device UDID through
 * AccountProcessor and logs whether the reply reported success.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class ExceptionEraseTask implements Runnable
{
    private Context context;
    private RequestData request;
    private int commandId;

    public ExceptionEraseTask(Context context, int commandId, RequestData request)
    {
        this.context = context;
        this.request = request;
        this.commandId = commandId;
    }

    @Override
    public void run()
    {
        try
        {
            // An interrupt during the pause is only logged, and the command is still sent.
            Thread.sleep(1000);
        }
        catch(InterruptedException e)
        {
            NsLog.e("TaskEraseException", "exception:" + e);
        }

        AccountProcessor ap = new AccountProcessor(context);
        String udid = EmmSDK.getDeviceInfoManager().getUdid();
        // Mutates the caller's RequestData in place. contentValues must be non-null, or put
        // throws.
        ContentValues cv = request.contentValues;
        cv.put("ClientUID", udid);
        request.contentValues = cv;
        // A no-argument Handler binds to the current thread's Looper. run must therefore execute
        // on a thread that has one, or the constructor throws.
        Handler handler = new Handler();
        ReplyInfo reply = ap.sendCommand(commandId, request, handler);
        if(reply != null)
        {
            // Success requires operInfo.result == 1. A null reply or a null operInfo is logged as
            // failure.
            if(reply.operInfo != null && reply.operInfo.result == 1)
            {
                NsLog.d("TaskEraseException", "上报擦除异常cmd3120成功");

            }
            else
            {
                NsLog.d("TaskEraseException", "报擦除异常cmd3120失败,获取到的result为:"
                        + (reply.operInfo != null ? reply.operInfo.result : null));
            }
        }
        else
        {
            NsLog.d("TaskEraseException", "报擦除异常cmd3120失败reply=null");
        }
    }
}
