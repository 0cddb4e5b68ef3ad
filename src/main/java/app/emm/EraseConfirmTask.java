/*
 * Confirms a pending device erase with the server on a worker thread, then wipes the device
 * through DeviceWiper unless the reply rules the wipe out. run waits one second, writes the device
 * UDID into the request parameters, sends the command through AccountProcessor, and then checks
 * the reply's operation result and its erase-confirm node.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.component.net.response.info.EraseConfirm;
import com.zenraria.emmsdk.component.net.response.info.OperInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class EraseConfirmTask implements Runnable {
    private int cmd;
    private Context context;
    private RequestData request;

    public EraseConfirmTask(Context context, int i, RequestData d) {
        this.context = context;
        this.request = d;
        this.cmd = i;
    }

    @Override
    public void run() {
        // An interrupt during the one-second wait is only logged, and the request is still sent.
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            NsLog.e("TaskEraseConfirm", "exception:" + e);
        }
        AccountProcessor accountProcessor = new AccountProcessor(this.context);

        String udid = EmmSDK.getDeviceInfoManager().getUdid();

        // The UDID goes into the same ContentValues held by the caller's RequestData, so the
        // caller also sees the added ClientUID entry. The reassignment below stores the same
        // object back.
        ContentValues contentValues = this.request.contentValues;
        contentValues.put("ClientUID", udid);


        RequestData request = this.request;
        request.contentValues = contentValues;
        ReplyInfo replayInfo = accountProcessor.sendCommand(this.cmd, this.request, new Handler());
        NsLog.d("TaskEraseConfirm", "replyInfo :" + replayInfo);
        // Wiping is the default. A null reply wipes, result 61 wipes, and result 1 without an
        // erase-confirm node wipes. When the node is present, only deviceRemoved equal to "1"
        // wipes. Any other result leaves the device alone.
        if (replayInfo != null) {
            OperInfo operInfo = replayInfo.operInfo;
            if (operInfo != null && operInfo.result == 1) {
                EraseConfirm eraseConfirm = replayInfo.eraseConfirm;
                if (eraseConfirm != null) {
                    if (eraseConfirm.deviceRemoved.equals("1")) {
                        DeviceWiper.clearDevice(this.context);
                    }
                } else {
                    NsLog.d("TaskEraseConfirm", "确认擦除cmd3119返回报文没有deviceStatus节点也执行擦除操作,开始擦除设备");
                    DeviceWiper.clearDevice(this.context);
                }
            } else if (operInfo != null && operInfo.result == 61) {
                NsLog.d("TaskEraseConfirm", "确认擦除cmd3119因网络连接问题无法获取服务器response,开始擦除设备");
                DeviceWiper.clearDevice(this.context);
            }
        } else {
            NsLog.d("TaskEraseConfirm", "确认擦除cmd3119因response=null,开始擦除设备");
            DeviceWiper.clearDevice(this.context);
        }
    }
}
