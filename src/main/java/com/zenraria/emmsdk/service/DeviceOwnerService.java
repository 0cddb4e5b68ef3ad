/*
 * The device-admin service the app instance of another user binds through
 * DevicePolicyManager.bindDeviceAdminServiceAsUser (DeviceOwnerManager2). Its binder is an
 * IDeviceOwnerInterface.Stub whose calls run the device-owner code (DeviceOwnerManagerImpl) in the
 * user this service runs in: switch users, set the user restrictions, wipe, and say whether the
 * device works in the profile user. Declared unexported, as the platform requires for this bind.
 */
package com.zenraria.emmsdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.aidl.IDeviceOwnerInterface;

import app.emm.DeviceOwnerManagerImpl;

public class DeviceOwnerService extends Service {

    private static final String TAG = "DeviceOwnerService";

    private final IDeviceOwnerInterface.Stub mBinder = new IDeviceOwnerInterface.Stub() {

        @Override
        public void switchToDeviceOwner() {
            NsLog.d(TAG, "switchToDeviceOwner");
            // Run as device owner: switchUser to the primary user.
            DeviceOwnerManagerImpl.getInstance().switchToUser(context(), false);
        }

        @Override
        public void switchToProfileOwner() {
            NsLog.d(TAG, "switchToProfileOwner");
            // Run as device owner: switchUser to the stored secondary user.
            DeviceOwnerManagerImpl.getInstance().switchToUser(context(), true);
        }

        @Override
        public void restrictSystemUpdate(boolean isRestricted) {
            NsLog.d(TAG, "restrictSystemUpdate " + isRestricted);
            DeviceOwnerManagerImpl.getInstance().setSystemUpdatePolicy(context(), isRestricted);
        }

        @Override
        public void restrictFactoryReset(boolean isRestricted) {
            NsLog.d(TAG, "restrictFactoryReset " + isRestricted);
            DeviceOwnerManagerImpl.getInstance().disallowFactoryReset(context(), isRestricted);
        }

        @Override
        public void restrictSafeMode(boolean isRestricted) {
            NsLog.d(TAG, "restrictSafeMode " + isRestricted);
            DeviceOwnerManagerImpl.getInstance().disallowSafeMode(context(), isRestricted);
        }

        @Override
        public void wipeData(int flags) {
            NsLog.d(TAG, "wipeData " + flags);
            DeviceOwnerManagerImpl.getInstance().wipeData(context(), flags);
        }

        @Override
        public boolean isWorkInProfile() {
            boolean workInProfile = AppUtil.isWorkInProfile(context());
            NsLog.d(TAG, "isWorkInProfile " + workInProfile);
            return workInProfile;
        }

        @Override
        public void restrictHotSpot(boolean isRestricted) {
            NsLog.d(TAG, "restrictHotSpot " + isRestricted);
            DeviceOwnerManagerImpl.getInstance().disallowHotSpot(context(), isRestricted);
        }

        @Override
        public void restrictSMS(boolean isRestricted) {
            NsLog.d(TAG, "restrictSMS " + isRestricted);
            DeviceOwnerManagerImpl.getInstance().disallowSms(context(), isRestricted);
        }

        @Override
        public void restrictUsbTransfer(boolean isRestricted) {
            NsLog.d(TAG, "restrictUsbTransfer " + isRestricted);
            DeviceOwnerManagerImpl.getInstance().disallowUsbMtp(context(), isRestricted);
        }
    };

    private Context context() {
        return getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        NsLog.d(TAG, "onBind");
        return mBinder;
    }
}
