/*
 * Base for table helpers that share one SQLite database: it keeps the Context given at
 * construction, and each openWritableDb call gets the SQLiteManager of the downloader database
 * (DownloaderDatabaseConfig).
 */
package app.emm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenraria.emmsdk.base.db.dao.SQLiteManager;

/**
 * 数据库帮助类基础
 *
 * @param <T> 数据库模型
 */
public abstract class DbHelperBase<T> implements SQLiteManager.SQLiteTable {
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
        SQLiteOpenHelper helper = (SQLiteOpenHelper) SQLiteManager.getInstance(context, DownloaderDatabaseConfig.getInstance());
        return helper.getWritableDatabase();
    }
}
