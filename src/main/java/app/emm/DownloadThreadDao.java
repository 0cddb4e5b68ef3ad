/*
 * Stores per-thread progress records for unfinished downloads in the DOWNLOAD_THREAD_INFO table.
 * Rows are grouped by a tag and identified within it by a thread id, and each holds start and end
 * values and a finished count. save inserts a row, insert2 updates the finished count, exists
 * checks for a row, query2 reads all rows of a tag and delete removes them. A schema upgrade drops
 * the table and recreates it, so saved progress is lost.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *存放未完成下载任务信息的表的辅助对象
 */
public class DownloadThreadDao extends DbHelperBase   implements RecordStore{

	private static final String TAG = "t";

	public DownloadThreadDao(Context mContext) {
        super(mContext);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		// _ID is the row key; no uniqueness is enforced on id and tag, so save can store several
		// rows for the same pair.
		sql.append("CREATE TABLE ").append("DOWNLOAD_THREAD_INFO").append("(")
				.append("_ID").append( " INTEGER PRIMARY KEY,")
				.append("id").append( " INTEGER,")
				.append("tag").append( " TEXT,")
				.append("uri").append(" TEXT,")
				.append("start").append(" LONG,")
				.append("end").append(" LONG,")
				.append("finished").append(" LONG")
				.append(")");

        try {
            // Creation errors are logged and not rethrown.
            db.execSQL(sql.toString());
        } catch (Exception e) {
            AppLog.e(TAG, "onCreate exception:" + e);
        }
	}

	@Override
    public void onUpdate(SQLiteDatabase db, int oldVersion,int newVersion) {
        try{
			StringBuilder sql = new StringBuilder();
            sql.append("DROP TABLE IF EXISTS ").append("DOWNLOAD_THREAD_INFO");
            db.execSQL(sql.toString());
        }catch(Exception e){
			AppLog.e(TAG, "onUpdate exception:" + e);
		}
        // The table is recreated even if the drop failed.
        onCreate(db);
    }

	protected ThreadInfo cursorToInfo(Cursor cursor) {
		// Returns null for a missing or empty cursor; otherwise it reads the current row and
		// leaves a field unset when the cursor lacks its column.
		if (cursor == null||cursor.getCount()<=0)
			return null;
		ThreadInfo info = new ThreadInfo();
		int idIndex = cursor.getColumnIndex("id");
		if(idIndex>-1)
			info.setId(cursor.getInt(idIndex));
		int tagIndex = cursor.getColumnIndex("tag");
		if(tagIndex>-1)
			info.setTag(cursor.getString(tagIndex));
		int uriIndex = cursor.getColumnIndex("uri");
		if(uriIndex>-1)
			info.setUri(cursor.getString(uriIndex));
		int startIndex = cursor.getColumnIndex("start");
		if(startIndex>-1)
			info.setStart(cursor.getLong(startIndex));
		int endIndex = cursor.getColumnIndex("end");
		if(endIndex>-1)
			info.setEnd(cursor.getLong(endIndex));
		int finishedIndex = cursor.getColumnIndex("finished");
		if(finishedIndex>-1)
			info.setFinished(cursor.getLong(finishedIndex));
		return info;
	}

	@Override
	public void save(ThreadInfo threadInfo) {
		if (threadInfo == null)
			return;
		ContentValues cv = new ContentValues();
		cv.put("id", threadInfo.getId());
		cv.put("tag", threadInfo.getTag());
		cv.put("uri", threadInfo.getUri());
		cv.put("start", threadInfo.getStart());
		cv.put("end", threadInfo.getEnd());
		cv.put("finished", threadInfo.getFinished());
		SQLiteDatabase db = openWritableDb();
		db.insert("DOWNLOAD_THREAD_INFO", null, cv);
	}

	@Override
	public void delete(String tag) {
		SQLiteDatabase db = openWritableDb();
		String[] whereargs = {tag};
		db.delete("DOWNLOAD_THREAD_INFO","tag"+"=?",whereargs);
	}

	@Override
	public void insert2(String tag, int id, long finish) {
		if (TextUtils.isEmpty(tag))
			return;
		ContentValues cv = new ContentValues();
		cv.put("finished", finish);
		SQLiteDatabase db = openWritableDb();
		String whereClause = "tag" + " = ? and " + "id" + " = ? ";
		// The id is passed as text, so 3 becomes "3"; SQLite converts it to a number for the
		// comparison because the column has INTEGER affinity.
		String[] whereArgs = new String[] { tag, id+"" };
		db.update("DOWNLOAD_THREAD_INFO", cv, whereClause, whereArgs);
	}

	@Override
	public boolean exists(String tag, int threadId) {
		Cursor cursor = null;
		try{
			SQLiteDatabase db = openWritableDb();
			cursor = db.query("DOWNLOAD_THREAD_INFO", null,"id" +" = ? and "+
					"tag" +" = ?", new String[] { threadId+"", tag }, null, null, null);
			// Returns true as soon as one matching row exists; the finally block closes the cursor
			// on every path.
			if(cursor!=null)
			{
				if(cursor.moveToNext())
					return true;
			}
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return false;
	}

	@Override
	public List<ThreadInfo> query2(String tag) {
		Cursor cursor = null;
		// Returns one ThreadInfo per row in cursor order, an empty list when the tag has no rows,
		// or null if the query throws.
		try{
			List<ThreadInfo> query =new ArrayList<>();
			SQLiteDatabase db = openWritableDb();
			cursor = db.query("DOWNLOAD_THREAD_INFO", null,"tag" +" = ?", new String[] { tag }, null, null, null);
			if(cursor!=null)
				while(cursor.moveToNext()){
					query.add(cursorToInfo(cursor));
				}
			return query;
		}catch(Exception e){
			AppLog.e(TAG, "getThreadInfosByTag exception:" + e);
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return null;
	}
}
