/*
 * Defines a Binder interface with one call, callService, plus the client-side plumbing to reach
 * it. asInterface returns the local implementation when the binder lives in this process and holds
 * one. Otherwise it wraps the binder in a Proxy, which sends transaction code 3 after the
 * interface token. If the remote side reports that code as unhandled, the Proxy forwards to a
 * static default implementation, but only when one is set.
 */
package app.emm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IYuanXinService extends IInterface {

    void callService() throws RemoteException;

    public static abstract class Stub extends Binder implements IYuanXinService {

        public static IYuanXinService getDefaultImpl() {
            return IYuanXinService.Stub.Proxy.sDefaultImpl;
        }

        public static IYuanXinService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.zenraria.emm.yuanxinplugin.IYuanXinAIDLService");
            if (((iin != null) && (iin instanceof IYuanXinService))) {
                return ((IYuanXinService) iin);
            }
            return new IYuanXinService.Stub.Proxy(obj);
        }

        private static class Proxy implements IYuanXinService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void callService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zenraria.emm.yuanxinplugin.IYuanXinAIDLService");
                    // Falls back to the default implementation when the remote side does not handle the call
                    if (!remote.transact(3, data, reply, 0) && IYuanXinService.Stub.getDefaultImpl() != null) {
                        IYuanXinService.Stub.getDefaultImpl().callService();
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels come from the shared pool and are returned to it even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Null by default; in that case an unhandled transaction falls through to
             * readException.
             */
            public static IYuanXinService sDefaultImpl;
        }
    }
}
