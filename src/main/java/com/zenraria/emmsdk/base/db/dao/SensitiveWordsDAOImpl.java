/*
 * Stores sensitive-word policies in the sensitiveword SQLite table, keeping at most one row per
 * type value when rows are written through insert and update. Each row holds a flow number, type,
 * global-policy flag, body hash and the word list serialized to JSON text. Reads run a query,
 * position the cursor, then hand it to findByCursor, which turns the JSON back into a List. insert
 * and update each call findByType first and pass the work to the other when the row's existence
 * doesn't match, so either one acts as an upsert keyed on type. Most methods are synchronized on
 * the instance, but findByType and deleteAll are not.
 */
package com.zenraria.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.db.MDMDBHelper;
import com.zenraria.emmsdk.base.db.dao.iface.ISensitiveWordsDAO;
import com.zenraria.emmsdk.base.model.SensitiveWordsModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class SensitiveWordsDAOImpl extends BaseDAO<SensitiveWordsModel> implements
                                                                       ISensitiveWordsDAO {
    private static final String TAG = "SensitiveWordsDAOImpl";
    private static final String FLOWNUM = "flownum";
    private static final String TYPE = "type";
    /**
     * The column is named words while the constant and model field say content; it stores the JSON
     * array text of the list.
     */
    private static final String CONTENT = "words";
    private static final String TABLE_NAME = "sensitiveword";
    private static final String TRUE = "true";
    private static final String FALSE = "false";
    private static final String ISGLOBALPOLICY = "isGlobalPolicy";
    private static final String BODYMD5 = "bodyMD5";

    public SensitiveWordsDAOImpl(Context context) {
        super(context);
    }

    /**
     * Reads only the row the cursor already points at, so callers must move it first, and it
     * returns null for a null or empty cursor. A column left out of the query's projection leaves
     * its field null, which is why a result from findByFlowNum never has bodyMD5 set.
     */
    @Override
    protected synchronized SensitiveWordsModel findByCursor(Cursor cursor) {
        SensitiveWordsModel sensitiveWordsModel = new SensitiveWordsModel();
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        int index = cursor.getColumnIndex(FLOWNUM);
        if (index > -1) {
            sensitiveWordsModel.flowNum = cursor.getString(index);
        }
        index = cursor.getColumnIndex(TYPE);
        if (index > -1) {
            sensitiveWordsModel.type = cursor.getString(index);
        }
        index = cursor.getColumnIndex(ISGLOBALPOLICY);
        if (index > -1) {
            sensitiveWordsModel.isGlobalPolicy = cursor.getString(index);
        }
        index = cursor.getColumnIndex(BODYMD5);
        if (index > -1) {
            sensitiveWordsModel.bodyMD5 = cursor.getString(index);
        }
        index = cursor.getColumnIndex(CONTENT);
        if (index > -1) {
            String category = cursor.getString(index);
            // Parses the stored JSON back into a List; passing the raw List class gives the parser
            // no element type.
            sensitiveWordsModel.content = GsonUtil.fromJson(category, List.class);
        }

        return sensitiveWordsModel;
    }

    /**
     * No column is a key, so a single row per type depends only on insert and update checking
     * findByType first. A failing CREATE, such as when the table already exists, is logged and
     * swallowed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder createBuffer = new StringBuilder();
        createBuffer.append("CREATE TABLE ").append(TABLE_NAME).append("(")
            .append(FLOWNUM + " TEXT,").append(TYPE + " TEXT,")
            .append(ISGLOBALPOLICY + " TEXT,").append(BODYMD5 + " TEXT,")
            .append(CONTENT + " TEXT").append(")");

        try {
            db.execSQL(createBuffer.toString());
        } catch (Exception ex) {
            NsLog.e(TAG, "exception:" + ex);
        }
    }

    /**
     * Any old version below 100 drops the table and rebuilds it empty, losing stored policies,
     * while the column check below runs for every version. Example: truncate passes 0, so the
     * table is dropped and recreated, and because onCreate already includes bodyMD5 the ALTER is
     * skipped.
     */
    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 100) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            } catch (Exception ex) {
                NsLog.e(TAG, "exception:" + ex);
            }
            onCreate(db);
        }
        // Add the bodyMD5 column to tables created before it existed
        if (!MDMDBHelper.isColumnExist(db, "sensitiveword", "bodyMD5")) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN bodyMD5 TEXT");
        }
    }

    /**
     * A null or empty flowNum returns null without querying; when several rows share the flow
     * number only the first one returned is mapped.
     */
    @Override
    public synchronized SensitiveWordsModel findByFlowNum(String flowNum) {
        if (TextUtils.isEmpty(flowNum)) {
            return null;
        } else {
            Cursor cursor = null;
            try {
                cursor = getDatabase().query(
                        TABLE_NAME,
                        new String[] {
                                FLOWNUM, TYPE, ISGLOBALPOLICY, CONTENT,
                        },
                        FLOWNUM + "=?", new String[] {
                                flowNum + ""
                        },
                        null,
                        null,
                        null
                );
                if (cursor != null) {
                    // On an empty result moveToFirst leaves the cursor unpositioned, but
                    // findByCursor returns null on a zero count before reading any column.
                    cursor.moveToFirst();
                }
                // The finally block closes the cursor only after findByCursor has copied the
                // values out.
                return findByCursor(cursor);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Serves as the existence test for insert and update; it selects all five columns and returns
     * the first matching row, or null.
     */
    @Override
    public SensitiveWordsModel findByType(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        } else {
            Cursor cursor = null;
            try {
                cursor = getDatabase().query(
                        TABLE_NAME,
                        new String[] {
                                FLOWNUM, TYPE, ISGLOBALPOLICY, BODYMD5, CONTENT,
                        },
                        TYPE + "=?",
                        new String[] {
                                type + ""
                        },
                        null,
                        null,
                        null
                );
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
    }

    /**
     * Maps whichever row the unfiltered query yields last; the query has no ORDER BY, and an empty
     * table gives null.
     */
    @Override
    public synchronized SensitiveWordsModel getLastSensitiveWordsModel() {
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(
                    TABLE_NAME,
                    new String[] {
                            FLOWNUM, TYPE, ISGLOBALPOLICY, BODYMD5, CONTENT,
                    },
                    null,
                    null,
                    null,
                    null,
                    null
            );
            if (cursor != null) {
                cursor.moveToLast();
            }
            return findByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns -1 for a null model. When no row has this type it returns the new row id from
     * SQLiteDatabase.insert cast to int, which is -1 on failure. Otherwise it returns update's row
     * count. Example: inserting type A twice leaves one row, and the second call returns 1.
     */
    @Override
    public synchronized int insert(SensitiveWordsModel sensitiveWordsModel) {
        if (sensitiveWordsModel == null) {
            return -1;
        }
        String contenchar = GsonUtil.toJson(sensitiveWordsModel.content);
        if (findByType(sensitiveWordsModel.type) == null) {
            ContentValues values = new ContentValues();
            values.put(FLOWNUM, sensitiveWordsModel.flowNum);
            values.put(TYPE, sensitiveWordsModel.type);
            values.put(ISGLOBALPOLICY, sensitiveWordsModel.isGlobalPolicy);
            values.put(BODYMD5, sensitiveWordsModel.bodyMD5);
            values.put(CONTENT, contenchar);
            return (int) getDatabase().insert(TABLE_NAME, null, values);
        } else {
            return update(sensitiveWordsModel);
        }

    }

    /**
     * Overwrites every row whose type matches with the same values and returns how many changed;
     * when none exists it inserts instead. The hand-off with insert does not loop, because each
     * passes control only after its own findByType check disagrees.
     */
    @Override
    public synchronized int update(SensitiveWordsModel sensitiveWordsModel) {
        if (sensitiveWordsModel == null) {
            return -1;
        }
        if (findByType(sensitiveWordsModel.type) == null) {
            return insert(sensitiveWordsModel);
        }
        String contenchar = GsonUtil.toJson(sensitiveWordsModel.content);
        ContentValues values = new ContentValues();
        values.put(FLOWNUM, sensitiveWordsModel.flowNum);
        values.put(TYPE, sensitiveWordsModel.type);
        values.put(ISGLOBALPOLICY, sensitiveWordsModel.isGlobalPolicy);
        values.put(BODYMD5, sensitiveWordsModel.bodyMD5);
        values.put(CONTENT, contenchar);
        return getDatabase().update(TABLE_NAME, values, TYPE + "=?", new String[] {
                sensitiveWordsModel.type + ""
        });
    }

    @Override
    public synchronized boolean delete(String type) {
        try {
            return getDatabase().delete(TABLE_NAME, TYPE + "=?", new String[] {
                    type + ""
            }) > 0;
        } catch (Exception ex) {
            NsLog.e(TAG, "exception:" + ex);
        }
        return false;
    }

    @Override
    public boolean deleteAll() {
        try {
            return getDatabase().delete(TABLE_NAME, null, null) > 0;
        } catch (Exception ex) {
            NsLog.e(TAG, "exception:" + ex);
        }
        return false;
    }

    @Override
    public synchronized void truncate() {
        onUpdate(getDatabase(), 0, 0);
    }

    /**
     * Holds no resources of its own, so there is nothing to release.
     */
    @Override
    public synchronized void close() {
    }
}
