/*
 * Hands a command to a service in another package over AIDL, and falls back to a broadcast when
 * that service can't be bound. startMcmControl saves the requested type, then binds to the service
 * answering AIDL_ACTION in mcmPackage. On connect, McmServiceConnection passes the data and type
 * to the remote interface and then unbinds itself. If binding fails, a broadcast is sent instead,
 * and its action depends on whether the type equals the disable or the enable code. notifyControl
 * binds the mail app's service answering EXTERNAL_AIDL_ACTION in memPackage the same way, with no
 * broadcast. One process-wide instance holds the application context.
 */
package app.emm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.PolicyAction;

public class RemoteControlHelper {

    public static final String AIDL_ACTION = "com.zenraria.mcm.aidl.IAidlServer";
    public static final String EXTERNAL_AIDL_ACTION = "com.zenraria.mdm.aidl.IExternalAidlServer";

    private static String mcmPackage = "com.zenraria.mcm";
    private static String memPackage = "com.zenraria.mem";
    private Context appContext;
    private static volatile RemoteControlHelper instance;
    private final static Object lock = new Object();


    private RemoteControlHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The instance is created on the first call under the lock; later calls return it and ignore
     * their context. Only the application context of the first caller is kept.
     */
    public static final RemoteControlHelper getInstance(Context context) {

        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RemoteControlHelper(context);
                }
            }
        }

        return instance;

    }

    ;

    /**
     * Each connection carries exactly one call. serviceType picks the target: 1 calls
     * handleCommand on IExternalAidlServer, and 2 calls checkPermission on IAidlServer.
     * bindMcmService passes 2 and notifyControl 1, each with the type as value.
     */
    private class McmServiceConnection implements ServiceConnection {
        private IExternalAidlServer memServer = null;
        private IAidlServer mcmServer = null;
        private Context context;
        private int value = -1;

        private String data;
        private int serviceType;

        public McmServiceConnection(Context context, String data, int value, int serviceType) {
            this.value = value;
            this.data = data;
            this.context = context;
            this.serviceType = serviceType;
        }

        private void unbindFrom(Context context) {
            context.unbindService(this);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // After a successful remote call the connection unbinds itself, so one bind serves one
            // command. On RemoteException it logs and also unbinds.
            if (serviceType ==  1) {
                memServer = IExternalAidlServer.Stub.asInterface(service);
                NsLog.d("RemoteControlHelper", "开始service  AIDL_TYPE_MEM");
                try {
                    memServer.handleCommand(data, value);
                    NsLog.d("RemoteControlHelper", "IExternalAidlServer controlMemData(" + data + "," + value + ")");
                    unbindFrom(context);
                }catch (RemoteException e) {
                    NsLog.e("RemoteControlHelper", "exception:" + e);
                    unbindFrom(context);
                }

            } else if (serviceType ==  2) {
                mcmServer = IAidlServer.Stub.asInterface(service);
                NsLog.d("RemoteControlHelper", "开始service  AIDL_TYPE_MCM");
                try {
                    mcmServer.checkPermission(data, value);
                    NsLog.d("RemoteControlHelper", "IAidlServer controlMcmData(" + data + "," + value + ")");
                    unbindFrom(context);
                } catch (RemoteException e) {
                    NsLog.e("RemoteControlHelper", "exception:" + e);
                    unbindFrom(context);
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            memServer = null;
            mcmServer = null;
            NsLog.d("RemoteControlHelper", "断开service");
        }

    }


    private boolean bindMcmService(String data, int type) {

        Intent intent = new Intent(AIDL_ACTION);
        intent.setPackage(mcmPackage);

        McmServiceConnection mConnection = new McmServiceConnection(appContext, data, type, 2);
        NsLog.d("RemoteControlHelper", "mConnection=" + mConnection);
        // bindService returns false when no matching service can be bound. The connection
        // callbacks arrive later, so true only means binding has started.
        boolean isSuccess = appContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        NsLog.d("RemoteControlHelper", "bind MCM AIDL:" + isSuccess + "   type    :" + type);
        return isSuccess;

    }

    /**
     * 发送MCM启用/禁用状态广播
     */
    private void sendStateBroadcast(final int state) {
        Intent broadcast = new Intent();
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped packages get the broadcast. A
        // state equal to neither code leaves the action unset, and the intent is still sent.
        broadcast.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);


        if (state == PolicyAction.DISABLE.getCode()) {
            broadcast.setAction("com.zenraria.mcm.broascast.disabled");
        } else if (state == PolicyAction.ENABLE.getCode()) {
            broadcast.setAction("com.zenraria.mcm.broascast.enabled");
        }

        appContext.sendBroadcast(broadcast);
    }

    /**
     * 保存禁用类型
     */
    private void saveDisabledType(final int disableMemType) {
        NsLog.d("RemoteControlHelper", "saveDisableMCMType  disable MCM type :" +
                disableMemType);
        SettingInfo.setDisableMcmType(disableMemType);
    }

    public void startMcmControl(String data, int type) {
        // The type is stored before binding, so it is saved whether or not the bind succeeds. The
        // broadcast runs only when bindService returns false.
        saveDisabledType(type);
        boolean isSuccess = bindMcmService(data, type);
        if (!isSuccess) {
            sendStateBroadcast(type);
        }
    }


    /**
     * Hands a command (5 disable, 6 enable, the wipe codes) to the mail app's service answering
     * EXTERNAL_AIDL_ACTION in memPackage.
     */
    public void notifyControl(String data, int type) {
        Intent intent = new Intent(EXTERNAL_AIDL_ACTION);
        intent.setPackage(memPackage);
        boolean isSuccess = appContext.bindService(intent, new McmServiceConnection(appContext, data, type, 1),
                Context.BIND_AUTO_CREATE);
        NsLog.d("RemoteControlHelper", "bind MEM AIDL:" + isSuccess + "   type    :" + type);
    }
}
