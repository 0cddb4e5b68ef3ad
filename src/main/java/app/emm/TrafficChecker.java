/*
 * Gathers the month's Wi-Fi and cellular traffic on a worker thread and checks cellular use
 * against a monthly limit. run picks one of three ways to read the totals by device model and SDK
 * level, then posts them to messageHandler, which builds a TrafficInfoData and calls onFinish.
 */
package app.emm;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenraria.emmsdk.api.DeviceInfoManager;
import com.zenraria.emmsdk.api.model.TrafficInfoData;
import com.zenraria.emmsdk.component.traffic.model.TrafficData;

public class TrafficChecker extends Thread {
    private Context context;
    private DeviceInfoManager.TrafficInfoListener trafficListener;
    public TrafficChecker(Context context, DeviceInfoManager.TrafficInfoListener trafficInfoListener) {
        this.context = context;
        trafficListener = trafficInfoListener;
    }
    @Override
    public void run() {
        super.run();
        TrafficData trafficData = TrafficRecorder.getMonthTraffic(context.getApplicationContext());
        // The limit is multiplied by 1024 twice, so 100 becomes 104857600, before it is compared
        // with the cellular count.
        long currentMonthLimit = com.zenraria.emmsdk.base.spInfo.TrafficInfo2.getTrafficMax()*1024L*1024L;
        long cellularBytes = 0L;
        long wifiBytes = 0L;
        boolean cellularOverflow = false;
        TrafficRecorder.checkMonthChange(context);
        // On this model, both totals come from the recorded month data instead of a usage query.
        if ("M6 Note".equals(Build.MODEL)) {
            TrafficRecorder.onMobileConnected(context);
            cellularBytes = trafficData.mobileTraffic;
            wifiBytes = trafficData.wifiTraffic;
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // 23 버전 미만(6.0 미만) 일때는 저장된 mobileTraffic 을 가져온다.
                TrafficRecorder.onMobileConnected(context);
                cellularBytes = com.zenraria.emmsdk.base.spInfo.TrafficInfo2.getDeviceMobileData();
                wifiBytes = trafficData.wifiTraffic;
            } else {
                cellularBytes = TrafficStatsUtil.queryMobileBytes(TrafficRecorder.getCurrentMonthStart(), TrafficRecorder.getNowMillis());
                wifiBytes = TrafficStatsUtil.queryWifiBytes(TrafficRecorder.getCurrentMonthStart(), TrafficRecorder.getNowMillis());
                // A zero query result falls back to the last saved count. A nonzero result is
                // saved, so a later zero reading reports that earlier total.
                if (cellularBytes == 0) {
                    cellularBytes = com.zenraria.emmsdk.base.spInfo.TrafficInfo2.getDeviceMobileData();
                } else {
                    com.zenraria.emmsdk.base.spInfo.TrafficInfo2.setDeviceMobileData(cellularBytes);
                }
            }
        }
        // A limit of zero or less turns the check off. Only a count strictly above the limit sets
        // the flag.
        if (currentMonthLimit > 0 && cellularBytes > currentMonthLimit) {
            cellularOverflow = true;
            TimerTaskUtil.reportSecurityStatus(context);
        }

        // The result goes through a Message so that onFinish runs on the handler's thread.
        Message msg = messageHandler.obtainMessage(0);
        Bundle bundle = new Bundle();
        bundle.putLong("WifiTolKB", wifiBytes);
        bundle.putLong("CeluarTolKB", cellularBytes);
        bundle.putBoolean("trafficOverload", cellularOverflow);
        msg.setData(bundle);
        messageHandler.sendMessage(msg);

    }
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the checker, so
     * that thread must have one.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0) {
                long wifi = msg.getData().getLong("WifiTolKB");
                long cellular = msg.getData().getLong("CeluarTolKB");
                boolean overflow = msg.getData().getBoolean("trafficOverload");
                TrafficInfoData trafficInfo = new TrafficInfoData(cellular, wifi, overflow);
                // With no listener, the result is dropped.
                if (trafficListener != null)
                    trafficListener.onFinish(trafficInfo);
            }
        }
    };
}
