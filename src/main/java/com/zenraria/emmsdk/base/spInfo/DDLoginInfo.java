/*
 * Stores one user id under a single preferences key and also keeps it in a static field, so later
 * reads can skip storage.
 */
package com.zenraria.emmsdk.base.spInfo;

import android.text.TextUtils;

/**
 * 钉钉
 */
public class DDLoginInfo extends SharedPrefsBase {
    // 钉钉登录
    private static final String USER_ID_FOR_DD = "user_id_for_dd";
    /**
     * In-memory copy of the stored id; every save sets it, and a read refills it only when it is
     * null or empty.
     */
    private static String userId_for_dd;

    public static void saveUserIdForDD(final String userId) {
        userId_for_dd = userId;
        sharedPrefs.putString(USER_ID_FOR_DD, userId_for_dd);
    }

    public static String getUserIdForDD() {
        // An empty cached value is not trusted, so storage is read again on each call until a
        // non-empty id turns up.
        if (!TextUtils.isEmpty(userId_for_dd)) {
            return userId_for_dd;
        }
        userId_for_dd = sharedPrefs.getString(USER_ID_FOR_DD);
        return userId_for_dd;
    }

}
