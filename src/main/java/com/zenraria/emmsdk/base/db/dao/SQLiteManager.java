/*
 * Opens an SQLite database from a configuration object and hands schema work to the table
 * classes that configuration lists. One shared instance per database name is built on the first
 * getInstance call for that name (the app database, the downloader database).
 * When the platform first creates the database or finds a lower stored version, it calls onCreate
 * or onUpgrade here, and each of these builds every table class reflectively and forwards the call
 * to it.
 */
package com.zenraria.emmsdk.base.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenraria.emmsdk.base.db.dao.iface.IDatabaseConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * SQLite Manager
 */
public class SQLiteManager extends SQLiteOpenHelper {

    /**
     * Contract for table classes: onCreate is called from this helper's onCreate and onUpdate from
     * its onUpgrade, each time on a new instance.
     */
    public interface SQLiteTable {

        /**
         * on create table
         *
         * @param db the SQLiteDatabase instance
         */
        public void onCreate(SQLiteDatabase db);

        /**
         * on update table
         *
         * @param db         the SQLiteDatabase instance
         * @param oldVersion old version(database)
         * @param newVersion new version(database)
         */
        public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }


    private IDatabaseConfig mConfig;
    private Context mContext;

    private static final Map<String, SQLiteManager> instances = new HashMap<>();

    /**
     * Only the first call's context and config for a database name are used; later calls for that
     * name return the same instance and ignore their arguments.
     */
    public static synchronized SQLiteManager getInstance(Context ctx,
                                                         IDatabaseConfig config) {
        String name = config.getDatabaseName(ctx);
        SQLiteManager instance = instances.get(name);
        if (instance == null) {
            instance = new SQLiteManager(ctx, name,
                    config.getDatabaseVersion(), config);
            instances.put(name, instance);
        }
        return instance;
    }

    private SQLiteManager(Context ctx, String databaseName, int version,
                          IDatabaseConfig config) {
        super(ctx, databaseName, null, version);
        this.mConfig = config;
        this.mContext = ctx;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each listed type must be a class with a public constructor taking a Context, and its
        // instance must be a SQLiteTable; otherwise the error is logged and the remaining tables
        // are still created.
        for (Type t : this.mConfig.getTables()) {
            Class<?> cls = (Class<?>) t;
            try {
                @SuppressWarnings("unchecked")
                Constructor<SQLiteTable> c = (Constructor<SQLiteTable>) cls
                        .getConstructor(Context.class);
                // The new instance receives the context given to the first getInstance call.
                SQLiteTable table = c.newInstance(this.mContext);
                table.onCreate(db);
            } catch (Exception e) {
                Log.e("SQLiteManager.onCreate", "create table  "
                        + cls.getName(), e);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Type t : this.mConfig.getTables()) {
            Class<?> cls = (Class<?>) t;
            try {
                @SuppressWarnings("unchecked")
                Constructor<SQLiteTable> c = (Constructor<SQLiteTable>) cls
                        .getConstructor(Context.class);
                SQLiteTable table = c.newInstance(this.mContext);
                // Versions are passed through unchanged, so each table decides its own migration,
                // as the DAOs' onUpdate methods do with their version thresholds.
                table.onUpdate(db, oldVersion, newVersion);
            } catch (Exception e) {
                Log.e("SQLiteManager.onUpdate",
                        "update table " + cls.getName(), e);
            }
        }
    }
}
