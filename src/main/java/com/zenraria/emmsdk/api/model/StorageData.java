/*
 * Storage figures handed to DeviceInfoManager.StorageInfoListener: the total size of internal
 * storage plus a usable SD card, and the part of it in use, both in bytes.
 */
package com.zenraria.emmsdk.api.model;

public class StorageData {

    private long totalStorage;
    private long usedStorage;

    public long getTotalStorage() {
        return totalStorage;
    }

    public void setTotalStorage(long totalStorage) {
        this.totalStorage = totalStorage;
    }

    public long getUsedStorage() {
        return usedStorage;
    }

    public void setUsedStorage(long usedStorage) {
        this.usedStorage = usedStorage;
    }
}
