/*
 * Reacts to boot completion by notifying the device admin helper and starting the MDM service. It
 * opens an empty activity, then the first available launcher, on Huawei or Honor devices from API
 * 26 and whenever this app is not the home app. If DeviceInfoSyncer reports a device change, it
 * also records a startup traffic event and refreshes the SD path. It then schedules a delayed
 * next-action request, may send a device info sync, and runs a compliance check except on vivo
 * devices. The disable action is matched but does nothing.
 */
package com.zenraria.emmsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.component.ui.EmptyActivity;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.MDMServiceUtil;

import java.util.ArrayList;

import app.emm.ComplianceChecker;
import app.emm.DeviceAdminHelper;
import app.emm.DeviceInfoSyncer;
import app.emm.ExecOperatorOrder;
import app.emm.GuideUtil;
import app.emm.LauncherChecker;
import app.emm.PushType;
import app.emm.RequestBuilder;
import app.emm.RequestData;
import app.emm.TrafficRecorder;

public class StartupReceiver extends BroadcastReceiver {
    private static final String TAG = "StartupReceiver";

    /**
     * The new Handler uses the looper of the thread calling onReceive. After 2000 ms its task
     * fills a RequestData from an empty NextActionInfo and executes operation 3333 with it.
     */
    private void scheduleNextAction(final Context context) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RequestData fillParams = new RequestData();
                fillParams = RequestBuilder.fillParams(context,
                        new NextActionInfo(), fillParams);
                ExecOperatorOrder.execute(context, new NextActionInfo(3333),
                        fillParams);
            }
        }, 2 * 1000);
    }

    /**
     * Starts EmptyActivity and then a launcher. Both starts add FLAG_ACTIVITY_NEW_TASK because the
     * context given to a receiver may not be an activity.
     */
    public static void gotoEmptyActivity2(Context context) {
        NsLog.d(TAG, "gotoEmptyActivity()-----跳转到空的activity");
        Intent intentEmpty = new Intent(context, EmptyActivity.class);
        intentEmpty.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentEmpty);
        gotoSafeHome2(context);
    }

    private static void gotoSafeHome2(Context context) {
        NsLog.d(TAG, "gotoSafeHome()");
        String pkg;
        ArrayList<String> pkgList;
        // Only the first package from getAvailableLaunchers is used. A null or empty list means no
        // launcher is started, and only the empty activity is shown.
        if ((pkgList = LauncherChecker.getAvailableLaunchers(EmmCore.getContext())) != null && pkgList.size() > 0) {
            pkg = pkgList.get(0);
            NsLog.d(TAG, "pkg:" + pkg);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setPackage(pkg);//设置桌面
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (EmmCore.getContext() == null) {
                return;
            }
            String action = intent.getAction();

            NsLog.d(TAG, " action = " + action);

            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) { // 系统开机广播
                DeviceAdminHelper.getInstance(context).notifyDevice("", context);
                int deviceVersion = android.os.Build.VERSION.SDK_INT;
                if (deviceVersion >= 26) {
                    String deviceBrand = android.os.Build.BRAND;
                    if (deviceBrand.equalsIgnoreCase("huawei") || deviceBrand.equalsIgnoreCase("honor")) {
                        gotoEmptyActivity2(context);
                        NsLog.d(TAG, "------华为保活-------");
                    }
                }
                String homePkg = GuideUtil.getHomePackageName(context);
                // This check is separate from the brand check above. On a Huawei device where this
                // app is not the home app, gotoEmptyActivity2 runs twice.
                if (TextUtils.isEmpty(homePkg) || !context.getPackageName().equals(homePkg)) {
                    gotoEmptyActivity2(context);
                    NsLog.d(TAG, "------没有桌面一项的手机-------");
                }
                DeviceInfoSyncer syncer = DeviceInfoSyncer.getInstance(context);
                // The result is kept and used by two blocks. startMDMService runs between them
                // whatever the result is.
                boolean ifDeviceChange = syncer.checkDeviceChange();
                NsLog.d(TAG, "checkDeviceChange :" + ifDeviceChange);
                if (ifDeviceChange) {
                    TrafficRecorder.saveTrafficEvent(context, PushType.STARTUP.getCode());
                }
                // 启动服务
                MDMServiceUtil.startMDMService();
                if (ifDeviceChange) {
                    //获取sd路径
                    DeviceAdminHelper.refreshSdPath();
                    this.scheduleNextAction(context);
                    if (syncer.needsSync()) {
                        RequestData requestData = new RequestData();
                        // Fixed strings are put under the ClientIP and Jailed keys, and operation
                        // 3102 is executed only when needsSync returns true.
                        requestData.contentValues.put("ClientIP", "ip");
                        requestData.contentValues.put("Jailed", "root");
                        ExecOperatorOrder.execute(context, new NextActionInfo(3102), requestData);
                    }
                    NsLog.d(TAG, "=========DeviceUtil.getDeviceBrand()=======" + DeviceUtil.getDeviceBrand());
                    // The comparison ignores case, so "VIVO" or "Vivo" also skip the compliance
                    // check.
                    if (!DeviceUtil.getDeviceBrand().equalsIgnoreCase("vivo")) {
                        ComplianceChecker.checkCompliance(context.getApplicationContext());
                    }
                }
            } else if ("com.zenraria.mdm.device.manager.disable".equals(action)) {
                // 设备管理器被取消
            }
        } catch (Exception e) {
            NsLog.d(TAG, "StartupReceiver----" + e.toString());
        }
    }

}
