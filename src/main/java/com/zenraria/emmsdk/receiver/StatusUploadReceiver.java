/*
 * Turns time, time-zone and location-provider broadcasts into a system status event. The relevant
 * field of a SystemStatusInfo is filled and serialised to JSON with Gson under the "event" key.
 * The event is then sent with OPER_UPLOAD_SYSTEM_STATUS. A time or zone change first triggers
 * operation 3002.
 */
package com.zenraria.emmsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.zenraria.emm.support.util.DateUtil;
import com.zenraria.emmsdk.base.model.fence.SystemStatusInfo;
import com.zenraria.emmsdk.base.net.protocol.OperCmds;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.consts.NsLog;

import app.emm.ExecOperatorOrder;
import app.emm.RequestData;

public class StatusUploadReceiver extends BroadcastReceiver {
    private static final String TAG = StatusUploadReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (EmmCore.getContext() == null) {
                return;
            }
            String action = intent.getAction();
            NsLog.d(TAG, "action:" + action);
            RequestData requestData = new RequestData();
            SystemStatusInfo systemStatus = new SystemStatusInfo();
            // Any other action still reaches the upload below, with a SystemStatusInfo whose
            // fields keep their defaults.
            boolean timeChanged = Intent.ACTION_TIME_CHANGED.equals(action);
            if (timeChanged || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) { // 时间或时区发生改变
                systemStatus.sysTimeChanged = DateUtil.currentDateTime();
                // Operation 3002 gets its own empty RequestData, so the status event built here
                // goes only to the later upload.
                ExecOperatorOrder.execute(context, new NextActionInfo(3002), new RequestData(), null);
            } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // Only the GPS provider is checked. A change in another provider also fires this
                // broadcast, but the event still reports "on" or "off" for GPS alone.
                boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (gpsEnable) {
                    systemStatus.gps = "on";
                } else {
                    systemStatus.gps = "off";
                }
            }
            requestData.contentValues.put("event", GsonUtil.toJson(systemStatus));
            ExecOperatorOrder.execute(context, new NextActionInfo(OperCmds.OPER_UPLOAD_SYSTEM_STATUS), requestData, null);
        } catch (Exception e) {
            NsLog.d(TAG, "StatusUploadReceiver----" + e.toString());
        }
    }
}
