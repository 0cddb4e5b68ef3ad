/*
 * Configuration of the downloader's own database file: its name, schema version and the one table
 * class it holds, DownloadThreadDao (the DOWNLOAD_THREAD_INFO progress records). DbHelperBase opens
 * it through SQLiteManager; it is kept apart from the app database so the download records have
 * their own schema version.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.db.dao.SQLiteManager;
import com.zenraria.emmsdk.base.db.dao.iface.IDatabaseConfig;

import java.util.ArrayList;
import java.util.List;

public final class DownloaderDatabaseConfig implements IDatabaseConfig {

    private static final int DB_VERSION = 1;

    private static DownloaderDatabaseConfig instance;

    public static synchronized DownloaderDatabaseConfig getInstance() {
        if (instance == null) {
            instance = new DownloaderDatabaseConfig();
        }
        return instance;
    }

    @Override
    public String getDatabaseName(Context context) {
        return "nq_downloader.db";
    }

    @Override
    public int getDatabaseVersion() {
        return DB_VERSION;
    }

    @Override
    public List<Class<? extends SQLiteManager.SQLiteTable>> getTables() {
        List<Class<? extends SQLiteManager.SQLiteTable>> tables = new ArrayList<>();
        tables.add(DownloadThreadDao.class);
        return tables;
    }
}
