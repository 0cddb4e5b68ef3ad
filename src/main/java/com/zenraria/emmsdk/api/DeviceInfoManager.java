/*
 * Device information queries. Traffic, storage and sync are asynchronous and deliver through
 * single-method listeners, while the device name and UDID return directly.
 */
package com.zenraria.emmsdk.api;

import com.zenraria.emmsdk.api.model.StorageData;
import com.zenraria.emmsdk.api.model.TrafficInfoData;

public interface DeviceInfoManager {

    interface StorageInfoListener {
        void onFinish(StorageData data);
    }

    interface TrafficInfoListener {
        void onFinish(TrafficInfoData data);
    }

    interface SyncDevInfoListener {
        void onNetworkError();
        /**
         * A network failure goes to onNetworkError instead of this method, which carries both the
         * result and a reactivation flag.
         */
        void onFinish(boolean result, boolean needReactive);
    }

    void getCurMonthTraffic(TrafficInfoListener listener);
    void getStorageInfo(StorageInfoListener listener);
    void syncDevInfo(SyncDevInfoListener listener);
    String getDeviceName();
    String getUdid();
}
