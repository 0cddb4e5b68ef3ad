/*
 * The password part of the Knox container interface: the setters KnoxManager.setPasswordPolicy
 * sends one by one before activate() puts them into force, and revokeUser, which
 * KnoxManager.deletePassword also calls. IContainerControl extends it, so the container object
 * the Samsung plugin hands out (KnoxAidlService.getKnoxContainer) serves as the password policy.
 */
package app.emm;

import android.os.RemoteException;

public interface IPasswordPolicy {
      void setMode(int mode) throws RemoteException;

      void setLevel(int level) throws RemoteException;

      void setTimeout(int timeout) throws RemoteException;

      void setLimit(int limit) throws RemoteException;

      boolean setEnabled(boolean enabled) throws RemoteException;

      boolean checkPermission(int permission) throws RemoteException;

      boolean revokeUser(int userId) throws RemoteException;

      boolean isUserAllowed(int userId) throws RemoteException;

      /**
       * Puts the values sent by the setters above into force.
       */
      boolean activate() throws RemoteException;
}
