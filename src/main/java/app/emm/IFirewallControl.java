/*
 * Defines a Binder IPC contract for the Samsung plugin's browser policy (KnoxAidlService
 * .getBrowserPolicy): adding URLs to the browser blacklist or whitelist, removing them, and
 * clearing the blacklist. Stub.asInterface turns an IBinder
 * into this interface. It returns the in-process object when one is registered, and otherwise a
 * Proxy2 wrapped around the binder. Each Proxy2 method writes the interface token and its
 * arguments into a Parcel and sends a numbered transaction. It then reads an exception marker and
 * an int that becomes the boolean result.
 */
package app.emm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IFirewallControl extends IInterface
{
    public static abstract class Stub extends Binder implements IFirewallControl
    {
        /**
         * A null binder gives null. A new proxy is created for each remote lookup, and nothing is
         * cached.
         */
        public static IFirewallControl asInterface(IBinder obj)
        {
            if (obj == null)
            {
                return null;
            }
            // This descriptor must equal the token that every Proxy2 method writes. Otherwise both
            // the local lookup and the receiver's token check fail.
            IInterface iInterface = obj
                    .queryLocalInterface("com.zenraria.emmsdk.component.knox.aidl.IFirewallControl");
            if (iInterface != null && iInterface instanceof IFirewallControl)
            {
                return (IFirewallControl) iInterface;
            }
            return new Proxy2(obj);
        }

        public static IFirewallControl getDefaultImpl()
        {
            return Proxy2.sDefaultImpl;
        }

        private static class Proxy2 implements IFirewallControl
        {
            private IBinder remote;
            /**
             * Fallback read through getDefaultImpl. While it is null, a failed transact falls
             * through to reading the reply as usual.
             */
            public static IFirewallControl sDefaultImpl;

            Proxy2(IBinder remote)
            {
                this.remote = remote;
            }

            public IBinder asBinder()
            {
                return this.remote;
            }

            public boolean clearBlacklist() throws RemoteException
            {
                // Parcels come from a shared pool and go back in the finally block, even when the
                // call throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IFirewallControl");
                    // Code 6 selects clearBlacklist on the receiving side. Flag 0 makes a
                    // blocking two-way call that waits for the reply.
                    boolean _status = this.remote.transact(6, _data, _reply, 0);
                    // When transact returns false, the same call goes to the default
                    // implementation and the reply Parcel is ignored.
                    if (!_status && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().clearBlacklist();
                    }
                    // Rethrows any exception the remote side wrote, before the result is read.
                    _reply.readException();
                    // Any non-zero int means true, so a reply of 1 yields true and 0 yields false.
                    if (0 != _reply.readInt())
                    {
                        return true;
                    }
                    return false;
                }
                finally
                {
                    // Recycled Parcels must not be touched after this point.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean addBlacklist(List<String> urls) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IFirewallControl");
                    _data.writeStringList(urls);
                    // Each method sends its own code: 5 here, 4 for addWhitelist, 7 for
                    // removeBlacklist and 8 for removeWhitelist. Swapping them would invoke a
                    // different remote operation.
                    boolean _status = this.remote.transact(5, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().addBlacklist(urls);
                    }
                    _reply.readException();
                    return (0 != _reply.readInt());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean addWhitelist(List<String> urls) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IFirewallControl");
                    _data.writeStringList(urls);
                    boolean _status = this.remote.transact(4, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().addWhitelist(urls);
                    }
                    _reply.readException();
                    return (0 != _reply.readInt());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean removeBlacklist(List<String> urls) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IFirewallControl");
                    _data.writeStringList(urls);
                    boolean _status = this.remote.transact(7, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().removeBlacklist(urls);
                    }
                    _reply.readException();
                    return (0 != _reply.readInt());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean removeWhitelist(List<String> urls) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IFirewallControl");
                    _data.writeStringList(urls);
                    boolean _status = this.remote.transact(8, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().removeWhitelist(urls);
                    }
                    _reply.readException();
                    return (0 != _reply.readInt());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Every method reports success as a boolean decoded from the reply int; RemoteException
     * carries a transport failure or an exception written back by the plugin.
     */
    boolean addWhitelist(List<String> urls) throws RemoteException;

    boolean addBlacklist(List<String> urls) throws RemoteException;

    boolean clearBlacklist() throws RemoteException;

    boolean removeBlacklist(List<String> urls) throws RemoteException;

    boolean removeWhitelist(List<String> urls) throws RemoteException;
}
