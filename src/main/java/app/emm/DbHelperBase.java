/*
 * Base for table helpers that share one SQLite database: it keeps the Context given at
 * construction, and each openWritableDb call gets the helper from Database for the
 * DownloaderDatabaseConfig instance.
 */
package app.emm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类基础
 *
 * @param <T> 数据库模型
 */
public abstract class DbHelperBase<T> implements Database.Table {
    private final Context context;

    /**
     * Instantiates a new Db helper base.
     *
     * @param context the context
     */
    public DbHelperBase(Context context) {
        this.context = context;
    }

    /**
     * Opens the writable database.
     *
     * @return the writable database
     */
    protected SQLiteDatabase openWritableDb() {
        // The cast throws ClassCastException if Database.getHelper returns anything other than an
        // SQLiteOpenHelper.
        SQLiteOpenHelper helper = (SQLiteOpenHelper) Database.getHelper(context, DownloaderDatabaseConfig.getInstance());
        return helper.getWritableDatabase();
    }
}
