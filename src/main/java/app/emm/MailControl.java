/*
 * Binder client for the Samsung plugin's email policy (KnoxAidlService.getEmailPolicy), covering
 * setting the email account and allowing or disallowing further accounts. asInterface returns the
 * local object when the binder lives in the same process, and otherwise wraps it in a proxy. The
 * proxy writes each call into a Parcel, sends it with a fixed transaction code and reads back a
 * boolean.
 */
package app.emm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MailControl extends IInterface {
   boolean setAccountAllowed(boolean enabled) throws RemoteException;

   boolean setEmailAccount(String account) throws RemoteException;

   abstract class Stub extends Binder implements MailControl {

      /**
       * A null binder gives null; a local object of the right type is returned directly, so no
       * Parcel round trip happens.
       */
      public static MailControl asInterface(IBinder binder) {
         if(binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface("com.zenraria.emmsdk.component.knox.aidl.IMailControl");
         if (localInterface != null && localInterface instanceof MailControl) {
            return (MailControl) localInterface;
         }
         return new Proxy2(binder);
      }

      public static MailControl getDefaultImpl() {
         return Proxy2.defaultImpl;
      }

      private static class Proxy2 implements MailControl {

         /**
          * Read only when transact returns false; while it is null, the reply is read as usual.
          */
         public static MailControl defaultImpl;

         private IBinder remote;


         Proxy2(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public boolean setAccountAllowed(boolean enabled) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               // The descriptor token must match the one the remote side checks, and the boolean
               // travels as an int, 1 or 0.
               data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IMailControl");
               data.writeInt(enabled ? 1 : 0);
               // Code 1 selects setAccountAllowed; the code must match the numbering used by the remote
               // side.
               if (!this.remote.transact(1, data, reply, 0) && MailControl.Stub.getDefaultImpl() != null) {
                  return MailControl.Stub.getDefaultImpl().setAccountAllowed(enabled);
               }
               // readException rethrows any exception reported by the remote side before the
               // result is read, and any nonzero int means true.
               reply.readException();
               return reply.readInt() != 0;
            } finally {
               // Both parcels are recycled on every path, including the early return through the
               // default implementation.
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public boolean setEmailAccount(String account) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IMailControl");
               data.writeString(account);
               // Code 6 selects setEmailAccount and must match the numbering used by the remote side.
               if (!this.remote.transact(6, data, reply, 0) && MailControl.Stub.getDefaultImpl() != null) {
                  return MailControl.Stub.getDefaultImpl().setEmailAccount(account);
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
