/*
 * Process-wide key-value store that keeps string values in a content provider table, with typed
 * save and get helpers. Writes and clear are queued onto one background HandlerThread and run in
 * order. Reads and remove query the provider synchronously on the caller's thread, so a read
 * issued right after save can run before the queued write. Every operation first checks by
 * reflection that EmmSDK reports itself initialised; otherwise it does nothing or returns an empty
 * result.
 */
package com.zenraria.emm.support.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.zenraria.emm.support.log.LogConfig;
import com.zenraria.emm.support.log.NQLog;

import java.lang.reflect.Method;
import java.util.HashMap;

public class SharedPreferenceDbManager {
    private static final String TAG = "SPDbManager";
    private static SharedPreferenceDbManager sSharedPreferenceDbManager;
    private Context mContext = null;
    private Handler mHandler;
    /**
     * Started in the constructor and kept for the object's lifetime; its looper runs the queued
     * writes and clears.
     */
    private HandlerThread mHandlerThread;

    /**
     * 通过反射判断是否设安全组件已经初始化
     *
     * @return boolean
     */
    private boolean isSecComInit() {
        boolean isSecComInit = false;
        try {
            // Resolved by name at runtime; any failure to find or call isInit, or a false result,
            // counts as not initialised.
            Class<?> aClass = Class.forName("com.zenraria.emmsdk.api.EmmSDK");
            Method method =  aClass.getDeclaredMethod("isInit");
            method.setAccessible(true);
            isSecComInit = (boolean) method.invoke(null);
        } catch (Exception e) {
        }
        return isSecComInit;
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static SharedPreferenceDbManager getInstance(Context context) {
        if (sSharedPreferenceDbManager == null) {
            synchronized (SharedPreferenceDbManager.class) {
                if (sSharedPreferenceDbManager == null) {
                    sSharedPreferenceDbManager = new SharedPreferenceDbManager(context);
                }
            }
        }

        return sSharedPreferenceDbManager;
    }

    private SharedPreferenceDbManager (Context context) {
        mContext = context.getApplicationContext();

        mHandlerThread = new HandlerThread("SPDbManager");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    private void addOrUpdateDb(final String key, final String value) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The init check runs on the worker when the task executes, so a save queued
                    // early is dropped if the component is still not ready at that moment.
                    if (!isSecComInit()) {
                        // LogConfig.MODULE fills NQLog's logDir slot, which that overload ignores.
                        NQLog.e(LogConfig.MODULE, TAG, "addOrUpdateDb,sec com not init done.");
                        return;
                    }

                    ContentResolver cr = mContext.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("sp_key", key);
                    values.put("sp_value", value);
                    // contains takes this manager's monitor from the worker thread, so a queued
                    // write waits while any synchronized method runs on another thread. An empty
                    // key always counts as absent and is inserted.
                    if (contains(key)) { //在数据库中已经存在该数据
                        cr.update(getContentSpKeys(), values, "sp_key=?", new String[]{ key });
                    } else { //数据库中还没有该key,则需要插入;
                        cr.insert(getContentSpKeys(), values);
                    }
                } catch (Exception ex) {
                    NQLog.e(LogConfig.MODULE, TAG, "updateDb fail,key:" + key + ",value:" + value + Thread.getAllStackTraces());
                }
            }
        });
    }

    /**
     * 从数据库中删除指定key所对应的映射
     **/
    private void deleteDb(String key) {
        try {
            if (!isSecComInit()) {
                NQLog.e(LogConfig.MODULE, TAG, "deleteDb,sec com not init done.");
                return;
            }

            ContentResolver cr = mContext.getContentResolver();
            // Removes all rows for the key immediately on the caller's thread, not through the
            // queue.
            int count = cr.delete(getContentSpKeys(), "sp_key =? ", new String[]{key});
            NQLog.e(LogConfig.MODULE, TAG, "delete sp from db,key:" + key + ",count:" + count);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 删除字典中所有数据;
     **/
    private void deleteAllDb() {
        try {
            if (!isSecComInit()) {
                NQLog.e(LogConfig.MODULE, TAG, "deleteAllDb,sec com not init done.");
                return;
            }

            ContentResolver cr = mContext.getContentResolver();
            // A null selection deletes every row in the table.
            int count = cr.delete(getContentSpKeys(), null, null);
            NQLog.e(LogConfig.MODULE, TAG, "delete all sp from db,count:" + count);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 从数据库中获取指定key所对应的映射
     **/
    private HashMap<String, String> query(String key) {
        Cursor cursor = null;

        HashMap<String, String> map = new HashMap<String, String>();
        if (!isSecComInit()) {
            NQLog.e(LogConfig.MODULE, TAG, "query,sec com not init done.");
            return map;
        }

        ContentResolver cr = mContext.getContentResolver();
        try {
            cursor = cr.query(getContentSpKeys(),
                    new String[]{"_id", "sp_key", "sp_value"}, "sp_key=?", new String[]{key}, "_id DESC");
            if (cursor != null && cursor.getCount() > 0) {
                // 当数据表中有数据;就是查询的数据
                cursor.moveToFirst();
                map.put(key, cursor.getString(2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {cursor.close();}
        }

        return map;
    }


    Uri getContentSpKeys() {
        // The authority is the app's package name plus a fixed suffix, so the provider must be
        // registered by the same app under that name; the table path is "spkeys".
        String authority = mContext.getPackageName() + ".com.zenraria.mdm.provider.mdmprovider";
        return Uri.parse("content://"  + authority + "/spkeys");
    }

    /**
     * 获取数据库中所有数据;
     */
    public HashMap<String, String> queryAll() {
        Cursor cursor = null;

        HashMap<String, String> map = new HashMap<String, String>();

        if (!isSecComInit()) {
            NQLog.e(LogConfig.MODULE, TAG, "queryAll,sec com not init done.");
            return map;
        }

        ContentResolver cr = mContext.getContentResolver();
        try {
            cursor = cr.query(getContentSpKeys(),
                    new String[]{"_id", "sp_key", "sp_value"}, null, null, "_id DESC");

            if (cursor != null && cursor.getCount() > 0) {
                // 当数据表中有数据;就是查询的数据
                cursor.moveToPrevious();
                String key = null;
                while (cursor.moveToNext()) {
                    key = cursor.getString(1);
                    // Rows arrive newest first and put overwrites, so for a duplicated key the
                    // oldest row's value ends up in the map.
                    map.put(key, cursor.getString(2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return map;
    }

    public synchronized void save(String key, String value) {
        // A null String is ignored, whereas save(key, Boolean) with null stores the text "null".
        if (value == null) {
            return;
        }

        addOrUpdateDb(key, value);
    }

    public synchronized void save(String key, int value) {
        addOrUpdateDb(key, String.valueOf(value));
    }

    public synchronized void save(String key, Boolean value) {
        addOrUpdateDb(key, String.valueOf(value));
    }

    public synchronized void remove(String key) {
        deleteDb(key);
    }

    public synchronized boolean  contains(String key) {
        return !TextUtils.isEmpty(key) && query(key).size() > 0;  //在数据库中已经存在该数据
    }

    public synchronized String getS(String key) {
        HashMap<String, String> map = query(key);
        if (map != null && map.size() > 0) {
            return map.get(key);
        }
        // Also returned when the component is not initialised or the query fails.
        return "";
    }

    public synchronized  Boolean getB(String key, Boolean defaultValue) {
        HashMap<String, String> map = query(key);
        if (map != null && map.size() > 0) {
            // Boolean.valueOf is true only for "true", ignoring case; any other stored text gives
            // false, not the default.
            return Boolean.valueOf(map.get(key));
        }
        return defaultValue;
    }

    public synchronized Long getL(String key, Long defaultValue) {
        HashMap<String, String> map = query(key);
        if (map != null && map.size() > 0) {
            // A stored value that is not a decimal long throws NumberFormatException to the
            // caller.
            return Long.valueOf(map.get(key));
        }
        return defaultValue;
    }

    public synchronized void save(String key, long value) {
        addOrUpdateDb(key, String.valueOf(value));
    }

    public synchronized int getI(String key, int defaultValue) {
        HashMap<String, String> map = query(key);
        if (map != null && map.size() > 0) {
            // Same parsing rule as getL, with the result unboxed to int.
            return Integer.valueOf(map.get(key));
        }
        return defaultValue;
    }

    public synchronized void clear() {
        // Queued like the writes, so it runs after every save already posted and before any posted
        // later.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                deleteAllDb();
            }
        });
    }
}
