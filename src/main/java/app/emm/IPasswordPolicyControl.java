/*
 * Binder client for the Samsung plugin's password policy (KnoxAidlService.getPasswordPolicy):
 * SafeUtil.setPasswordPolicy sends the history, visibility, character-occurrence, sequence-length
 * and expiry settings one by one, then applyPasswordPolicy puts them into force. Each setter
 * returns the plugin's boolean answer. Stub.asInterface returns the local object when the binder
 * lives in this process, and otherwise a Proxy2 that writes the interface token and the argument,
 * sends a fixed transaction code and reads any remote exception before the result. If transact
 * returns false and a default implementation is assigned, the call goes to that instead.
 */
package app.emm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPasswordPolicyControl extends IInterface {
    boolean setPasswordHistory(int history) throws RemoteException;

    boolean setPasswordVisibilityEnabled(boolean enabled) throws RemoteException;

    boolean setMaximumCharacterOccurrences(int length) throws RemoteException;

    boolean setMaximumCharacterSequenceLength(int length) throws RemoteException;

    boolean setMaximumNumericSequenceLength(int length) throws RemoteException;

    boolean setPasswordExpires(int days) throws RemoteException;

    boolean applyPasswordPolicy() throws RemoteException;

    abstract class Stub extends Binder implements IPasswordPolicyControl {
        private static final String DESCRIPTOR = "com.zenraria.emmsdk.component.knox.aidl.IPasswordPolicyControl";

        public static IPasswordPolicyControl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IPasswordPolicyControl) {
                return (IPasswordPolicyControl) iInterface;
            }
            return new Proxy2(binder);
        }

        public static IPasswordPolicyControl getDefaultImpl() {
            return Proxy2.defaultImpl;
        }

        private static class Proxy2 implements IPasswordPolicyControl {
            public static IPasswordPolicyControl defaultImpl;

            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Each setter sends its one argument under its own code (1 to 6) and reads the
             * plugin's boolean answer, any nonzero int meaning true.
             */
            @Override
            public boolean setPasswordHistory(int history) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(history);
                    if (!this.remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setPasswordHistory(history);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setPasswordVisibilityEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean travels as an int, 1 or 0.
                    data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setPasswordVisibilityEnabled(enabled);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setMaximumCharacterOccurrences(int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(length);
                    if (!this.remote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setMaximumCharacterOccurrences(length);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setMaximumCharacterSequenceLength(int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(length);
                    if (!this.remote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setMaximumCharacterSequenceLength(length);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setMaximumNumericSequenceLength(int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(length);
                    if (!this.remote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setMaximumNumericSequenceLength(length);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setPasswordExpires(int days) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(days);
                    if (!this.remote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setPasswordExpires(days);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean applyPasswordPolicy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 7 selects applyPasswordPolicy; it carries no argument.
                    if (!this.remote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().applyPasswordPolicy();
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
