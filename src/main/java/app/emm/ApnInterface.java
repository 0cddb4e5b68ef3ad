/*
 * Defines a Binder interface for adding and removing APN entries in another process, plus the
 * client-side proxy that marshals those calls. Callers get an implementation from
 * Stub.asInterface. An object in the same process is returned as is. Otherwise calls go through
 * Proxy2, which writes the interface token and arguments into a Parcel, transacts with a numeric
 * code and reads the reply. If a transaction reports failure and a default implementation is
 * registered, the call is handed to that instead.
 */
package app.emm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenraria.emmsdk.component.knox.param.NAPNSettings;

public interface ApnInterface extends IInterface {
    long addApn(NAPNSettings settings) throws RemoteException;

    boolean removeApn(long apnId) throws RemoteException;

    public static abstract class Stub extends Binder implements ApnInterface {
        private static class Proxy2 implements ApnInterface {
            /**
             * Fallback that both proxy methods use when transact returns false; it is read through
             * Stub.getDefaultImpl.
             */
            public static ApnInterface defaultImpl;
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public long addApn(NAPNSettings settings) throws RemoteException {
                long result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IApn");
                    // A leading 1 or 0 tells the receiver whether a settings object follows, so
                    // null settings send only the 0.
                    if(settings != null) {
                        data.writeInt(1);
                        settings.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // Transaction code 1 identifies addApn on the receiving side; removeApn below
                    // uses code 2.
                    if(!this.remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().addApn(settings);
                    }
                    // readException rethrows any exception the remote side wrote ahead of the
                    // result, so the long is read only on success.
                    reply.readException();
                    result = reply.readLong();
                }
                finally {
                    // Both parcels are recycled on every path, including the early return through
                    // the default implementation.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean removeApn(long apnId) throws RemoteException {
                boolean result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IApn");
                    data.writeLong(apnId);
                    if(!this.remote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().removeApn(apnId);
                    }
                    reply.readException();
                    // The boolean travels as an int, and any nonzero value reads as true.
                    result = reply.readInt() != 0;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }

        public static ApnInterface asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.zenraria.emmsdk.component.knox.aidl.IApn");
            // A local object that is not an ApnInterface, or no local object at all, gets wrapped
            // in a Proxy2 around the binder.
            return iInterface == null || !(iInterface instanceof ApnInterface) ? new Proxy2(binder) : ((ApnInterface)iInterface);
        }

        public static ApnInterface getDefaultImpl() {
            return Proxy2.defaultImpl;
        }
    }

}
