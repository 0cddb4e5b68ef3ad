/*
 * Persists process strategy rows in the process_strategy table. Each row ties a violation id and a
 * strategy id to an action, delay, value, status, planned execution time and optional lock screen
 * password. onCreate and onUpdate keep the schema current, and insert, update and
 * addProcessStrategy turn a ProcessStrategyModel into ContentValues. Every query passes its cursor
 * through findByCursor or findListByCursor to rebuild models. Most public methods are synchronized
 * on the DAO instance, so callers sharing one instance do not interleave those reads and writes.
 * Rows are addressed by id, by violation id, or by violation id plus strategy id.
 */
package com.zenraria.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.db.MDMDBHelper;
import com.zenraria.emmsdk.base.db.dao.iface.IProcessStrategyDAO;
import com.zenraria.emmsdk.base.model.ProcessStrategyModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class ProcessStrategyDAOImpl extends BaseDAO<ProcessStrategyModel>
        implements IProcessStrategyDAO {
    private static final String TABLE_NAME = "process_strategy";
    private static final String ID = "id";
    private static final String VIOLATION_ID = "violation_id";
    private static final String PRO_STRA_ID = "process_strategy_id";
    private static final String PRO_ACTION_ID = "process_action_id";
    private static final String PRO_DELAY_TIME = "process_delay_time";
    private static final String PRO_VALUE = "process_value";
    private static final String PRO_STATUS = "process_status";
    private static final String LOCK_SCREEN_PWD = "lock_screen_pwd";

    /**
     * 定期执行的时间
     */
    private static final String PRO_PLAN_EXE_TIME = "procress_plan_exe_time";
    private static final String TAG = ProcessStrategyDAOImpl.class.getName();

    public ProcessStrategyDAOImpl(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // This CREATE TABLE has no IF NOT EXISTS, so running it on an existing table throws, and
        // the catch below only logs that. Because id is INTEGER PRIMARY KEY, SQLite assigns it
        // when insert leaves it out.
        sb.append("CREATE TABLE ").append(TABLE_NAME).append("(");
        sb.append(ID + " INTEGER PRIMARY KEY,");
        sb.append(VIOLATION_ID + " INTEGER,");
        sb.append(PRO_STRA_ID + " INTEGER,");
        sb.append(PRO_ACTION_ID + " INTEGER,");
        sb.append(PRO_DELAY_TIME + " INTEGER,");
        sb.append(PRO_VALUE + " TEXT,");
        sb.append(LOCK_SCREEN_PWD + " TEXT,");
        sb.append(PRO_STATUS + " INTEGER");
        sb.append("," + PRO_PLAN_EXE_TIME + " REAL");
        sb.append(")");
        try {
            String sql = sb.toString();
            db.execSQL(sql);
        }
        catch (Exception exp) {
            NsLog.e(TAG, "exception:" + exp);
        }
    }

    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions below 100 are dropped and rebuilt with every column already present, so the
        // method returns before the later column checks.
        if (oldVersion < 100) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            }
            catch (Exception exp) {
                NsLog.e(TAG, "exception:" + exp);
                NsLog.e(TAG, exp);
            }

            onCreate(db);
            return;
        }
        else if (!MDMDBHelper.isColumnExist(db, TABLE_NAME, PRO_PLAN_EXE_TIME)) {
            try {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " add " + PRO_PLAN_EXE_TIME + " REAL");
            }
            catch (SQLException exp) {
                NsLog.e(TAG, "exception:" + exp);
                NsLog.e(TAG, exp);
            }
        }
        // Runs for every old version at 100 or above, whichever branch ran before, so a table
        // missing lock_screen_pwd gains it as TEXT.
        if (!MDMDBHelper.isColumnExist(db, TABLE_NAME, LOCK_SCREEN_PWD)) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                    + LOCK_SCREEN_PWD + " TEXT");
        }
    }

    @Override
    protected synchronized ProcessStrategyModel findByCursor(Cursor cur) {
        ProcessStrategyModel model = null;
        if (cur != null && cur.getCount() > 0) {
            model = new ProcessStrategyModel();
            int col_id = cur.getColumnIndex(ID);
            if (col_id > -1) {
                model.setId(cur.getInt(col_id));
            }
            int col_violation_id = cur.getColumnIndex(VIOLATION_ID);
            if (col_violation_id > -1) {
                model.setViolation_id(cur.getInt(col_violation_id));
            }
            int col_pro_strategy_id = cur.getColumnIndex(PRO_STRA_ID);
            if (col_pro_strategy_id > -1) {
                model.setProcess_strategy_id(cur.getInt(col_pro_strategy_id));
            }
            int col_pro_action_id = cur.getColumnIndex(PRO_ACTION_ID);
            if (col_pro_action_id > -1) {
                model.setProcess_action_id(cur.getInt(col_pro_action_id));
            }
            int col_pro_delay_time = cur.getColumnIndex(PRO_DELAY_TIME);
            if (col_pro_delay_time > -1) {
                model.setProcess_delay_time(cur.getInt(col_pro_delay_time));
            }
            int col_pro_value = cur.getColumnIndex(PRO_VALUE);
            if (col_pro_value > -1) {
                model.setProcess_value(cur.getString(col_pro_value));
            }
            int col_pro_status = cur.getColumnIndex(PRO_STATUS);
            if (col_pro_status > -1) {
                model.setProcess_status(cur.getInt(col_pro_status));
            }
            int col_plan_exe_time = cur.getColumnIndex(PRO_PLAN_EXE_TIME);
            if (col_plan_exe_time > -1) {
                model.setProcess_plan_exe_time(cur.getLong(col_plan_exe_time));
            }
            int col_lock_screen_pwd = cur.getColumnIndex(LOCK_SCREEN_PWD);
            if (col_lock_screen_pwd > -1) {
                model.setLockScreenPwd(cur.getString(col_lock_screen_pwd));
            }

        }

        return model;
    }

    @Override
    public synchronized List<ProcessStrategyModel> findAll() {
        // The ordering argument "id DESC" matches the one findByProcessStatus uses. The projection
        // lists all nine columns so findByCursor fills every field.
        return findAll(
                TABLE_NAME,
                "id DESC",
                new String[]{ID, VIOLATION_ID, PRO_STRA_ID, PRO_ACTION_ID,
                        PRO_DELAY_TIME, PRO_VALUE, PRO_STATUS, PRO_PLAN_EXE_TIME, LOCK_SCREEN_PWD});
    }


    @Override
    public synchronized ProcessStrategyModel findById(int id) {
        // Ids of zero or below return null without touching the database.
        if (id <= 0) {
            return null;
        }

        ProcessStrategyModel model = null;
        Cursor cur = null;
        try {
            cur = getDatabase().query(
                    TABLE_NAME,
                    new String[]{ID, VIOLATION_ID, PRO_STRA_ID, PRO_ACTION_ID,
                            PRO_DELAY_TIME, PRO_VALUE, PRO_STATUS, PRO_PLAN_EXE_TIME, LOCK_SCREEN_PWD},
                    ID + "=?", new String[]{id + ""}, null, null, null);

            // When no row matches, findByCursor sees a zero count and returns null, which findById
            // passes on.
            if (cur != null) {
                cur.moveToFirst();
            }
            model = findByCursor(cur);
        }
        finally {
            // The cursor is closed even when the query or mapping throws, and that exception still
            // reaches the caller.
            if (cur != null) {
                cur.close();
            }
        }

        return model;
    }

    @Override
    public synchronized int addProcessStrategy(ProcessStrategyModel model) {
        if (model == null) {
            return -1;
        }

        int result = -1;
        try {
            // An id of zero or below means the model has no row yet, so it is inserted and the
            // result is the new row id or -1. A positive id updates that row, and the result is
            // the number of rows changed, which is 0 when the id is absent. Any exception becomes
            // -1.
            if (model.getId() <= 0) {
                result = insert(model);
            }
            else {
                result = update(model);
            }
        } catch (Exception exp) {
            NsLog.e(TAG, "exception:" + exp);
        }

        return result;
    }

    @Override
    public synchronized int insert(ProcessStrategyModel model) {
        if (model == null) {
            return -1;
        }
        ContentValues value = new ContentValues();
        value.put(VIOLATION_ID, model.getViolation_id());
        value.put(PRO_STRA_ID, model.getProcess_strategy_id());
        value.put(PRO_ACTION_ID, model.getProcess_action_id());
        value.put(PRO_DELAY_TIME, model.getProcess_delay_time());
        value.put(PRO_VALUE, model.getProcess_value());
        value.put(PRO_STATUS, model.getProcess_status());
        value.put(PRO_PLAN_EXE_TIME, model.getProcess_plan_exe_time());
        // The password is written only when non-empty, so inserting with a null or empty password
        // leaves the column NULL.
        if (!TextUtils.isEmpty(model.getLockScreenPwd())){
            value.put(LOCK_SCREEN_PWD, model.getLockScreenPwd());
        }
        // The row id returned by SQLite is narrowed to int, and -1 signals a failed insert.
        return (int) getDatabase().insert(TABLE_NAME, null, value);

    }


    @Override
    public synchronized int update(ProcessStrategyModel model) {
        // Without a positive id there is no row to match, so -1 is returned before any database
        // call.
        if (model == null || model.getId() <= 0) {
            return -1;
        }
        ContentValues value = new ContentValues();
        // process_strategy_id is not written here, so an update keeps the stored strategy id
        // whatever the model holds.
        value.put(VIOLATION_ID, model.getViolation_id());
        value.put(PRO_ACTION_ID, model.getProcess_action_id());
        value.put(PRO_DELAY_TIME, model.getProcess_delay_time());
        value.put(PRO_VALUE, model.getProcess_value());
        value.put(PRO_STATUS, model.getProcess_status());
        value.put(PRO_PLAN_EXE_TIME, model.getProcess_plan_exe_time());
        // 自定义锁屏密码
        if (!TextUtils.isEmpty(model.getLockScreenPwd())){
            value.put(LOCK_SCREEN_PWD, model.getLockScreenPwd());
        }

        return getDatabase().update(TABLE_NAME, value, ID + "=?",
                new String[]{model.getId() + ""});
    }

    @Override
    public synchronized boolean delete(ProcessStrategyModel model) {
        if (model == null) {
            return false;
        }

        boolean result = false;
        // Models without a positive id are reported as not deleted, and the database is not
        // touched.
        if (model.getId() > 0) {
            result = delete(model.getId());
        }

        return result;
    }

    @Override
    public synchronized boolean delete(int id) {
        return getDatabase().delete(TABLE_NAME, ID + "=?",
                new String[]{id + ""}) > 0;
    }

    @Override
    public synchronized boolean deleteByViolationId(int vioId) {
        // Removes every strategy row for that violation and returns true when any existed.
        return getDatabase().delete(TABLE_NAME, VIOLATION_ID + "=?",
                new String[]{vioId + ""}) > 0;
    }


    @Override
    public synchronized boolean deleteByStrategyId(int vioId, int strId) {
        // Deletes only rows matching both ids. For example, violation 5 with strategy 2 removes
        // that pair and leaves violation 5's strategy 3 in place.
        return getDatabase().delete(TABLE_NAME,
                VIOLATION_ID + "=? and " + PRO_STRA_ID + "=?",
                new String[]{vioId + "", strId + ""}) > 0;
    }


    @Override
    public synchronized void truncate() {
        // Versions 0 to 0 take the below-100 branch, so the table is dropped and recreated empty
        // and onUpdate returns at once.
        onUpdate(getDatabase(), 0, 0);
    }

    @Override
    public synchronized void close() {

    }

    @Override
    public synchronized void updateStatus(int id, int status) {
        // Changes only process_status. An unknown id updates nothing, and no result is reported to
        // the caller.
        ContentValues value = new ContentValues();
        value.put(PRO_STATUS, status);

        getDatabase().update(TABLE_NAME, value, ID + "=?", new String[]{id + ""});
    }

    @Override
    public void updatePlanExeTime(int id, long planExeTime) {
        ContentValues value = new ContentValues();
        // Writes only the planned execution time for that id. As in updateStatus, an unmatched id
        // passes silently.
        value.put(PRO_PLAN_EXE_TIME, planExeTime);

        getDatabase().update(TABLE_NAME, value, ID + "=?", new String[]{id + ""});
    }

    @Override
    public synchronized List<ProcessStrategyModel> findByViolationId(int vioId) {
        Cursor cur = null;
        try {
            cur = getDatabase().query(
                    TABLE_NAME,
                    new String[]{ID, VIOLATION_ID, PRO_STRA_ID, PRO_ACTION_ID,
                            PRO_DELAY_TIME, PRO_VALUE, PRO_STATUS, PRO_PLAN_EXE_TIME, LOCK_SCREEN_PWD},
                    VIOLATION_ID + "=?", new String[]{vioId + ""}, null, null,
                    null);

            // The cursor is moved to its first row before findListByCursor builds the list. The
            // finally block closes it after that list has been returned.
            if (cur != null) {
                cur.moveToFirst();
            }
            return findListByCursor(cur);
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    @Override
    public synchronized List<ProcessStrategyModel> findByProcessStatus(int status) {
        Cursor cur = null;
        try {
            cur = getDatabase().query(
                    TABLE_NAME,
                    new String[]{ID, VIOLATION_ID, PRO_STRA_ID, PRO_ACTION_ID,
                            PRO_DELAY_TIME, PRO_VALUE, PRO_STATUS, PRO_PLAN_EXE_TIME, LOCK_SCREEN_PWD},
                    PRO_STATUS + "=?", new String[]{status + ""}, null, null,
                    ID + " DESC");

            if (cur != null) {
                cur.moveToFirst();
            }
            return findListByCursor(cur);
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
    }


}
