/*
 * Declares the operations of a remote container-control service, together with a Binder client
 * that carries each call to another process. Callers get an instance from
 * ContainerControlStub.asInterface. It returns an implementation found in the same process
 * directly, or otherwise wraps the IBinder in a ContainerControlProxy. Each proxy method writes
 * the interface token and its arguments into a Parcel, then calls transact with a fixed numeric
 * code. After that it reads any remote exception and then the return value from the reply. If the
 * remote side reports a transaction as not handled and a static defaultImpl has been set, the call
 * goes to that object instead, and both parcels are recycled on every path.
 */
package app.emm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenraria.emmsdk.component.knox.param.KnoxAppInfo;

import java.util.List;

/**
 * Every method throws RemoteException because calls through the proxy cross a process boundary.
 * The transaction code and the argument order that each proxy method uses form the wire contract
 * with the receiving side, so the two must be changed together.
 */
public interface IContainerControl extends IInterface, IPasswordPolicy {
      int getStatus() throws RemoteException;

      boolean createContainer() throws RemoteException;

      boolean lockContainer() throws RemoteException;

      boolean unlockContainer() throws RemoteException;

      boolean removeContainer() throws RemoteException;

      boolean installPackage(String packageName) throws RemoteException;

      boolean uninstallPackage(String packageName) throws RemoteException;

      boolean addAllowedApps(List<String> packages) throws RemoteException;

      boolean addBlockedApps(List<String> packages) throws RemoteException;

      boolean setKnoxPermission(int permission, boolean enabled) throws RemoteException;

      /**
       * Thirteen values go on the wire in exactly this parameter order, with the four booleans
       * encoded as ints. Reordering or retyping any parameter shifts every value the reader
       * decodes after it.
       */
      boolean addAppRule(String text1, String text2, String text3, int number1, String text4, String text5, String text6, String text7, int number2, boolean flag1, boolean flag2, boolean flag3, boolean flag4) throws RemoteException;

      boolean removePackage(String packageName) throws RemoteException;

      boolean activate() throws RemoteException;

      boolean resetContainer() throws RemoteException;

      /**
       * The four setters declared from here return void. Their proxies therefore read only a
       * possible remote exception from the reply and no result.
       */
      void setMode(int mode) throws RemoteException;

      void setLevel(int level) throws RemoteException;

      void setTimeout(int timeout) throws RemoteException;

      void setLimit(int limit) throws RemoteException;

      boolean setEnabled(boolean enabled) throws RemoteException;

      boolean checkPermission(int permission) throws RemoteException;

      boolean revokeUser(int userId) throws RemoteException;

      boolean addIptablesAllowRules(List<String> rules) throws RemoteException;

      boolean addIptablesDenyRules(List<String> rules) throws RemoteException;

      boolean removeIptablesAllowRules(List<String> rules) throws RemoteException;

      boolean removeIptablesDenyRules(List<String> rules) throws RemoteException;

      /**
       * The two list getters below build their result from the reply itself, so a null written by
       * the remote side reaches the caller as null rather than as an empty collection.
       */
      String[] getPackages() throws RemoteException;

      List<KnoxAppInfo> getAppList() throws RemoteException;

      int getAppInstallStatus(String packageName) throws RemoteException;

      boolean isUserAllowed(int userId) throws RemoteException;

      /**
       * The class is abstract and declares no interface methods itself, so a concrete service must
       * subclass it and implement them all. It supplies the static entry point asInterface and the
       * hook that reads the shared fallback implementation.
       */
      public abstract static class ContainerControlStub extends Binder implements IContainerControl {
        /**
         * Returns null for a null binder. When queryLocalInterface finds an object in this process
         * registered under the descriptor that also implements this interface, calls go to it
         * directly without any parceling. Otherwise a new ContainerControlProxy is created on
         * every call to this method.
         */
        public static IContainerControl asInterface(IBinder binder) {
          if (binder == null) {
            return null;
          } else {
            // This descriptor string is the same one every proxy method writes as its interface
            // token. Changing it in one place but not the others breaks the match between client
            // and receiver.
            IInterface local = binder.queryLocalInterface("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
            return local != null && local instanceof IContainerControl ? (IContainerControl)local : new ContainerControlStub.ContainerControlProxy(binder);
          }
        }

        /**
         * Returns the proxy's static defaultImpl. While that is null, proxy calls never delegate
         * and always read the reply, even when transact reports that the code was not handled.
         */
        public static IContainerControl getDefaultImpl() {
          return ContainerControlStub.ContainerControlProxy.defaultImpl;
        }

        /**
         * The client side of the Binder link holds only the remote IBinder. It turns each
         * interface call into one synchronous transact, because flag 0 means a reply is expected
         * rather than a one-way call.
         */
        private static class ContainerControlProxy implements IContainerControl {
          /**
           * Set once in the constructor. asBinder returns it, so the proxy can be handed on
           * wherever an IBinder is needed.
           */
          private IBinder remote;
          /**
           * Shared by all proxy instances. A non-null value receives every call whose transaction
           * the remote side reports as not handled, and it is called with the original typed
           * arguments rather than with parcels.
           */
          public static IContainerControl defaultImpl;

          ContainerControlProxy(IBinder remote) {
            this.remote = remote;
          }

          @Override
          public IBinder asBinder() {
            return this.remote;
          }

          /**
           * Sends code 1 with no arguments. If the code is not handled and a fallback exists, the
           * fallback's status is returned. Otherwise readException rethrows any exception the
           * remote side wrote, and a single int is read as the status.
           */
          @Override
          public int getStatus() throws RemoteException {
            // Both parcels come from a shared pool and must be returned with recycle. The finally
            // block does this on every exit, including the early return to the fallback and any
            // thrown exception.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              boolean handled = this.remote.transact(1, data, reply, 0);
              if (!handled && ContainerControlStub.getDefaultImpl() != null) {
                result = ContainerControlStub.getDefaultImpl().getStatus();
                return result;
              }

              // readException must run before the result is read, because the reply starts with an
              // exception header. If the remote side wrote an exception, it is rethrown here and
              // no int follows.
              reply.readException();
              result = reply.readInt();
            } finally {
              reply.recycle();
              data.recycle();
            }

            return result;
          }

          /**
           * Sends code 2 with no arguments. The reply's int becomes a boolean by a nonzero test,
           * so 1 or 7 gives true and only 0 gives false.
           */
          @Override
          public boolean createContainer() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              handled = this.remote.transact(2, data, reply, 0);
              // The test is inverted. The reply is read when the remote side handled the code, and
              // also when there is no fallback. Only the unhandled-with-fallback case reaches the
              // delegate line below.
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              // At this point the variable handled no longer means handled. It carries the
              // fallback's boolean, which is returned after finally recycles the parcels.
              handled = ContainerControlStub.getDefaultImpl().createContainer();
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 3 with no arguments and follows the same reply and fallback path as
           * createContainer, so any nonzero int reads as true.
           */
          @Override
          public boolean lockContainer() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              handled = this.remote.transact(3, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              handled = ContainerControlStub.getDefaultImpl().lockContainer();
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 4 with no arguments. A remote exception is rethrown before the boolean is
           * read, so a failure never shows up as a plain false.
           */
          @Override
          public boolean unlockContainer() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              handled = this.remote.transact(4, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              handled = ContainerControlStub.getDefaultImpl().unlockContainer();
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 5 with no arguments. Each method's code is fixed, and renumbering one here
           * without the receiving side would make the receiver run a different operation.
           */
          @Override
          public boolean removeContainer() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              handled = this.remote.transact(5, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              handled = ContainerControlStub.getDefaultImpl().removeContainer();
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 7 with the package name written after the token. Parcel.writeString also
           * accepts null, so a null name is transmitted rather than rejected on this side.
           */
          @Override
          public boolean installPackage(String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              data.writeString(packageName);
              handled = this.remote.transact(7, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              handled = ContainerControlStub.getDefaultImpl().installPackage(packageName);
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 8 with one string argument, using the same nonzero-means-true decoding and
           * the same fallback rule as installPackage.
           */
          @Override
          public boolean uninstallPackage(String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              data.writeString(packageName);
              handled = this.remote.transact(8, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              handled = ContainerControlStub.getDefaultImpl().uninstallPackage(packageName);
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 10 with the package list. Parcel.writeStringList writes a null list as
           * length -1 and an empty list as length 0, so the receiver can tell the two apart.
           */
          @Override
          public boolean addAllowedApps(List<String> packages) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              data.writeStringList(packages);
              handled = this.remote.transact(10, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              handled = ContainerControlStub.getDefaultImpl().addAllowedApps(packages);
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 11 with a string list, encoded exactly as in addAllowedApps. The boolean
           * reply comes back through the same nonzero test.
           */
          @Override
          public boolean addBlockedApps(List<String> packages) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              data.writeStringList(packages);
              handled = this.remote.transact(11, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              handled = ContainerControlStub.getDefaultImpl().addBlockedApps(packages);
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 15, writing the int flag first and then the boolean. The order of these two
           * writes must match the order in which the receiver reads them.
           */
          @Override
          public boolean setKnoxPermission(int flag, boolean value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              data.writeInt(flag);
              // The boolean is sent as an int, 1 for true and 0 for false. The byte local is
              // widened by writeInt, so the wire carries an int in either case.
              byte valueFlag = 0;
              if (value) {
                valueFlag = 1;
              }

              data.writeInt(valueFlag);
              handled = this.remote.transact(15, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              handled = ContainerControlStub.getDefaultImpl().setKnoxPermission(flag, value);
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 18 with thirteen values: three strings, an int, four strings, an int, then
           * the four flags as ints. For example, flags true, false, true, false go out as 1, 0, 1,
           * 0.
           */
          @Override
          public boolean addAppRule(String text1, String text2, String text3, int number1, String text4, String text5, String text6, String text7, int number2, boolean flag1, boolean flag2, boolean flag3, boolean flag4) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              data.writeString(text1);
              data.writeString(text2);
              data.writeString(text3);
              data.writeInt(number1);
              data.writeString(text4);
              data.writeString(text5);
              data.writeString(text6);
              data.writeString(text7);
              data.writeInt(number2);
              // flagValue is reused for all four flags, so each branch sets it explicitly. Without
              // that, an earlier true would leak into a later false flag.
              byte flagValue = 0;
              if (flag1) {
                flagValue = 1;
              }

              data.writeInt(flagValue);
              if (flag2) {
                flagValue = 1;
              } else {
                flagValue = 0;
              }

              data.writeInt(flagValue);
              if (flag3) {
                flagValue = 1;
              } else {
                flagValue = 0;
              }

              data.writeInt(flagValue);
              if (flag4) {
                flagValue = 1;
              } else {
                flagValue = 0;
              }

              data.writeInt(flagValue);
              handled = this.remote.transact(18, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              // The fallback receives the original arguments, not the parcel, so it never depends
              // on how they were encoded.
              handled = ContainerControlStub.getDefaultImpl().addAppRule(text1, text2, text3, number1, text4, text5, text6, text7, number2, flag1, flag2, flag3, flag4);
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 20 with one package-name string and returns the remote side's boolean
           * answer.
           */
          @Override
          public boolean removePackage(String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              data.writeString(packageName);
              handled = this.remote.transact(20, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              handled = ContainerControlStub.getDefaultImpl().removePackage(packageName);
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 21 with no arguments. The result is true only when the reply's int is
           * nonzero.
           */
          @Override
          public boolean activate() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              handled = this.remote.transact(21, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              handled = ContainerControlStub.getDefaultImpl().activate();
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 22 with no arguments, following the same read and fallback order as the
           * other boolean calls.
           */
          @Override
          public boolean resetContainer() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              handled = this.remote.transact(22, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              handled = ContainerControlStub.getDefaultImpl().resetContainer();
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 23 with one int and expects no return value. The reply is consulted only so
           * that a remote exception is rethrown to the caller.
           */
          @Override
          public void setMode(int mode) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              data.writeInt(mode);
              boolean handled = this.remote.transact(23, data, reply, 0);
              // For void calls the test is written the opposite way from the boolean methods, but
              // the outcome is the same: delegate only when the code is unhandled and a fallback
              // exists.
              if (!handled && ContainerControlStub.getDefaultImpl() != null) {
                ContainerControlStub.getDefaultImpl().setMode(mode);
              } else {
                reply.readException();
              }
            } finally {
              reply.recycle();
              data.recycle();
            }
          }

          /**
           * Sends code 24 with one int. Like setMode, nothing is read after the exception header.
           */
          @Override
          public void setLevel(int level) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              data.writeInt(level);
              boolean handled = this.remote.transact(24, data, reply, 0);
              if (!handled && ContainerControlStub.getDefaultImpl() != null) {
                ContainerControlStub.getDefaultImpl().setLevel(level);
              } else {
                reply.readException();
              }
            } finally {
              reply.recycle();
              data.recycle();
            }
          }

          /**
           * Sends code 25 with one int. Any range checking of the value is left to the receiver,
           * since this side writes it unchanged.
           */
          @Override
          public void setTimeout(int timeout) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              data.writeInt(timeout);
              boolean handled = this.remote.transact(25, data, reply, 0);
              if (!handled && ContainerControlStub.getDefaultImpl() != null) {
                ContainerControlStub.getDefaultImpl().setTimeout(timeout);
              } else {
                reply.readException();
              }
            } finally {
              reply.recycle();
              data.recycle();
            }
          }

          /**
           * Sends code 26 with one int and reads only a possible remote exception.
           */
          @Override
          public void setLimit(int limit) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              data.writeInt(limit);
              boolean handled = this.remote.transact(26, data, reply, 0);
              if (!handled && ContainerControlStub.getDefaultImpl() != null) {
                ContainerControlStub.getDefaultImpl().setLimit(limit);
              } else {
                reply.readException();
              }
            } finally {
              reply.recycle();
              data.recycle();
            }
          }

          /**
           * Sends code 27 with the boolean encoded as an int, 1 or 0. Here the local is an int
           * rather than a byte, but the bytes on the wire are the same.
           */
          @Override
          public boolean setEnabled(boolean enabled) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              int enabledValue = 0;
              if (enabled) {
                enabledValue = 1;
              }

              data.writeInt(enabledValue);
              handled = this.remote.transact(27, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              handled = ContainerControlStub.getDefaultImpl().setEnabled(enabled);
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 28 with one int argument and reads back a boolean, where nonzero means
           * true.
           */
          @Override
          public boolean checkPermission(int permission) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              data.writeInt(permission);
              handled = this.remote.transact(28, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              handled = ContainerControlStub.getDefaultImpl().checkPermission(permission);
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 29 with the int user id and returns the remote side's boolean answer.
           */
          @Override
          public boolean revokeUser(int userId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              data.writeInt(userId);
              handled = this.remote.transact(29, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              handled = ContainerControlStub.getDefaultImpl().revokeUser(userId);
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 31 with a string list, where null becomes length -1. The boolean result is
           * decoded by a nonzero test.
           */
          @Override
          public boolean addIptablesAllowRules(List<String> packages) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              data.writeStringList(packages);
              handled = this.remote.transact(31, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              handled = ContainerControlStub.getDefaultImpl().addIptablesAllowRules(packages);
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 32 with a string list, using the same encoding and fallback rules as
           * addIptablesAllowRules.
           */
          @Override
          public boolean addIptablesDenyRules(List<String> packages) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              data.writeStringList(packages);
              handled = this.remote.transact(32, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              handled = ContainerControlStub.getDefaultImpl().addIptablesDenyRules(packages);
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 33 with a string list and returns the remote side's boolean answer.
           */
          @Override
          public boolean removeIptablesAllowRules(List<String> packages) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              data.writeStringList(packages);
              handled = this.remote.transact(33, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              handled = ContainerControlStub.getDefaultImpl().removeIptablesAllowRules(packages);
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 34 with a string list. This is the last of the list-taking calls, and each
           * of them sends its list unchanged.
           */
          @Override
          public boolean removeIptablesDenyRules(List<String> packages) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              data.writeStringList(packages);
              handled = this.remote.transact(34, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              handled = ContainerControlStub.getDefaultImpl().removeIptablesDenyRules(packages);
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }

          /**
           * Sends code 35 with no arguments. Parcel.createStringArray returns null when the remote
           * side wrote length -1, so callers must handle both null and an empty array.
           */
          @Override
          public String[] getPackages() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String[] result;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              boolean handled = this.remote.transact(35, data, reply, 0);
              if (!handled && ContainerControlStub.getDefaultImpl() != null) {
                result = ContainerControlStub.getDefaultImpl().getPackages();
                return result;
              }

              reply.readException();
              result = reply.createStringArray();
            } finally {
              reply.recycle();
              data.recycle();
            }

            return result;
          }

          /**
           * Sends code 37. createTypedArrayList builds each element through KnoxAppInfo.CREATOR,
           * so the element layout must match what the remote side wrote. A list written as null
           * comes back as null.
           */
          @Override
          public List<KnoxAppInfo> getAppList() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            List<KnoxAppInfo> result;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              boolean handled = this.remote.transact(37, data, reply, 0);
              if (!handled && ContainerControlStub.getDefaultImpl() != null) {
                result = ContainerControlStub.getDefaultImpl().getAppList();
                return result;
              }

              reply.readException();
              result = reply.createTypedArrayList(KnoxAppInfo.CREATOR);
            } finally {
              reply.recycle();
              data.recycle();
            }

            return result;
          }

          /**
           * Sends code 40 with the package name and returns the int read after the exception
           * header.
           */
          @Override
          public int getAppInstallStatus(String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              data.writeString(packageName);
              boolean handled = this.remote.transact(40, data, reply, 0);
              if (!handled && ContainerControlStub.getDefaultImpl() != null) {
                result = ContainerControlStub.getDefaultImpl().getAppInstallStatus(packageName);
                return result;
              }

              reply.readException();
              result = reply.readInt();
            } finally {
              reply.recycle();
              data.recycle();
            }

            return result;
          }

          /**
           * Sends code 42 with the int user id. This is the highest code this proxy uses, and the
           * reply is decoded as a nonzero-means-true boolean.
           */
          @Override
          public boolean isUserAllowed(int userId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean handled;
            try {
              data.writeInterfaceToken("com.zenraria.emmsdk.component.knox.aidl.IContainerControl");
              data.writeInt(userId);
              handled = this.remote.transact(42, data, reply, 0);
              if (handled || ContainerControlStub.getDefaultImpl() == null) {
                reply.readException();
                boolean result;
                if (reply.readInt() != 0) {
                  result = true;
                } else {
                  result = false;
                }

                return result;
              }

              handled = ContainerControlStub.getDefaultImpl().isUserAllowed(userId);
            } finally {
              reply.recycle();
              data.recycle();
            }

            return handled;
          }
        }
      }
}
