/*
 * Background job for DeviceInfoManagerImpl.getStorageInfo that combines internal storage with a
 * usable SD card's storage into one total and one used figure. The result reaches the listener on
 * the main thread through StorageInfoNotifier.
 */
package app.emm;

import android.text.TextUtils;

import com.zenraria.emmsdk.api.DeviceInfoManager;
import com.zenraria.emmsdk.api.model.StorageData;
import com.zenraria.emmsdk.base.util.DeviceUtil;

class StorageInfoTask implements Runnable {

    final DeviceInfoManager.StorageInfoListener listener;
	final DeviceInfoManagerImpl owner;

	StorageInfoTask(DeviceInfoManagerImpl owner, DeviceInfoManager.StorageInfoListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        long localTotal;
        long localAvailable;
        localTotal = DeviceUtil.getInternalTotalSize();
        localAvailable = DeviceUtil.getInternalAvailableSize();

        // check sd card available status
        long sdTotal = 0L;
        long sdAvailable = 0L;
        String sdCardPath = DeviceUtil.getSdCardPath();
        String externalStorageState = DeviceUtil.getStorageState(DeviceInfoManagerImpl.context, sdCardPath);
        String sdCardSerial = DeviceUtil.getSdCardSerial();

        // The card counts only when its state is "mounted" and it reports a serial; otherwise both
        // SD values stay 0.
        if ("mounted".equals(externalStorageState) && !TextUtils.isEmpty(sdCardSerial)) {
            sdTotal = DeviceUtil.getTotalSize(sdCardPath);
            sdAvailable = DeviceUtil.getAvailableSize(sdCardPath);
        }

        StorageData data = new StorageData();
        long storageTotalData = localTotal + sdTotal;

        data.setTotalStorage(storageTotalData);
        // Used space is the combined total minus both free amounts. For example, 64 GB internal
        // with 20 free plus a 32 GB card with 10 free gives 96 total and 66 used.
        data.setUsedStorage(storageTotalData - localAvailable - sdAvailable);

        // Without a listener the figures are computed but delivered nowhere.
        if (this.listener != null) {
            ThreadUtils.postToMain(new StorageInfoNotifier(this, data));
        }
    }
}
