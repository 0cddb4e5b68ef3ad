/*
 * Client side of a Binder interface with one call, handleCommand, which sends a command string and
 * an int code and reads back a boolean. Stub.asInterface returns the local object when the binder
 * lives in this process. Otherwise it wraps the binder in Proxy2, which marshals each call into a
 * transaction.
 */
package app.emm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExternalAidlServer extends IInterface {
  boolean handleCommand(String command, int code) throws RemoteException;
  
  public static abstract class Stub extends Binder implements IExternalAidlServer {
    public static IExternalAidlServer asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      // The descriptor must match the token the proxy writes below, or the in-process lookup and
      // the interface token check fail to match.
      IInterface iInterface = binder.queryLocalInterface("com.zenraria.mdm.aidl.IExternalAidlServer");
      return (iInterface != null && iInterface instanceof IExternalAidlServer) ? (IExternalAidlServer)iInterface : new Proxy2(binder);
    }
    
    public static IExternalAidlServer getDefaultImpl() {
      return Proxy2.sDefaultImpl;
    }
    
    private static class Proxy2 implements IExternalAidlServer {
      public static IExternalAidlServer sDefaultImpl;
      
      private IBinder remote;
      
      Proxy2(IBinder remote) {
        this.remote = remote;
      }
      
      public IBinder asBinder() {
        return this.remote;
      }
      
      public boolean handleCommand(String command, int code) throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.zenraria.mdm.aidl.IExternalAidlServer");
          data.writeString(command);
          data.writeInt(code);
          // Transaction code 1 selects handleCommand. If transact returns false and a default
          // implementation is set, the call is delegated to it instead.
          if (!this.remote.transact(1, data, reply, 0) && IExternalAidlServer.Stub.getDefaultImpl() != null)
            return IExternalAidlServer.Stub.getDefaultImpl().handleCommand(command, code); 
          // Rethrows any exception written by the server; a nonzero int in the reply means true.
          reply.readException();
          code = reply.readInt();
          if (code != 0)
            result = true; 
          return result;
        } finally {
          // Both parcels are recycled on every path, including the delegated return.
          reply.recycle();
          data.recycle();
        } 
      }
    }
  }
}
