/*
 * Keeps the links between applications and strategies in app_stra_info: one row per app package
 * and strategy, with the strategy's number and type copied alongside. Lookups filter by package
 * name, app id, strategy id, number or type and query over SELECTION_COLUMNS. Each moves the
 * cursor to its first row and passes it to findByCursor for a single model, or to findListByCursor
 * for all matches, closing the cursor in finally. addAppStraInfo picks insert or update from the
 * model id, and insert refuses a second row for the same app id and strategy id. Rows are deleted
 * by package and strategy, by strategy id or by strategy number, and truncate rebuilds the table.
 */
package com.zenraria.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.db.dao.iface.IAppStraInfoDAO;
import com.zenraria.emmsdk.base.model.AppStraInfoModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

/**
 * @Note 应用策略关系，指示应用和策略的对应关系
 */
public class AppStraInfoDAOImpl extends BaseDAO<AppStraInfoModel> implements IAppStraInfoDAO {
    private static final String TAG = AppStraDAOImpl.class.getSimpleName();

    private static final String TABLE_NAME = "app_stra_info";

    private static final String ID = "id";

    private static final String STRA_ID = "stra_id";

    private static final String STRA_NO = "stra_no";

    private static final String STRA_TYPE = "stra_type";

    private static final String APP_ID = "app_id";

    private static final String PAK_NAME = "pak_name";

    private static final String APP_VERSION = "app_version";

    private static final String APP_NAME = "app_name";

    /**
     * Every query projects these columns. findByCursor looks each one up by name, so their order
     * here need not match the table definition.
     */
    private static final String[] SELECTION_COLUMNS = new String[]{
            ID,
            STRA_ID,
            STRA_NO,
            STRA_TYPE,
            PAK_NAME,
            APP_ID,
            APP_VERSION,
            APP_NAME
    };

    public AppStraInfoDAOImpl(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE ").append(TABLE_NAME).append("(");
        sql.append("id INTEGER PRIMARY KEY,");           //!< 数据库自增主键
        sql.append("stra_id INTEGER,");                  //!< 策略id
        sql.append("stra_no INTEGER,");                  //!< 策略编号
        sql.append("stra_type INTEGER,");                //!< 策略类型
        sql.append("app_id INTEGER,");                   //!< 应用id
        // This is the only NOT NULL column, so SQLite rejects an insert or update that carries a
        // null package name.
        sql.append("pak_name TEXT NOT NULL,");           //!< 策略中的应用包名
        sql.append("app_version TEXT,");                 //!< 版本号
        sql.append("app_name TEXT");                     //!< 应用名称
        sql.append(")");
        try {
            db.execSQL(sql.toString());
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
    }

    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows survive every upgrade from version 100 onward; only older databases have the table
        // dropped and rebuilt empty.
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
    protected AppStraInfoModel findByCursor(Cursor c) {
        if (c != null && c.getCount() > 0) {
            AppStraInfoModel info = new AppStraInfoModel();
            int index;

            if ((index = c.getColumnIndex(ID)) > -1) {
                info.setId(c.getInt(index));
            }

            if ((index = c.getColumnIndex(STRA_ID)) > -1) {
                info.setStra_id(c.getInt(index));
            }

            if ((index = c.getColumnIndex(STRA_NO)) > -1) {
                info.setStra_no(c.getInt(index));
            }

            if ((index = c.getColumnIndex(STRA_TYPE)) > -1) {
                info.setStra_type(c.getInt(index));
            }

            if ((index = c.getColumnIndex(PAK_NAME)) > -1) {
                info.setPak_name(c.getString(index));
            }

            if ((index = c.getColumnIndex(APP_ID)) > -1) {
                info.setApp_id(c.getInt(index));
            }

            if ((index = c.getColumnIndex(APP_VERSION)) > -1) {
                info.setApp_version(c.getString(index));
            }

            if ((index = c.getColumnIndex(APP_NAME)) > -1) {
                info.setApp_name(c.getString(index));
            }
            return info;
        }
        return null;
    }

    @Override
    public List<AppStraInfoModel> findAll() {
        // The descending id order returns the most recently inserted links first.
        return findAll(TABLE_NAME, ID + " DESC", SELECTION_COLUMNS);
    }

    @Override
    public AppStraInfoModel findById(int id) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS, ID + "=?", new String[]{
                    id + ""
            }, null, null, null);
            if (cursor != null) cursor.moveToFirst();
            AppStraInfoModel model = findByCursor(cursor);
            return model;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public List<AppStraInfoModel> findByPackageName(String packageName) {
        // A null or empty package name returns null instead of an empty list.
        if (TextUtils.isEmpty(packageName)) return null;
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS, PAK_NAME + "=?", new String[]{
                    packageName
            }, null, null, null);
            if (cursor != null) cursor.moveToFirst();
            return findListByCursor(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public List<AppStraInfoModel> findByPackageNameAndStraType(String packageName, int straType) {
        // Both filters must be given; an empty name or a non-positive type returns null without a
        // query.
        if (TextUtils.isEmpty(packageName) || straType <= 0) return null;
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS, PAK_NAME + "=? and " + STRA_TYPE + "=?", new String[]{
                    packageName,
                    straType + ""
            }, null, null, null);
            if (cursor != null) cursor.moveToFirst();
            return findListByCursor(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public List<AppStraInfoModel> findByStraType(int straType) {
        if (straType <= 0) return null;
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS, STRA_TYPE + "=?", new String[]{
                    straType + ""
            }, null, null, null);
            if (cursor != null) cursor.moveToFirst();
            return findListByCursor(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public List<AppStraInfoModel> findByStraTypeAndStraNo(int straType, int straNo) {
        // Only the type is checked before querying; the number is passed through as given.
        if (straType <= 0) return null;
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS, STRA_TYPE + "=? and " + STRA_NO + "=?", new String[]{
                    straType + "",
                    straNo + ""
            }, null, null, null);
            if (cursor != null) cursor.moveToFirst();
            return findListByCursor(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public List<AppStraInfoModel> findByStraId(int straId) {
        if (straId <= 0) return null;
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS, STRA_ID + "=?", new String[]{
                    straId + ""
            }, null, null, null);
            if (cursor != null) cursor.moveToFirst();
            return findListByCursor(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public AppStraInfoModel findByPackageName(String packageName, int straId) {
        // Returns only the first row that matches this package and strategy id, or null when none
        // matches or the name is empty.
        if (TextUtils.isEmpty(packageName)) return null;
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS, PAK_NAME + "=? and " + STRA_ID + "=?", new String[]{
                    packageName,
                    straId + ""
            }, null, null, null);
            if (cursor != null) cursor.moveToFirst();
            return findByCursor(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public int findStraCountByStraType(int straType) {
        // Counts the matching rows through the cursor's row count without reading them; 0 is
        // returned when the query yields no cursor.
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS, STRA_TYPE + "=?", new String[]{
                    straType + ""
            }, null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return count;
    }

    @Override
    public AppStraInfoModel findByAppId(int appId, int straId) {
        // An app id of 0 or below always yields null, and insert relies on this method for its
        // duplicate check.
        if (appId <= 0) return null;
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS, APP_ID + "=? and " + STRA_ID + "=?", new String[]{
                    appId + "",
                    straId + ""
            }, null, null, null);
            if (cursor != null) cursor.moveToFirst();
            AppStraInfoModel model = findByCursor(cursor);
            return model;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public boolean addAppStraInfo(AppStraInfoModel info) {
        // Returns false for a null model or when a database error is caught and logged; otherwise
        // it returns the result of insert or update, chosen by whether the id is positive.
        if (info == null) return false;

        boolean ret = false;
        try {
            if (info.getId() <= 0) {
                ret = insert(info);
            } else {
                ret = update(info);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        return ret;
    }

    @Override
    public boolean insert(AppStraInfoModel info) {
        if (info == null) return false;

        // A second link between the same app id and strategy id is refused and reported as false.
        // Because findByAppId returns null for app ids of 0 or below, a row with app_id 0 and
        // stra_id 5, for example, can be inserted any number of times.
        if (findByAppId(info.getApp_id(), info.getStra_id()) != null) {
            // Case by insert is not duplicate by app_id
            return false;
        }

        // The id column is left out so that SQLite assigns the next rowid.
        ContentValues values = new ContentValues();
        values.put(STRA_ID, info.getStra_id());
        values.put(STRA_NO, info.getStra_no());
        values.put(STRA_TYPE, info.getStra_type());
        values.put(APP_ID, info.getApp_id());
        values.put(PAK_NAME, info.getPak_name());
        values.put(APP_VERSION, info.getApp_version());
        values.put(APP_NAME, info.getApp_name());
        // SQLiteDatabase.insert returns -1 on failure, for instance for a null package name, and
        // the comparison turns that into false.
        return getDatabase().insert(TABLE_NAME, null, values) > -1;
    }

    @Override
    public boolean update(AppStraInfoModel info) {
        // Rows are addressed by id, so a model without a positive id cannot be updated.
        if (info == null || info.getId() <= 0) return false;

        ContentValues values = new ContentValues();
        values.put(STRA_ID, info.getStra_id());
        values.put(STRA_NO, info.getStra_no());
        values.put(STRA_TYPE, info.getStra_type());
        values.put(APP_ID, info.getApp_id());
        values.put(PAK_NAME, info.getPak_name());
        values.put(APP_VERSION, info.getApp_version());
        values.put(APP_NAME, info.getApp_name());
        return getDatabase().update(TABLE_NAME, values, ID + "=?", new String[]{info.getId() + ""}) > 0;
    }

    @Override
    public boolean delete(String packageName, int straId) {
        // Removes the link between one package and one strategy id. Returns true only when at
        // least one row was deleted, and false when none matched or an exception was logged.
        if (packageName == null) return false;

        try {
            return getDatabase().delete(TABLE_NAME, PAK_NAME + "=?" + " and " + STRA_ID + "=?", new String[]{packageName, straId + ""}) > 0;
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        return false;
    }

    @Override
    public boolean deleteByStraId(int straId) {
        // Removes every app link for the strategy id; a non-positive id returns false without a
        // query.
        if (straId <= 0) return false;

        try {
            return getDatabase().delete(TABLE_NAME, STRA_ID + "=?", new String[]{straId + ""}) > 0;
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        return false;
    }

    @Override
    public boolean deleteByStraNo(int straNo) {
        // Works like deleteByStraId but matches on the strategy number, whatever the strategy
        // type.
        if (straNo <= 0) return false;

        try {
            return getDatabase().delete(TABLE_NAME, STRA_NO + "=?", new String[]{straNo + ""}) > 0;
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        return false;
    }

    @Override
    public void truncate() {
        // An old version of 0 meets the below-100 condition in onUpdate, so the table is dropped
        // and recreated empty.
        onUpdate(getDatabase(), 0, 0);
    }

    @Override
    public void close() {

    }

    @Override
    public List<AppStraInfoModel> findByStraNo(int straNo) {
        // A non-positive number returns null; otherwise every link that carries this strategy
        // number is returned, whatever its type.
        if (straNo <= 0) return null;
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, SELECTION_COLUMNS, STRA_NO + "=?", new String[]{
                    straNo + ""
            }, null, null, null);
            if (cursor != null) cursor.moveToFirst();
            return findListByCursor(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
    }
}
