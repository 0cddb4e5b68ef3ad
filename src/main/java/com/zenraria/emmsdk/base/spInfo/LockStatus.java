/*
 * Tells the lock screen whether the device is still held on it. The flag is the "in_lock_activity"
 * preference that SettingInfo.setInLockActivity writes when a lock is imposed or lifted; with the
 * key absent the device counts as not locked, and LockActivity closes itself.
 */
package com.zenraria.emmsdk.base.spInfo;

public class LockStatus extends SharedPrefsBase {

    public static boolean isLocked() {
        return sharedPrefs.getBoolean("in_lock_activity", false);
    }
}
