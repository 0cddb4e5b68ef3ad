/*
 * Stores the package name and status of apps in the push_appli_info table, keyed by an integer id.
 * Lookups run a query, move the cursor to its first row and hand it to findByCursor, which maps
 * that one row to an AppInfoModel; every lookup closes its cursor in a finally block. Writes go
 * through addAppInfo, which upserts by id, or call insert, update and the delete overloads
 * directly. onCreate and onUpdate are the schema hooks, and truncate reuses onUpdate to drop and
 * rebuild the table.
 */
package com.zenraria.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.db.dao.iface.IPushAppliInfoDAO;
import com.zenraria.emmsdk.base.model.AppInfoModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

/**
 * Push App Info DAO
 */
public class PushAppInfoDAOImpl extends BaseDAO<AppInfoModel> implements IPushAppliInfoDAO {

    private static final String TAG = "PushAppInfoDAOImpl";

    private static final String TABLE_NAME = "push_appli_info";

    private static final String ID = "id";
    private static final String PAK_NAME = "pakname";
    private static final String STATUS = "status";

    public PushAppInfoDAOImpl(Context context) {
        super(context);
    }

    @Override
    protected AppInfoModel findByCursor(Cursor cursor) {
        // Reads only the row the cursor currently sits on, so callers must position it first; a
        // null or empty cursor yields null, which the lookups pass back as "not found". A column
        // missing from the projection is skipped and leaves the model's default value.
        if (cursor == null || cursor.getCount() <= 0)
            return null;
        AppInfoModel appInfo = new AppInfoModel();
        int index;
        if ((index = cursor.getColumnIndex(ID)) > -1)
            appInfo.setId(cursor.getInt(index));
        if ((index = cursor.getColumnIndex(PAK_NAME)) > -1)
            appInfo.setPakname(cursor.getString(index));
        // The status column is carried in the model's s_class field, both here and in insert and
        // update.
        if ((index = cursor.getColumnIndex(STATUS)) > -1)
            appInfo.setS_class(cursor.getInt(index));
        return appInfo;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(TABLE_NAME).append("(")
                .append(ID + " INTEGER PRIMARY KEY,")
                .append(PAK_NAME + " TEXT NOT NULL,")
                .append(STATUS + " INTEGER")
                .append(")");
        // Errors such as the table already existing are logged and swallowed, so a failed create
        // never aborts the caller.
        try {
            db.execSQL(builder.toString());
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
    }

    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any stored version below 100 discards all rows and recreates the table, while versions
        // from 100 up leave it untouched; a failed DROP is only logged and onCreate still runs.
        if (oldVersion < 100) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
            }
            this.onCreate(db);
        }
    }

    @Override
    public List<AppInfoModel> findAll() {
        // Rows come back ordered by id, highest first.
        return super.findAll(TABLE_NAME, ID + " DESC", new String[]{ID, PAK_NAME, STATUS});
    }

    @Override
    public AppInfoModel findById(int id) {
        Cursor cursor = null;
        AppInfoModel model;
        try {
            cursor = getDatabase().query(TABLE_NAME, new String[]{ID, PAK_NAME, STATUS},
                    ID + "=?", new String[]{id + ""}, null, null, null);
            if (cursor != null) {
                // With several matching rows only the first is mapped; with none, getCount is 0
                // and findByCursor returns null.
                cursor.moveToFirst();
            }
            model = findByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return model;
    }

    @Override
    public AppInfoModel findByPackageName(String packname) {
        // A null or empty name returns null without querying.
        if (TextUtils.isEmpty(packname))
            return null;
        Cursor cursor = null;
        AppInfoModel model;
        try {
            cursor = getDatabase().query(TABLE_NAME, new String[]{ID, PAK_NAME, STATUS},
                    PAK_NAME + "=?", new String[]{packname}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            model = findByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return model;
    }

    @Override
    public List<AppInfoModel> findByStatus(int status) {
        // A status of zero or below returns null rather than a list, so callers must check for
        // null.
        if (status <= 0)
            return null;
        Cursor cursor = null;
        List<AppInfoModel> list;
        try {
            cursor = getDatabase().query(TABLE_NAME, new String[]{ID, PAK_NAME, STATUS},
                    STATUS + "=?", new String[]{status + ""}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            list = findListByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public boolean addAppInfo(AppInfoModel app) {
        boolean flag = false;
        if (app == null) {
            return false;
        }
        try {
            // Ids of zero or below are refused because the upsert is keyed on id.
            if (app.getId() <= 0) {
                return false;
            }
            // A missing id is inserted with that id and an existing one is updated in place; an
            // exception on either path is logged and reported as false.
            if (findById(app.getId()) == null) {
                flag = insert(app);
            } else {
                return update(app);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }

        return flag;
    }

    @Override
    public boolean insert(AppInfoModel model) {
        if (model == null)
            return false;
        ContentValues values = new ContentValues();
        // The id is written explicitly, so the row keeps the model's id as its primary key; a
        // duplicate id makes insert return -1, which gives false.
        values.put(ID, model.getId());
        values.put(PAK_NAME, model.getPakname());
        values.put(STATUS, model.getS_class());
        return (getDatabase().insert(TABLE_NAME, null, values) > -1);
    }

    @Override
    public boolean update(AppInfoModel model) {
        if (model == null || model.getId() <= 0)
            return false;
        ContentValues values = new ContentValues();
        values.put(PAK_NAME, model.getPakname());
        values.put(STATUS, model.getS_class());
        // Only package name and status are rewritten, on the row chosen by id.
        return getDatabase().update(TABLE_NAME, values, ID + "=?", new String[]{model.getId() + ""}) > 0;
    }

    @Override
    public boolean delete(AppInfoModel model) {
        if (model == null)
            return false;
        boolean flag = false;
        try {
            // A positive id selects the row by id; otherwise the package name is used.
            if (model.getId() > 0) {
                flag = delete(model.getId());
            } else {
                flag = delete(model.getPakname());
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        return flag;
    }

    @Override
    public boolean delete(int id) {
        // True only when at least one row was removed.
        return getDatabase().delete(TABLE_NAME, ID + "=?", new String[]{id + ""}) > 0;
    }

    @Override
    public boolean delete(String packname) {
        // Concatenating with "" turns a null name into the text "null", so the query never
        // receives a null argument.
        return getDatabase().delete(TABLE_NAME, PAK_NAME + "=?", new String[]{packname + ""}) > 0;
    }

    @Override
    public void truncate() {
        // Passing 0 as the old version takes the below-100 branch of onUpdate, so the table is
        // dropped and recreated empty.
        onUpdate(getDatabase(), 0, 0);
    }

    @Override
    public void close() {

    }
}
