/*
 * Stores strategy records (number, name and type) in the app_stra table and maps its rows to
 * AppStraModel objects. Each query builds a cursor, moves it to the first row and passes it to
 * findByCursor or findListByCursor, then closes it in a finally block. Writes go through
 * addAppStra, which picks insert or update from the model id. Before adding a row, insert looks
 * for an existing row with the same number and type. Upgrades from old versions and truncate both
 * rebuild the table empty.
 */
package com.zenraria.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenraria.emmsdk.base.db.dao.iface.IAppStraDAO;
import com.zenraria.emmsdk.base.model.AppStraModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

/**
 @Note <p>应用策略信息，推送url下包含的应用匹配的策略信息</p>
 Application stra data access object class<br>
 */
public class AppStraDAOImpl extends BaseDAO<AppStraModel> implements IAppStraDAO {

    private static final String TAG = "AppStraDAOImpl";

    private static final String TABLE_NAME = "app_stra";

    private static final String ID = "id";

    private static final String STRA_NO = "stra_no";

    private static final String STRA_NAME = "stra_name";

    private static final String STRA_TYPE = "stra_type";

    public AppStraDAOImpl(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE ").append(TABLE_NAME).append("(");
        // Declared as INTEGER PRIMARY KEY, the id aliases the SQLite rowid, so an insert that
        // omits it gets the next id assigned automatically.
        sql.append("id INTEGER PRIMARY KEY,");
        sql.append("stra_no INTEGER,");
        sql.append("stra_name TEXT,");
        sql.append("stra_type INTEGER");
        sql.append(")");
        // Creation errors, such as the table already existing, are logged rather than thrown, so
        // the surrounding open or upgrade carries on.
        try {
            db.execSQL(sql.toString());
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
    }

    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases older than version 100 lose their rows here; for example, an upgrade from
        // 102 to 107 leaves the table untouched.
        if (oldVersion < 100) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
            }
            onCreate(db);
        }
    }

    @Override
    protected AppStraModel findByCursor(Cursor c) {
        if (c != null && c.getCount() > 0) {
            AppStraModel app = new AppStraModel();
            int index;

            if ((index = c.getColumnIndex(ID)) > -1) {
                app.setId(c.getInt(index));
            }

            if ((index = c.getColumnIndex(STRA_NO)) > -1) {
                app.setStra_no(c.getInt(index));
            }

            if ((index = c.getColumnIndex(STRA_NAME)) > -1) {
                app.setStra_name(c.getString(index));
            }

            if ((index = c.getColumnIndex(STRA_TYPE)) > -1) {
                app.setStra_type(c.getInt(index));
            }
            return app;
        }
        return null;
    }

    @Override
    public List<AppStraModel> findAll() {

        String[] columns = new String[] {
                ID,
                STRA_NO,
                STRA_NAME,
                STRA_TYPE,
        };

        // The descending order returns the newest ids first.
        return findAll(TABLE_NAME, ID + " DESC", columns);
    }

    @Override
    public AppStraModel findById(int id) {
        // Ids that SQLite assigns start at 1, so a non-positive id returns null without running a
        // query.
        if (id <= 0) return null;
        Cursor cursor = null;
        try {
            String[] columns = new String[] {
                    ID,
                    STRA_NO,
                    STRA_NAME,
                    STRA_TYPE,
            };
            cursor = getDatabase().query(TABLE_NAME, columns, ID + "=?", new String[] {
                    id + ""
            }, null, null, null);
            // findByCursor reads the current row, so the cursor is moved off its starting
            // position, which sits before the first row.
            if (cursor != null) cursor.moveToFirst();
            AppStraModel model = findByCursor(cursor);
            return model;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public List<AppStraModel> findByType(int type) {
        // A non-positive type returns null rather than an empty list, so callers must check for
        // null.
        if (type <= 0) return null;

        Cursor cursor = null;
        try {
            String[] columns = new String[] {
                    ID,
                    STRA_NO,
                    STRA_NAME,
                    STRA_TYPE,
            };
            cursor = getDatabase().query(TABLE_NAME, columns, STRA_TYPE + "=?", new String[] {
                    type + ""
            }, null, null, null);
            if (cursor != null) cursor.moveToFirst();
            return findListByCursor(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public AppStraModel findOnlyByStraNo(int straNo, int type) {
        // Both the number and the type must be positive. If several rows share the pair, only the
        // first one is returned.
        if (type <= 0 || straNo <= 0) return null;
        Cursor cursor = null;
        try {
            String[] columns = new String[] {
                    ID,
                    STRA_NO,
                    STRA_NAME,
                    STRA_TYPE,
            };
            cursor = getDatabase().query(TABLE_NAME, columns, STRA_TYPE + "=? and " + STRA_NO + "=?", new String[] {
                    type + "",
                    straNo + ""
            }, null, null, null);
            if (cursor != null) cursor.moveToFirst();
            AppStraModel model = findByCursor(cursor);
            return model;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public int addAppStra(AppStraModel appStra) {
        // Returns the new row id from an insert, the changed row count from an update, or -1 when
        // the model is null or a database error is caught and logged.
        if (appStra == null) return -1;

        int ret = -1;
        try {
            // An id of 0 or below marks a model that has not been stored yet.
            if (appStra.getId() <= 0) {
                ret = insert(appStra);
            } else {
                ret = update(appStra);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        return ret;
    }

    @Override
    public int insert(AppStraModel appStra) {
        if (appStra == null) return -1;

        // When a row with the same number and type already exists, it is overwritten rather than
        // duplicated. The return value is then the count of changed rows, not an id.
        if (findOnlyByStraNo(appStra.getStra_no(), appStra.getStra_type()) != null) {
            // Case by update
            ContentValues cv = new ContentValues();
            cv.put(STRA_NO, appStra.getStra_no());
            cv.put(STRA_NAME, appStra.getStra_name());
            cv.put(STRA_TYPE, appStra.getStra_type());
            return getDatabase().update(TABLE_NAME, cv, STRA_TYPE + "=? and " + STRA_NO + "=?", new String[] {
                    appStra.getStra_type() + "",
                    appStra.getStra_no() + "",
            });
        } else {
            // Case by insert
            ContentValues cv = new ContentValues();
            cv.put(STRA_NO, appStra.getStra_no());
            cv.put(STRA_NAME, appStra.getStra_name());
            cv.put(STRA_TYPE, appStra.getStra_type());
            // SQLiteDatabase.insert returns the new rowid, or -1 on failure; the value is narrowed
            // here to int.
            return (int) getDatabase().insert(TABLE_NAME, null, cv);
        }
    }

    @Override
    public int update(AppStraModel appStra) {
        // Without a stored id there is no row to target, so -1 is returned.
        if (appStra == null || appStra.getId() <= 0) return -1;

        ContentValues cv = new ContentValues();
        cv.put(STRA_NO, appStra.getStra_no());
        cv.put(STRA_NAME, appStra.getStra_name());
        cv.put(STRA_TYPE, appStra.getStra_type());
        return getDatabase().update(TABLE_NAME, cv,
                ID + "=?", new String[] {
                        appStra.getId() + ""
                });
    }

    @Override
    public boolean delete(AppStraModel appStraModel) {
        if (appStraModel == null) return false;
        boolean ret = false;
        // A model without a stored id is reported as not deleted, and the database is not touched.
        if (appStraModel.getId() > 0) ret = delete(appStraModel.getId());
        return ret;

    }

    @Override
    public boolean delete(int id) {
        return getDatabase().delete(TABLE_NAME, ID + "=?", new String[] {
                id + ""
        }) > 0;
    }

    @Override
    public void truncate() {
        // Passing 0 as the old version meets the below-100 check in onUpdate, so the table is
        // dropped and recreated empty.
        onUpdate(getDatabase(), 0, 0);
    }

    @Override
    public void close() {

    }
}
