/*
 * Defines a binder interface of nineteen calls that return server address, device, user and policy
 * values, together with the stub and proxy that carry those calls across processes. A serving
 * process subclasses AidlServerStub and implements the calls. Its onTransact unpacks each numbered
 * transaction, runs the method and writes the result. A client turns an IBinder into an AidlServer
 * through asInterface and gets either the local object or an AidlServerProxy. The proxy writes the
 * descriptor token and any argument into a Parcel, transacts, and reads the reply. Both sides must
 * agree on the descriptor, the codes and the order of values in each Parcel.
 */
package app.emm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.aidl.PAppInfo;

import java.util.List;

/**
 * When called through the proxy, every method blocks until the serving process has replied.
 */
public interface AidlServer extends IInterface {
  String getServerIp() ;
  String getUdid() ;
  String getUserName() ;
  String getMemIP() ;
  String getMemPort() ;
  String getUserEmail();
  boolean isMemDataDelievered();
  String getTenantId();
  List<PAppInfo> getInstalledInnerAppList();
  boolean isDeviceActived();
  boolean isContainerEnable();
  int getFenceInterval();
  String getProxyIpport();
  /**
   * The ip argument is the only parameter in the whole interface. It travels in the request Parcel
   * after the descriptor token.
   */
  String getUserPwd(String ip);
  boolean getLoginStatus();
  /**
   * Returns nothing, but through the proxy it still waits for the server, because the transaction
   * is sent with flags 0 rather than one-way.
   */
  void doCheckFence();
  boolean enableAudit();
  int getMcmStatus();
  boolean enableSag();

  public abstract static class AidlServerStub extends Binder implements AidlServer {
    /**
     * Written first into every request and checked by the stub with enforceInterface. A request
     * carrying a different token is rejected with an exception before any method runs.
     */
    private static final String DESCRIPTOR = "com.zenraria.mdm.aidl.IAidlServer";

    /**
     * Codes run from 1, the value of FIRST_CALL_TRANSACTION, up to 19, one per method in
     * declaration order. Proxy and stub read the same constants, so a renumbering changes both
     * sides at once, but a client built separately must use the same numbers.
     */
    static final int TRANSACTION_getServerIp = 1;
    static final int TRANSACTION_getUdid = 2;
    static final int TRANSACTION_getUserName = 3;
    static final int TRANSACTION_getMemIP = 4;
    static final int TRANSACTION_getMemPort = 5;
    static final int TRANSACTION_getUserEmail = 6;
    static final int TRANSACTION_isMemDataDelievered = 7;
    static final int TRANSACTION_getTenantId = 8;
    static final int TRANSACTION_getInstalledInnerAppList = 9;
    static final int TRANSACTION_isDeviceActived = 10;
    static final int TRANSACTION_isContainerEnable = 11;
    static final int TRANSACTION_getFenceInterval = 12;
    static final int TRANSACTION_getProxyIpport = 13;
    static final int TRANSACTION_getUserPwd = 14;
    static final int TRANSACTION_getLoginStatus = 15;
    static final int TRANSACTION_doCheckFence = 16;
    static final int TRANSACTION_enableAudit = 17;
    static final int TRANSACTION_getMcmStatus = 18;
    static final int TRANSACTION_enableSag = 19;

    public AidlServerStub() {
      // Registering itself under the descriptor lets queryLocalInterface in the same process find
      // this object.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null. When the binder is a stub living in this process, that object is
     * returned and calls become plain method calls with no Parcels. Otherwise every call goes
     * through a new AidlServerProxy.
     */
    public static AidlServer asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof AidlServer))) {
        return ((AidlServer) iin);
      }
      return new AidlServerProxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    /**
     * Once an implementation is stored, any later call throws, even one passing null. Passing null
     * while the slot is empty returns false and stores nothing, so a real implementation can still
     * be set afterwards.
     */
    public static boolean setDefaultImpl(AidlServer impl) {
      if (AidlServerProxy.defaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if ((impl != null)) {
        AidlServerProxy.defaultImpl = impl;
        return true;
      }
      return false;
    }

    public static AidlServer getDefaultImpl() {
      return AidlServerProxy.defaultImpl;
    }

    /**
     * Answers the interface query with the descriptor and otherwise dispatches on the code. Each
     * case checks the token, calls the method, and writes writeNoException followed by the result,
     * which is the order the proxy reads them in.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      String descriptor = DESCRIPTOR;
      if ((code == INTERFACE_TRANSACTION)) {
        reply.writeString(descriptor);
        return true;
      } else {
        switch (code) {
          case TRANSACTION_getServerIp: {
            data.enforceInterface(descriptor);
            String res = this.getServerIp();
            reply.writeNoException();
            reply.writeString(res);
            return true;
          }
          case TRANSACTION_getUdid: {
            data.enforceInterface(descriptor);
            String res = this.getUdid();
            reply.writeNoException();
            reply.writeString(res);
            return true;
          }
          case TRANSACTION_getUserName: {
            data.enforceInterface(descriptor);
            String res = this.getUserName();
            reply.writeNoException();
            reply.writeString(res);
            return true;
          }
          case TRANSACTION_getMemIP: {
            data.enforceInterface(descriptor);
            String res = this.getMemIP();
            reply.writeNoException();
            reply.writeString(res);
            return true;
          }
          case TRANSACTION_getMemPort: {
            data.enforceInterface(descriptor);
            String res = this.getMemPort();
            reply.writeNoException();
            reply.writeString(res);
            return true;
          }
          case TRANSACTION_getUserEmail: {
            data.enforceInterface(descriptor);
            String res = this.getUserEmail();
            reply.writeNoException();
            reply.writeString(res);
            return true;
          }
          case TRANSACTION_isMemDataDelievered: {
            data.enforceInterface(descriptor);
            boolean res = this.isMemDataDelievered();
            reply.writeNoException();
            // Booleans travel as int 1 or 0, and the proxy turns any non-zero value back into
            // true.
            reply.writeInt(((res) ? (1) : (0)));
            return true;
          }
          case TRANSACTION_getTenantId: {
            data.enforceInterface(descriptor);
            String res = this.getTenantId();
            reply.writeNoException();
            reply.writeString(res);
            return true;
          }
          case TRANSACTION_getInstalledInnerAppList: {
            data.enforceInterface(descriptor);
            List<PAppInfo> res = this.getInstalledInnerAppList();
            reply.writeNoException();
            // writeTypedList writes the count and then each PAppInfo. A null list is written as a
            // negative count, which createTypedArrayList on the proxy side turns back into null.
            reply.writeTypedList(res);
            return true;
          }
          case TRANSACTION_isDeviceActived: {
            data.enforceInterface(descriptor);
            boolean res = this.isDeviceActived();
            reply.writeNoException();
            reply.writeInt(((res) ? (1) : (0)));
            return true;
          }
          case TRANSACTION_isContainerEnable: {
            data.enforceInterface(descriptor);
            boolean res = this.isContainerEnable();
            reply.writeNoException();
            reply.writeInt(((res) ? (1) : (0)));
            return true;
          }
          case TRANSACTION_getFenceInterval: {
            data.enforceInterface(descriptor);
            int res = this.getFenceInterval();
            reply.writeNoException();
            reply.writeInt(res);
            return true;
          }
          case TRANSACTION_getProxyIpport: {
            data.enforceInterface(descriptor);
            String res = this.getProxyIpport();
            reply.writeNoException();
            reply.writeString(res);
            return true;
          }
          case TRANSACTION_getUserPwd: {
            data.enforceInterface(descriptor);
            String _arg0;
            // The argument is read after the token, in the same order the proxy writes them.
            _arg0 = data.readString();
            String res = this.getUserPwd(_arg0);
            reply.writeNoException();
            reply.writeString(res);
            return true;
          }
          case TRANSACTION_getLoginStatus: {
            data.enforceInterface(descriptor);
            boolean res = this.getLoginStatus();
            reply.writeNoException();
            reply.writeInt(((res) ? (1) : (0)));
            return true;
          }
          case TRANSACTION_doCheckFence: {
            data.enforceInterface(descriptor);
            // Nothing follows writeNoException, so the proxy reads only the exception header for
            // this call.
            this.doCheckFence();
            reply.writeNoException();
            return true;
          }
          case TRANSACTION_enableAudit: {
            data.enforceInterface(descriptor);
            boolean res = this.enableAudit();
            reply.writeNoException();
            reply.writeInt(((res) ? (1) : (0)));
            return true;
          }
          case TRANSACTION_getMcmStatus: {
            data.enforceInterface(descriptor);
            int res = this.getMcmStatus();
            reply.writeNoException();
            reply.writeInt(res);
            return true;
          }
          case TRANSACTION_enableSag: {
            data.enforceInterface(descriptor);
            boolean res = this.enableSag();
            reply.writeNoException();
            reply.writeInt(((res) ? (1) : (0)));
            return true;
          }
          default: {
            // Codes outside 1 to 19 go to Binder, which handles system transactions such as dump
            // and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
          }
        }
      }
    }

    /**
     * Client side of the interface. It holds the remote binder and is created only by asInterface.
     */
    private static class AidlServerProxy implements AidlServer {
      private static final String TAG = "AidlServerProxy";
      private IBinder remote;

      AidlServerProxy(IBinder remote) {
        this.remote = remote;
      }

      /**
       * Shared by every proxy instance. It is consulted only when transact returns false, meaning
       * the remote side did not handle that code.
       */
      public static AidlServer defaultImpl;

      @Override
      public IBinder asBinder() {
        return remote;
      }

      // A failed transaction (the serving app died) is logged and answered with null, false or 0.
      @Override
      public String getServerIp() {
        // Both Parcels come from a pool and are returned in finally, whether the call returns
        // normally, falls back or fails.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // transact blocks until the reply is filled. A false result combined with a stored
          // default implementation hands the call to that implementation instead of reading the
          // reply.
          if (!remote.transact(TRANSACTION_getServerIp, data, reply, 0) && defaultImpl != null) {
            return defaultImpl.getServerIp();
          }
          // readException rethrows any exception the server wrote in place of writeNoException, so
          // the string is read only after a successful call.
          reply.readException();
          return reply.readString();
        } catch (RemoteException e) {
          NsLog.e(TAG, "getServerIp failed: " + e);
          return null;
        } finally {
          // The Parcels must not be used after recycle; the result has already been read out by
          // this point.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String getUdid() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Same sequence as getServerIp with code 2: token, transact, exception header, then a
          // string that comes back null if the server wrote null.
          if (!remote.transact(TRANSACTION_getUdid, data, reply, 0) && defaultImpl != null) {
            return defaultImpl.getUdid();
          }
          reply.readException();
          return reply.readString();
        } catch (RemoteException e) {
          NsLog.e(TAG, "getUdid failed: " + e);
          return null;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String getUserName() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Same sequence with code 3; this method's value is read as one string.
          if (!remote.transact(TRANSACTION_getUserName, data, reply, 0) && defaultImpl != null) {
            return defaultImpl.getUserName();
          }
          reply.readException();
          return reply.readString();
        } catch (RemoteException e) {
          NsLog.e(TAG, "getUserName failed: " + e);
          return null;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String getMemIP() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Code 4. Like every string getter here, it returns the server's value as written,
          // including null.
          if (!remote.transact(TRANSACTION_getMemIP, data, reply, 0) && defaultImpl != null) {
            return defaultImpl.getMemIP();
          }
          reply.readException();
          return reply.readString();
        } catch (RemoteException e) {
          NsLog.e(TAG, "getMemIP failed: " + e);
          return null;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String getMemPort() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Code 5. The port is transferred as a string, not an int, so callers parse it
          // themselves.
          if (!remote.transact(TRANSACTION_getMemPort, data, reply, 0) && defaultImpl != null) {
            return defaultImpl.getMemPort();
          }
          reply.readException();
          return reply.readString();
        } catch (RemoteException e) {
          NsLog.e(TAG, "getMemPort failed: " + e);
          return null;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String getUserEmail() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (!remote.transact(TRANSACTION_getUserEmail, data, reply, 0) && defaultImpl != null) {
            return defaultImpl.getUserEmail();
          }
          reply.readException();
          return reply.readString();
        } catch (RemoteException e) {
          NsLog.e(TAG, "getUserEmail failed: " + e);
          return null;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isMemDataDelievered() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Code 7 carries a boolean. The fallback path skips the reply entirely.
          if (!remote.transact(TRANSACTION_isMemDataDelievered, data, reply, 0) && defaultImpl != null) {
            return defaultImpl.isMemDataDelievered();
          }
          reply.readException();
          // Decodes the int the stub wrote for the boolean, so 1 gives true and 0 gives false.
          return reply.readInt() != 0;
        } catch (RemoteException e) {
          NsLog.e(TAG, "isMemDataDelievered failed: " + e);
          // A failed call returns false, the same value as a negative answer from the server.
          return false;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String getTenantId() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Code 8 with a string result.
          if (!remote.transact(TRANSACTION_getTenantId, data, reply, 0) && defaultImpl != null) {
            return defaultImpl.getTenantId();
          }
          reply.readException();
          return reply.readString();
        } catch (RemoteException e) {
          NsLog.e(TAG, "getTenantId failed: " + e);
          return null;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public List<PAppInfo> getInstalledInnerAppList() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Code 9 is the only call whose reply carries a list.
          if (!remote.transact(TRANSACTION_getInstalledInnerAppList, data, reply, 0) && defaultImpl != null) {
            return defaultImpl.getInstalledInnerAppList();
          }
          reply.readException();
          // Rebuilds the list with PAppInfo.CREATOR. The element type must match what the stub
          // wrote with writeTypedList.
          return reply.createTypedArrayList(PAppInfo.CREATOR);
        } catch (RemoteException e) {
          NsLog.e(TAG, "getInstalledInnerAppList failed: " + e);
          // A failed call returns null, which is also what a server-side null list decodes to.
          return null;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isDeviceActived() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (!remote.transact(TRANSACTION_isDeviceActived, data, reply, 0) && defaultImpl != null) {
            return defaultImpl.isDeviceActived();
          }
          reply.readException();
          // Code 10. Decoded like every boolean here: any non-zero int is true.
          return reply.readInt() != 0;
        } catch (RemoteException e) {
          NsLog.e(TAG, "isDeviceActived failed: " + e);
          return false;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isContainerEnable() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (!remote.transact(TRANSACTION_isContainerEnable, data, reply, 0) && defaultImpl != null) {
            return defaultImpl.isContainerEnable();
          }
          reply.readException();
          // Code 11, decoded the same way as isDeviceActived.
          return reply.readInt() != 0;
        } catch (RemoteException e) {
          NsLog.e(TAG, "isContainerEnable failed: " + e);
          return false;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int getFenceInterval() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (!remote.transact(TRANSACTION_getFenceInterval, data, reply, 0) && defaultImpl != null) {
            return defaultImpl.getFenceInterval();
          }
          reply.readException();
          // Read as a plain int. A failed call yields 0, the same as a server answer of 0.
          return reply.readInt();
        } catch (RemoteException e) {
          NsLog.e(TAG, "getFenceInterval failed: " + e);
          return 0;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String getProxyIpport() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Code 13 with a string result.
          if (!remote.transact(TRANSACTION_getProxyIpport, data, reply, 0) && defaultImpl != null) {
            return defaultImpl.getProxyIpport();
          }
          reply.readException();
          return reply.readString();
        } catch (RemoteException e) {
          NsLog.e(TAG, "getProxyIpport failed: " + e);
          return null;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String getUserPwd(String ip) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // The argument must be written after the token and before transact, because the stub
          // reads the token first and the string second.
          data.writeString(ip);
          if (!remote.transact(TRANSACTION_getUserPwd, data, reply, 0) && defaultImpl != null) {
            // The fallback receives the original ip argument rather than the Parcel.
            return defaultImpl.getUserPwd(ip);
          }
          reply.readException();
          return reply.readString();
        } catch (RemoteException e) {
          NsLog.e(TAG, "getUserPwd failed: " + e);
          return null;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean getLoginStatus() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Code 15 carries a boolean result.
          if (!remote.transact(TRANSACTION_getLoginStatus, data, reply, 0) && defaultImpl != null) {
            return defaultImpl.getLoginStatus();
          }
          reply.readException();
          return reply.readInt() != 0;
        } catch (RemoteException e) {
          NsLog.e(TAG, "getLoginStatus failed: " + e);
          return false;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void doCheckFence() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (!remote.transact(TRANSACTION_doCheckFence, data, reply, 0) && defaultImpl != null) {
            // The explicit return skips readException, because the reply was not filled by the
            // remote side.
            defaultImpl.doCheckFence();
            return;
          }
          // Reading the exception header is all that is left. It surfaces any exception that
          // doCheckFence raised on the server.
          reply.readException();
        } catch (RemoteException e) {
          // Failures are only logged, so the caller cannot tell whether the check ran on the
          // server.
          NsLog.e(TAG, "doCheckFence failed: " + e);
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean enableAudit() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Code 17 carries a boolean result.
          if (!remote.transact(TRANSACTION_enableAudit, data, reply, 0) && defaultImpl != null) {
            return defaultImpl.enableAudit();
          }
          reply.readException();
          return reply.readInt() != 0;
        } catch (RemoteException e) {
          NsLog.e(TAG, "enableAudit failed: " + e);
          return false;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int getMcmStatus() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (!remote.transact(TRANSACTION_getMcmStatus, data, reply, 0) && defaultImpl != null) {
            return defaultImpl.getMcmStatus();
          }
          reply.readException();
          // Any int the server returns is passed through unchanged; a failed call yields 0.
          return reply.readInt();
        } catch (RemoteException e) {
          NsLog.e(TAG, "getMcmStatus failed: " + e);
          return 0;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean enableSag() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Code 19, the highest code, handled like the other boolean getters.
          if (!remote.transact(TRANSACTION_enableSag, data, reply, 0) && defaultImpl != null) {
            return defaultImpl.enableSag();
          }
          reply.readException();
          return reply.readInt() != 0;
        } catch (RemoteException e) {
          NsLog.e(TAG, "enableSag failed: " + e);
          return false;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
