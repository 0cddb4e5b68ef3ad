/*
 * Stores device-violation policies in the deviceviolation table, treating the type column as the
 * key. insert and update each look the row up with findByType and hand over to the other when the
 * row's presence doesn't match, so either call ends up as an upsert. Reads query on one column and
 * let findByCursor map the current row into a PushDeviceViolationModel. onCreate builds the table,
 * and onUpdate drops and rebuilds it for old versions and then adds bodyMD5 if absent; truncate
 * reuses that path. Writes and most reads are synchronized on the single instance DaoFactory hands
 * out.
 */
package com.zenraria.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.db.MDMDBHelper;
import com.zenraria.emmsdk.base.db.dao.iface.IDeviceViolationDAO;
import com.zenraria.emmsdk.base.model.PushDeviceViolationModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class DeviceViolationDAOImpl extends BaseDAO<PushDeviceViolationModel> implements
        IDeviceViolationDAO
{
    private static final String TAG = "DeviceViolationDAOImpl";
    /**
     * Column names; the same strings are repeated as literals in the query projections, so
     * renaming one means changing both.
     */
    private static final String TABLE_NAME = "deviceviolation";
    private static final String FLOWNUM = "flownum";
    private static final String TYPE = "type";
    private static final String NAME = "name";
    private static final String DESC = "description";
    private static final String ROOTSENDALARM = "rootSendAlarm";
    private static final String ROOTCLEARDATA = "rootClearData";
    /**
     * The model field is rootRemoteDestroy, but the column it is stored in is rootDestroyKey.
     */
    private static final String ROOTREMOTEDESTROY = "rootDestroyKey";
    private static final String SYSVERLOWVIOLATION = "sysVerLowViolation";
    private static final String ANDROIDSYSVERLOWVIOLATION = "androidSysVerLowViolation";
    private static final String ANDROIDSYSVER = "androidSysVer";
    private static final String WINDOWSSYSVERLOWVIOLATION = "windowsSysVerLowViolation";
    private static final String WINDOWSSYSVER = "windowsSysVer";
    private static final String ISGLOBALPOLICY = "isGlobalPolicy";
    private static final String BODYMD5 = "bodyMD5";

    public DeviceViolationDAOImpl(Context context)
    {
        super(context);
    }

    /**
     * Returns null for a null or empty flownum without touching the database, and null when no row
     * matches, because findByCursor sees a zero count. Only the first matching row is read. Query
     * exceptions are not caught here; they reach the caller after the cursor is closed.
     */
    @Override
    public synchronized PushDeviceViolationModel findByFlowNum(String flownum)
    {
        PushDeviceViolationModel violation = null;
        Cursor cursor = null;

        if (TextUtils.isEmpty(flownum))
            return null;

        try
        {
            cursor = getDatabase().query(TABLE_NAME, new String[]
                    {
                            "flownum", "type", "name", "isGlobalPolicy", "bodyMD5", "description",
                            "rootSendAlarm", "rootClearData",
                            "rootDestroyKey", "sysVerLowViolation",
                            "androidSysVerLowViolation", "androidSysVer",
                            "windowsSysVerLowViolation",
                            "windowsSysVer"
                    },
                    "flownum=?", new String[]
                            {
                                    flownum + ""
                            }, null, null, null);
            // findByCursor reads the current row, so the cursor must first be moved off its
            // initial before-first position.
            if (cursor != null)
                cursor.moveToFirst();
            violation = findByCursor(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return violation;
    }

    /**
     * Same lookup as findByFlowNum, but on type; insert and update rely on it as their existence
     * check. It is not synchronized itself, but when insert or update calls it they already hold
     * the instance lock.
     */
    @Override
    public PushDeviceViolationModel findByType(String type)
    {
        if (TextUtils.isEmpty(type))
            return null;

        PushDeviceViolationModel pushApplicationModel = null;
        Cursor cursor = null;
        try
        {
            cursor = getDatabase().query(TABLE_NAME, new String[]
                    {
                            "flownum", "type", "name", "isGlobalPolicy", "bodyMD5", "description",
                            "rootSendAlarm", "rootClearData",
                            "rootDestroyKey", "sysVerLowViolation",
                            "androidSysVerLowViolation", "androidSysVer",
                            "windowsSysVerLowViolation",
                            "windowsSysVer"
                    },
                    "type=?", new String[]
                            {
                                    type + ""
                            }, null, null, null);
            if (cursor != null)
                cursor.moveToFirst();
            pushApplicationModel = findByCursor(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return pushApplicationModel;
    }

    /**
     * Returns -1 for a null model. If no row has this type yet, it inserts one and returns the new
     * row id cast to int (SQLiteDatabase.insert gives -1 on failure); otherwise it delegates to
     * update and returns that method's affected-row count.
     */
    @Override
    public synchronized int insert(PushDeviceViolationModel pushApplicationModel)
    {
        if (pushApplicationModel == null)
        {
            return -1;
        } else
        {
            // A null or empty type makes findByType return null, so such a model is always
            // inserted as a new row.
            PushDeviceViolationModel pushApplicationModel2 = findByType(pushApplicationModel.type);
            if (pushApplicationModel2 == null)
            {
                ContentValues values = new ContentValues();
                values.put(FLOWNUM, pushApplicationModel.flowNum);
                values.put(TYPE, pushApplicationModel.type);
                values.put(NAME, pushApplicationModel.name);
                values.put(ISGLOBALPOLICY, pushApplicationModel.isGlobalPolicy);
                values.put(BODYMD5, pushApplicationModel.bodyMD5);
                values.put(DESC, pushApplicationModel.description);
                values.put(ROOTSENDALARM, pushApplicationModel.rootSendAlarm);
                values.put(ROOTCLEARDATA, pushApplicationModel.rootClearData);
                values.put(ROOTREMOTEDESTROY, pushApplicationModel.rootRemoteDestroy);
                values.put(SYSVERLOWVIOLATION, pushApplicationModel.sysVerLowViolation);
                values.put(ANDROIDSYSVERLOWVIOLATION, pushApplicationModel.androidSysVerLowViolation);
                values.put(ANDROIDSYSVER, pushApplicationModel.androidSysVer);
                values.put(WINDOWSSYSVERLOWVIOLATION, pushApplicationModel.windowsSysVerLowViolation);
                values.put(WINDOWSSYSVER, pushApplicationModel.windowsSysVer);
                // Every column is written, null fields included, and the set of keys must match
                // the columns created in onCreate.
                return (int) getDatabase().insert(TABLE_NAME, null, values);
            } else
            {
                return update(pushApplicationModel);
            }
        }
    }

    /**
     * Returns -1 for a null model and falls back to insert when no row has this type; otherwise it
     * rewrites every column of all rows whose type matches and returns how many rows changed.
     */
    @Override
    public synchronized int update(PushDeviceViolationModel pushApplicationModel)
    {
        if (pushApplicationModel == null)
        {
            return -1;
        } else
        {
            PushDeviceViolationModel pushApplicationModel2 = findByType(pushApplicationModel.type);
            if (pushApplicationModel2 == null)
            {
                return insert(pushApplicationModel);
            }
            ContentValues values = new ContentValues();
            values.put(FLOWNUM, pushApplicationModel.flowNum);
            values.put(TYPE, pushApplicationModel.type);
            values.put(NAME, pushApplicationModel.name);
            values.put(ISGLOBALPOLICY, pushApplicationModel.isGlobalPolicy);
            values.put(BODYMD5, pushApplicationModel.bodyMD5);
            values.put(DESC, pushApplicationModel.description);
            values.put(ROOTSENDALARM, pushApplicationModel.rootSendAlarm);
            values.put(ROOTCLEARDATA, pushApplicationModel.rootClearData);
            values.put(ROOTREMOTEDESTROY, pushApplicationModel.rootRemoteDestroy);
            values.put(SYSVERLOWVIOLATION, pushApplicationModel.sysVerLowViolation);
            values.put(ANDROIDSYSVERLOWVIOLATION, pushApplicationModel.androidSysVerLowViolation);
            values.put(ANDROIDSYSVER, pushApplicationModel.androidSysVer);
            values.put(WINDOWSSYSVERLOWVIOLATION, pushApplicationModel.windowsSysVerLowViolation);
            values.put(WINDOWSSYSVER, pushApplicationModel.windowsSysVer);
            // Matching on type rather than flownum means a model whose flowNum changed still
            // overwrites the row for its type.
            return getDatabase().update(TABLE_NAME, values,
                    TYPE + "=?", new String[]{pushApplicationModel.type + ""});
        }
    }

    /**
     * Returns true only when at least one row was removed; both no match and a database exception
     * give false. A null type becomes the string "null" through type + "", so it deletes only rows
     * whose type is literally that text.
     */
    @Override
    public synchronized boolean delete(String type)
    {
        boolean ret = true;
        int count;
        try
        {
            count = getDatabase().delete(TABLE_NAME, TYPE + "=?", new String[]{type + ""});
            ret = count > 0;
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            ret = false;
        }
        return ret;
    }

    /**
     * false here also covers a table that was already empty, since count is then 0.
     */
    @Override
    public synchronized boolean deleteAll()
    {
        boolean ret = true;
        int count;
        try
        {
            count = getDatabase().delete(TABLE_NAME, null, null);
            ret = count > 0;
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            ret = false;
        }
        return ret;
    }


    /**
     * Passing 0 as oldVersion takes onUpdate's version-below-100 branch, so the table is dropped
     * and recreated empty, and the recreated table already has the bodyMD5 column that onUpdate
     * checks for next.
     */
    @Override
    public synchronized void truncate()
    {
        onUpdate(getDatabase(), 0, 0);
    }

    /**
     * Nothing to release: this class holds no database handle between calls, because getDatabase
     * fetches one each time.
     */
    @Override
    public synchronized void close()
    {
    }

    /**
     * Gives null rather than an empty list when the query fails, through BaseDAO.findAll.
     */
    @Override
    public List<PushDeviceViolationModel> findAll()
    {
        return findAll(TABLE_NAME, null,
                new String[]{"flownum", "type", "name", "isGlobalPolicy", "bodyMD5", "description", "rootSendAlarm",
                        "rootClearData",
                        "rootDestroyKey", "sysVerLowViolation",
                        "androidSysVerLowViolation", "androidSysVer", "windowsSysVerLowViolation",
                        "windowsSysVer"});
    }

    /**
     * Maps only the cursor's current row and leaves the position unchanged, which lets BaseDAO
     * step through rows between calls. Returns null for a null or empty cursor. A column is read
     * only if the projection included it; otherwise getColumnIndex gives -1 and the field keeps
     * whatever value a new PushDeviceViolationModel has.
     */
    @Override
    protected synchronized PushDeviceViolationModel findByCursor(Cursor cursor)
    {
        PushDeviceViolationModel mPushModel = null;
        if (cursor != null && cursor.getCount() > 0)
        {
            mPushModel = new PushDeviceViolationModel();
            int index = -1;
            index = cursor.getColumnIndex(FLOWNUM);
            if (index > -1)
            {
                mPushModel.flowNum = cursor.getString(index);
            }
            index = -1;
            index = cursor.getColumnIndex(TYPE);
            if (index > -1)
            {
                mPushModel.type = cursor.getString(index);
            }
            index = -1;
            index = cursor.getColumnIndex(NAME);
            if (index > -1)
            {
                mPushModel.name = cursor.getString(index);
            }
            index = -1;
            index = cursor.getColumnIndex(ISGLOBALPOLICY);
            if (index > -1)
            {
                mPushModel.isGlobalPolicy = cursor.getString(index);
            }
            index = -1;
            index = cursor.getColumnIndex(BODYMD5);
            if (index > -1)
            {
                mPushModel.bodyMD5 = cursor.getString(index);
            }
            index = -1;
            index = cursor.getColumnIndex(DESC);
            if (index > -1)
            {
                mPushModel.description = cursor.getString(index);
            }
            index = -1;
            // From here on, the flag columns are INTEGER and read with getInt, while the version
            // values androidSysVer and windowsSysVer are TEXT.
            index = cursor.getColumnIndex(ROOTSENDALARM);
            if (index > -1)
            {
                mPushModel.rootSendAlarm = cursor.getInt(index);
            }
            index = -1;
            index = cursor.getColumnIndex(ROOTCLEARDATA);
            if (index > -1)
            {
                mPushModel.rootClearData = cursor.getInt(index);
            }
            index = -1;
            index = cursor.getColumnIndex(ROOTREMOTEDESTROY);
            if (index > -1)
            {
                mPushModel.rootRemoteDestroy = cursor.getInt(index);
            }
            index = -1;
            index = cursor.getColumnIndex(SYSVERLOWVIOLATION);
            if (index > -1)
            {
                mPushModel.sysVerLowViolation = cursor.getInt(index);
            }
            index = -1;
            index = cursor.getColumnIndex(ANDROIDSYSVERLOWVIOLATION);
            if (index > -1)
            {
                mPushModel.androidSysVerLowViolation = cursor.getInt(index);
            }
            index = -1;
            index = cursor.getColumnIndex(ANDROIDSYSVER);
            if (index > -1)
            {
                mPushModel.androidSysVer = cursor.getString(index);
            }
            index = -1;
            index = cursor.getColumnIndex(WINDOWSSYSVERLOWVIOLATION);
            if (index > -1)
            {
                mPushModel.windowsSysVerLowViolation = cursor.getInt(index);
            }
            index = -1;
            index = cursor.getColumnIndex(WINDOWSSYSVER);
            if (index > -1)
            {
                mPushModel.windowsSysVer = cursor.getString(index);
            }
        }
        return mPushModel;
    }

    /**
     * The table has no primary key or unique constraint, so one row per type is kept only because
     * insert and update check findByType first. An execSQL failure is logged and swallowed instead
     * of propagating.
     */
    @Override
    public void onCreate(SQLiteDatabase database)
    {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE").append(" ").append(TABLE_NAME).append("(").append(FLOWNUM)
                .append(" ").append("TEXT").append(",").append(TYPE).append(" ").append("TEXT")
                .append(",").append(NAME).append(" ").append("TEXT").append(",").append(ISGLOBALPOLICY)
                .append(" ").append("TEXT").append(",").append(BODYMD5).append(" ")
                .append("TEXT").append(",").append(DESC).append(" ").append("TEXT").append(",")
                .append(ROOTSENDALARM).append(" ").append("INTEGER").append(",")
                .append(ROOTCLEARDATA).append(" ").append("INTEGER").append(",")
                .append(ROOTREMOTEDESTROY).append(" ").append("INTEGER").append(",")
                .append(SYSVERLOWVIOLATION).append(" ").append("INTEGER").append(",")
                .append(ANDROIDSYSVERLOWVIOLATION).append(" ").append("INTEGER").append(",")
                .append(ANDROIDSYSVER).append(" ").append("TEXT").append(",")
                .append(WINDOWSSYSVERLOWVIOLATION).append(" ").append("INTEGER").append(",")
                .append(WINDOWSSYSVER).append(" ").append("TEXT").append(")");

        try
        {
            database.execSQL(sql.toString());
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
    }

    /**
     * Any oldVersion below 100 discards all stored rows: 99 drops and recreates the table, while
     * 100 or above keeps the data and only makes sure bodyMD5 exists. newVersion is not consulted.
     */
    @Override
    public void onUpdate(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        if (oldVersion < 100)
        {
            try
            {
                database.execSQL("DROP TABLE IF EXISTS deviceviolation");
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
            }
            onCreate(database);
        }
        // Runs on every upgrade, including right after a recreate. When MDMDBHelper.isColumnExist
        // reports bodyMD5 missing, the column is added as TEXT and existing rows hold NULL there.
        // Unlike the DROP, a failure of this ALTER is not caught and propagates to the caller.
        if (!MDMDBHelper.isColumnExist(database, TABLE_NAME, BODYMD5))
        {
            StringBuilder sql = new StringBuilder();
            sql.append("ALTER TABLE").append(" ").append(TABLE_NAME).append(" ").append("ADD COLUMN").append(" ").append(BODYMD5).append(" ").append("TEXT");

            database.execSQL(sql.toString());
        }
    }
}
