/*
 * Client side of the MDM app's app-control Binder interface: enable or disable a list of packages
 * at once. EmmCore binds it (action DESCRIPTOR in the MDM package) and hands it out through
 * getAidlService; PolicyUtil re-enables the apps a removed restriction policy had disabled.
 * asInterface returns the local object when the binder lives in this process; otherwise a Proxy
 * writes the interface token, the package list and the flag, and reads back the exception.
 */
package app.emm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IAidlService extends IInterface {

    String DESCRIPTOR = "com.zenraria.mdm.aidl.IAidlService";

    /**
     * 启用或禁用应用
     *
     * @param packageNames 包名列表
     * @param enabled      true 启用, false 禁用
     */
    void setAppsEnabled(List<String> packageNames, boolean enabled) throws RemoteException;

    public static abstract class Stub extends Binder implements IAidlService {

        public static IAidlService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAidlService) {
                return (IAidlService) iin;
            }
            return new IAidlService.Stub.Proxy(obj);
        }

        private static class Proxy implements IAidlService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setAppsEnabled(List<String> packageNames, boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(packageNames);
                    data.writeInt(enabled ? 1 : 0);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
