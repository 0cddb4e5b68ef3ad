/*
 * Sends one device request on a worker thread and reports the outcome to an optional Handler. run
 * waits three seconds and sends the command through AccountProcessor. The reply then becomes a
 * message: 61 when there is no reply or no operation info, the server's result code when it isn't
 * 1, and 0 after success handling. Any next action in the reply is executed once as well.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.component.net.response.info.OperInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

/**
 * 设备初始化任务
 */
public class InitDeviceTask implements Runnable {

    private int taskCode = -1;
    private Context context;
    private RequestData request = null;
    private Handler handler = null;

    public InitDeviceTask(Context context, int taskCode, RequestData request, Handler handler) {
        this.context = context;
        this.request = request;
        this.taskCode = taskCode;
        this.handler = handler;
    }


    private void handleReply(ReplyInfo reply) {
        // Only task code 3101 counts as device initialisation. It marks the device as registered,
        // sets the upload flag and initialises the contact white list.
        if (taskCode == 3101) {
            NsLog.debugRegister("TaskInitDevice", "设备初始化成功");
            RegisterFlagFile.markRegistered();

            SettingInfo.setUploadInitDevice(true);
            ContactWhiteListHistory.init(context);
        }

        if (reply.nextActionInfo != null) {
            NsLog.d("TaskInitDevice", "nextAction =" + reply.nextActionInfo.excuteFlag);
            ExecOperatorOrder.execute(context, reply.nextActionInfo);
        }
    }

    @Override
    public void run() {
        NsLog.d("TaskInitDevice", "run " + taskCode);

        // 发送请求前休眠3秒
        try {
            // An interrupt cuts the wait short and is only logged; the request is still sent.
            Thread.sleep(3 * 1000);
        } catch (InterruptedException e) {
            NsLog.e("TaskInitDevice", "exception:" + e);
        }

        AccountProcessor processor = new AccountProcessor(context);
        ReplyInfo reply = processor.sendCommand(taskCode, request, handler);
        OperInfo operInfo;
        // The assignment inside the condition reads operInfo only when reply is non-null. A null
        // handler suppresses every message.
        if (reply == null || (operInfo = reply.operInfo) == null) {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(61));
            }
        } else {
            int status = operInfo.result;
            if (status != 1) {
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(status));
                }
            } else {
                handleReply(reply);
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(0));
                }
            }
            if (status != 1 && reply.nextActionInfo != null) {
                NsLog.d("TaskInitDevice", "nextAction =" + reply.nextActionInfo.excuteFlag);
                ExecOperatorOrder.execute(context, reply.nextActionInfo);
            }

        }
    }

}
