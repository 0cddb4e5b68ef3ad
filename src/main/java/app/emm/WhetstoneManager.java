/*
 * Binder client for a system service named by the interface descriptor string, exposing a single
 * setPolicy call. asInterface returns the local implementation when the binder lives in this
 * process and otherwise wraps it in a proxy that sends the call as transaction 1. A null binder
 * gives null.
 */
package app.emm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the MIUI whetstone activity manager
 *
 */
public interface WhetstoneManager extends IInterface {
    void setPolicy(String name, boolean enabled) throws RemoteException;

    public static abstract class WhetstoneStub extends Binder implements WhetstoneManager {
        public static WhetstoneManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.miui.whetstone.server.IWhetstoneActivityManager");
            return (localInterface == null || !(localInterface instanceof WhetstoneManager)) ? new WhetstoneProxy(binder) : (WhetstoneManager) localInterface;
        }

        public static WhetstoneManager getDefault() {
            // Returns defaultProxy, which starts as null; setPolicy uses it as a fallback only
            // when it is non-null.
            return WhetstoneProxy.defaultProxy;
        }

        private static class WhetstoneProxy implements WhetstoneManager {
            public static WhetstoneManager defaultProxy;
            private IBinder binder;

            WhetstoneProxy(IBinder binder) {
                this.binder = binder;
            }

            public IBinder asBinder() {
                return this.binder;
            }

            /**
             * Writes the descriptor, then the name, then the flag as int 1 or 0, in the order the
             * remote side reads them.
             */
            public void setPolicy(String name, boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.whetstone.server.IWhetstoneActivityManager");
                    data.writeString(name);
                    data.writeInt(enabled ? 1 : 0);
                    // If transact returns false and a default is set, the call is forwarded to it;
                    // otherwise any remote exception recorded in the reply is rethrown.
                    if (this.binder.transact(1, data, reply, 0) || WhetstoneStub.getDefault() == null) {
                        reply.readException();
                    } else {
                        WhetstoneStub.getDefault().setPolicy(name, enabled);
                    }
                } finally {
                    // Both parcels are recycled in finally, even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
