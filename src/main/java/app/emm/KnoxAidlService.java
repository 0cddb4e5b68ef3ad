/*
 * Client-side Binder proxy for a remote management service. Callers get a KnoxAidlService through
 * Stub.asInterface. It returns the in-process implementation when the binder has one, and
 * otherwise a Proxy2 that packs each call into a Parcel. Every Proxy2 method writes the interface
 * descriptor and its arguments, calls transact with a fixed integer code, reads any exception the
 * server put in the reply, and then decodes the result. When transact returns false and an object
 * has been stored in Proxy2.sDefaultImpl, the call is handed to that object instead. Argument
 * order, codes and result encodings must match what the server reads exactly.
 */
package app.emm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenraria.emmsdk.component.knox.param.NNetworkStat;
import com.zenraria.emmsdk.component.knox.param.VpnProfile;

import java.util.List;

/**
 * Every method declares RemoteException because Proxy2 carries out each one as a Binder
 * transaction, so transport failures and exceptions written back by the server reach the caller as
 * that type.
 */
public interface KnoxAidlService extends IInterface {
    /**
     * 安装应用
     *
     * @param url 应用下载地址
     * @return 是否安装成功
     * @throws RemoteException
     */
    boolean installApp(String url) throws RemoteException;

    /**
     * 卸载应用
     *
     * @param packageName 包名
     * @return 是否卸载成功
     */
    boolean uninstallApp(String packageName) throws RemoteException;

    /**
     * 添加VPN配置
     *
     * @param vpnProfile vpn参数
     */
    void addVpnProfile(VpnProfile vpnProfile) throws RemoteException;

    /**
     * 删除VPN配置
     *
     * @param name VPN名称
     */
    void deleteVpn(String name) throws RemoteException;

    /**
     * 推送设置
     *
     * @param addr 服务器地址
     * @param port 服务器端口
     * @return 是否设置成功
     * @throws RemoteException
     */
    boolean putSetting(String addr, String port) throws RemoteException;

    /**
     * 添加应用白名单
     *
     * @param packageName 包名
     * @return 是否添加成功
     * @throws RemoteException
     */
    boolean addAppWhitelist(String packageName) throws RemoteException;

    /**
     * 移除应用白名单
     *
     * @param packageName 包名
     * @return 是否移除成功
     */
    boolean removeAppWhitelist(String packageName) throws RemoteException;

    /**
     * 添加应用黑名单
     *
     * @param packageName 包名
     * @return 是否添加成功
     */
    boolean addAppBlacklist(String packageName) throws RemoteException;

    /**
     * 移除应用黑名单
     *
     * @param packageName 包名
     * @return 是否移除成功
     * @throws RemoteException
     */
    boolean removeAppBlacklist(String packageName) throws RemoteException;

    /**
     * 刷入标识
     *
     * @param flag 标识
     * @param apply 是否应用
     * @throws RemoteException
     */
    void setFlag(int flag, boolean apply) throws RemoteException;

    /**
     * 网络状态
     *
     * @return 网络状态列表
     */
    List<NNetworkStat> getNetworkStats() throws RemoteException;

    /**
     * 添加浏览器URL
     *
     * @param url URL
     * @return 是否添加成功
     */
    boolean addUrl(String url) throws RemoteException;

    /**
     * 移除浏览器URL
     */
    boolean removeUrl(String url) throws RemoteException;

    /**
     * 添加浏览器URL匹配规则
     *
     * @param pattern 匹配规则, 如"*"
     * @return 是否添加成功
     */
    boolean addUrlPattern(String pattern) throws RemoteException;

    /**
     * 移除浏览器URL匹配规则
     *
     * @param pattern 匹配规则
     * @return 是否移除成功
     */
    boolean removeUrlPattern(String pattern) throws RemoteException;

    /**
     * 设备控制(限制项查询, 重启)
     */
    DeviceControl getPolicyService() throws RemoteException;

    /**
     * The proxy builds the returned ApnInterface from a binder the server writes into the reply
     * under transaction code 18.
     */
    ApnInterface getApnPolicy() throws RemoteException;

    /**
     * Both licence calls return whatever integer the server writes, with no check or mapping on
     * the client side, so their ranges are set entirely by the server (SafeUtil treats 0 from
     * activateLicense as success).
     */
    int activateLicense(String license) throws RemoteException;

    int activateKnoxLicense(String license) throws RemoteException;

    IContainerControl getKnoxContainer() throws RemoteException;

    MailControl getEmailPolicy() throws RemoteException;

    IApplicationControl getApplicationPolicy() throws RemoteException;

    ISecurityControl getDevicePolicy() throws RemoteException;

    IFirewallControl getBrowserPolicy() throws RemoteException;

    IPasswordPolicyControl getPasswordPolicy() throws RemoteException;

    void resetDevice() throws RemoteException;

    /**
     * This setter returns the server's boolean reply, read from an int where any non-zero value
     * means true.
     */
    boolean setDebugMode(boolean enable) throws RemoteException;

    /**
     * Holds the static entry points clients use to turn an IBinder into a KnoxAidlService; it is
     * abstract, so a concrete subclass must supply the interface methods for any in-process
     * implementation.
     */
    public abstract class Stub extends Binder implements KnoxAidlService {
        /**
         * Returns null for a null binder, the local object when the binder lives in this process
         * and implements this interface, and otherwise a new Proxy2 on every call, so two calls
         * with the same remote binder give two distinct proxies.
         */
        public static KnoxAidlService asInterface(IBinder binder) {
            if ((binder == null)) {
                return null;
            }
            IInterface iInterface;
            // queryLocalInterface only answers for a binder that had an interface attached under
            // this exact descriptor in the same process; the string must be identical to the token
            // every Proxy2 method writes.
            iInterface = binder.queryLocalInterface("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
            // The instanceof test covers a local object registered under the same descriptor that
            // does not implement KnoxAidlService; such a binder falls through to a proxy.
            if (iInterface != null && iInterface instanceof KnoxAidlService)
                return ((KnoxAidlService) iInterface);
            return (new Proxy2(binder));
        }

        /**
         * Returns the fallback that every Proxy2 method checks when transact returns false; it is
         * null until Proxy2.sDefaultImpl is assigned.
         */
        public static KnoxAidlService getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        /**
         * Turns each interface call into a transaction on the wrapped binder; it keeps no state
         * besides that binder, and each call obtains its own pair of parcels.
         */
        private static class Proxy2 implements KnoxAidlService {
            /**
             * Shared by all proxies; when set, any call whose transact returns false is repeated
             * on this object with the same arguments.
             */
            public static KnoxAidlService sDefaultImpl;
            /**
             * The binder every call transacts on; asBinder hands it back so callers can pass the
             * proxy's underlying binder on.
             */
            private IBinder remote;

            /**
             * Stores the binder without checking it; asInterface only calls this constructor with
             * a non-null binder.
             */
            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean installApp(String url) throws RemoteException {
                // Parcels come from the platform pool and must be recycled exactly once; the
                // finally block below does that on every path, including the early return to the
                // default implementation and any thrown exception.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean r;
                try {
                    // The interface token goes first so the receiving side can verify the
                    // descriptor before it reads the url that follows.
                    data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    data.writeString(url);
                    // Code 1 selects installApp on the server, and flags 0 makes the call
                    // synchronous, so transact blocks until the reply is filled. Only a false
                    // return with a registered default delegates; a false return with no default
                    // still goes on to read the reply.
                    if (!remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().installApp(url);
                    }

                    // readException must come before the result because the server writes an
                    // exception marker first; if the marker carries an exception, this throws it
                    // on the caller's thread instead of returning a value.
                    reply.readException();
                    // Booleans travel as ints, and any non-zero value decodes as true, not only 1;
                    // for example, a reply int of 2 yields true and 0 yields false.
                    r = (0 != reply.readInt());
                } finally {
                    // Both parcels are released only after r has been read out of the reply, so
                    // the result must be copied into a local before the finally block runs.
                    reply.recycle();
                    data.recycle();
                }
                return r;
            }

            @Override
            public boolean uninstallApp(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    _data.writeString(packageName);
                    // Same shape as installApp under code 2: the package name is the only
                    // argument, and the reply carries an exception marker followed by an int read
                    // as a boolean.
                    if (!remote.transact(2, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().uninstallApp(packageName);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void addVpnProfile(VpnProfile vpnProfile) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    // A leading 1 or 0 tells the server whether a VpnProfile follows, so a null
                    // profile is sent as a single 0 rather than failing in writeToParcel; the
                    // server must read this marker before the profile fields.
                    if ((vpnProfile != null)) {
                        data.writeInt(1);
                        // Flags 0 marks the profile as a call argument rather than a return value;
                        // its fields go in the layout VpnProfile.writeToParcel defines, which the
                        // server's reader must mirror.
                        vpnProfile.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The test is inverted compared with the other methods but has the same
                    // effect. Success, or failure with no default, reads the reply for an
                    // exception; only failure with a default falls through to delegation.
                    if (remote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    // On this path the reply is never checked for an exception. The default
                    // implementation's own exceptions propagate, and the finally block still
                    // recycles both parcels.
                    Stub.getDefaultImpl().addVpnProfile(vpnProfile);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void deleteVpn(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    _data.writeString(name);
                    // deleteVpn returns nothing, so after delegating it must return explicitly to
                    // skip readException; on the normal path the reply holds only the exception
                    // marker.
                    if (!remote.transact(4, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().deleteVpn(name);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean putSetting(String addr, String port) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean r;
                try {
                    data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    // Address and port are written as two strings in this order, so the server
                    // must read them in the same order; the port travels as text, not as an int.
                    data.writeString(addr);
                    data.writeString(port);
                    if (!remote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().putSetting(addr, port);
                    }
                    reply.readException();
                    r = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return r;
            }

            /**
             * addAppWhitelist, removeAppWhitelist, addAppBlacklist, removeAppBlacklist, addUrl,
             * removeUrl, addUrlPattern and removeUrlPattern all share this shape and differ only
             * in transaction code (6, 7, 8, 9, 13, 14, 15, 16): one string argument out, one int
             * read back as a boolean.
             */
            @Override
            public boolean addAppWhitelist(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    _data.writeString(packageName);
                    if (!remote.transact(6, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().addAppWhitelist(packageName);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean removeAppWhitelist(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    _data.writeString(packageName);
                    if (!remote.transact(7, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().removeAppWhitelist(packageName);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean addAppBlacklist(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    _data.writeString(packageName);
                    if (!remote.transact(8, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().addAppBlacklist(packageName);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean removeAppBlacklist(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    // The package name is sent as an opaque string with no validation on the
                    // client, so an empty or null name reaches the server unchanged.
                    _data.writeString(packageName);
                    if (!remote.transact(9, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().removeAppBlacklist(packageName);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setFlag(int flag, boolean apply) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    // flag and apply go as two ints in this order, with apply encoded as 1 or 0;
                    // for example, setFlag(5, true) sends 5 then 1 after the token.
                    data.writeInt(flag);
                    data.writeInt((apply ? 1 : 0));
                    if (!remote.transact(10, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setFlag(flag, apply);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<NNetworkStat> getNetworkStats() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<NNetworkStat> nNetworkStatList;
                try {
                    data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    // Only the interface token is sent. Code 12 follows code 10 with no 11 in this
                    // proxy, so each code must be checked against the server rather than inferred
                    // from its position.
                    if (!remote.transact(12, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNetworkStats();
                    }
                    reply.readException();
                    // createTypedArrayList reads a length prefix and then that many NNetworkStat
                    // objects through NNetworkStat.CREATOR; a negative length yields null, so
                    // callers must handle a null list as well as an empty one.
                    nNetworkStatList = reply.createTypedArrayList(NNetworkStat.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return nNetworkStatList;
            }

            @Override
            public boolean addUrl(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    _data.writeString(url);
                    if (!remote.transact(13, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().addUrl(url);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean removeUrl(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    _data.writeString(url);
                    if (!remote.transact(14, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().removeUrl(url);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean addUrlPattern(String pattern) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    _data.writeString(pattern);
                    if (!remote.transact(15, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().addUrlPattern(pattern);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean removeUrlPattern(String pattern) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    _data.writeString(pattern);
                    if (!remote.transact(16, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().removeUrlPattern(pattern);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public DeviceControl getPolicyService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                DeviceControl deviceControl;
                try {
                    data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    if (!remote.transact(17, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getPolicyService();
                    }
                    reply.readException();
                    // The reply carries a binder rather than plain data; readStrongBinder extracts
                    // it, and DeviceControl.Stub.asInterface turns it into the object this method
                    // returns.
                    deviceControl = (DeviceControl.Stub.asInterface(reply.readStrongBinder()));
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return deviceControl;
            }

            /**
             * getApnPolicy and the later getters returning IContainerControl, MailControl,
             * IApplicationControl, ISecurityControl, IFirewallControl and IPasswordPolicyControl
             * repeat getPolicyService's pattern with codes 18, 22, 24, 25, 27, 28 and 30, each
             * passing the reply's binder to its own type's Stub.asInterface.
             */
            @Override
            public ApnInterface getApnPolicy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ApnInterface _result;
                try {
                    data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    if (!remote.transact(18, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getApnPolicy();
                    }
                    reply.readException();
                    _result = (ApnInterface.Stub.asInterface(reply.readStrongBinder()));
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int activateLicense(String license) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    _data.writeString(license);
                    if (!remote.transact(20, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().activateLicense(license);
                    }
                    _reply.readException();
                    // The reply int is returned unchanged after readException; activateKnoxLicense
                    // under code 21 decodes the same way.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int activateKnoxLicense(String license) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    _data.writeString(license);
                    if (!remote.transact(21, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().activateKnoxLicense(license);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IContainerControl getKnoxContainer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IContainerControl _result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    if (!remote.transact(22, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getKnoxContainer();
                    }
                    _reply.readException();
                    _result = (IContainerControl.ContainerControlStub.asInterface(_reply.readStrongBinder()));
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public MailControl getEmailPolicy() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                MailControl _result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    if (!remote.transact(24, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getEmailPolicy();
                    }
                    _reply.readException();
                    _result = (MailControl.Stub.asInterface(_reply.readStrongBinder()));
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IApplicationControl getApplicationPolicy() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IApplicationControl _result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    if (!remote.transact(25, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getApplicationPolicy();
                    }
                    _reply.readException();
                    _result = IApplicationControl.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ISecurityControl getDevicePolicy() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ISecurityControl _result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    if (!remote.transact(27, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getDevicePolicy();
                    }
                    _reply.readException();
                    _result = (ISecurityControl.Stub.asInterface(_reply.readStrongBinder()));
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IFirewallControl getBrowserPolicy() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IFirewallControl _result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    if (!remote.transact(28, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getBrowserPolicy();
                    }
                    _reply.readException();
                    _result = (IFirewallControl.Stub.asInterface(_reply.readStrongBinder()));
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IPasswordPolicyControl getPasswordPolicy() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IPasswordPolicyControl _result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    if (!remote.transact(30, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getPasswordPolicy();
                    }
                    _reply.readException();
                    _result = (IPasswordPolicyControl.Stub.asInterface(_reply.readStrongBinder()));
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void resetDevice() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    // resetDevice sends no arguments and expects only the exception marker back;
                    // like the other void methods, it returns explicitly after delegating so the
                    // reply is not read.
                    if (!remote.transact(31, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().resetDevice();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setDebugMode(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean r;

                try {
                    data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.ISamsungAidlService");
                    // enable is sent as 1 or 0, and the returned int decodes like the other
                    // booleans, so setDebugMode(false) sends 0 and still returns true if the
                    // server replies with any non-zero int.
                    data.writeInt((enable ? 1 : 0));
                    if (!remote.transact(32, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setDebugMode(enable);
                    }
                    reply.readException();
                    r = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return r;
            }
        }
    }
}
