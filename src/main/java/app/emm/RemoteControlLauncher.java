/*
 * Starts a remote-control session (push command 45) in the separate remote-control app and sends
 * the session status back to the server (request 3030). The remote-control app comes in several
 * builds (Samsung, Yihang, generic); the first one installed is used. The Samsung build drives the
 * device through Samsung SAFE and needs the SAFE licence the server injected earlier. The app is
 * started with the session settings as JSON (RemoteControlConfigModel) and reports its own results
 * through RemoteControlService, which also ends in uploadStatus.
 */
package app.emm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.model.rc.RemoteControlConfigModel;
import com.zenraria.emmsdk.base.spInfo.SafeStatusInfo;
import com.zenraria.emmsdk.base.spInfo.ServerInfo;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class RemoteControlLauncher {
    private static final String TAG = "RemoteControlLauncher";

    /** Remote-control app builds, in the order they are looked for. */
    private static final String[] REMOTE_CONTROL_PACKAGES = {
            "com.zenraria.rc.samsung",
            "com.zenraria.rc.yihang",
            "com.zenraria.rc"
    };
    private static final String SAMSUNG_PACKAGE = "com.zenraria.rc.samsung";

    /** Request code of the remote-control result report. */
    private static final int REMOTE_CONTROL_RESULT_REQUEST = 3030;

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isRemoteControlInstalled(Context context) {
        return getRemoteControlPackage(context) != null;
    }

    /**
     * The package of the first installed remote-control build, or null when none is installed.
     */
    public static String getRemoteControlPackage(Context context) {
        for (String pkg : REMOTE_CONTROL_PACKAGES) {
            if (isInstalled(context, pkg)) {
                return pkg;
            }
        }
        return null;
    }

    /**
     * The licence the remote-control app works under: the Samsung SAFE licence for the Samsung
     * build (null or empty when the server has not injected one yet), nothing for the others.
     */
    public static String getLicense(Context context) {
        if (SAMSUNG_PACKAGE.equals(getRemoteControlPackage(context))) {
            return SafeStatusInfo.getSafeLicense();
        }
        return null;
    }

    /**
     * Opens the remote-control app with the session settings. When the app has no launchable
     * activity, status "2" (app not available) goes to the server instead.
     */
    public static void startRemoteControl(Context context, String flowNum, String pkg) {
        RemoteControlConfigModel config = new RemoteControlConfigModel();
        String server = ServerInfo.getServerIp();
        if (!TextUtils.isEmpty(server)) {
            int colon = server.lastIndexOf(':');
            if (colon > 0 && colon < server.length() - 1) {
                config.serverIp = server.substring(0, colon);
                config.serverPort = server.substring(colon + 1);
            } else {
                config.serverIp = server;
            }
        }
        config.license = getLicense(context);
        config.udid = EmmSDK.getDeviceInfoManager().getUdid();
        // The app reports back to this package's RemoteControlService.
        config.packageName = context.getPackageName();
        config.flowNum = flowNum;

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            NsLog.d(TAG, "remote control app " + pkg + " has no launch activity, flowNum:" + flowNum);
            uploadStatus(context, "2", flowNum);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("flowNum", flowNum);
        intent.putExtra("config", GsonUtil.toJson(config));
        NsLog.d(TAG, "start remote control app " + pkg + ", flowNum:" + flowNum);
        context.startActivity(intent);
    }

    /**
     * Sends the session status of a flow number to the server in the background. The upload runs
     * on its own looper thread, because the uploader builds a Handler on the thread it runs on.
     */
    public static void uploadStatus(Context context, String status, String flowNum) {
        NsLog.d(TAG, "upload remote control status:" + status + ", flowNum:" + flowNum);
        RequestData requestData = RequestBuilder.fillParams(context,
                new NextActionInfo(REMOTE_CONTROL_RESULT_REQUEST), new RequestData());
        requestData.contentValues.put("remote_control_status_key", status);
        requestData.contentValues.put("flow_num_key", flowNum);
        final RemoteControlStatusUploader uploader = new RemoteControlStatusUploader(
                context.getApplicationContext() != null ? context.getApplicationContext() : context,
                REMOTE_CONTROL_RESULT_REQUEST, requestData);
        final HandlerThread thread = new HandlerThread("rc-status-upload");
        thread.start();
        new Handler(thread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    uploader.run();
                } finally {
                    thread.quitSafely();
                }
            }
        });
    }
}
