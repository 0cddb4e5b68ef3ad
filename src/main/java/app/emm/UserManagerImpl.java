/*
 * Provides login, logout and password changes through one process-wide instance. Each public
 * operation checks its input at once and returns an error code, also passed to the listener, or 0
 * once a task has started. A started operation cancels any earlier task of the same kind, builds a
 * Handler on the main looper and starts a LoginTask, LogoutTask or ChangePasswordTask with it.
 * That Handler turns message codes into listener calls on the main thread and clears the task
 * field. Login state and profile data come from UserInfo2.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.api.UserManager;
import com.zenraria.emmsdk.api.model.UserInfo;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.consts.NsLog;

public class UserManagerImpl implements UserManager {
    public static final String TAG              = "j1";
    private static volatile UserManagerImpl instance     = null;
    private Context context                     = null;
    private LoginTask loginTask                 = null;
    private LogoutTask logoutTask               = null;
    private ChangePasswordTask modifyTask       = null;
    /**
     * Holds the first Context passed to getInstance; it supplies the main looper for every Handler
     * and is handed to each task.
     */
    private UserManagerImpl(Context context) {
        this.context    = context;
    }

    public static UserManager getInstance(Context context) {
        // A null context throws even when the instance already exists.
        if (context != null) {
            if (instance == null) {
                // The lock is taken only while no instance exists, and the second check keeps two
                // racing callers from creating two.
                synchronized (UserManagerImpl.class) {
                    if (instance == null) {
                        instance = new UserManagerImpl(context);
                    }
                }
            }

            return instance;
        } else {
            throw new IllegalArgumentException("context is null!");
        }
    }

    private void startModify(String oldPwd, String newPwd, UserManager.LoginListener listener) {
        // Cancelling first means at most one ChangePasswordTask is held here at a time.
        if (modifyTask != null) {
            modifyTask.cancel();
            modifyTask  = null;
        }

        Handler handler     = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        break;
                    }

                    case 1: {
                        if (listener != null) {
                            // Task codes in arg1 are remapped: 3 becomes 202, 50 becomes 205, 51
                            // becomes 206, 52 becomes 207 and 49 becomes 211; any other value
                            // yields -3, and the message text is always empty.
                            int errorCode   = -3;
                            String errorMsg    = "";
                            if (3 == msg.arg1) {
                                errorCode   = 202;
                            } else if (50 == msg.arg1) {
                                errorCode   = 205;
                            } else if (51 == msg.arg1) {
                                errorCode   = 206;
                            } else if (52 == msg.arg1) {
                                errorCode   = 207;
                            } else if (49 == msg.arg1) {
                                errorCode   = 211;
                            }

                            listener.onFailure(errorCode, errorMsg);
                        }

                        break;
                    }

                    case -3: {
                        if (listener != null) {
                            String strMessage   = "";
                            if (msg.obj != null) {
                                strMessage  = (String) msg.obj;
                            }

                            // Here the reported code is msg.what itself, -3, with the task's text
                            // from obj or an empty string.
                            listener.onFailure(msg.what, strMessage);
                        }

                        break;
                    }

                    default: {
                        NsLog.d(TAG, "Unknown msg.what = " + msg.what);
                        break;
                    }
                }

                // Runs after every message, unknown ones included, so a later call finds no task
                // to cancel.
                modifyTask  = null;
            }
        };

        modifyTask  = new ChangePasswordTask(this.context, handler, oldPwd, newPwd);
        modifyTask.start();
    }

    @Override
    public int login(String userName, String password, UserManager.LoginListener listener) {
        // A returned 0 means only that the task started; the result arrives later through the
        // listener on the main thread.
        int token   = 0;
        // An empty user name reports 209 before the password is checked; an empty password then
        // gives 210.
        if (TextUtils.isEmpty(userName)) {
            token   = 209;
            if (listener != null) {
                listener.onFailure(token, "");
            }

            return token;
        } else if (TextUtils.isEmpty(password)) {
            token   = 210;
            if (listener != null) {
                listener.onFailure(token, "");
            }

            return token;
        } else {
            if (loginTask != null) {
                loginTask.cancel();
                loginTask   = null;
            }

            Handler loginHandler    = new Handler(context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0: {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                            break;
                        }

                        case 1: {
                            if (listener != null) {
                                String strMessage   = "";
                                if (msg.obj != null) {
                                    strMessage  = (String) msg.obj;
                                }

                                // The task's arg1 code is forwarded unchanged, unlike password
                                // changes, which remap it.
                                listener.onFailure(msg.arg1, strMessage);
                            }
                            break;
                        }

                        default: {
                            NsLog.d(TAG, "Unknown msg.what = " + msg.what);
                            break;
                        }
                    }

                    loginTask   = null;
                }
            };

            loginTask   = new LoginTask(context, loginHandler, userName, password);
            loginTask.start();

            return token;
        }
    }

    @Override
    public void logout() {
        boolean hasLoggedIn = isLoggedin();
        // When not logged in, nothing happens and no callback is made.
        if (!hasLoggedIn) return;

        if (logoutTask != null) {
            logoutTask.cancel();
            logoutTask  = null;
        }

        Handler handler     = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        NsLog.d(TAG, "logout success.");
                        break;
                    }

                    default: {
                        NsLog.d(TAG, "logout task return " + msg.what);
                        break;
                    }
                }

                logoutTask  = null;
            }
        };

        // Read before the logged-in flag is cleared below.
        String userName = UserInfo2.getUserName();

        logoutTask  = new LogoutTask(context, handler, userName);
        logoutTask.start();

        // The flag is cleared right after the task starts, without waiting for its result; the
        // handler only logs the outcome.
        UserInfo2.setHasLoggedIn(false);
    }

    @Override
    public boolean isLoggedin() {
        return UserInfo2.isHasLoggedIn();
    }

    @Override
    public int modifyLoginPassword(String oldLoginpwd, String newLoginpwd, UserManager.LoginListener listener) {
        int token   = 0;
        // Requires an active login (208 otherwise) and two non-empty passwords (210 otherwise).
        if (!isLoggedin()) {
            token   = 208;
            if (listener != null) {
                listener.onFailure(token, "");
            }

            return token;
        } else if (!TextUtils.isEmpty(oldLoginpwd) && !TextUtils.isEmpty(newLoginpwd)) {
            startModify(oldLoginpwd, newLoginpwd, listener);
            return token;
        } else {
            token   = 210;
            if (listener != null) {
                listener.onFailure(token, "");
            }

            return token;
        }
    }

    @Override
    public int resetLoginPassword(String newPwd, UserManager.LoginListener listener) {
        int token   = 0;
        if (TextUtils.isEmpty(newPwd)) {
            token   = 210;
            if (listener != null) {
                listener.onFailure(token, "");
            }

            return token;
        } else {
            // Skips the login check and sends an empty old password through the same change path
            // and error remapping.
            startModify("", newPwd, listener);
            return token;
        }
    }

    @Override
    public UserInfo getUserInfo() {
        String userName     = UserInfo2.getUserName();
        String commonName   = UserInfo2.getCommonName();
        String groupName    = UserInfo2.getGroupName();
        boolean hasLoggedIn = UserInfo2.isHasLoggedIn();
        // Each of these flags is true only when the stored string is exactly "1".
        boolean isForceModifyPWDStr = UserInfo2.getForceModifyPwd().equals("1");
        boolean isADLDAPStr = UserInfo2.getAdLdapUser().equals("1");
        boolean isNeedLockPasswdStr = UserInfo2.getNeedLockPasswd().equals("1");
        int loginPsdLifetime    = UserInfo2.getLoginPwdDuration();
        int pwStrength2         = 1;
        String strPwStrength    = UserInfo2.getPwStrength();
        if (!TextUtils.isEmpty(strPwStrength)) {
            // Strength is 1 when nothing is stored; a non-numeric value makes Integer.valueOf
            // throw NumberFormatException.
            pwStrength2 = Integer.valueOf(strPwStrength).intValue();
        }

        boolean isAllGuidComplete   = EmmSDK.getGuideManager().isAllGuideComplete();
        String deviceAdminActive    = UserInfo2.getDeviceAdminActive();
        boolean isAllowLogOut       = UserInfo2.isAllowLogOut();
        boolean isNeedGuide         = UserInfo2.isNeedGuide();
        boolean isEnablePermissionGuide = SettingInfo.isEnablePermissionGuide();
        return new UserInfo(userName, commonName, groupName, hasLoggedIn, isForceModifyPWDStr, isADLDAPStr, isNeedLockPasswdStr, isAllGuidComplete, loginPsdLifetime, pwStrength2, deviceAdminActive, isAllowLogOut, isNeedGuide, isEnablePermissionGuide);
    }

    @Override
    public String getErrorString(int errorCode) {
        // Returns the same text for every code.
        return "Unknown error!";
    }

    @Override
    public void signIn(UserManager.SignInListener listener)
    {

    }

    @Override
    public boolean isUserVacation()
    {
        // Reads the "userVacation" preference, which is false when absent.
        Boolean guestMode = SharedPreferenceUtil.getInstance().getBoolean("userVacation", Boolean.valueOf(false));
        if (guestMode.booleanValue()) {
            return true;
        }
        return false;
    }
}
