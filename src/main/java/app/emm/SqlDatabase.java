/*
 * Local record of the apps installed into the Knox container, one SortableItem per row in the
 * app database (table KNOX_APP_RECORD, registered in AppDatabaseConfig). KnoxManager saves a row
 * after a successful container install (title = package name, extra "1") and removes it by title
 * after an uninstall; RequestXmlBuilder lists the rows to report the container apps. save replaces
 * the row of the same title, so a package is recorded once.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenraria.emmsdk.base.db.dao.BaseDAO;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class SqlDatabase extends BaseDAO<SortableItem> implements FenceDao {

    private static final String TAG = "SqlDatabase";
    private static final String TABLE_NAME = "KNOX_APP_RECORD";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_SORT_KEY = "sort_key";
    private static final String COLUMN_VALUE = "value";
    private static final String COLUMN_EXTRA = "extra";

    public SqlDatabase(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(");
        sb.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        sb.append(",").append(COLUMN_TITLE).append(" TEXT");
        sb.append(",").append(COLUMN_SORT_KEY).append(" TEXT");
        sb.append(",").append(COLUMN_VALUE).append(" TEXT");
        sb.append(",").append(COLUMN_EXTRA).append(" TEXT");
        sb.append(")");
        try {
            db.execSQL(sb.toString());
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
    }

    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table came with this schema; an older database only lacks it.
        onCreate(db);
    }

    @Override
    public List<SortableItem> findAll() {
        return findAll(TABLE_NAME, COLUMN_SORT_KEY, COLUMN_ID, COLUMN_TITLE, COLUMN_SORT_KEY,
                COLUMN_VALUE, COLUMN_EXTRA);
    }

    @Override
    public boolean save(SortableItem item) {
        if (item == null || item.getTitle() == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, item.getTitle());
        values.put(COLUMN_SORT_KEY, item.getSortKey());
        values.put(COLUMN_VALUE, item.getValue());
        values.put(COLUMN_EXTRA, item.getExtra());
        try {
            SQLiteDatabase db = getDatabase();
            int updated = db.update(TABLE_NAME, values, COLUMN_TITLE + "=?",
                    new String[] { item.getTitle() });
            if (updated > 0) {
                return true;
            }
            return db.insert(TABLE_NAME, null, values) > -1;
        } catch (Exception e) {
            NsLog.e(TAG, "save exception:" + e);
            return false;
        }
    }

    @Override
    public boolean remove(SortableItem item) {
        if (item == null || item.getTitle() == null) {
            return false;
        }
        try {
            return getDatabase().delete(TABLE_NAME, COLUMN_TITLE + "=?",
                    new String[] { item.getTitle() }) > 0;
        } catch (Exception e) {
            NsLog.e(TAG, "remove exception:" + e);
            return false;
        }
    }

    /**
     * The database belongs to the shared SQLiteManager of the app database, which the other
     * table DAOs keep using, so there is nothing of this object's own to release.
     */
    @Override
    public void close() {
    }

    @Override
    protected SortableItem findByCursor(Cursor cursor) {
        SortableItem item = new SortableItem();
        item.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
        item.setSortKey(cursor.getString(cursor.getColumnIndex(COLUMN_SORT_KEY)));
        item.setValue(cursor.getString(cursor.getColumnIndex(COLUMN_VALUE)));
        item.setExtra(cursor.getString(cursor.getColumnIndex(COLUMN_EXTRA)));
        return item;
    }
}
