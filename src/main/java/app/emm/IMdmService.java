/*
 * Client side of the MDM service's Binder interface: silent install of an APK file and silent
 * uninstall of a package, each answered with a boolean. EmmCore binds it (action DESCRIPTOR in the
 * MDM package) and hands it out through getMdmService. asInterface returns the local object when
 * the binder lives in this process; otherwise a Proxy writes the interface token and the argument,
 * transacts with a fixed code (1 install, 2 uninstall) and reads back the exception and result.
 */
package app.emm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMdmService extends IInterface {

    String DESCRIPTOR = "com.zenraria.mdm.aidl.IMdmService";

    /**
     * 静默安装应用
     *
     * @param apkPath 安装包路径
     * @return 是否安装成功
     */
    boolean installApp(String apkPath) throws RemoteException;

    /**
     * 静默卸载应用
     *
     * @param packageName 包名
     * @return 是否卸载成功
     */
    boolean uninstallApp(String packageName) throws RemoteException;

    public static abstract class Stub extends Binder implements IMdmService {

        public static IMdmService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMdmService) {
                return (IMdmService) iin;
            }
            return new IMdmService.Stub.Proxy(obj);
        }

        private static class Proxy implements IMdmService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean installApp(String apkPath) throws RemoteException {
                return callWithString(1, apkPath);
            }

            @Override
            public boolean uninstallApp(String packageName) throws RemoteException {
                return callWithString(2, packageName);
            }

            /**
             * One string argument in, one boolean (written as an int) out. A transaction the
             * remote side does not handle counts as false.
             */
            private boolean callWithString(int code, String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(arg);
                    if (!remote.transact(code, data, reply, 0)) {
                        return false;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
