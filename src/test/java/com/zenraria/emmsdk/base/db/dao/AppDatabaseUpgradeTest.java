package com.zenraria.emmsdk.base.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.emm.SortableItem;
import app.emm.SqlDatabase;

/** An app database of the version before KNOX_APP_RECORD gets the table when it is upgraded. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseUpgradeTest {

    @Test
    public void upgradeAddsTheKnoxAppTable() {
        Application app = RuntimeEnvironment.getApplication();
        AppDatabaseConfig config = AppDatabaseConfig.getInstance();
        SQLiteOpenHelper previous = new SQLiteOpenHelper(app, config.getDatabaseName(app), null,
                config.getDatabaseVersion() - 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE older(_id INTEGER PRIMARY KEY)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        previous.getWritableDatabase();
        previous.close();

        SqlDatabase knoxApps = new SqlDatabase(app);
        assertTrue(knoxApps.save(new SortableItem("com.example.chat", null, null, "1")));
        assertEquals("com.example.chat", knoxApps.findAll().get(0).getTitle());
    }
}
