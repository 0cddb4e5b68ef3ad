/*
 * Shared base for table DAOs: a subclass maps one cursor row to a T in findByCursor, and this
 * class supplies the database, runs a whole-table query and walks the cursor row by row into a
 * list.
 */
package com.zenraria.emmsdk.base.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDAO<T> implements SQLiteManager.SQLiteTable
{
    private static final String TAG = "BaseDAO";
    private final Context mContext;

    public BaseDAO(Context context)
    {
        mContext = context;
    }
    /**
     * Returns null rather than an empty list when the query or the row mapping throws, while an
     * empty table gives an empty list; the cursor is closed either way.
     */
    protected List<T> findAll(String tableName, String orderBy, String... columns)
    {
        List<T> list = null;
        Cursor cursor = null;

        try
        {
            cursor = getDatabase().query(tableName, columns, null, null, null, null, orderBy);
            list = findListByCursor(cursor);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    protected List<T> findListByCursor(Cursor cursor)
    {
        return findListByCursor(cursor, cursor.getCount());
    }

    /**
     * size and isAfterLast both bound the loop, so at most getCount rows are mapped.
     */
    private List<T> findListByCursor(Cursor cursor, int size)
    {
        List<T> list = new ArrayList<T>();
        cursor.moveToFirst();
        for (int idx = 0; !cursor.isAfterLast() && idx < size; ++idx)
        {
            list.add(findByCursor(cursor));
            cursor.moveToNext();
        }
        return list;
    }

    /**
     * The helper is fetched from SQLiteManager on every call, and the cast requires that instance
     * to be a SQLiteOpenHelper.
     */
    protected SQLiteDatabase getDatabase()
    {
        SQLiteOpenHelper helper = (SQLiteOpenHelper) SQLiteManager.getInstance(mContext, AppDatabaseConfig.getInstance());
        return helper.getWritableDatabase();
    }

    protected abstract T findByCursor(Cursor cursor);

}
