/*
 * Creates and migrates the SDK's local SQLite schema. Android's SQLiteOpenHelper calls onCreate
 * when the database file is new, and onUpgrade when the stored version is lower than the one
 * passed to the constructor. onCreate builds every table directly, already including columns that
 * upgrades add later. onUpgrade re-runs the idempotent table builders, then walks oldVersion
 * forward one step at a time, adding tables or columns per step. The public static isColumnExist
 * probes the live schema so column additions can be skipped when a column is already there.
 */
package com.zenraria.emmsdk.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.consts.NsLog;

/**
 * DB帮助类
 */
@SuppressWarnings("nls")
public class MDMDBHelper extends SQLiteOpenHelper {
	/**
	 * TAG
	 */
	private static final String TAG = "DBHelper";

	/**
	 * Constructor
	 * 
	 * @param context The Context within which to work, used to create the DB
	 * @param name The DB file name
	 * @param factory To use for creating cursor objects, or null for the default
	 * @param version The version of DB
	 */
	public MDMDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// The version given here decides which callback runs on open, so a new install built by
		// onCreate must end up with the same tables and columns as an older install carried
		// through every onUpgrade step.
		super(context, name, factory, version);
	}

	/**
	 * 创建安全key表
	 * 
	 * @param db
	 */
	private void createSpKeysTable(SQLiteDatabase db) {
		// CREATE TABLE IF NOT EXISTS lets onCreate and upgrade step 15 both call this without
		// failing when sp_keys is already present.
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS sp_keys");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sql.append(",sp_key TEXT");
		sql.append(",sp_value TEXT");
		sql.append(")");
		Log.d(TAG, "exec sql request sp keys:" + sql.toString());
		db.execSQL(sql.toString());
	}

	/**
	 * 创建web应用表
	 * 
	 * @param db
	 */
	private void createWebAppTable(SQLiteDatabase db) {
		// onUpgrade calls this on every upgrade, whatever the old version, so the IF NOT EXISTS
		// clause is what keeps repeated calls from throwing.
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS WebApp");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sql.append(",appId TEXT");
		sql.append(",appName TEXT ");
		sql.append(",appUrl TEXT");
		sql.append(",appIcon TEXT");
		sql.append(",enableSso INTEGER");
		sql.append(",loginType TEXT");
		sql.append(",status INTEGER");
		sql.append(",flownum TEXT");
		sql.append(")");
		Log.d(TAG, "exec createWebAppTable sql:" + sql.toString());
		db.execSQL(sql.toString());
	}

	/**
	 * 创建私聊审计表
	 * 
	 * @param db
	 */
	private void createChatAuditTables(SQLiteDatabase db) {
		// Shared by onCreate and upgrade step 17; IF NOT EXISTS makes a second call a no-op.
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS chat_audit");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sql.append(",account TEXT"); // 帐户
		sql.append(",groupName TEXT"); // 组名
		sql.append(",nickName TEXT"); // 昵称
		sql.append(",chatContent TEXT"); // 聊天内容
		sql.append(",chatTime TEXT"); // 发送时间
		sql.append(",contentType TEXT"); // 聊天内容格式
		sql.append(",pkgName TEXT"); // 包名
		sql.append(")");
		Log.d(TAG, "exec sql request chat audit :" + sql.toString());
		db.execSQL(sql.toString());
	}

	/**
	 * 创建媒体数据表
	 * 
	 * @param db
	 */
	private void creatMediaDataTable(SQLiteDatabase db) {
		// Like createWebAppTable, this runs on every upgrade as well as on create, which relies on
		// IF NOT EXISTS.
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS MEDIA_DATA");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sql.append(",MEDIA_PATH TEXT ");
		sql.append(",CREATE_DOMAI INTEGER ");
		sql.append(")");
		Log.d(TAG, "exec sql:" + sql.toString());
		db.execSQL(sql.toString());
	}

	/**
	 * 更新策略表
	 * 
	 * @param db
	 */
	private void updatePolicyRuleTables(SQLiteDatabase db) {
		// Runs only from upgrade step 18, which expects POLICY_RULE to lack MIX_RULE; unlike the
		// BODY_MD5 and REQUEST_PROTOCAL_VERSION steps there is no isColumnExist guard before the
		// ALTER.
		StringBuffer sql = new StringBuffer();
		// SQLite does not accept a column position in ADD COLUMN
		sql.append("ALTER TABLE POLICY_RULE  ADD COLUMN MIX_RULE TEXT");
		db.execSQL(sql.toString());
	}

	/**
	 * 更新敏感词表
	 * 
	 * @param db
	 */
	private void updateUUKeywordRecordTable(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		// Rows that already exist when the column is added get AUDIT_TYPE -1 from the default,
		// while the onCreate definition has no default, so rows inserted without this column on a
		// fresh install hold NULL instead.
		sql.append("ALTER TABLE uu_keyword_record  ADD COLUMN AUDIT_TYPE INTEGER  default -1");
		db.execSQL(sql.toString());
	}

	/**
	 * 更新违规配置表
	 * 
	 * @param db
	 */
	private void updateAppViolationTable(SQLiteDatabase db) {
		// 先判断是否存在，再创建
		if (!isColumnExist(db, "APPVIOLATIONCONFIG", "BODY_MD5")) {
			// The guard turns this step into a no-op when the table already has BODY_MD5, as it
			// does when onCreate built it, since that definition includes the column.
			String sql = "ALTER TABLE APPVIOLATIONCONFIG ADD COLUMN BODY_MD5 TEXT";
			db.execSQL(sql);
		}
	}

	/**
	 * Upgrade step 22, the last one; the column check keeps it from failing on tables that
	 * onCreate already built with REQUEST_PROTOCAL_VERSION.
	 */
	private void updateRequestFailHistoryTable(SQLiteDatabase db) {
		// 先判断是否存在，再创建
		if (!isColumnExist(db, "request_fail_history", "REQUEST_PROTOCAL_VERSION")) {
			String sql = "ALTER TABLE request_fail_history ADD COLUMN REQUEST_PROTOCAL_VERSION TEXT";
			db.execSQL(sql);
		}
	}

	/**
	 * Check if a column exist
	 * 
	 * @param db The SQLiteDatabase that need to check
	 * @param tableName The relevant table name
	 * @param columnName The target column name
	 * @return <b>true</b> the target column exist <br>
	 *         <b>false</b> the target column not exist
	 */
	public static boolean isColumnExist(SQLiteDatabase db, String tableName, String columnName) {
		// Returns true only when a query on the table succeeds and its cursor names the column;
		// false covers both a missing column and any exception, such as a missing table.
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
			// the check reads no data; tableName is joined into the SQL text as is, so it must be
			// a plain table name.
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			if (cursor != null) {
				// getColumnIndex gives -1 for a name that is not among the cursor's columns; for
				// example, BODY_MD5 on an APPVIOLATIONCONFIG built by onCreate gives an index of
				// at least 0, and so true.
				int columnIndex = cursor.getColumnIndex(columnName);
				if (columnIndex != -1) {
					return true;
				}
			}
		} catch (Exception e) {
			NsLog.e("checkColumnExist", "exception:" + e);
		} finally {
			// The finally block also runs on the early return true, so the cursor is closed on
			// every path.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 创建数据库表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建策略信息表
		StringBuffer sql = new StringBuffer();
		// Each block builds one CREATE TABLE statement, logs it and runs it; all use IF NOT
		// EXISTS, so an existing table is left untouched rather than causing an error.
		sql.append("CREATE TABLE IF NOT EXISTS POLICY_HISTORY");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sql.append(",FLOW_NUM TEXT");
		sql.append(",PRIORITY INTEGER");
		sql.append(",ORGIN_ID TEXT");
		sql.append(",NAME TEXT");
		sql.append(",DATA TEXT");
		sql.append(",TYPE INTEGER");
		sql.append(",ISALLOWAPP INTEGER");
		sql.append(")");
		Log.d(TAG, "exec sql:" + sql.toString());
		db.execSQL(sql.toString());

		// 创建策略详细信息表
		StringBuffer detailSql = new StringBuffer();
		detailSql.append("CREATE TABLE IF NOT EXISTS POLICY_INFO");
		detailSql.append("(");
		detailSql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		detailSql.append(",FLOW_NUM TEXT");
		detailSql.append(",DESC TEXT");
		detailSql.append(",NAME TEXT");
		detailSql.append(",IS_REMOVABLE TEXT");
		detailSql.append(",REMOVAL_PWD TEXT");
		detailSql.append(")");
		Log.d(TAG, "exec sql:" + detailSql.toString());
		db.execSQL(detailSql.toString());

		// 创建vpn信息表
		StringBuffer vpnSql = new StringBuffer();
		vpnSql.append("CREATE TABLE IF NOT EXISTS VPN_LIST");
		vpnSql.append("(");
		vpnSql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		vpnSql.append(",NAME TEXT");
		vpnSql.append(",TYPE TEXT");
		vpnSql.append(",SERVER TEXT");
		vpnSql.append(",USER_NAME TEXT");
		vpnSql.append(",PWD TEXT");
		vpnSql.append(",STATUS TEXT");
		vpnSql.append(",REMEMBER_PWD TEXT");
		vpnSql.append(",ENCRYPTION_LEVEL TEXT");
		vpnSql.append(",L2TP_SECRET_ENABLE TEXT");
		vpnSql.append(",IPSEC_PRESHARED_KEY TEXT");
		vpnSql.append(")");
		Log.d(TAG, "exec sql:" + vpnSql.toString());
		db.execSQL(vpnSql.toString());

		// 创建证书表
		StringBuffer certSql = new StringBuffer();
		certSql.append("CREATE TABLE IF NOT EXISTS CERT_HISTORY");
		certSql.append("(");
		certSql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		certSql.append(",CERT_ID TEXT");
		certSql.append(",CERT_NAME TEXT");
		certSql.append(",CERT_TYPE TEXT");
		certSql.append(")");
		Log.d(TAG, "exec sql:" + certSql.toString());
		db.execSQL(certSql.toString());

		// 创建安全启动器基本设置表
		StringBuffer mySQL = new StringBuffer();
		mySQL.append("CREATE TABLE IF NOT EXISTS SAFE_LAUNCHER_SET");
		mySQL.append("(");
		mySQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		mySQL.append(",UUID TEXT");
		mySQL.append(",ALLOW_LAUNCHER TEXT");
		mySQL.append(",REQ_AUTH_WHEN_ACCESS_OTHER_APPS TEXT");
		mySQL.append(",REQ_AUTH_WHEN_ACCESS_MDM TEXT");
		mySQL.append(",PASSWORD TEXT");
		mySQL.append(",APP_URL TEXT");
		mySQL.append(",ALLOW_NOTIFICATION_BAR TEXT");
		mySQL.append(",ALLOW_UNINSTALL_APP_FROM_MDM TEXT");
		mySQL.append(",VERSION TEXT");
		mySQL.append(")");
		Log.d(TAG, "exec sql:" + mySQL.toString());
		db.execSQL(mySQL.toString());

		// 创建安全启动器应用表
		StringBuffer appSQL = new StringBuffer();
		appSQL.append("CREATE TABLE IF NOT EXISTS SAFE_LAUNCHER_APP");
		appSQL.append("(");
		appSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		appSQL.append(",UUID TEXT");
		appSQL.append(",APP_NAME TEXT");
		appSQL.append(",APP_PACKAGE_NAME TEXT");
		appSQL.append(")");
		Log.d(TAG, "exec sql:" + appSQL.toString());
		db.execSQL(appSQL.toString());

		// 创建应用配置表
		StringBuffer appConfigSQL = new StringBuffer();
		appConfigSQL.append("CREATE TABLE IF NOT EXISTS APP_CONFIG");
		appConfigSQL.append("(");
		appConfigSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		appConfigSQL.append(",APP_ID TEXT");
		appConfigSQL.append(",PKG_NAME TEXT");
		appConfigSQL.append(",CONFIG TEXT");
		appConfigSQL.append(")");
		Log.d(TAG, "exec sql:" + appConfigSQL.toString());
		db.execSQL(appConfigSQL.toString());

		// 创建应用违规表
		StringBuffer appViolationSQL = new StringBuffer();
		appViolationSQL.append("CREATE TABLE IF NOT EXISTS APPVIOLATIONCONFIG");
		appViolationSQL.append("(");
		appViolationSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		appViolationSQL.append(",TYPE TEXT");
		appViolationSQL.append(",FLOWNUM TEXT");
		appViolationSQL.append(",ISGLOBALPOLICY TEXT");
		// 增加了BODY_MD5字段
		appViolationSQL.append(",BODY_MD5 TEXT");
		appViolationSQL.append(",NAME TEXT");
		appViolationSQL.append(",DESCRIPTION TEXT");
		appViolationSQL.append(",CONTENT TEXT");
		appViolationSQL.append(")");
		Log.d(TAG, "exec sql:" + appViolationSQL.toString());
		db.execSQL(appViolationSQL.toString());

		// 创建策略内容表
		StringBuffer policyRuleSQL = new StringBuffer();
		policyRuleSQL.append("CREATE TABLE IF NOT EXISTS POLICY_RULE");
		policyRuleSQL.append("(");
		policyRuleSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		policyRuleSQL.append(",FLOW_NUM TEXT");
		policyRuleSQL.append(",DATA TEXT");
		policyRuleSQL.append(",TIME_RULE TEXT");
		policyRuleSQL.append(",LOC_RULE TEXT");
		// MIX_RULE is built in here, whereas upgraded databases get it from updatePolicyRuleTables
		// at step 18.
		policyRuleSQL.append(",MIX_RULE TEXT");
		policyRuleSQL.append(",ACTIVED INTEGER");
		policyRuleSQL.append(")");
		Log.d(TAG, "exec sql:" + policyRuleSQL.toString());
		db.execSQL(policyRuleSQL.toString());

		// 流量统计表
		StringBuffer dailySQL = new StringBuffer();
		dailySQL.append("CREATE TABLE IF NOT EXISTS TRAFFIC_DAILY");
		dailySQL.append("(");
		dailySQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		dailySQL.append(",DATE TEXT");
		dailySQL.append(",TIME TEXT");
		// LONG is not one of SQLite's type keywords; under SQLite's affinity rules it gives the
		// column NUMERIC affinity, so whole numbers are still stored as integers.
		dailySQL.append(",MOBILE_TRAFFIC LONG");
		dailySQL.append(",WIFI_TRAFFIC LONG");
		dailySQL.append(",UPLOADED INTEGER");
		dailySQL.append(")");
		Log.d(TAG, "exec sql:" + dailySQL.toString());
		db.execSQL(dailySQL.toString());

		// 流量事件表
		StringBuffer eventSQL = new StringBuffer();
		eventSQL.append("CREATE TABLE IF NOT EXISTS TRAFFIC_EVENT");
		eventSQL.append("(");
		eventSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		eventSQL.append(",DATE TEXT");
		eventSQL.append(",TIME TEXT");
		eventSQL.append(",MOBILE_TRAFFIC LONG");
		eventSQL.append(",WIFI_TRAFFIC LONG");
		eventSQL.append(",EVENT INTEGER");
		eventSQL.append(")");
		Log.d(TAG, "exec sql:" + eventSQL.toString());
		db.execSQL(eventSQL.toString());

		StringBuffer replaySQL = new StringBuffer();
		replaySQL.append("CREATE TABLE IF NOT EXISTS REPLAY_INFO");
		replaySQL.append("(");
		replaySQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		replaySQL.append(",FLOW_NUM TEXT");
		replaySQL.append(",CMD INTEGER");
		replaySQL.append(",RESULT INTEGER");
		replaySQL.append(")");
		Log.d(TAG, "exec sql:" + replaySQL.toString());
		db.execSQL(replaySQL.toString());
		// 请求失败历史
		StringBuffer requestFailHistorySQL = new StringBuffer();
		requestFailHistorySQL.append("CREATE TABLE IF NOT EXISTS request_fail_history");
		requestFailHistorySQL.append("(");
		requestFailHistorySQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		requestFailHistorySQL.append(",REQUEST_COMMAND INTEGER");
		requestFailHistorySQL.append(",REQUEST_URL TEXT");
		requestFailHistorySQL.append(",REQUEST_CONTENT TEXT");
		// 增加字段
		requestFailHistorySQL.append(",REQUEST_PROTOCAL_VERSION TEXT");
		requestFailHistorySQL.append(")");
		Log.d(TAG, "exec sql request fail history:" + requestFailHistorySQL.toString());
		db.execSQL(requestFailHistorySQL.toString());
		// sp_keys and chat_audit use the same builders as onUpgrade, so both paths produce the
		// same definitions.
		createSpKeysTable(db);
		// 创建私聊审计表
		createChatAuditTables(db);
		// 创建敏感词表
		StringBuffer chatSQL = new StringBuffer();
		chatSQL.append("CREATE TABLE IF NOT EXISTS uu_keyword_record");
		chatSQL.append("(");
		chatSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		chatSQL.append(",APP_ID INTEGER");
		chatSQL.append(",PACKAGE_NAME TEXT");
		chatSQL.append(",APP_NAME TEXT");
		chatSQL.append(",KEYWORD TEXT");
		chatSQL.append(",CHAT_CONTENT TEXT");
		chatSQL.append(",COLLECT_TIME TEXT");
		// Declared without the -1 default that updateUUKeywordRecordTable gives upgraded
		// databases.
		chatSQL.append(",AUDIT_TYPE INTEGER");
		chatSQL.append(")");
		Log.d(TAG, "exec sql:" + chatSQL.toString());
		db.execSQL(chatSQL.toString());

		// 创建流量统计表
		StringBuffer trafficTable = new StringBuffer();
		trafficTable.append("CREATE TABLE IF NOT EXISTS TRAFFIC");
		trafficTable.append("(");
		trafficTable.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		trafficTable.append(",PACKAGE_NAME TEXT ");
		trafficTable.append(",START_TIME TEXT");
		trafficTable.append(",END_TIME TEXT");
		trafficTable.append(",MOBILE_TRAFFIC LONG");
		trafficTable.append(",WIFI_TRAFFIC LONG");
		trafficTable.append(",LAST_TRAFFIC LONG");
		trafficTable.append(")");
		Log.d(TAG, "exec sql:" + trafficTable.toString());
		db.execSQL(trafficTable.toString());

		// 应用策略表
		if (EmmInternal.isPoliceIndustry()) {
			StringBuffer appPolicy = new StringBuffer();
			appPolicy.append("CREATE TABLE IF NOT EXISTS APP_POLICY");
			appPolicy.append("(");
			appPolicy.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
			appPolicy.append(",PACKAGE_NAEM TEXT ");
			appPolicy.append(",THUMBPRINT TEXT");
			appPolicy.append(",APP_POLICY_TYPE INTEGER");
			appPolicy.append(",MODE INTEGER");
			appPolicy.append(",FLOW_NUM TEXT");
			appPolicy.append(")");
			Log.e(TAG, "exec sql:" + appPolicy.toString());
			db.execSQL(appPolicy.toString());
		}
		// 创建web应用表
		createWebAppTable(db);
		// 增加对图片路径的数据库增加
		creatMediaDataTable(db);
	}

	/**
	 * 升级数据库
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// These two builders run before the version check on every upgrade and do nothing when the
		// tables already exist.
		createWebAppTable(db);
		creatMediaDataTable(db);
		// When SQLiteOpenHelper calls onUpgrade the two versions already differ, so the steps
		// below run on that path; the check only matters if onUpgrade is called directly with
		// equal values.
		if (oldVersion != newVersion) {
			// 检测是否存在ISALLOWAPP栏位，没有则添加
			if (!isColumnExist(db, "POLICY_HISTORY", "ISALLOWAPP")) {
				db.execSQL("ALTER TABLE POLICY_HISTORY ADD COLUMN ISALLOWAPP integer;");
			}
			// 逐个版本依次升级
			if (oldVersion <= 15) {
				createSpKeysTable(db);
				oldVersion = 16;
			}
			// Versions 16, 19 and 20 have no schema change here; their blocks only move the
			// counter on so the chain reaches the next real step.
			if (oldVersion == 16) {
				oldVersion++;
			}
			if (oldVersion == 17) {
				// 创建私聊审计表
				createChatAuditTables(db);
				oldVersion++;
			}
			// Both ALTERs in this step run without a column check, so the step assumes POLICY_RULE
			// and uu_keyword_record still have their pre-18 columns.
			if (oldVersion == 18) {
				updatePolicyRuleTables(db);
				// 更新敏感词表
				updateUUKeywordRecordTable(db);
				oldVersion++;
			}
			if (oldVersion == 19) {
				oldVersion++;
			}
			if (oldVersion == 20) {
				oldVersion++;
			}
			if (oldVersion == 21) {
				// 增加了应用的行为违规是否进行控制的信息
				updateAppViolationTable(db);
				oldVersion++;
			}
			if (oldVersion == 22) {
				// Final step, so oldVersion is not raised again; a new version needs a new block
				// after this one that matches 23, and this block would then have to raise
				// oldVersion to reach it.
				updateRequestFailHistoryTable(db);
			}
		}
	}
}
