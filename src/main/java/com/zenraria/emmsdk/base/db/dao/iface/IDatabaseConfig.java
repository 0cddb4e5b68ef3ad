/*
 * Describes one SQLite database for SQLiteManager: the file name, the schema version and the
 * table classes whose onCreate/onUpdate build and migrate it. Each listed class needs a public
 * constructor taking a Context, because SQLiteManager builds the tables reflectively.
 */
package com.zenraria.emmsdk.base.db.dao.iface;

import android.content.Context;

import com.zenraria.emmsdk.base.db.dao.SQLiteManager;

import java.util.List;

public interface IDatabaseConfig {

    String getDatabaseName(Context context);

    int getDatabaseVersion();

    List<Class<? extends SQLiteManager.SQLiteTable>> getTables();
}
