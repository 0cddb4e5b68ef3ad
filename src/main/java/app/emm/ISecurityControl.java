/*
 * Defines the binder interface of the Samsung plugin's device policy (KnoxAidlService
 * .getDevicePolicy) with two calls, powering the device off and switching SD card encryption,
 * plus its client side. Stub.asInterface returns the local object when the binder lives in the
 * same process. Otherwise it wraps the binder in Proxy2, which marshals each call into a Parcel,
 * sends it with a fixed transaction code and reads the reply. If transact returns false and a
 * default implementation is assigned, the proxy calls that instead.
 */
package app.emm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISecurityControl extends IInterface {
	void powerOffDevice() throws RemoteException;

	boolean setSdCardEncryption(boolean enable) throws RemoteException;

	abstract class Stub extends Binder implements ISecurityControl {
		public static ISecurityControl getDefaultImpl() {
			// Returns null until Proxy2.defaultImpl is assigned.
			return Proxy2.defaultImpl;
		}

		private static class Proxy2 implements ISecurityControl {
			public static ISecurityControl defaultImpl;
			private IBinder remote;

			Proxy2(IBinder iBinder) {
				this.remote = iBinder;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void powerOffDevice() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					// The interface token must match the descriptor the receiving side checks.
					// Codes 2 and 3 select powerOffDevice and setSdCardEncryption.
					data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISecurityControl");
					boolean status = this.remote.transact(2, data, reply, 0);
					if (!status && Stub.getDefaultImpl() != null) {
						Stub.getDefaultImpl().powerOffDevice();
						return;
					}
					// readException rethrows any exception the remote side wrote into the reply.
					reply.readException();
				} finally {
					// Both parcels are recycled in finally, even on the early return or a thrown
					// exception.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean setSdCardEncryption(boolean enable) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				boolean result;
				try {
					data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISecurityControl");
					// The boolean travels as an int, 1 or 0, and the reply is read back the same
					// way, with any nonzero value meaning true.
					data.writeInt((enable ? 1 : 0));
					boolean status = this.remote.transact(3, data, reply, 0);
					if (!status && Stub.getDefaultImpl() != null) {
						result = Stub.getDefaultImpl().setSdCardEncryption(enable);
						return result;
					}

					reply.readException();
					result = reply.readInt() != 0;

				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}
		}

		public static ISecurityControl asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			} else {
				IInterface iInterface = iBinder.queryLocalInterface("com.zenraria.emmsdk.component.knox.aidl.ISecurityControl");
				return (ISecurityControl) ((iInterface != null && iInterface instanceof ISecurityControl)
						? (ISecurityControl) iInterface
						: new ISecurityControl.Stub.Proxy2(iBinder));
			}
		}
	}
}
