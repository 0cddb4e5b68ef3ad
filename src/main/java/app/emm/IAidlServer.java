/*
 * Binder interface with a single call, checkPermission(String, int), in the standard AIDL stub and
 * proxy shape. asInterface returns the local object when the binder belongs to this process and
 * otherwise wraps the binder in a proxy that writes the arguments into a Parcel and sends
 * transaction code 1. Both sides must use the same descriptor string for queryLocalInterface to
 * find the local object.
 */
package app.emm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAidlServer extends IInterface {
    boolean checkPermission(String paramString, int paramInt) throws RemoteException;

    abstract class Stub extends Binder implements IAidlServer {

        /**
         * A null binder yields null rather than a proxy.
         */
        public static IAidlServer asInterface(IBinder paramIBinder) {
            if (paramIBinder == null) {
                return null;
            }
            IInterface localIInterface = paramIBinder.queryLocalInterface(
                    "com.zenraria.mcm.aidl.IAidlServer");
            if ((localIInterface != null) && ((localIInterface instanceof IAidlServer))) {
                return (IAidlServer) localIInterface;
            }
            return new Proxy2(paramIBinder);
        }

        /**
         * Fallback the proxy uses when transact reports failure; it is null until sDefaultImpl is
         * assigned.
         */
        public static IAidlServer getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        private static class Proxy2 implements IAidlServer {
            private IBinder remote;

            public static IAidlServer sDefaultImpl;

            Proxy2(IBinder paramIBinder) {
                this.remote = paramIBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public boolean checkPermission(String paramString, int paramInt) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    // The write order, token then string then int, must match the order in which
                    // the receiving side reads them.
                    localParcel1.writeInterfaceToken("com.zenraria.mcm.aidl.IAidlServer");
                    localParcel1.writeString(paramString);
                    localParcel1.writeInt(paramInt);
                    // transact returns false when the call was not delivered; a default
                    // implementation, if set, then answers instead, and with none set the reply
                    // parcel is read as usual.
                    boolean bool = this.remote.transact(1, localParcel1, localParcel2, 0);
                    if (!bool) {
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().checkPermission(paramString, paramInt);
                        }
                    }
                    // readException rethrows an exception the remote side wrote into the reply;
                    // after that, any nonzero int is returned as true.
                    localParcel2.readException();
                    int i = localParcel2.readInt();
                    return i != 0;
                } finally {
                    // Both parcels are returned to the pool on every path, including the early
                    // default-implementation return.
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
        }
    }
}
