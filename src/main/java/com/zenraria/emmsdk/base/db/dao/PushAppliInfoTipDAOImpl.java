/*
 * Keeps app entries with package name, url, version, class and in_knox values in the
 * push_appli_info_tip table, keyed by an integer id. Lookups query the full column list, move the
 * cursor to its first row and let findByCursor map that row to a PushAppInfoModel, closing the
 * cursor in a finally block. addAppInfo upserts by id on top of insert and update, delete keys on
 * either id or package name, and truncate reuses onUpdate to drop and rebuild the table. onUpdate
 * also holds a step that adds the class and in_knox columns to an existing table.
 */
package com.zenraria.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.db.dao.iface.IPushAppliInfoTipDAO;
import com.zenraria.emmsdk.base.model.PushAppInfoModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class PushAppliInfoTipDAOImpl extends BaseDAO<PushAppInfoModel> implements IPushAppliInfoTipDAO {
    private static final String TAG = "PushAppliInfoTipDAOImpl";
    //table name
    private static final String TABLE_NAME = "push_appli_info_tip";

    //id
    private static final String ID = "id";
    //package name
    private static final String PAK_NAME = "pakname";
    //url
    private static final String PAK_URL = "url";
    //version
    private static final String PAK_VERSION = "version";
    //class
    private static final String CLASS = "class";
    //knox
    private static final String IN_KNOX = "in_knox";

    public PushAppliInfoTipDAOImpl(Context context) {
        super(context);
    }

    @Override
    protected PushAppInfoModel findByCursor(Cursor cursor) {
        // Maps only the row the cursor is on; a null or empty cursor gives null, meaning not
        // found. Each column is read only when it is present in the projection.
        if (cursor == null || cursor.getCount() <= 0)
            return null;
        PushAppInfoModel appInfo = new PushAppInfoModel();
        int index;
        if ((index = cursor.getColumnIndex(ID)) > -1)
            appInfo.setId(cursor.getInt(index));
        if ((index = cursor.getColumnIndex(PAK_NAME)) > -1)
            appInfo.setPakname(cursor.getString(index));
        if ((index = cursor.getColumnIndex(PAK_URL)) > -1)
            appInfo.setUrl(cursor.getString(index));
        if ((index = cursor.getColumnIndex(PAK_VERSION)) > -1)
            appInfo.setVersion(cursor.getString(index));
        if ((index = cursor.getColumnIndex(CLASS)) > -1)
            appInfo.setAppClass(cursor.getInt(index));
        if ((index = cursor.getColumnIndex(IN_KNOX)) > -1)
            appInfo.setInKnox(cursor.getInt(index));
        return appInfo;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(TABLE_NAME).append("(")
                .append(ID + " INTEGER PRIMARY KEY,")
                .append(PAK_NAME + " TEXT NOT NULL,")
                .append(PAK_URL + " TEXT,")
                .append(PAK_VERSION + " TEXT,")
                .append(CLASS + " INTEGER,")
                .append(IN_KNOX + " INTEGER")
                .append(")");
        // Creation errors, for instance when the table already exists, are logged and not
        // rethrown.
        try {
            db.execSQL(builder.toString());
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
    }

    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored versions below 100 lose all rows: the table is dropped and recreated with every
        // current column.
        if (oldVersion < 100) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
            }
            this.onCreate(db);
        }

        // Only the exact step from 101 to 102 adds the class and in_knox columns, and existing
        // rows get NULL in both; any other version pair from 100 up changes nothing here.
        if (oldVersion == 101 && newVersion == 102) {
            String sql;
            sql = "ALTER TABLE " + TABLE_NAME + " ADD " + CLASS + " INTEGER";
            NsLog.d(TAG,"update table:" + sql);
            // These ALTER statements are not caught here, so a failure such as the column already
            // existing propagates to the caller; SQLiteManager.onUpgrade then logs it for this
            // table.
            db.execSQL(sql);

            sql = "ALTER TABLE " + TABLE_NAME + " ADD " + IN_KNOX + " INTEGER";
            NsLog.d(TAG,"update table:" + sql);
            db.execSQL(sql);
        }
    }

    @Override
    public List<PushAppInfoModel> findAll() {
        // Ordered by id, highest first.
        return super.findAll(TABLE_NAME, ID + " DESC", new String[]{ID, PAK_NAME, PAK_URL, PAK_VERSION, CLASS, IN_KNOX});
    }

    @Override
    public PushAppInfoModel findById(int id) {
        Cursor cursor = null;
        PushAppInfoModel model;
        try {
            cursor = getDatabase().query(TABLE_NAME, new String[]{ID, PAK_NAME, PAK_URL, PAK_VERSION, CLASS, IN_KNOX},
                    ID + "=?", new String[]{id + ""}, null, null, null);
            if (cursor != null) {
                // Only the first matching row is mapped; no match gives null.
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
    public PushAppInfoModel findByPackageName(String packname) {
        // Null or empty names return null without a query.
        if (TextUtils.isEmpty(packname))
            return null;
        Cursor cursor = null;
        PushAppInfoModel model;
        try {
            cursor = getDatabase().query(TABLE_NAME, new String[]{ID, PAK_NAME, PAK_URL, PAK_VERSION, CLASS, IN_KNOX},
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
    public boolean addAppInfo(PushAppInfoModel app) {
        boolean flag = false;
        if (app == null) {
            return false;
        }
        try {
            // Non-positive ids are refused since existence is checked by id.
            if (app.getId() <= 0) {
                return false;
            }
            // A missing id leads to insert and an existing one to update; any exception is logged
            // and yields false.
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
    public boolean insert(PushAppInfoModel model) {
        if (model == null)
            return false;
        ContentValues values = new ContentValues();
        // A positive model id is stored as given; otherwise SQLite assigns the INTEGER PRIMARY KEY
        // itself.
        if (model.getId() > 0)
            values.put(ID, model.getId());
        values.put(PAK_NAME, model.getPakname());
        values.put(PAK_URL, model.getUrl());
        values.put(PAK_VERSION, model.getVersion());
        values.put(CLASS, model.getAppClass());
        values.put(IN_KNOX, model.getInKnox());
        // SQLiteDatabase.insert returns -1 on failure, which gives false.
        return (getDatabase().insert(TABLE_NAME, null, values) > -1);
    }

    @Override
    public boolean update(PushAppInfoModel model) {
        if (model == null || model.getId() <= 0)
            return false;
        ContentValues values = new ContentValues();
        // The package name is left as stored; only url, version, class and in_knox are rewritten
        // on the row with this id.
        values.put(PAK_URL, model.getUrl());
        values.put(PAK_VERSION, model.getVersion());
        values.put(CLASS, model.getAppClass());
        values.put(IN_KNOX, model.getInKnox());
        return getDatabase().update(TABLE_NAME, values, ID + "=?", new String[]{model.getId() + ""}) > 0;
    }

    @Override
    public boolean delete(PushAppInfoModel model) {
        if (model == null)
            return false;
        boolean flag = false;
        try {
            // A positive id deletes by id, otherwise the package name is used.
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
        // True only if at least one row was removed.
        return getDatabase().delete(TABLE_NAME, ID + "=?", new String[]{id + ""}) > 0;
    }

    @Override
    public boolean delete(String packname) {
        // A null name becomes the text "null" through concatenation.
        return getDatabase().delete(TABLE_NAME, PAK_NAME + "=?", new String[]{packname + ""}) > 0;
    }

    @Override
    public void truncate() {
        // Old version 0 takes the below-100 branch and skips the 101-to-102 step, so the table is
        // dropped and recreated empty.
        onUpdate(getDatabase(), 0, 0);
    }

    @Override
    public void close() {
    }
}
