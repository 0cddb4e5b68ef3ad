/*
 * Binder client for the Samsung plugin's device-control policy, which KnoxAidlService
 * .getPolicyService hands out: whether a restriction type (a RestrictionType code such as 1 SD
 * card, 2 Bluetooth, 3 Wi-Fi, 4 camera) is currently allowed, and rebooting the device.
 * Stub.asInterface returns the local object when the binder lives in this process, and otherwise
 * a Proxy2 that writes the interface token and the arguments, sends a fixed transaction code and
 * reads any remote exception before the result. If transact returns false and a default
 * implementation is assigned, the call goes to that instead.
 */
package app.emm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceControl extends IInterface {

    /**
     * Declares no RemoteException, as RequestXmlBuilder reads the flags inside a method that only
     * throws IOException: a transport failure or a remote exception reaches the caller as a
     * RuntimeException instead.
     */
    boolean isAllowed(int restrictionType);

    void reboot(String reason) throws RemoteException;

    abstract class Stub extends Binder implements DeviceControl {

        public static DeviceControl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // The descriptor must equal the token every Proxy2 method writes.
            IInterface iInterface = binder.queryLocalInterface("com.zenraria.emmsdk.component.knox.aidl.IDeviceControl");
            if (iInterface != null && iInterface instanceof DeviceControl) {
                return (DeviceControl) iInterface;
            }
            return new Proxy2(binder);
        }

        public static DeviceControl getDefaultImpl() {
            return Proxy2.defaultImpl;
        }

        private static class Proxy2 implements DeviceControl {
            public static DeviceControl defaultImpl;

            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isAllowed(int restrictionType) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IDeviceControl");
                    data.writeInt(restrictionType);
                    // Code 1 selects isAllowed.
                    if (!this.remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isAllowed(restrictionType);
                    }
                    reply.readException();
                    // Any nonzero int means allowed.
                    return reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw e.rethrowAsRuntimeException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reboot(String reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IDeviceControl");
                    data.writeString(reason);
                    // Code 2 selects reboot; only a possible remote exception is read back.
                    if (!this.remote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().reboot(reason);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
