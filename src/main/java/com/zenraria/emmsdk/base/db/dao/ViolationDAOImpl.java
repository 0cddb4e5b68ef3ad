/*
 * Stores violation records in the SQLite table "violation" and maps its rows to ViolationModel
 * objects. onCreate builds the table. onUpdate either rebuilds it, for versions below 100, or adds
 * the status and app_stra_value columns to an older table; truncate reuses that rebuild path to
 * empty the table. Every query selects the same eight columns, moves the cursor to its first row,
 * hands it to findByCursor or the inherited findListByCursor, and closes it in a finally block.
 * Writes go through insert or update, which addAppStraInfo chooses by the model's id, and most
 * public methods are synchronized on the DAO instance.
 */
package com.zenraria.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWindowAllocationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zenraria.emmsdk.base.db.MDMDBHelper;
import com.zenraria.emmsdk.base.db.dao.iface.IViolationDAO;
import com.zenraria.emmsdk.base.model.ViolationModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class ViolationDAOImpl extends BaseDAO<ViolationModel> implements IViolationDAO {
    private static final String TAG = "ViolationDAOImpl";
    /**
     * The column-name constants below are shared by the schema text, every projection, every
     * selection and every ContentValues key, so a name changed here changes all of them, but an
     * existing table keeps its old columns unless onUpdate alters it.
     */
    private static final String TABLE_NAME = "violation";
    private static final String ID = "id";
    private static final String VIOLATION_ID = "violation_id";
    private static final String CONDITION_TYPE = "condition_type";
    private static final String CONDITION_ID = "condition_id";
    private static final String CONDITION_VALUE = "condition_value";
    private static final String PROC_STRA_ID = "process_strategy_id";
    private static final String STATUS = "status";
    private static final String APP_STRA_VALUE = "app_stra_value";

    public ViolationDAOImpl(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is declared INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out;
        // condition_value is NOT NULL, so inserting a model with a null condition value is
        // rejected and insert returns -1.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append("(")
                .append(ID + " INTEGER PRIMARY KEY,")
                .append(VIOLATION_ID + " INTEGER,")
                .append(CONDITION_TYPE + " INTEGER,")
                .append(CONDITION_ID + " INTEGER,")
                .append(CONDITION_VALUE + " TEXT NOT NULL,")
                .append(PROC_STRA_ID + " INTEGER,")
                .append(STATUS + " INTEGER,")
                .append(APP_STRA_VALUE + " TEXT")
                .append(")");
        // CREATE TABLE has no IF NOT EXISTS, so running it against an existing table throws; that
        // failure, like any other here, is only logged and the caller continues with whatever
        // table is present.
        try {
            db.execSQL(builder.toString());
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
    }

    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any schema older than version 100 is dropped and rebuilt, which discards every stored
        // violation; the rebuilt table already has status and app_stra_value, so the column checks
        // below then add nothing.
        if (oldVersion < 100) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
            }
            onCreate(db);
        }

        //在原有表的基础上添加列
        if (!MDMDBHelper.isColumnExist(db, TABLE_NAME, STATUS)) {
            // For tables from version 100 on that lack these columns, existing rows get status 0
            // from the default while app_stra_value stays null; unlike the drop above, these ALTER
            // statements are not wrapped in try, so a failure propagates to the caller.
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + STATUS + " integer default 0");
        }
        if (!MDMDBHelper.isColumnExist(db, TABLE_NAME, APP_STRA_VALUE)) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + APP_STRA_VALUE + " TEXT");
        }
    }

    @Override
    protected synchronized ViolationModel findByCursor(Cursor cursor) {
        // Returns null for a null or empty cursor; otherwise it reads whatever row the cursor is
        // already on, so callers must move to the first row before calling.
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }
        ViolationModel model = new ViolationModel();
        //检查数据库中返回列是否存在,不存在为-1
        int columnID = cursor.getColumnIndex(ID);
        // Each guarded column is copied only when the projection includes it, because
        // getColumnIndex gives -1 for an absent column; the model then keeps its default value.
        if (columnID > -1) {
            model.setId(cursor.getInt(columnID));
        }
        int columnViolationID = cursor.getColumnIndex(VIOLATION_ID);
        if (columnViolationID > -1) {
            model.setViolation_id(cursor.getInt(columnViolationID));
        }
        int columnConditionType = cursor.getColumnIndex(CONDITION_TYPE);
        if (columnConditionType > -1) {
            model.setCondition_type(cursor.getInt(columnConditionType));
        }
        int columnConditionValue = cursor.getColumnIndex(CONDITION_VALUE);
        if (columnConditionValue > -1) {
            model.setCondition_value(cursor.getString(columnConditionValue));
        }
        int columnConditionID = cursor.getColumnIndex(CONDITION_ID);
        if (columnConditionID > -1) {
            model.setCondition_id(cursor.getInt(columnConditionID));
        }
        int columnprocStraID = cursor.getColumnIndex(PROC_STRA_ID);
        if (columnprocStraID > -1) {
            model.setProcessstrategy_id(cursor.getInt(columnprocStraID));
        }
        // status and app_stra_value are read without the -1 check, so every cursor passed here
        // must include both columns; all projections in this class do.
        int status = cursor.getInt(cursor.getColumnIndex(STATUS));
        model.setViolation_status(status);
        model.setBlackAndWhiteList(cursor.getString(cursor.getColumnIndex(APP_STRA_VALUE)));
        return model;
    }

    @Override
    public synchronized List<ViolationModel> findAll() {
        // Rows come back newest id first because the order is id DESC on the primary key.
        String[] projection = {ID, VIOLATION_ID, CONDITION_TYPE, CONDITION_VALUE, CONDITION_ID, PROC_STRA_ID, STATUS, APP_STRA_VALUE};
        return super.findAll(TABLE_NAME, ID + " DESC", projection);
    }

    @Override
    public synchronized ViolationModel findById(int id) {
        Cursor cursor = null;
        ViolationModel model;
        try {
            // id is the primary key, so at most one row matches; findByCursor returns null when
            // there is none.
            cursor = getDatabase().query(TABLE_NAME,
                    new String[]{ID, VIOLATION_ID, CONDITION_TYPE, CONDITION_VALUE, CONDITION_ID, PROC_STRA_ID, STATUS, APP_STRA_VALUE},
                    ID + "=?", new String[]{id + ""}, null, null, null);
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
    public synchronized List<ViolationModel> findByViolationId(int violationId) {
        // Non-positive violation ids return null without a query; there is no catch, so a database
        // exception reaches the caller.
        if (violationId <= 0) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME,
                    new String[]{ID, VIOLATION_ID, CONDITION_TYPE, CONDITION_VALUE, CONDITION_ID, PROC_STRA_ID, STATUS, APP_STRA_VALUE},
                    VIOLATION_ID + "=?", new String[]{violationId + ""}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            return findListByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    @Override
    public synchronized List<ViolationModel> findByConditionValue(int condition_value, int condition_id) {
        // condition_value is a TEXT column and the number is bound as its decimal string, so 5
        // matches only rows storing the text "5"; a value of 0 or below returns null without a
        // query.
        if (condition_value <= 0) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME,
                    new String[]{ID, VIOLATION_ID, CONDITION_TYPE, CONDITION_VALUE, CONDITION_ID, PROC_STRA_ID, STATUS, APP_STRA_VALUE},
                    CONDITION_VALUE + "=? and " + CONDITION_ID + " =? ", new String[]{condition_value + "", condition_id + ""}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            return findListByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    @Override
    public synchronized List<ViolationModel> findByConditionId(int condition_id) {

        // There is no argument check, and any exception, including one from the query, makes the
        // method return null rather than a list.
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME,
                    new String[]{ID, VIOLATION_ID, CONDITION_TYPE, CONDITION_VALUE, CONDITION_ID, PROC_STRA_ID, STATUS, APP_STRA_VALUE},
                    CONDITION_ID + " =? ", new String[]{condition_id + ""}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            return findListByCursor(cursor);
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized ViolationModel findByProcStraId(int procStraId, int violationId) {
        // A process strategy id of 0 is accepted, but the violation id must be positive; only the
        // first matching row becomes a model, and further matches are ignored.
        if (procStraId < 0||violationId<=0) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = getDatabase().query(TABLE_NAME,
                    new String[]{ID, VIOLATION_ID, CONDITION_TYPE, CONDITION_VALUE, CONDITION_ID, PROC_STRA_ID, STATUS, APP_STRA_VALUE},
                    PROC_STRA_ID + "=?"+" and "+VIOLATION_ID+"=?", new String[]{procStraId + "",violationId+""}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            return findByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    @Override
    public synchronized int addAppStraInfo(ViolationModel model) {
        if (model == null) {
            return -1;
        }
        int rowid = -1;
        try {
            // The return value differs by branch: a model with id 0 is inserted and its new row
            // id, say 7, comes back, while a model with id 7 is updated and the number of rows
            // changed, 1 or 0, comes back; a null model or an exception gives -1.
            if (model.getId() <= 0) {
                rowid = insert(model);
            } else {
                rowid = update(model);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        return rowid;
    }


    @Override
    public synchronized int insert(ViolationModel model) {
        if (model == null) {
            return -1;
        }

        // 检查数据是否已存在
        ViolationModel one = findByProcStraId(model.getProcessstrategy_id(), model.getViolation_id());
        // The existence check passes the model's process strategy id and violation id to
        // findByProcStraId; when a row is found, nothing is written and -1 is returned.
        if (one != null) {
            return -1;
        }
        // 插入数据
        ContentValues values = new ContentValues();
        // id is left out so SQLite assigns it, and status is not written, so it takes the column
        // default: null for a table built by onCreate, 0 for one that got the column through ALTER
        // TABLE.
        values.put(VIOLATION_ID, model.getViolation_id());
        values.put(CONDITION_TYPE, model.getCondition_type());
        values.put(CONDITION_ID, model.getCondition_id());
        values.put(CONDITION_VALUE, model.getCondition_value());
        values.put(PROC_STRA_ID, model.getProcessstrategy_id());
        values.put(APP_STRA_VALUE, model.getBlackAndWhiteList());
        // SQLiteDatabase.insert returns the new row id as a long, or -1 on failure, and the cast
        // to int keeps that value for ids within int range.
        int rowid = (int) getDatabase().insert(TABLE_NAME, null, values);
        return rowid;
    }


    @Override
    public synchronized int update(ViolationModel model) {
        if (model == null || model.getId() <= 0) {
            return -1;
        }

        // The update rewrites every stored field by primary key, including app_stra_value; status
        // is taken from getViolation_status.
        ContentValues values = new ContentValues();
        values.put(VIOLATION_ID, model.getViolation_id());
        values.put(CONDITION_TYPE, model.getCondition_type());
        values.put(CONDITION_ID, model.getCondition_id());
        values.put(CONDITION_VALUE, model.getCondition_value());
        values.put(PROC_STRA_ID, model.getProcessstrategy_id());
        values.put(STATUS, model.getViolation_status());
        values.put(APP_STRA_VALUE, model.getBlackAndWhiteList());
        // Returns the number of rows changed, which is 0 when no row has this id.
        return getDatabase().update(TABLE_NAME, values, ID + "=?", new String[]{model.getId() + ""});
    }


    @Override
    public synchronized boolean deleteByViolationId(int violationId) {
        if (violationId <= 0) {
            return false;
        }
        try {
            // Removes every row for the violation and reports true only when at least one was
            // removed; invalid ids and database errors both give false.
            return getDatabase().delete(TABLE_NAME, VIOLATION_ID + "=?", new String[]{violationId + ""}) > 0;
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return false;
        }
    }

    @Override
    public synchronized boolean deleteByProcStraId(int procStraId,int violationId) {
        // Both ids must be positive here, so a process strategy id of 0, which findByProcStraId
        // accepts, returns false.
        if (procStraId <= 0||violationId<=0) {
            return false;
        }
        try {
            return getDatabase().delete(TABLE_NAME, PROC_STRA_ID + "=?"+" and "+VIOLATION_ID+"=?", new String[]{procStraId + "",violationId+""}) > 0;
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return false;
        }
    }


    @Override
    public synchronized void truncate() {
        // Passing old version 0 takes the below-100 branch of onUpdate, so the table is dropped
        // and recreated empty; the column checks that follow then find both columns already
        // present.
        onUpdate(getDatabase(), 0, 0);
    }

    /**
     * Nothing is released here; every method obtains the database through getDatabase when it
     * needs it.
     */
    @Override
    public synchronized void close() {

    }

    @Override
    public boolean updateViolationStatus(int id, int status) {
        ContentValues values = new ContentValues();
        values.put(STATUS, status);
        // id is the primary key, so at most one row changes, and the result is true only when a
        // row with that id exists.
        int rows = getDatabase().update(TABLE_NAME, values, ID + "=?", new String[]{id + ""});
        return rows > 0;
    }

    @Override
    public synchronized List<ViolationModel> findByConditionType(int conditionType) {
        Cursor cursor = null;
        try {
            // Matches are ordered by id descending, newest first. SQLiteException,
            // CursorWindowAllocationException and any other Throwable are all logged at debug
            // level and give a null result, while the finally block still closes the cursor.
            cursor = getDatabase().query(TABLE_NAME,
                    new String[]{ID, VIOLATION_ID, CONDITION_TYPE, CONDITION_VALUE, CONDITION_ID, PROC_STRA_ID, STATUS,APP_STRA_VALUE},
                    CONDITION_TYPE + "=?",
                    new String[]{conditionType + ""},
                    null, null, ID + " desc ");
            if (cursor != null) {
                cursor.moveToFirst();
            }
            return findListByCursor(cursor);
        } catch (SQLiteException e) {
            NsLog.d(TAG, "findByConditionType exception:" + e);
            return null;
        } catch (CursorWindowAllocationException e) {
            NsLog.d(TAG, "findByConditionType Alloc exception:" + e);
            return null;
        } catch (Throwable e) {
            NsLog.d(TAG, "findByConditionType throw exception:" + e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
