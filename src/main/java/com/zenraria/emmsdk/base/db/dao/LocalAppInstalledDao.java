/*
 * Stores the package names of locally installed apps in the LOCAL_APP_INSTALLED SQLite table. Each
 * row also holds an integer class and domain type, and rows are mapped back into
 * LocalAppInstalledModel objects. onCreate builds the table, and onUpdate either rebuilds it for
 * old versions below 100 or adds missing integer columns, so the read and write methods can rely
 * on all four columns. Reads go through findByCursor once a cursor is positioned on a row, and
 * writes build ContentValues from the model getters.
 */
package com.zenraria.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenraria.emmsdk.base.db.MDMDBHelper;
import com.zenraria.emmsdk.base.model.LocalAppInstalledModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class LocalAppInstalledDao extends BaseDAO<LocalAppInstalledModel> {

	private static final String TAG = "LocalAppInstalledDao";
	private static final String TABLE_NAME = "LOCAL_APP_INSTALLED";
	private static final String COLUMN_ID = "ID";
	private static final String COLUMN_APP_PKG_NAME = "PKG_NAME";
	private static final String COLUMN_CLASS = "CLASS";
	private static final String DOMAIN_TYPE = "DomainType";

	public LocalAppInstalledDao(Context context) {
		super(context);
	}

	/**
	 * Adds the column as INTEGER only when MDMDBHelper reports it absent, so running it again on
	 * an upgraded table does nothing instead of failing on a duplicate column.
	 */
	private void addIntegerColumn(SQLiteDatabase db, String column) {
		if (!MDMDBHelper.isColumnExist(db, TABLE_NAME, column)) {
			String sql = "ALTER TABLE " + TABLE_NAME + " ADD " + column + " INTEGER";
			NsLog.d(TAG, "update table:" + sql);
			db.execSQL(sql);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ID is an autoincrement key, so insert never supplies it. PKG_NAME is NOT NULL, so
		// inserting a model with a null package name fails and insert returns false.
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(");
		sb.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ");
		sb.append("," + COLUMN_APP_PKG_NAME).append(" TEXT NOT NULL");
		sb.append("," + COLUMN_CLASS).append(" INTEGER");
		sb.append("," + DOMAIN_TYPE).append(" INTEGER");
		sb.append(")");
		String sql = sb.toString();
		NsLog.d(TAG, "exec sql:" + sql);
		db.execSQL(sql);
	}

	@Override
	public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Versions below 100 lose all rows: the table is dropped and rebuilt with the current
		// columns. A failed drop is only logged, and onCreate still runs because it uses IF NOT
		// EXISTS.
		if (oldVersion < 100) {
			try {
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			}
			catch (Exception exp) {
				NsLog.e(TAG, "exception:" + exp);
			}
			onCreate(db);
		}
		// Any real version change then checks for CLASS and DomainType, which covers tables
		// created before those columns. After a rebuild both columns already exist and nothing is
		// altered.
		if (oldVersion != newVersion) {
			addIntegerColumn(db, COLUMN_CLASS);
			addIntegerColumn(db, DOMAIN_TYPE);
		}
	}

	@Override
	protected LocalAppInstalledModel findByCursor(Cursor cur) {
		LocalAppInstalledModel localAppInstalledModel = null;
		// Reads the row the cursor already points at, and a null or empty cursor yields null. A
		// column missing from the projection leaves that field at the model's default.
		if (cur != null && cur.getCount() > 0) {
			localAppInstalledModel = new LocalAppInstalledModel();
			int col_id = cur.getColumnIndex(COLUMN_ID);
			if (col_id > -1) {
				localAppInstalledModel.setId(cur.getInt(col_id));
			}
			int col_app_pkg_name = cur.getColumnIndex(COLUMN_APP_PKG_NAME);// 应用包名
			if (col_app_pkg_name > -1) {
				localAppInstalledModel.setPkg_name(cur.getString(col_app_pkg_name));
			}
			int col_app_class = cur.getColumnIndex(COLUMN_CLASS);// 应用类别
			if (col_app_class > -1) {
				localAppInstalledModel.setAppClass(cur.getInt(col_app_class));
			}

			int col_app_type = cur.getColumnIndex(DOMAIN_TYPE);
			if (col_app_type > -1) {
				localAppInstalledModel.setDomainType(cur.getInt(col_app_type));
			}

		}
		return localAppInstalledModel;
	}

	public boolean insert(LocalAppInstalledModel localAppInstalledModel) {
		ContentValues value = new ContentValues();
		value.put(COLUMN_APP_PKG_NAME, localAppInstalledModel.getPkg_name());
		value.put(COLUMN_CLASS, localAppInstalledModel.getAppClass());
		value.put(DOMAIN_TYPE, localAppInstalledModel.getDomainType());
		// SQLiteDatabase.insert returns the new row id or -1, so true means a row was added.
		return getDatabase().insert(TABLE_NAME, null, value) > -1;
	}

	public boolean update(LocalAppInstalledModel localAppInstalledModel) {
		ContentValues value = new ContentValues();
		value.put(COLUMN_APP_PKG_NAME, localAppInstalledModel.getPkg_name());
		value.put(COLUMN_CLASS, localAppInstalledModel.getAppClass());
		// A domain type of -1 means leave the column unchanged. For example, a model with domain
		// type -1 and class 2 rewrites only PKG_NAME and CLASS.
		if (localAppInstalledModel.getDomainType() != -1) {
			value.put(DOMAIN_TYPE, localAppInstalledModel.getDomainType());
		}
		// Rows are matched by ID only. The result is true when at least one row changed, so a
		// model whose id was never stored returns false.
		return getDatabase().update(TABLE_NAME, value, COLUMN_ID + "=?",
				new String[] { localAppInstalledModel.getId() + "" }) > 0;
	}

	/**
	 * Returns the first row whose PKG_NAME equals pkg_name, or null when none matches or the query
	 * throws.
	 */
	public LocalAppInstalledModel findByPkgName(String pkg_name) {
		LocalAppInstalledModel localAppInstalledModel = null;
		try {
			Cursor cur = getDatabase().query(TABLE_NAME,
					new String[] { COLUMN_ID, COLUMN_APP_PKG_NAME, COLUMN_CLASS, DOMAIN_TYPE }, COLUMN_APP_PKG_NAME + " =?",
					new String[] { pkg_name }, null, null, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					localAppInstalledModel = findByCursor(cur);
				}
				cur.close();
			}
		}
		catch (Exception ext) {
			NsLog.e(TAG, "findByPkgName error:" + ext);
		}
		return localAppInstalledModel;
	}

	public boolean delete(int id) {
		return getDatabase().delete(TABLE_NAME, COLUMN_ID + "=?",
				new String[] { id + "" }) > 0;
	}

	public void deleteAll() {
		getDatabase().delete(TABLE_NAME, null, null);
	}

	public List<LocalAppInstalledModel> findAll() {
		return findAll(TABLE_NAME, COLUMN_ID, new String[] { COLUMN_ID, COLUMN_APP_PKG_NAME, COLUMN_CLASS, DOMAIN_TYPE });
	}

	public void close() {

	}

	public Cursor findAllCursor() {
		return getDatabase().query(TABLE_NAME, null, null, null, null, null, COLUMN_ID);
	}

	/**
	 * Calls onUpdate with versions 0 to 0. Since 0 is below 100, the table is dropped and
	 * recreated empty, and the equal versions skip the column checks.
	 */
	public void truncate() {
		onUpdate(getDatabase(), 0, 0);
	}
}
