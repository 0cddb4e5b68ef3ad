/*
 * Keeps settings in one private preferences file named after the package plus preferencesSuffix,
 * and mirrors every write and removal into SharedPreferenceDbManager. A single process-wide
 * instance is built lazily. init must run before any put or remove call, because editor and
 * sharedPreferences stay null until then. The typed getters read the file first. While
 * registration is not marked complete and the value equals its default (for booleans, only when
 * the key is missing), they fall back to the database mirror and write any value they recover back
 * through copyData. Ints from saveDisableMcmInt go to a second file named with disableMcmSuffix.
 */
package com.zenraria.emmsdk.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenraria.emm.support.util.SharedPreferenceDbManager;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

public class SharedPreferenceUtil {
    private static SharedPreferenceUtil instance;
    private static final Object lock = new Object();
    public static String disableMcmSuffix = "_mDisableMCM";
    public static String preferencesSuffix = "_mPreferences";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    Context context;

    /**
     * Double-checked locking on lock. The unlocked first check skips locking once the instance
     * exists, and the second check stops two threads that both saw null from each building an
     * instance.
     */
    public static SharedPreferenceUtil getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new SharedPreferenceUtil();
                }
            }
        }
        return instance;
    }

    private SharedPreferenceUtil() {
    }

    /**
     * Returns true when device registration is complete or the preferences are not initialized.
     */
    private boolean isRegisterComplete() {
        if (sharedPreferences == null) {
            return true;
        }
        return sharedPreferences
                .getBoolean("register_divice_complete", false);
    }

    public synchronized void init(Context mContext) {
        // Only the application context is kept, and later calls use it for both preference files
        // and for the database manager.
        this.context = mContext.getApplicationContext();
        // MODE_MULTI_PROCESS asks Android to reload the file when another process has changed it.
        // The single editor made here is reused by every write method.
        sharedPreferences = this.context.getSharedPreferences(this.context.getPackageName()+preferencesSuffix,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        editor = sharedPreferences.edit();
    }

    public synchronized void clear2() {
        if (editor == null) {
            init(context);
        }
        // Empties the preferences file first and then the database mirror, so the getters'
        // fallback has nothing left to restore.
        editor.clear();
        editor.commit();
        SharedPreferenceDbManager.getInstance(context).clear();
    }

    public synchronized void saveDisableMcmInt(String key, int value) {
        NsLog.d("SharedPreferenceManager", "disable mcm file name :" + context.getPackageName()+disableMcmSuffix);
        SharedPreferences disableMcmPreferences;
        // This file is opened again on each call, and clear2 does not touch it.
        disableMcmPreferences = context.getSharedPreferences(context.getPackageName()+disableMcmSuffix, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor disableMcmEditor = disableMcmPreferences.edit();
        disableMcmEditor.putInt(key, value);
        disableMcmEditor.commit();

        SharedPreferenceDbManager.getInstance(context).save(key, value);
    }

    public synchronized void putString(String key, String value) {
        // A null value is ignored, so neither the file nor the database changes and any earlier
        // value stays in place.
        if (value == null) {
            return;
        }
        editor.putString(key, value);
        editor.commit();

        SharedPreferenceDbManager.getInstance(context).save(key, value);
    }

    public synchronized void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();

        SharedPreferenceDbManager.getInstance(context).save(key, value);
    }

    public synchronized void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();

        SharedPreferenceDbManager.getInstance(context).save(key, value);
    }

    public synchronized void remove2(String key) {
        // Only keys present in the preferences file are removed, so a key that exists only in the
        // database mirror is left there.
        if (sharedPreferences.contains(key)) {
            editor.remove(key);
            editor.commit();

            SharedPreferenceDbManager.getInstance(context).remove(key);
        }
    }

    public synchronized String getString(String key) {
        String value = "";
        if (sharedPreferences == null) {
            return value;
        }
        value = sharedPreferences.getString(key, value);
        // The fallback runs only before registration is complete and when the file gives an empty
        // string. For example, a missing key reads as "", so getS(key) is tried, and a non-empty
        // result such as "abc" is copied back so the next read finds it in the file.
        if (!isRegisterComplete() && TextUtils.isEmpty(value)) {
            value = SharedPreferenceDbManager.getInstance(context).getS(key);
            if (!TextUtils.isEmpty(value)) {
                copyData(key, value);
            }
        }
        return value;
    }

    public synchronized int getInt2(String key) {
        // -1 marks a missing value, so a stored -1 also triggers the database lookup before
        // registration completes.
        Integer value = -1;
        if (sharedPreferences == null) {
            return value;
        }

        value = sharedPreferences.getInt(key, value);
        if (!isRegisterComplete()) {
            if (value == -1) {
                value = SharedPreferenceDbManager.getInstance(context).getI(key, -1);
                if (value != -1) {
                    copyData(key, value);
                }
            }
        }

        return value;
    }

    public synchronized int getDisableMcmInt(String key) {
        int value = -1;
        SharedPreferences disableMcmPreferences;
        disableMcmPreferences = context.getSharedPreferences(context.getPackageName()+disableMcmSuffix, Context
                .MODE_PRIVATE);
        return disableMcmPreferences.getInt(key, value);
    }

    public synchronized Boolean getBoolean(String key, Boolean defaultValue) {
        if (sharedPreferences == null) {
            NsLog.debugRegister("SharedPreferenceManager", "mSharedPreferences is null");
            NsLog.d("SharedPreferenceManager", "mSharedPreferences is null:" + Thread.getAllStackTraces());
            return defaultValue;
        }
        boolean value = sharedPreferences.getBoolean(key, defaultValue);
        if (!isRegisterComplete()) {
            // Only a missing key is looked up in the database, and a value found there that
            // differs from the default is copied back.
            if(value == defaultValue && !sharedPreferences.contains(key)) {
                value = SharedPreferenceDbManager.getInstance(context).getB(key, defaultValue);
                if (value != defaultValue) {
                    copyData(key, value);
                }
            }
        }
        return value;
    }

    public synchronized Long getLong(String key) {
        Long value = 0L;
        if (sharedPreferences == null) {
            return value;
        }

        value = sharedPreferences.getLong(key, value);
        if (!isRegisterComplete()) {
            if (value == 0L) {
                value = SharedPreferenceDbManager.getInstance(context).getL(key, value);
                if (value != 0L) {
                    copyData(key, value);
                }
            }
        }

        return value;
    }

    public synchronized void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();

        SharedPreferenceDbManager.getInstance(context).save(key, value);
    }

    /**
     * Picks the put method that matches the value's runtime type, and that method writes both the
     * file and the database; other types are not stored. copyData itself is not synchronized, but
     * the puts it calls take the same monitor, which the calling getters already hold.
     */
    public void copyData(String key, Object value) {
        NsLog.d("SharedPreferenceManager", "copyData2Secom key = " + key + "   value = " + value);
        if (value instanceof String) {
            putString(key, (String) value);
        } else if (value instanceof Boolean) {
            // The registration flag is never copied back, and this return also skips
            // copyData2Secom.
            if ("register_divice_complete".equals(key)) {
                NsLog.d("SharedPreferenceManager", "ignore sp key " + key);
                return;
            }
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        }
        AppUtil.copyData2Secom();
    }
}
