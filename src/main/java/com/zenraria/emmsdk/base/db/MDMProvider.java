/*
 * Serves one SQLite database through content URIs, with a pair of paths per table: a bare path
 * addresses the whole table and a path ending in a numeric id addresses one row. Each call matches
 * the URI against the static matcher filled by initUriMatcher, subtracts one from the match code
 * to index TABLE_MAPPINGS, and runs the insert, delete, query or update on that table while
 * holding one shared lock. initUriMatcher has to run before these calls, because until then every
 * URI fails to match and is rejected. After each change the content resolver is notified, and
 * query cursors are registered for change notification, except for the sp_keys paths. The localapp
 * path is not a table: query answers it by reading the app config URI.
 */
package com.zenraria.emmsdk.base.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

import java.util.HashSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MDMProvider extends ContentProvider {
    private static final String TAG = MDMProvider.class.getSimpleName();

    /**
     * Match codes come in pairs: each odd code is a table's whole-table path and the even code
     * after it is that table's single-row path. So code minus one gives the TABLE_MAPPINGS index,
     * and an odd index marks a single-row URI; for example, code 4 gives index 3, which is
     * POLICY_INFO, single row.
     */
    private static final int URI_MATCH_POLICY_HISTORY_ALL = 1;
    private static final int URI_MATCH_POLICY_HISTORY_SINGLE = 2;
    private static final int URI_MATCH_POLICY_INFO_ALL = 3;
    private static final int URI_MATCH_POLICY_INFO_SINGLE = 4;
    private static final int URI_MATCH_VPN_ALL = 5;
    private static final int URI_MATCH_VPN_SINGLE = 6;
    private static final int URI_MATCH_CER_HISTORY_ALL = 7;
    private static final int URI_MATCH_CER_HISTORY_SINGLE = 8;
    private static final int URI_MATCH_SAFE_LAUNCHER_SET_ALL = 9;
    private static final int URI_MATCH_SAFE_LAUNCHER_SET_SINGLE = 10;
    private static final int URI_MATCH_SAFE_LAUNCHER_APP_ALL = 11;
    private static final int URI_MATCH_SAFE_LAUNCHER_APP_SINGLE = 12;
    private static final int URI_MATCH_APP_CONFIG_ALL = 13;
    private static final int URI_MATCH_APP_CONFIG_SINGLE = 14;
    private static final int URI_MATCH_POLICY_RULE_ALL = 15;
    private static final int URI_MATCH_POLICY_RULE_SINGLE = 16;
    private static final int URI_MATCH_TRAFFIC_EVENT_ALL = 17;
    private static final int URI_MATCH_TRAFFIC_EVENT_SINGLE = 18;
    private static final int URI_MATCH_TRAFFIC_DAILY_ALL = 19;
    private static final int URI_MATCH_TRAFFIC_DAILY_SINGLE = 20;

    private static final int URI_MATCH_REPLAY_INFO = 21;
    private static final int URI_MATCH_REPLAY_INFO_SINGLE = 22;

    private static final int URI_MATCH_REQUEST_FAIL_ALL = 23;
    private static final int URI_MATCH_REQUEST_FAIL_SINGLE = 24;

    private static final int URI_MATCH_UU_KEYWORD_RECORD_ALL = 25;
    private static final int URI_MATCH_UU_KEYWORD_RECORD_SINGLE = 26;

    private static final int URI_MATCH_APP_TRAFFIC_ALL = 27;
    private static final int URI_MATCH_APP_TRAFFIC_SINGLE = 28;

    private static final int URI_MATCH_SP_KEYS_ALL = 29;
    private static final int URI_MATCH_SP_KEYS_SINGLE = 30;

    private static final int URI_MATCH_APP_POLICY_ALL = 31;
    private static final int URI_MATCH_APP_POLICY_SINGLE = 32;

    private static final int URI_MATCH_CHAT_AUDIT_ALL = 33;
    private static final int URI_MATCH_CHAT_AUDIT_SINGLE = 34;

    private static final int URI_MATCH_WEB_APP_ALL = 35;
    private static final int URI_MATCH_WEB_APP_SINGLE = 36;

    private static final int URI_MATCH_MEDIA_DATA_ALL = 37;
    private static final int URI_MATCH_MEDIA_DATA_SINGLE = 38;

    private static final int URI_MATCH_APP_VIOLATION_ALL = 39;
    private static final int URI_MATCH_APP_VIOLATION_SINGLE = 40;
    
    /**
     * This code lies outside the TABLE_MAPPINGS range (index 98 against 40 entries), so insert,
     * update and delete reject it, and only query handles it by name.
     */
    private static final int URI_MATCH_LOCAL_APP = 99;

    /**
     * These are match codes whose changes stay silent: insert, update and delete skip notifyChange
     * for them, and query leaves their cursors without a notification URI. Only the two sp_keys
     * codes are added.
     */
    private static HashSet<Integer> sIgnoreNotify = new HashSet<>();

    static {
        sIgnoreNotify.add(URI_MATCH_SP_KEYS_ALL);
        sIgnoreNotify.add(URI_MATCH_SP_KEYS_SINGLE);
    }

    /**
     * The matcher is built with -1 as its no-match code, so an unregistered URI becomes index -2
     * after the subtraction and fails the range check in every operation.
     */
    private static final UriMatcher mUriMatcher = new UriMatcher(-1);

    // Indexed by (match code - 1): each table appears twice, for its "all" and "single" URIs.
    private static final String TABLE_MAPPINGS[] = { "POLICY_HISTORY",
            "POLICY_HISTORY", "POLICY_INFO",
            "POLICY_INFO", "VPN_LIST",
            "VPN_LIST", "CERT_HISTORY",
            "CERT_HISTORY", "SAFE_LAUNCHER_SET",
            "SAFE_LAUNCHER_SET", "SAFE_LAUNCHER_APP",
            "SAFE_LAUNCHER_APP", "APP_CONFIG",
            "APP_CONFIG", "POLICY_RULE",
            "POLICY_RULE", "TRAFFIC_EVENT",
            "TRAFFIC_EVENT", "TRAFFIC_DAILY",
            "TRAFFIC_DAILY", "REPLAY_INFO",
            "REPLAY_INFO", "request_fail_history",
            "request_fail_history", "uu_keyword_record",
            "uu_keyword_record", "TRAFFIC",
            "TRAFFIC", "sp_keys",
            "sp_keys", "APP_POLICY",
            "APP_POLICY", "chat_audit",
            "chat_audit", "WebApp",
            "WebApp", "MEDIA_DATA",
            "MEDIA_DATA", "APPVIOLATIONCONFIG",
            "APPVIOLATIONCONFIG"

		};

    /**
     * Registers every path under ProviderUris.authority with a fixed match code; "/#" accepts one
     * numeric segment. The order of the addURI calls does not matter because each code is given
     * explicitly, but a new table needs its code pair here, its constants and two TABLE_MAPPINGS
     * entries at the matching index.
     */
    public static void initUriMatcher() {
        mUriMatcher.addURI(ProviderUris.authority, "policyhistories", URI_MATCH_POLICY_HISTORY_ALL);
        mUriMatcher.addURI(ProviderUris.authority, "policyhistories" + "/#", URI_MATCH_POLICY_HISTORY_SINGLE);
        mUriMatcher.addURI(ProviderUris.authority, "policyinfos", URI_MATCH_POLICY_INFO_ALL);
        mUriMatcher.addURI(ProviderUris.authority, "policyinfos" + "/#", URI_MATCH_POLICY_INFO_SINGLE);
        mUriMatcher.addURI(ProviderUris.authority, "vpnlist", URI_MATCH_VPN_ALL);
        mUriMatcher.addURI(ProviderUris.authority, "vpnlist" + "/#", URI_MATCH_VPN_SINGLE);
        mUriMatcher.addURI(ProviderUris.authority, "cerhistories", URI_MATCH_CER_HISTORY_ALL);
        mUriMatcher.addURI(ProviderUris.authority, "cerhistories" + "/#", URI_MATCH_CER_HISTORY_SINGLE);
        mUriMatcher.addURI(ProviderUris.authority, "safelauncherset", URI_MATCH_SAFE_LAUNCHER_SET_ALL);
        mUriMatcher.addURI(ProviderUris.authority, "safelauncherset" + "/#", URI_MATCH_SAFE_LAUNCHER_SET_SINGLE);
        mUriMatcher.addURI(ProviderUris.authority, "safelauncherapp", URI_MATCH_SAFE_LAUNCHER_APP_ALL);
        mUriMatcher.addURI(ProviderUris.authority, "safelauncherapp" + "/#", URI_MATCH_SAFE_LAUNCHER_APP_SINGLE);
        mUriMatcher.addURI(ProviderUris.authority, "appconfig", URI_MATCH_APP_CONFIG_ALL);
        mUriMatcher.addURI(ProviderUris.authority, "appconfig" + "/#", URI_MATCH_APP_CONFIG_SINGLE);
        mUriMatcher.addURI(ProviderUris.authority, "policyrule", URI_MATCH_POLICY_RULE_ALL);
        mUriMatcher.addURI(ProviderUris.authority, "policyrule" + "/#", URI_MATCH_POLICY_RULE_SINGLE);
        mUriMatcher.addURI(ProviderUris.authority, "trafficEvent", URI_MATCH_TRAFFIC_EVENT_ALL);
        mUriMatcher.addURI(ProviderUris.authority, "trafficEvent" + "/#", URI_MATCH_TRAFFIC_EVENT_SINGLE);
        mUriMatcher.addURI(ProviderUris.authority, "trafficDaily", URI_MATCH_TRAFFIC_DAILY_ALL);
        mUriMatcher.addURI(ProviderUris.authority, "trafficDaily" + "/#", URI_MATCH_TRAFFIC_DAILY_SINGLE);
        mUriMatcher.addURI(ProviderUris.authority, "replayInfo", URI_MATCH_REPLAY_INFO);
        mUriMatcher.addURI(ProviderUris.authority, "replayInfo" + "/#", URI_MATCH_REPLAY_INFO_SINGLE);

        mUriMatcher.addURI(ProviderUris.authority, "requestFail", URI_MATCH_REQUEST_FAIL_ALL);
        mUriMatcher.addURI(ProviderUris.authority, "requestFail" + "/#", URI_MATCH_REQUEST_FAIL_SINGLE);

        mUriMatcher.addURI(ProviderUris.authority, "spkeys", URI_MATCH_SP_KEYS_ALL);
        mUriMatcher.addURI(ProviderUris.authority, "spkeys" + "/#", URI_MATCH_SP_KEYS_SINGLE);

        mUriMatcher.addURI(ProviderUris.authority, "uuKeywordRecord", URI_MATCH_UU_KEYWORD_RECORD_ALL);
        mUriMatcher.addURI(ProviderUris.authority, "uuKeywordRecord" + "/#", URI_MATCH_UU_KEYWORD_RECORD_SINGLE);

        mUriMatcher.addURI(ProviderUris.authority, "traffic", URI_MATCH_APP_TRAFFIC_ALL);
        mUriMatcher.addURI(ProviderUris.authority, "traffic" + "/#", URI_MATCH_APP_TRAFFIC_SINGLE);

        mUriMatcher.addURI(ProviderUris.authority, "appPolicy", URI_MATCH_APP_POLICY_ALL);
        mUriMatcher.addURI(ProviderUris.authority, "appPolicy" + "/#", URI_MATCH_APP_POLICY_SINGLE);

        mUriMatcher.addURI(ProviderUris.authority, "chatAudit", URI_MATCH_CHAT_AUDIT_ALL);
        mUriMatcher.addURI(ProviderUris.authority, "chatAudit" + "/#", URI_MATCH_CHAT_AUDIT_SINGLE);

        mUriMatcher.addURI(ProviderUris.authority, "webApp", URI_MATCH_WEB_APP_ALL);
        mUriMatcher.addURI(ProviderUris.authority, "webApp" + "/#", URI_MATCH_WEB_APP_SINGLE);

        mUriMatcher.addURI(ProviderUris.authority, "mediaData", URI_MATCH_MEDIA_DATA_ALL);
        mUriMatcher.addURI(ProviderUris.authority, "mediaData" + "/#", URI_MATCH_MEDIA_DATA_SINGLE);

        mUriMatcher.addURI(ProviderUris.authority, "appviolationconfig", URI_MATCH_APP_VIOLATION_ALL);
        mUriMatcher.addURI(ProviderUris.authority, "appviolationconfig" + "/#", URI_MATCH_APP_VIOLATION_SINGLE);

        mUriMatcher.addURI(ProviderUris.authority, "localapp", URI_MATCH_LOCAL_APP);

    }

    private SQLiteOpenHelper mDBHelper;
    /**
     * All four operations share this fair lock, and each one, query included, takes the write
     * lock, so calls run one at a time in roughly the order they wait.
     */
    private ReentrantReadWriteLock mLock = new ReentrantReadWriteLock(true);

    @Override
    public boolean onCreate() {
        // The version number goes to MDMDBHelper; SQLiteOpenHelper compares it with the stored
        // version when the database is first opened, so a schema change means raising it and
        // handling the upgrade in the helper.
        mDBHelper = new MDMDBHelper(getContext(), "mdm.db", null, 22);
        return true;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        mLock.writeLock().lock();
        try {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            // For example, the vpnlist path matches code 5, which gives index 4, VPN_LIST.
            int matchedType = mUriMatcher.match(uri) - 1;
            if (matchedType < 0 || matchedType >= TABLE_MAPPINGS.length) {
                NsLog.d(TAG, "insert db row error mapping:" + uri);
                return null;
            }

            // SQLiteDatabase.insert returns -1 when the row cannot be written, which fails the
            // rowid check and falls through to the log and the null result. The values are
            // inserted as given, so the id in a single-row URI is never applied to them.
            long rowid = db.insert(TABLE_MAPPINGS[matchedType], null, contentValues);
            if (rowid > 0) {
                // The new row id is appended to the incoming URI, so an insert through the vpnlist
                // path returns vpnlist/<new id>, and observers are notified on that longer URI.
                uri = ContentUris.withAppendedId(uri, rowid);
                if (getContext() != null && getContext().getContentResolver() != null && !sIgnoreNotify.contains(matchedType + 1)) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return uri;
            }
        } catch (Exception e) {
            // This also catches failures from opening the database; the finally block releases the
            // lock on every path, including the early return.
            NsLog.d(TAG, "insert db row error:" + uri + ",exception:" + e);
        } finally {
            mLock.writeLock().unlock();
        }
        NsLog.d(TAG, "insert db row error:" + uri);
        return null;

    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        mLock.writeLock().lock();
        try {
            int count = 0;
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            int matchedType = mUriMatcher.match(uri) - 1;
            if (matchedType < 0 || matchedType >= TABLE_MAPPINGS.length) {
                // The catch below in this same method catches this exception, so an unknown URI
                // makes delete return 0 instead of throwing to the caller.
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (matchedType % 2 == 1) {
                String rowid = uri.getPathSegments().get(1);

                // Path segment 1 is the id that "/#" matched. With vpnlist/5 and selection NAME=?
                // the clause becomes _id=5 AND (NAME=?), and selectionArgs bind only to the
                // caller's placeholders.
                count = db.delete(TABLE_MAPPINGS[matchedType], "_id" + "=" + rowid
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
            } else {
                count = db.delete(TABLE_MAPPINGS[matchedType], selection, selectionArgs);
            }
            // Observers are notified even when no row was deleted.
            if (getContext() != null && getContext().getContentResolver() != null && !sIgnoreNotify.contains(matchedType + 1)) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return count;

        } catch (Exception e) {
            NsLog.e(TAG, "exception while delete row:" + uri + ",exception:" + e);
        } finally {
            mLock.writeLock().unlock();
        }
        return 0;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        mLock.writeLock().lock();
        try {
            Cursor cursor;
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            int matchedType = mUriMatcher.match(uri) - 1;
            if (matchedType < 0 || matchedType >= TABLE_MAPPINGS.length) {
                // The localapp code is beyond the table range, so it is checked here. Its rows
                // come from the app config URI through the content resolver, cut down to APP_ID
                // and PKG_NAME, while this provider's lock is still held.
                if (matchedType == URI_MATCH_LOCAL_APP - 1) {
                    cursor = getContext().getContentResolver().query(ProviderUris.appConfigUri,
                            new String[]{  //只保留2个字段
                                    "APP_ID",
                                    "PKG_NAME",
                            }, null, null, null);
                    if (cursor != null) cursor.moveToPrevious();
                    return cursor;
                } else {
                    // The catch below handles this like any other failure, so query returns null
                    // for an unknown URI.
                    throw new IllegalArgumentException("Unknown URI " + uri);
                }
            }

            if (matchedType % 2 == 1) {
                // Single-row URI: restrict the query to the id taken from the path.
                qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
            }

            qb.setTables(TABLE_MAPPINGS[matchedType]);
            String orderBy;
            // When the caller gives no sort order, rows come back in ascending _id order.
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "_id" + " ASC";
            } else {
                orderBy = sortOrder;
            }

            // SQLiteQueryBuilder joins the appended _id restriction and the caller's selection
            // with AND. The read goes through the writable database as well.
            cursor = qb.query(mDBHelper.getWritableDatabase(), projection, selection, selectionArgs, null, null, orderBy);

            if (getContext() != null && getContext().getContentResolver() != null && !sIgnoreNotify.contains(matchedType + 1)) {
                // The cursor is registered on the request URI; because the resolver matches
                // descendants, a whole-table cursor also sees changes notified on that table's
                // single-row URIs, such as the ones insert returns.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }

            return cursor;
        } catch (Exception e) {
            NsLog.e(TAG, "exception while query row:" + uri + ",exception:" + e);
        } finally {
            mLock.writeLock().unlock();
        }
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        mLock.writeLock().lock();
        try {
            int count;
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            int matchedType = mUriMatcher.match(uri) - 1;
            if (matchedType < 0 || matchedType >= TABLE_MAPPINGS.length) {
                // As in delete, this is caught below, so update returns 0 for an unknown URI.
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            // A single-row path limits the update to its id, combined with any caller selection in
            // the same way as delete: vpnlist/5 with NAME=? updates where _id=5 AND (NAME=?).
            if (matchedType % 2 == 1) {
                String rowid = uri.getPathSegments().get(1);

                count = db.update(TABLE_MAPPINGS[matchedType], values,
                        "_id" + "=" + rowid + (!TextUtils.isEmpty(selection) ? " AND (" +
                                selection + ')' : ""), selectionArgs);
            } else {
                count = db.update(TABLE_MAPPINGS[matchedType], values, selection, selectionArgs);
            }
            // Observers are notified even when no row changed.
            if (getContext() != null && getContext().getContentResolver() != null && !sIgnoreNotify.contains(matchedType + 1)) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return count;
        } catch (Exception e) {
            // Database and SQL errors end here; the lock is released in finally and the method
            // returns 0.
            NsLog.e(TAG, "exception while update uri:" + e + ",uri:" + uri);
        } finally {
            mLock.writeLock().unlock();
        }
        return 0;
    }

}
