/*
 * Binder interface between the two users of a device-owner setup: the app instance in the
 * secondary (profile owner) user binds DeviceOwnerService in the device-owner user through
 * DevicePolicyManager.bindDeviceAdminServiceAsUser (DeviceOwnerManager2) and asks it to switch
 * users, set restrictions, wipe, or say whether the user works in the profile. Written by hand in
 * the shape of the generated AIDL code: the interface, the server-side Stub that unpacks each call
 * in onTransact, and the client-side Proxy that packs it into a transaction.
 */
package com.zenraria.emmsdk.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceOwnerInterface extends IInterface {

    void switchToDeviceOwner() throws RemoteException;

    void switchToProfileOwner() throws RemoteException;

    void restrictSystemUpdate(boolean isRestricted) throws RemoteException;

    void restrictFactoryReset(boolean isRestricted) throws RemoteException;

    void restrictSafeMode(boolean isRestricted) throws RemoteException;

    void wipeData(int flags) throws RemoteException;

    boolean isWorkInProfile() throws RemoteException;

    void restrictHotSpot(boolean isRestricted) throws RemoteException;

    void restrictSMS(boolean isRestricted) throws RemoteException;

    void restrictUsbTransfer(boolean isRestricted) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceOwnerInterface {
        private static final String DESCRIPTOR = "com.zenraria.emmsdk.service.aidl.IDeviceOwnerInterface";

        static final int TRANSACTION_switchToDeviceOwner = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_switchToProfileOwner = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_restrictSystemUpdate = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_restrictFactoryReset = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_restrictSafeMode = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_wipeData = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isWorkInProfile = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_restrictHotSpot = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_restrictSMS = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_restrictUsbTransfer = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a Proxy that
         * sends each call across; null for a null binder.
         */
        public static IDeviceOwnerInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDeviceOwnerInterface) {
                return (IDeviceOwnerInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_switchToDeviceOwner: {
                    data.enforceInterface(DESCRIPTOR);
                    this.switchToDeviceOwner();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_switchToProfileOwner: {
                    data.enforceInterface(DESCRIPTOR);
                    this.switchToProfileOwner();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_restrictSystemUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean arg0 = data.readInt() != 0;
                    this.restrictSystemUpdate(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_restrictFactoryReset: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean arg0 = data.readInt() != 0;
                    this.restrictFactoryReset(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_restrictSafeMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean arg0 = data.readInt() != 0;
                    this.restrictSafeMode(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_wipeData: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    this.wipeData(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isWorkInProfile: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isWorkInProfile();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_restrictHotSpot: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean arg0 = data.readInt() != 0;
                    this.restrictHotSpot(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_restrictSMS: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean arg0 = data.readInt() != 0;
                    this.restrictSMS(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_restrictUsbTransfer: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean arg0 = data.readInt() != 0;
                    this.restrictUsbTransfer(arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDeviceOwnerInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void switchToDeviceOwner() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_switchToDeviceOwner, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void switchToProfileOwner() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_switchToProfileOwner, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void restrictSystemUpdate(boolean isRestricted) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isRestricted ? 1 : 0);
                    remote.transact(TRANSACTION_restrictSystemUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void restrictFactoryReset(boolean isRestricted) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isRestricted ? 1 : 0);
                    remote.transact(TRANSACTION_restrictFactoryReset, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void restrictSafeMode(boolean isRestricted) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isRestricted ? 1 : 0);
                    remote.transact(TRANSACTION_restrictSafeMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void wipeData(int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(flags);
                    remote.transact(TRANSACTION_wipeData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isWorkInProfile() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isWorkInProfile, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void restrictHotSpot(boolean isRestricted) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isRestricted ? 1 : 0);
                    remote.transact(TRANSACTION_restrictHotSpot, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void restrictSMS(boolean isRestricted) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isRestricted ? 1 : 0);
                    remote.transact(TRANSACTION_restrictSMS, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void restrictUsbTransfer(boolean isRestricted) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isRestricted ? 1 : 0);
                    remote.transact(TRANSACTION_restrictUsbTransfer, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
