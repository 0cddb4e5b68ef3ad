/*
 * Delivers fence-related messages to a bound service in the caller's own package, and broadcasts
 * fence cancellations. sendToSandbox stores the message and its type in static fields. If a
 * Messenger is connected it sends at once; otherwise it binds the service, and onServiceConnected
 * sends the stored messages when the binder arrives. dispatchMessage turns the type code into a
 * Bundle under the public key strings. Each cancel method sends a -1 flag both directly and
 * wrapped inside a second broadcast. All state is static and shared by every caller.
 */
package app.emm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;

import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

public class FenceSender {

    private static final String tag = "t1";
    public static String fenceMsgKey = "fence_msg";
    public static String synTimeKey = "syn_time";
    public static String appKey = "app";
    public static String fenceIntervalKey = "fence_interval";
    public static String locationKey = "location";

    /**
     * Set from the binder in onServiceConnected and cleared on disconnect. While it is null,
     * messages wait for a bind.
     */
    private static Messenger messenger;

    /**
     * 源服务尝试发送给安全容器的消息因服务还未建立，先存起来
     */
    private static String pendingMsg; //待发送的消息

    private static int  pendingCode;  //待发送的消息类型

    /**
     * Messages stored while no service is connected, sent in order once it connects; dropped
     * when the bind fails, so nothing piles up without a service.
     */
    private static final List<Object[]> pendingQueue = new ArrayList<>();

    /**
     * Captured when a bind starts, because the connection callback has no Context of its own and
     * dispatchMessage needs one for location lookups.
     */
    private static Context context;

    /**
     * 发送消息至服务
     *
     * @param msg
     */
    public static void sendToSandbox(Context context,String msg,int msgType) {
        NsLog.d(tag, "send msg to sandbox,msg:"+msg+",code:"+msgType);
        try {
            // The message is stored even when sent immediately, so if the system reconnects the
            // service, onServiceConnected sends the latest one again.
            pendingCode = msgType;
            pendingMsg = msg;
            if (messenger != null) {
                dispatchMessage(context,msg,msgType);
                NsLog.d(tag, "send message now");
            } else {
                NsLog.d(tag, "service is null,bind now");
                synchronized (pendingQueue) {
                    pendingQueue.add(new Object[]{msg, msgType});
                }
                //没有连上服务，先去连接服务
                Intent intent = new Intent();
                intent.setAction("com.zenraria.mdm");
                // bindService rejects implicit intents from API 21 on, so the package is set to
                // make the action resolve within this app.
                intent.setPackage(context.getPackageName());
                FenceSender.context = context.getApplicationContext();
                // Binding through the application context lets the connection outlive the calling
                // component. The static connection object is reused on every bind.
                if (!context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    synchronized (pendingQueue) {
                        pendingQueue.clear();
                    }
                }
            }
        } catch (Exception e) {
            NsLog.e(tag, "exception:" + e);
        }
    }

    private static void dispatchMessage(Context context,String msg,int msgWhat){
        Bundle data = new Bundle();
        // The type code selects the payload: 3 is a time-sync string, 4 an integer interval, 5 an
        // app string, 2 fence text, 6 the stored location only, and any other code sends both
        // fence text and stored location. For example, type 4 with "30" stores the int 30 under
        // fence_interval, while a non-numeric string throws NumberFormatException before any
        // message is built.
        if (msgWhat == 3) {
            data.putString(synTimeKey,msg);
        }else if(msgWhat == 4){
            data.putInt(fenceIntervalKey,Integer.parseInt(msg));
        }else if(msgWhat == 5){
            data.putString(appKey,msg);
        }else if(msgWhat == 2){
            data.putString(fenceMsgKey, msg);
        }else if (msgWhat == 6){
            double[] location = FenceHelper.getStoredLocation(context);
            data.putDoubleArray(locationKey,location);
        }else {
            data.putString(fenceMsgKey, msg);
            double[] location = FenceHelper.getStoredLocation(context);
            data.putDoubleArray(locationKey,location);
        }


        // The Bundle travels as Message.obj with what set to the type code, and arg1 and arg2 stay
        // 0.
        Message message = Message.obtain(null, msgWhat, data);
        NsLog.d(tag, "BUNDLE" + data);
        try {
            NsLog.d(tag, "发送的消息code：" + msgWhat + "---msg---" + msg);
            // Checked again because a disconnect can clear the messenger between the caller's
            // check and this send.
            if (messenger != null) {
                messenger.send(message);
            } else {
                NsLog.d(tag, "Service is null");
            }
        } catch (Exception e) {
            NsLog.d(tag, "发送消息发送异常");
            NsLog.e(tag, "exception:" + e);
        }

    }

    private static ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            NsLog.d(tag, "和安全容器服务绑定成功");
            // Wraps the binder as a one-way channel, then sends the stored messages so that the
            // sends made before the bind completed are delivered.
            messenger = new Messenger(service);
            Object[][] queued;
            synchronized (pendingQueue) {
                queued = pendingQueue.toArray(new Object[0][]);
                pendingQueue.clear();
            }
            if (queued.length == 0) {
                queued = new Object[][]{{pendingMsg, pendingCode}};
            }
            for (Object[] q : queued) {
                try {
                    dispatchMessage(context, (String) q[0], (Integer) q[1]);
                } catch (Exception e) {
                    NsLog.e(tag, "exception:" + e);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            NsLog.d(tag, "和安全容器失去联系");
            // With the messenger cleared, the next sendToSandbox binds again instead of sending.
            messenger = null;
        }
    };

    public static void cancelTimeFenceToBrowser(Context context){
        NsLog.d(tag, "cancelTimeFenceToBrowser  putExtra: timeFenceFlag =-1");
        final String TIME_FENCE_ACTION="com.zenraria.timeFence";
        final String TIME_FENCE_EXTRA = "timeFenceFlag";
        Intent intent = new Intent(TIME_FENCE_ACTION);
        // The flag is sent as the string "-1", not as an int.
        intent.putExtra(TIME_FENCE_EXTRA, "-1");
        context.sendBroadcast(intent);

        // The same cancel intent is nested as an extra in a second broadcast, whose action is
        // built from ProviderUris.actionPrefix plus a receiver name, with user id 0. Both
        // broadcasts are sent, so receivers on either action get the cancel.
        Intent intentCallMTKFence = new Intent(ProviderUris.actionPrefix + "com.zenraria.browser_com.zenraria.browser.receiver.FenceReceiver");
        intentCallMTKFence.putExtra("com.zenraria.space._NS_._intent", intent);
        intentCallMTKFence.putExtra("com.zenraria.space._NS_._user_id", 0);

        context.sendBroadcast(intentCallMTKFence);
    }

    public static void cancelGeoFenceToBrowser(Context context){
        NsLog.d(tag, "cancelGeoFenceToBrowser  putExtra: geoFenceFlag =-1");
        // Uses the static context captured by sendToSandbox, so an activity is started only after
        // a bind has been attempted. Any failure is caught and printed there.
        launchSafeBrowserEmptyActivity();
        final String GEO_FENCE_ACTION="com.zenraria.geoFence";
        final String GEO_FENCE_EXTRA = "geoFenceFlag";
        Intent intent = new Intent(GEO_FENCE_ACTION);
        intent.putExtra(GEO_FENCE_EXTRA, "-1");
        context.sendBroadcast(intent);
        Intent intentCallMTKFence = new Intent(ProviderUris.actionPrefix + "com.zenraria.browser_com.zenraria.browser.receiver.FenceReceiver");
        intentCallMTKFence.putExtra("com.zenraria.space._NS_._intent", intent);
        intentCallMTKFence.putExtra("com.zenraria.space._NS_._user_id", 0);

        context.sendBroadcast(intentCallMTKFence);
    }


    public static void cancelMixFenceToBrowser(Context context){
        NsLog.d(tag, "cancelMixFenceToBrowser  putExtra: geoFenceFlag =-1");
        // Follows the same launch-then-two-broadcasts order as the geo variant, with the
        // mixFenceFlag extra.
        launchSafeBrowserEmptyActivity();
        final String MIX_FENCE_ACTION="com.zenraria.mixFence";
        final String MIX_FENCE_EXTRA = "mixFenceFlag";
        Intent intent = new Intent(MIX_FENCE_ACTION);
        intent.putExtra(MIX_FENCE_EXTRA, "-1");
        context.sendBroadcast(intent);

        Intent intentCallMTKFence = new Intent(ProviderUris.actionPrefix + "com.zenraria.browser_com.zenraria.browser.receiver.FenceReceiver");
        intentCallMTKFence.putExtra("com.zenraria.space._NS_._intent", intent);
        intentCallMTKFence.putExtra("com.zenraria.space._NS_._user_id", 0);

        context.sendBroadcast(intentCallMTKFence);
    }

    private static void launchSafeBrowserEmptyActivity(){
        Intent intent =  new Intent("com.zenraria.action.SafeBrowserEmptyActivity");
        // NEW_TASK is needed because the start does not come from an activity, and the
        // stopped-packages flag lets the implicit action reach a stopped app.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // ignore
            e.printStackTrace();
        }

    }
}
