/*
 * Starts a remote-control session for a pushed flow number. It first checks that the
 * remote-control app is installed and, for one particular package, that a license is present. Each
 * failed check uploads a status code for the flow number through RemoteControlLauncher.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

/**
 * 远程控制指令
 */

public class RemoteControlProcessor extends PushProcessor {

    private static final String TAG = "s9";

    public RemoteControlProcessor(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel pushModel) {
        try {
            String flowNum = pushModel.getFlownum();
            NsLog.d(TAG, "remote control push arrived,start remote control,flowNum:" + flowNum);
            // Without a flow number nothing is started or reported, yet 1 is still returned.
            if (TextUtils.isEmpty(flowNum)) {
                return 1;
            }
            if (!RemoteControlLauncher.isRemoteControlInstalled(context)) {
                NsLog.d(TAG, "remote control app uninstall,exit and upload status,flowNum:" + flowNum);
                RemoteControlLauncher.uploadStatus(context, "2", flowNum);
                return 1;
            }
            String packageName = RemoteControlLauncher.getRemoteControlPackage(context);
            // Only this package needs a license; an empty one reports status "9" and stops.
            if (packageName.equals("com.zenraria.rc.samsung") &&
                    TextUtils.isEmpty(RemoteControlLauncher.getLicense(context))) {
                NsLog.d(TAG, "samSung license is empty for remote control app,exit and upload status,flowNum:" + flowNum);
                RemoteControlLauncher.uploadStatus(context, "9", flowNum);
                return 1;
            }
            RemoteControlLauncher.startRemoteControl(context, flowNum, packageName);
        } catch (Exception e) {
            NsLog.d(TAG, "exePushCmd error,exception info:" + e);
            return 0;
        }
        return 1;
    }
}
