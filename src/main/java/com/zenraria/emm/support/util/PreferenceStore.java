/*
 * Keeps one store per process for string and boolean settings, backed by a SharedPreferences file
 * named after the package plus PREFERENCES_SUFFIX. init must run before getInstance, which
 * otherwise throws IllegalStateException. Every write goes to the file and then to
 * SharedPreferenceDbManager. Reads fall back to that manager when the file gives an empty string
 * or holds no boolean for the key.
 */
package com.zenraria.emm.support.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenraria.emm.support.log.LogConfig;
import com.zenraria.emm.support.log.NQLog;

public class PreferenceStore {

    private final static String tag = "e";
    private SharedPreferences preferences;
    private static PreferenceStore instance;
    private static final Object lock = new Object();
    public static String PREFERENCES_SUFFIX = "_mPreferences";
    private static Context appContext;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName()
                        + PreferenceStore.PREFERENCES_SUFFIX,
                Context.MODE_MULTI_PROCESS);
        appContext = context.getApplicationContext();
    }

    public synchronized static PreferenceStore getInstance() {
        if (instance != null)
            return instance;
        else
            throw new IllegalStateException(tag
                    + " is not initialized,call init first.");
    }

    public synchronized static void init(Context context) {
        // Only the first call creates the store; later calls, even with another Context, are
        // ignored.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new PreferenceStore(context);
            }
        }
    }

    public synchronized void putString(String key, String value) {
        // A null value is dropped, so a key cannot be cleared through this method.
        if (value == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously before the mirror copy is saved.
        editor.commit();
        //使用数据库自动覆盖保存
        SharedPreferenceDbManager.getInstance(appContext).save(key, value);
    }


    public synchronized void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
        SharedPreferenceDbManager.getInstance(appContext).save(key, value);
    }

    public synchronized String getString(String key) {
        String result;
        if (preferences == null) {
            NQLog.e(LogConfig.tag, tag,
                    "Read " + key + " failed,"
                            + " mSharedPreferences is null!");
            return "";
        }
        result = preferences.getString(key, "");
        // An empty stored string is treated like a missing key and answered by the manager's getS.
        if (TextUtils.isEmpty(result)) {
            return SharedPreferenceDbManager.getInstance(appContext).getS(key);
        }
        return result;
    }


    public synchronized Boolean getBoolean(String key, Boolean initValue) {
        boolean result;
        if (preferences == null) {
            NQLog.d(LogConfig.tag, tag,
                    "mSharedPreferences is null:"
                            + Thread.getAllStackTraces());
            return initValue;
        }
        result = preferences.getBoolean(key, initValue.booleanValue());
        // A missing key goes to the manager, and getB decides; a stored value is returned as is.
        // A null initValue throws on unboxing.
        if (result == initValue.booleanValue() && !preferences.contains(key)) {
            return SharedPreferenceDbManager.getInstance(appContext).getB(key, initValue);
        } else {
            return result;
        }
    }



}
