/*
 * Declares a device-management command interface over Android Binder, along with the client-side
 * code that sends each command to another process. Stub.asInterface turns an IBinder into a usable
 * object. A same-process implementation registered under the descriptor string is returned
 * directly; otherwise the binder is wrapped in Proxy2. Every Proxy2 method follows one sequence:
 * obtain two Parcels, write the interface token and then the arguments in a fixed order, call
 * transact with a method-specific integer code, read any remote exception, and decode the result.
 * If transact returns false and a static default implementation is set, the call is handed to that
 * object instead, and both Parcels are always recycled in a finally block.
 */
package app.emm;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Each method corresponds to one blocking Binder transaction, so each declares RemoteException for
 * a transport failure or an exception written back by the plugin. The parameter order declared
 * here is the order in which the proxy writes the arguments, so the receiving side must read them
 * in exactly this order.
 */
public interface HuaWeiAidlService extends IInterface {

    boolean setSbepEnabled(boolean enabled) throws RemoteException;

    boolean setWifiEnabled(boolean enabled) throws RemoteException;

    boolean setBluetoothEnabled(boolean enabled) throws RemoteException;

    boolean setSdcardEnabled(boolean enabled) throws RemoteException;

    /**
     * The path travels as a single string, and the proxy passes it through with no local
     * validation.
     */
    boolean installApp(String packagePath) throws RemoteException;

    boolean uninstallApp(String packageName) throws RemoteException;

    boolean addApp(List<String> apps) throws RemoteException;

    boolean addDisallowUninstallApps(List<String> apps) throws RemoteException;

    boolean removeApp(List<String> apps) throws RemoteException;

    boolean removeDisallowUninstallApps(List<String> apps) throws RemoteException;

    boolean setUsbEnabled(boolean enabled) throws RemoteException;

    boolean setGpsEnabled(boolean enabled) throws RemoteException;

    boolean setSlot2DataEnabled(boolean enabled) throws RemoteException;

    boolean setNfcEnabled(boolean enabled) throws RemoteException;

    boolean setHotspotEnabled(boolean enabled) throws RemoteException;

    boolean setAppDisable(List<String> apps) throws RemoteException;

    boolean setAppEnable(List<String> apps) throws RemoteException;

    /**
     * Each call costs a full round trip, because the proxy keeps no cached copy of the list.
     */
    List<String> getNetworkAccess() throws RemoteException;

    List<String> getRunningApps() throws RemoteException;

    boolean setBackButtonEnabled(boolean enabled) throws RemoteException;

    boolean setVoiceEnabled(boolean enabled) throws RemoteException;

    boolean setSlot2Enabled(boolean enabled) throws RemoteException;

    boolean setSystemUpdateEnabled(boolean enabled) throws RemoteException;

    boolean setSafeModeEnabled(boolean enabled) throws RemoteException;

    boolean setAdbPortEnabled(boolean enabled) throws RemoteException;

    boolean setSmsEnabled(boolean enabled) throws RemoteException;

    /**
     * Can return null, because the reply carries a presence flag and a bitmap is decoded only when
     * that flag is nonzero.
     */
    Bitmap getScreenshot() throws RemoteException;

    boolean addNetworkAccess(List<String> ips) throws RemoteException;

    boolean removeNetworkAccess(List<String> ips) throws RemoteException;

    List<String> getPolicyList() throws RemoteException;

    /**
     * The raw Map is handed to Parcel.writeMap, so every key and value must be a type that
     * Parcel.writeValue can encode.
     */
    boolean addApn(Map apn) throws RemoteException;

    boolean addSingleApp(String packageName) throws RemoteException;

    boolean updateApn(Map apn, String where) throws RemoteException;

    List<String> queryApn(Map where) throws RemoteException;

    boolean clearSingleApp(String packageName) throws RemoteException;

    /**
     * Has no return value, but the call still waits for the reply so that an exception thrown
     * remotely reaches the caller.
     */
    void reboot() throws RemoteException;

    boolean addPersistentApps(List<String> apps) throws RemoteException;

    boolean removePersistentApps(List<String> apps) throws RemoteException;

    /**
     * Unlike most methods here, the int result is passed back unchanged instead of being reduced
     * to a boolean.
     */
    int setAppPermission(int permissionType, String packageName, int mode) throws RemoteException;

    boolean forceOpenGps(boolean enabled) throws RemoteException;

    boolean setUsbOtgEnabled(boolean enabled) throws RemoteException;

    boolean setScreenshotEnabled(boolean enabled) throws RemoteException;

    boolean setSystemSettingsEnabled(boolean enabled) throws RemoteException;

    boolean setNetworkLocationEnabled(boolean enabled) throws RemoteException;

    boolean setTimeAndDateEnabled(boolean enabled) throws RemoteException;

    boolean setUnknownSourcesEnabled(boolean enabled) throws RemoteException;

    boolean setCellularEnabled(boolean enabled) throws RemoteException;

    boolean setBrowserEnabled(boolean enabled) throws RemoteException;

    boolean setEmuiApnEnabled(boolean enabled) throws RemoteException;

    boolean setClipboardEnabled(boolean enabled) throws RemoteException;

    /**
     * admin may be null, because the proxy encodes presence with a leading int before the
     * component.
     */
    boolean setDeviceAdmin(ComponentName admin) throws RemoteException;

    boolean addBluetoothWhiteList(List<String> apps) throws RemoteException;

    boolean removeBluetoothWhiteList(List<String> apps) throws RemoteException;

    /**
     * Has no return value, and the three arguments cross in the declared order: the package and
     * activity names, then the hide flag as an int.
     */
    void setActivityHidden(String packageName, String activityName, boolean hidden) throws RemoteException;

    boolean deleteApn(String key) throws RemoteException;

    boolean setPreferApn(String key) throws RemoteException;

    boolean setFactoryResetEnabled(boolean enabled) throws RemoteException;

    boolean removeSuperWhiteList(List<String> apps) throws RemoteException;

    /**
     * All five Exchange settings are sent as plain strings, written in exactly this parameter
     * order.
     */
    void addExchangeEmailConfig(String emailAddress, String easUser, String easDomain,
            String serverAddress, String serverPassword) throws RemoteException;

    /**
     * A subclass is a Binder object, so an implementation extending Stub can be handed across
     * processes. The static helpers below let a client obtain either that local object or a proxy
     * for it.
     */
    abstract class Stub extends Binder implements HuaWeiAidlService {

        /**
         * 使用此方法将 IBinder 对象转换为所需接口, 如果对象已经是相同进程的接口类型，则直接返回，不进行任何包装。 Cast an IBinder object into a
         * HuaWeiAidlService interface, generating a proxy if needed.
         */
        public static HuaWeiAidlService asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before use.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns non-null only when the binder lives in this process and
            // was registered under this exact descriptor. The string must match, character for
            // character, the token every proxy method writes.
            IInterface iInterface = obj
                    .queryLocalInterface("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
            // The instanceof test rejects a local object registered under this descriptor that
            // implements some other interface. In that case, or for a remote binder, a new Proxy2
            // is built on each call, so two calls give two distinct wrappers around the same
            // binder.
            return iInterface != null && iInterface instanceof HuaWeiAidlService
                    ? (HuaWeiAidlService) iInterface
                    : new Stub.Proxy2(obj);
        }

        /**
         * 获取 default implementation 为了让远程使用时可以注入一个默认实现。 Retrieve the default implementation
         */
        public static HuaWeiAidlService getDefaultImpl() {
            // Returns the single fallback shared by every proxy method. Being a static field, it
            // is null until code within the enclosing interface assigns Proxy2.defaultImpl.
            return Proxy2.defaultImpl;
        }

        /**
         * 用于客户端跨进程调用，服务端接收的Service.
         */
        private static class Proxy2 implements HuaWeiAidlService {

            /**
             * One fallback is shared by all proxy instances. It is consulted only after transact
             * returns false, never when transact throws.
             */
            public static HuaWeiAidlService defaultImpl;

            // 客户端持有、发起调用的Binder.
            private IBinder remote;

            /**
             * Stores the binder without a null check, which holds because asInterface reaches this
             * constructor only with a non-null obj.
             */
            Proxy2(IBinder obj) {
                this.remote = obj;
            }

            /**
             * Returns the wrapped binder, so writing this proxy into another Parcel passes along
             * the original remote object rather than the proxy.
             */
            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Sends the flag as transaction code 1 and decodes a one-int boolean reply. The steps
             * below are the template that every other method in this class repeats.
             */
            @Override
            public boolean setSbepEnabled(boolean enabled) throws RemoteException {
                // Parcels come from a shared pool and must be handed back with recycle. The
                // finally block guarantees this, even on the early fallback return or when an
                // exception is thrown.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    // The token goes first so that the receiving side can check the caller targets
                    // the same descriptor before it reads any argument.
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    // Booleans cross as ints: true is written as 1 and false as 0.
                    _data.writeInt(enabled ? 1 : 0);
                    // Code 1 selects this method on the receiving side. Flags 0 makes this a
                    // blocking two-way call that fills _reply. Only a false return sends the call
                    // to the fallback; with no fallback, execution continues and reads the reply.
                    if (!this.remote.transact(1, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        // This early return still runs the finally block, so both parcels are
                        // recycled after the fallback has finished.
                        return Stub.getDefaultImpl().setSbepEnabled(enabled);
                    }
                    // Must come before reading the result. The reply begins with an exception
                    // header, and if the remote method threw, this rethrows here instead of
                    // letting the header be misread as the return value.
                    _reply.readException();
                    // Any nonzero int decodes as true: a reply of 1 gives true, 0 gives false, and
                    // even 5 gives true.
                    result = 0 != _reply.readInt();
                } finally {
                    // Neither parcel may be used after recycle, which is why the decoded value was
                    // copied into result first.
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Same sequence as setSbepEnabled, using code 2; passing true writes int 1 after the
             * token.
             */
            @Override
            public boolean setWifiEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    // Code 2 must match the slot the receiving side assigns to this operation, or
                    // a different command runs.
                    if (!this.remote.transact(2, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setWifiEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Bluetooth toggle sent as code 3, with the reply reduced to a boolean by the nonzero
             * test.
             */
            @Override
            public boolean setBluetoothEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(3, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setBluetoothEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * SD card toggle sent as code 4, with the flag encoded as 1 or 0.
             */
            @Override
            public boolean setSdcardEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(4, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setSdcardEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends the path string as code 5; a null path is simply written as a null string.
             */
            @Override
            public boolean installApp(String packagePath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    // The string follows the token directly, because the receiving side reads it
                    // first.
                    _data.writeString(packagePath);
                    if (!this.remote.transact(5, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().installApp(packagePath);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends the package name as code 6 and returns whether the remote side reported
             * success.
             */
            @Override
            public boolean uninstallApp(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeString(packageName);
                    if (!this.remote.transact(6, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().uninstallApp(packageName);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends the whole list in one transaction, code 7, so all entries are added with a
             * single round trip.
             */
            @Override
            public boolean addApp(List<String> apps) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    // writeStringList writes the element count and then each string in order; for
                    // example, two package names produce count 2 followed by both strings.
                    _data.writeStringList(apps);
                    if (!this.remote.transact(7, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().addApp(apps);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * List sent as code 8, encoded the same way as addApp.
             */
            @Override
            public boolean addDisallowUninstallApps(List<String> apps) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeStringList(apps);
                    if (!this.remote.transact(8, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().addDisallowUninstallApps(apps);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * List sent as code 9; an empty list still performs a full transaction with count 0.
             */
            @Override
            public boolean removeApp(List<String> apps) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeStringList(apps);
                    if (!this.remote.transact(9, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().removeApp(apps);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * List sent as code 10; element order is preserved across the call.
             */
            @Override
            public boolean removeDisallowUninstallApps(List<String> apps) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeStringList(apps);
                    if (!this.remote.transact(10, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().removeDisallowUninstallApps(apps);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * USB toggle sent as code 11, with the flag encoded as 1 or 0.
             */
            @Override
            public boolean setUsbEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(11, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setUsbEnabled(enabled);
                    }

                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * GPS toggle sent as code 12.
             */
            @Override
            public boolean setGpsEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(12, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setGpsEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Slot 2 mobile data toggle sent as code 13, separate from setCellularEnabled, which
             * uses code 71.
             */
            @Override
            public boolean setSlot2DataEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(13, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setSlot2DataEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * NFC toggle sent as code 14.
             */
            @Override
            public boolean setNfcEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(14, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setNfcEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }


            /**
             * Hotspot toggle sent as code 15.
             */
            @Override
            public boolean setHotspotEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(15, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setHotspotEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends the list as code 17; the result is one boolean for the whole batch, so a
             * partial outcome cannot be told apart.
             */
            @Override
            public boolean setAppDisable(List<String> apps) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeStringList(apps);
                    if (!this.remote.transact(17, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setAppDisable(apps);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends the list as code 18, the counterpart to setAppDisable.
             */
            @Override
            public boolean setAppEnable(List<String> apps) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeStringList(apps);
                    if (!this.remote.transact(18, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setAppEnable(apps);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends only the token, as code 22, and builds the returned list from the reply.
             */
            @Override
            public List<String> getNetworkAccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<String> result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    if (!this.remote.transact(22, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNetworkAccess();
                    }
                    _reply.readException();
                    // createStringArrayList reads the count and strings into a new ArrayList. A
                    // count marker of -1 yields null, so callers should handle a null list as well
                    // as an empty one.
                    result = _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Same shape as getNetworkAccess, using code 23.
             */
            @Override
            public List<String> getRunningApps() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<String> result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    if (!this.remote.transact(23, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getRunningApps();
                    }
                    _reply.readException();
                    result = _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Back button toggle sent as code 24.
             */
            @Override
            public boolean setBackButtonEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(24, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setBackButtonEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Voice call toggle sent as code 26.
             */
            @Override
            public boolean setVoiceEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(26, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setVoiceEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Slot 2 toggle sent as code 27.
             */
            @Override
            public boolean setSlot2Enabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(27, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setSlot2Enabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * System update toggle sent as code 28.
             */
            @Override
            public boolean setSystemUpdateEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(28, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setSystemUpdateEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Safe mode toggle sent as code 30.
             */
            @Override
            public boolean setSafeModeEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(30, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setSafeModeEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * ADB port toggle sent as code 34.
             */
            @Override
            public boolean setAdbPortEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(34, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setAdbPortEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * SMS toggle sent as code 36.
             */
            @Override
            public boolean setSmsEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(36, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setSmsEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends only the token, as code 40, and decodes an optional Bitmap from the reply.
             */
            @Override
            public Bitmap getScreenshot() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                Bitmap result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    if (!this.remote.transact(40, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getScreenshot();
                    }
                    _reply.readException();
                    // The reply layout after the exception header is an int presence flag,
                    // followed by bitmap data only when the flag is nonzero. Reading the flag
                    // first keeps the parcel position aligned.
                    if (0 != _reply.readInt()) {
                        // Bitmap.CREATOR rebuilds the image from the remaining reply bytes, which
                        // come from the remote side's writeToParcel.
                        result = (Bitmap) Bitmap.CREATOR.createFromParcel(_reply);
                    } else {
                        // A zero flag means the remote side sent no bitmap, so null is returned
                        // without reading further.
                        result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends the IP addresses as a string list with code 41.
             */
            @Override
            public boolean addNetworkAccess(List<String> ips) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeStringList(ips);
                    if (!this.remote.transact(41, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().addNetworkAccess(ips);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends the IP addresses as a string list with code 42, the counterpart to
             * addNetworkAccess.
             */
            @Override
            public boolean removeNetworkAccess(List<String> ips) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeStringList(ips);
                    if (!this.remote.transact(42, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().removeNetworkAccess(ips);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends only the token, as code 43, and returns the reply's string list.
             */
            @Override
            public List<String> getPolicyList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<String> result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    if (!this.remote.transact(43, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getPolicyList();
                    }
                    _reply.readException();
                    result = _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends the APN fields as a map under code 44 and returns one success flag.
             */
            @Override
            public boolean addApn(Map apn) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    // writeMap encodes each entry with writeValue. An unsupported value type fails
                    // here on the client side, before any transaction is made.
                    _data.writeMap(apn);
                    if (!this.remote.transact(44, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().addApn(apn);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends the package name as code 45; the returned boolean is the remote side's
             * answer.
             */
            @Override
            public boolean addSingleApp(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeString(packageName);
                    if (!this.remote.transact(45, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().addSingleApp(packageName);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends the APN fields as a map and then the where clause as a string, as code 46.
             */
            @Override
            public boolean updateApn(Map apn, String where) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    // The map must be written before the string, because the receiving side reads
                    // them in that order; swapping these two lines would corrupt both values.
                    _data.writeMap(apn);
                    _data.writeString(where);
                    if (!this.remote.transact(46, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().updateApn(apn, where);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Sends the query fields as a map as code 47 and gets back a string list of matching
             * APNs instead of a boolean.
             */
            @Override
            public List<String> queryApn(Map where) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<String> result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeMap(where);
                    if (!this.remote.transact(47, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryApn(where);
                    }
                    _reply.readException();
                    // The list is decoded the same way as in getNetworkAccess, so it may be null
                    // as well as empty.
                    result = _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends the package name as code 49.
             */
            @Override
            public boolean clearSingleApp(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeString(packageName);
                    if (!this.remote.transact(49, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().clearSingleApp(packageName);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends only the token, as code 51. The void result still requires a blocking reply so
             * that exceptions can be detected.
             */
            @Override
            public void reboot() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    if (!this.remote.transact(51, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        // The fallback has no value to return, so a bare return follows it; the
                        // finally block still recycles both parcels.
                        Stub.getDefaultImpl().reboot();
                        return;
                    }
                    // The only thing read from the reply is the exception header, which rethrows a
                    // remote failure. Nothing else is expected.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the list as code 58.
             */
            @Override
            public boolean addPersistentApps(List<String> apps) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeStringList(apps);
                    if (!this.remote.transact(58, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().addPersistentApps(apps);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends the list as code 59, the counterpart to addPersistentApps.
             */
            @Override
            public boolean removePersistentApps(List<String> apps) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeStringList(apps);
                    if (!this.remote.transact(59, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().removePersistentApps(apps);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends the permission type, the package name and the mode (two ints around a string)
             * as code 63 and returns the reply int unchanged.
             */
            @Override
            public int setAppPermission(int permissionType , String packageName, int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    // Arguments are written in declaration order: setAppPermission(2, "x", 0)
                    // writes int 2, then string "x", then int 0.
                    _data.writeInt(permissionType);
                    _data.writeString(packageName);
                    _data.writeInt(mode);
                    if (!this.remote.transact(63, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setAppPermission(permissionType, packageName, mode);
                    }
                    _reply.readException();
                    // No boolean conversion is applied: a reply of 3 returns 3, and a reply of -1
                    // returns -1.
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Forced GPS toggle sent as code 64.
             */
            @Override
            public boolean forceOpenGps(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(64, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().forceOpenGps(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * USB OTG toggle sent as code 65.
             */
            @Override
            public boolean setUsbOtgEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(65, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setUsbOtgEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Screenshot toggle sent as code 66.
             */
            @Override
            public boolean setScreenshotEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(66, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setScreenshotEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * System settings toggle sent as code 67.
             */
            @Override
            public boolean setSystemSettingsEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(67, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setSystemSettingsEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Network location toggle sent as code 68.
             */
            @Override
            public boolean setNetworkLocationEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(68, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setNetworkLocationEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Time and date setting toggle sent as code 69.
             */
            @Override
            public boolean setTimeAndDateEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(69, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setTimeAndDateEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Unknown sources toggle sent as code 70.
             */
            @Override
            public boolean setUnknownSourcesEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(70, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setUnknownSourcesEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Cellular toggle sent as code 71.
             */
            @Override
            public boolean setCellularEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(71, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setCellularEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Browser toggle sent as code 72.
             */
            @Override
            public boolean setBrowserEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(72, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setBrowserEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * EMUI APN setting toggle sent as code 73.
             */
            @Override
            public boolean setEmuiApnEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(73, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setEmuiApnEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Clipboard toggle sent as code 74.
             */
            @Override
            public boolean setClipboardEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(74, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setClipboardEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends an optional ComponentName as code 75, prefixed by a presence flag.
             */
            @Override
            public boolean setDeviceAdmin(ComponentName admin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    // Writing 1 followed by the component, or 0 alone for null, lets the receiving
                    // side tell the two cases apart before it tries to read a component.
                    if (admin != null) {
                        _data.writeInt(1);
                        // Flags 0 means the component is written as an argument, not as a return
                        // value.
                        admin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(75, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setDeviceAdmin(admin);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends the Bluetooth device list as code 76; this list is kept separate from the
             * install whitelist calls, which use codes 7 and 9.
             */
            @Override
            public boolean addBluetoothWhiteList(List<String> apps) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeStringList(apps);
                    if (!this.remote.transact(76, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().addBluetoothWhiteList(apps);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends the list as code 77, the counterpart to addBluetoothWhiteList.
             */
            @Override
            public boolean removeBluetoothWhiteList(List<String> apps) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeStringList(apps);
                    if (!this.remote.transact(77, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().removeBluetoothWhiteList(apps);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends the package and activity names and the hide flag as code 82 and returns
             * nothing.
             */
            @Override
            public void setActivityHidden(String packageName, String activityName, boolean hidden) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeString(packageName);
                    _data.writeString(activityName);
                    // The boolean is written last as 1 or 0; the receiving side must read both
                    // strings before it reads this int.
                    _data.writeInt(hidden ? 1 : 0);
                    if (!this.remote.transact(82, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setActivityHidden(packageName, activityName, hidden);
                        // Returning right after the void fallback prevents the code from also
                        // reading a reply that the failed transaction never filled.
                        return;
                    }
                    // Even with no result, this rethrows a remote exception so that the failure is
                    // not silently lost.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the APN key as code 163 and returns the remote answer as a boolean.
             */
            @Override
            public boolean deleteApn(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeString(key);
                    if (!this.remote.transact(163, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().deleteApn(key);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends the APN key as code 164, next to deleteApn's code 163.
             */
            @Override
            public boolean setPreferApn(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeString(key);
                    if (!this.remote.transact(164, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setPreferApn(key);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Factory reset toggle sent as code 168.
             */
            @Override
            public boolean setFactoryResetEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(168, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setFactoryResetEnabled(enabled);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Sends the package names as one string list with code 246, and gets back a single
             * boolean for the whole batch.
             */
            @Override
            public boolean removeSuperWhiteList(List<String> apps) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    _data.writeStringList(apps);
                    if (!this.remote.transact(246, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().removeSuperWhiteList(apps);
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Sends the five Exchange mail settings as strings as code 327 and returns nothing.
             */
            @Override
            public void addExchangeEmailConfig(String emailAddress, String easUser, String easDomain,
                    String serverAddress, String serverPassword) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zenraria.emm.huaweiplugin.aidl.IHuaWeiAidlService");
                    // The five writes must keep this exact order, because every value is a string
                    // and the receiving side can only tell them apart by position.
                    _data.writeString(emailAddress);
                    _data.writeString(easUser);
                    _data.writeString(easDomain);
                    _data.writeString(serverAddress);
                    _data.writeString(serverPassword);
                    // Code 327 is the highest code used here. On a false return, the fallback
                    // receives the same five arguments in the same order.
                    if (!this.remote.transact(327, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().addExchangeEmailConfig(emailAddress, easUser, easDomain,
                                serverAddress, serverPassword);
                        return;
                    }
                    // Reading the exception header is the only reply step, so a remote failure
                    // surfaces as an exception rather than being lost.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

        }
    }
}
