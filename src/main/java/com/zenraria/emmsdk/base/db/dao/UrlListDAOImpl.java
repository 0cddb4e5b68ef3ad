/*
 * Keeps URL entries in the url_list SQLite table, each row tagged with url_id text and an integer
 * url_type, with id as the SQLite-assigned primary key. addUrl writes rows one at a time. The
 * finders project all four columns and map rows through findByCursor, and delete removes rows by
 * url_id and type together. An upgrade from any version below 100, and truncate, drop the table
 * and rebuild it empty.
 */
package com.zenraria.emmsdk.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenraria.emmsdk.base.db.dao.iface.IUrlListDAO;
import com.zenraria.emmsdk.base.model.UrlModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class UrlListDAOImpl extends BaseDAO<UrlModel> implements IUrlListDAO {

    private static final String TAG = "UrlListDAOImpl";
    private static final String TABLE_NAME = "url_list";
    private static final String ID = "id";
    private static final String URL_ID = "url_id";
    private static final String URL = "url";
    private static final String URL_TYPE = "url_type";

    public UrlListDAOImpl(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder createBuffer = new StringBuilder();
        createBuffer.append("CREATE TABLE ").append(TABLE_NAME).append("(")
            .append(ID + " INTEGER PRIMARY KEY,").append(URL_ID + " TEXT,")
            .append(URL + " TEXT,").append(URL_TYPE + " INTEGER").append(")");
        try {
            db.execSQL(createBuffer.toString());
        } catch (Exception ex) {
            NsLog.e(TAG, "exception:" + ex);
        }
    }

    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 100) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            } catch (Exception ex) {
                NsLog.e(TAG, "exception:" + ex);
            }
            onCreate(db);
        }
    }

    @Override
    public void truncate() {
        // An old version of 0 always takes the drop-and-recreate branch, so every row is lost and
        // id numbering starts over.
        onUpdate(getDatabase(), 0, 0);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean delete(String url, String type) {
        return getDatabase().delete(TABLE_NAME, URL_ID + "=? and " + URL_TYPE + "=?",
                new String[] {
                        url, type
                }) > 0;
    }

    @Override
    public List<UrlModel> findAll() {
        // Sorted by id descending, so rows with higher ids come first.
        return findAll(TABLE_NAME, ID + " DESC", new String[] {
                ID, URL_ID, URL, URL_TYPE
        });
    }

    @Override
    public List<UrlModel> findByUrlIdAndType(String urlId, int type) {
        Cursor cursor = getDatabase().query(TABLE_NAME, new String[] {
                ID, URL_ID, URL, URL_TYPE
        }, URL_ID + "=? and " + URL_TYPE + "=?", new String[] {
                urlId, type + ""
        }, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return findListByCursor(cursor);
    }

    @Override
    public int addUrl(List<UrlModel> urls) {
        // A null list throws NullPointerException. id is not set, so SQLite assigns it, and each
        // insert's result is ignored, so the method returns 0 either way.
        for (UrlModel url : urls) {
            ContentValues values = new ContentValues();
            values.put(URL, url.getUrl());
            values.put(URL_ID, url.getUrlId());
            values.put(URL_TYPE, url.getUrlType());
            getDatabase().insert(TABLE_NAME, null, values);
        }
        return 0;
    }

    @Override
    protected UrlModel findByCursor(Cursor cursor) {
        UrlModel url = new UrlModel();
        url.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        url.setUrlId(cursor.getString(cursor.getColumnIndex(URL_ID)));
        url.setUrl(cursor.getString(cursor.getColumnIndex(URL)));
        url.setUrlType(cursor.getInt(cursor.getColumnIndex(URL_TYPE)));
        return url;
    }
}
