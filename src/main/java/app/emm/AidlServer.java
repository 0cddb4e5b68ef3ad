package app.emm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenraria.emmsdk.service.aidl.PAppInfo;

import java.util.List;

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
  String getUserPwd(String ip);
  boolean getLoginStatus();
  void doCheckFence();
  boolean enableAudit();
  int getMcmStatus();
  boolean enableSag();

  public abstract static class AidlServerStub extends Binder implements AidlServer {
    private static final String DESCRIPTOR = "com.zenraria.mdm.aidl.IAidlServer";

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
      this.attachInterface(this, DESCRIPTOR);
    }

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
            return super.onTransact(code, data, reply, flags);
          }
        }
      }
    }

    private static class AidlServerProxy implements AidlServer {
      private IBinder remote;

      AidlServerProxy(IBinder remote) {
        this.remote = remote;
      }

      public static AidlServer defaultImpl;

      @Override
      public IBinder asBinder() {
        return remote;
      }

    }
  }
}
