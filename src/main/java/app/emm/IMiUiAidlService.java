/*
 * Binder client for the Xiaomi (MIUI) plugin app's service, bound by EmmCore and used by
 * MiuiPluginController and MiUiPluginReceiver: device restrictions, app install, uninstall and
 * permission policy, and a few device commands. Stub.asInterface returns the local object when the
 * binder lives in this process, and otherwise a Proxy2 whose every method writes the interface
 * token and its arguments, sends its own transaction code (1 to 20, in declaration order), reads
 * any exception the plugin wrote back and then an int, any nonzero value meaning true. If transact
 * returns false and a default implementation is assigned, the call goes to that instead.
 */
package app.emm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException: each is a blocking Binder transaction to the plugin's
 * process.
 */
public interface IMiUiAidlService extends IInterface {
    /**
     * The restrict* calls each switch one device function off (true) or back on (false) and
     * return whether the plugin applied it.
     */
    boolean restrictGps(boolean restrict) throws RemoteException;

    /**
     * Sent by MiuiPluginController.forceOpenGps: the plugin forces GPS on and answers whether it
     * is on.
     */
    boolean isPolicyEnabled() throws RemoteException;

    boolean restrictBluetooth(boolean restrict) throws RemoteException;

    boolean restrictMtp(boolean restrict) throws RemoteException;

    boolean restrictOtg(boolean restrict) throws RemoteException;

    boolean restrictSafeMode(boolean restrict) throws RemoteException;

    boolean restrictSdCard(boolean restrict) throws RemoteException;

    boolean restrictUsbDebug(boolean restrict) throws RemoteException;

    boolean restrictWifi(boolean restrict) throws RemoteException;

    boolean restrictNfc(boolean restrict) throws RemoteException;

    boolean restrictPhoneCallIn(boolean restrict) throws RemoteException;

    boolean restrictPhoneCallOut(boolean restrict) throws RemoteException;

    boolean restrictSmsIn(boolean restrict) throws RemoteException;

    boolean restrictSmsOut(boolean restrict) throws RemoteException;

    /**
     * Sent by MiuiPluginController.rebootDevice: the plugin reboots the device and answers whether
     * the reboot was accepted.
     */
    boolean isRunning() throws RemoteException;

    /**
     * Sent by MiuiPluginController.shutdownDevice: the plugin powers the device off and answers
     * whether the request was accepted.
     */
    boolean isActivated() throws RemoteException;

    /**
     * Sets the permission policy of one package; 0 cancels the package's permissions, and
     * MiUiPluginReceiver grants 29 to the plugin and to this app.
     */
    boolean setAppPolicy(String packageName, int policy) throws RemoteException;

    boolean uninstallApp(String packageName) throws RemoteException;

    /**
     * Installs the APK at the given path silently.
     */
    boolean installApp(String apkPath) throws RemoteException;

    /**
     * Answers whether the plugin service is ready; MiuiPluginController.showPluginAppIcon sends it
     * to have the plugin show its launcher icon again.
     */
    boolean isServiceReady() throws RemoteException;

    abstract class Stub extends Binder implements IMiUiAidlService {
        private static final String DESCRIPTOR = "com.zenraria.emm.miuiplugin.aidl.IMiUiAidlService";

        /**
         * A null binder gives null; a local object registered under the descriptor is returned
         * directly, and any other binder is wrapped in a new Proxy2.
         */
        public static IMiUiAidlService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IMiUiAidlService) {
                return (IMiUiAidlService) iInterface;
            }
            return new Proxy2(binder);
        }

        public static IMiUiAidlService getDefaultImpl() {
            return Proxy2.defaultImpl;
        }

        private static class Proxy2 implements IMiUiAidlService {
            public static IMiUiAidlService defaultImpl;

            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean restrictGps(boolean restrict) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(restrict ? 1 : 0);
                    if (!this.remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().restrictGps(restrict);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPolicyEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isPolicyEnabled();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean restrictBluetooth(boolean restrict) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(restrict ? 1 : 0);
                    if (!this.remote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().restrictBluetooth(restrict);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean restrictMtp(boolean restrict) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(restrict ? 1 : 0);
                    if (!this.remote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().restrictMtp(restrict);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean restrictOtg(boolean restrict) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(restrict ? 1 : 0);
                    if (!this.remote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().restrictOtg(restrict);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean restrictSafeMode(boolean restrict) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(restrict ? 1 : 0);
                    if (!this.remote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().restrictSafeMode(restrict);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean restrictSdCard(boolean restrict) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(restrict ? 1 : 0);
                    if (!this.remote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().restrictSdCard(restrict);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean restrictUsbDebug(boolean restrict) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(restrict ? 1 : 0);
                    if (!this.remote.transact(8, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().restrictUsbDebug(restrict);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean restrictWifi(boolean restrict) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(restrict ? 1 : 0);
                    if (!this.remote.transact(9, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().restrictWifi(restrict);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean restrictNfc(boolean restrict) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(restrict ? 1 : 0);
                    if (!this.remote.transact(10, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().restrictNfc(restrict);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean restrictPhoneCallIn(boolean restrict) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(restrict ? 1 : 0);
                    if (!this.remote.transact(11, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().restrictPhoneCallIn(restrict);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean restrictPhoneCallOut(boolean restrict) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(restrict ? 1 : 0);
                    if (!this.remote.transact(12, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().restrictPhoneCallOut(restrict);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean restrictSmsIn(boolean restrict) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(restrict ? 1 : 0);
                    if (!this.remote.transact(13, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().restrictSmsIn(restrict);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean restrictSmsOut(boolean restrict) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(restrict ? 1 : 0);
                    if (!this.remote.transact(14, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().restrictSmsOut(restrict);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isRunning() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(15, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isRunning();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isActivated() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(16, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isActivated();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setAppPolicy(String packageName, int policy) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(policy);
                    if (!this.remote.transact(17, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setAppPolicy(packageName, policy);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean uninstallApp(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    if (!this.remote.transact(18, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().uninstallApp(packageName);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean installApp(String apkPath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(apkPath);
                    if (!this.remote.transact(19, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().installApp(apkPath);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isServiceReady() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(20, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isServiceReady();
                    }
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
