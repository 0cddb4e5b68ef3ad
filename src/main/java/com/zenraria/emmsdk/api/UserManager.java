/*
 * Declares account operations: login, logout, sign-in, password reset and change, and queries for
 * login state, vacation state and user info. The password calls return an int and also report
 * through a LoginListener, whose failure path carries both an error code and a message.
 */
package com.zenraria.emmsdk.api;

import com.zenraria.emmsdk.api.model.UserInfo;

public interface UserManager {

    int login(String userName, String password, LoginListener listener);

    void logout();

    void signIn(SignInListener listener);

    boolean isLoggedin();

    boolean isUserVacation();

    UserInfo getUserInfo();

    int resetLoginPassword(String type, LoginListener listener);

    int modifyLoginPassword(String oldPwd, String newPwd, LoginListener listener);

    /**
     * Turns an error code from a listener into text.
     */
    String getErrorString(int errorCode);

    /**
     * Key strings, which are implicitly public static final because they are interface fields.
     */
    String EXTRA_PASSWORD_RETRY_TIMES = "password_retry_times";
    String EXTRA_ACCOUNT_LOCK_DURATION = "account_lock_duration";

    interface OnUserLockedListener {
        void onUserLocked();
    }

    public interface LoginListener {
        void onSuccess();
        void onFailure(int errorCode, String msg);

    }

    public interface SignInListener {
        void onSuccess();
        void onFailure();
    }

}
