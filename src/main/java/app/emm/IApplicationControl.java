/*
 * Binder interface of the Samsung plugin's application policy (KnoxAidlService
 * .getApplicationPolicy) with a single call that sets whether an app, named by package, may be
 * uninstalled, either in-process or across processes. Stub.asInterface returns the local
 * implementation when the binder lives in this process. Otherwise it wraps the binder in Proxy2,
 * which marshals the call into a Parcel transaction.
 */
package app.emm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IApplicationControl extends IInterface {
    boolean setApplicationUninstallable(String packageName, boolean uninstallable) throws RemoteException;
    abstract class Stub extends Binder implements IApplicationControl {

        public static IApplicationControl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // This descriptor must match the interface token the proxy writes, or the receiving
            // side will not accept the transaction.
            IInterface iin = binder.queryLocalInterface("com.zenraria.emmsdk.component.knox.aidl.IApplicationControl");
            if (iin != null && iin instanceof IApplicationControl) {
                return (IApplicationControl) iin;
            }
            return new Proxy2(binder);
        }

        public static IApplicationControl getDefaultImpl() {
            return Proxy2.defaultImpl;
        }

        private static class Proxy2 implements IApplicationControl {

            private IBinder remote;

            Proxy2(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean setApplicationUninstallable(String packageName, boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IApplicationControl");
                    data.writeString(packageName);
                    // The boolean travels as an int, 1 for true and 0 for false, and the reply is
                    // read back the same way.
                    data.writeInt(flag ? 1 : 0);
                    // Transaction code 1 selects setApplicationUninstallable. When transact
                    // returns false and a default implementation has been set, the call goes to
                    // that implementation instead of reading the reply.
                    if (!remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setApplicationUninstallable(packageName, flag);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels come from a pool and are recycled in finally, whether the
                    // method returns normally or throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public static IApplicationControl defaultImpl;
        }
    }
}
