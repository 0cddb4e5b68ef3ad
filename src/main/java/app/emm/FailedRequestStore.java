/*
 * Keeps requests that failed to send in a content-provider table and replays them later.
 * saveFailedRequest adds a row unless the command is in the skip set or the URL has no host.
 * resendFailedRequests starts a background task that reads all rows in ascending _id order and
 * resends each one through the path chosen by its stored protocol version. Only rows whose resend
 * succeeded are deleted. A static flag keeps a second resend from starting while one runs, and
 * clearAll drops every row.
 */
package app.emm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

import java.util.ArrayList;
import java.util.HashSet;

public class FailedRequestStore {
	private static final String tag = FailedRequestStore.class.getSimpleName();
	private static final HashSet<Integer> ignoredCommands = new HashSet<>();
	/**
	 * Set before the task is queued and cleared in onPostExecute or onCancelled, so a call made
	 * while a resend is under way returns without starting another.
	 */
	private static boolean resendRunning = false;
	private static FailedRequestStore instance = null;

	// Commands that are never stored for a later resend
	static {
		ignoredCommands.add(3001);
		ignoredCommands.add(3120);
		ignoredCommands.add(3115);
		ignoredCommands.add(3021);
		ignoredCommands.add(3022);
		ignoredCommands.add(3023);
		ignoredCommands.add(1001);
		ignoredCommands.add(1002);
		ignoredCommands.add(1003);
		ignoredCommands.add(1004);
		ignoredCommands.add(11002);
	}

	public FailedRequestStore() {
	}

	/**
	 * The selection is built by concatenating the int, so for recordId 7 it reads "_id=7".
	 */
	private void deleteRequest(int recordId) {
		EmmCore.getContext().getContentResolver()
				.delete(ProviderUris.requestFailUri, "_id=" + recordId, null);
	}

	public static FailedRequestStore getInstance() {
		if (instance == null) {
			synchronized (FailedRequestStore.class) {
				if (instance == null) {
					instance = new FailedRequestStore();
				}
			}
		}

		return instance;
	}

	/**
	 * Returns an empty list when the provider gives no cursor. On a read error it logs and returns
	 * the rows read so far. The cursor is closed in every case.
	 */
	private ArrayList<FailedRequest> loadFailedRequests() {
		ArrayList<FailedRequest> records = new ArrayList<>();
		Cursor cursor = null;
		try {
			ContentResolver e = EmmCore.getContext().getContentResolver();
			cursor = e.query(
					ProviderUris.requestFailUri,
					new String[]{
							"_id",                // 0
							"REQUEST_COMMAND", // 1
							"REQUEST_URL",        // 2
							"REQUEST_CONTENT",    // 3
							"REQUEST_PROTOCAL_VERSION"    // 4
					}, null, null, "_id ASC");
			if (cursor == null) {
				return records;
			}
			while (cursor.moveToNext()) {
				FailedRequest record = new FailedRequest();
				// These indexes follow the projection order above, so reordering the projection
				// means changing them too.
				record.Id = cursor.getInt(0);
				record.Command = cursor.getInt(1);
				record.Url = cursor.getString(2);
				record.Content = cursor.getString(3);
				record.ProtocolVersion = cursor.getString(4);
				records.add(record);
			}
		} catch (Exception e) {
			NsLog.i(tag, "[getRequestFailItems] exception:" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return records;
	}

	public void saveFailedRequest(int command, String url, String content,
								  String protocolVersion) {
		try {
			if (ignoredCommands.contains(command)) {
				return;
			}

			NsLog.d(tag, "insert request fail content,cmd:" + command
					+ ",url:" + url + "，content:" + content);
			// A URL with nothing between the scheme and the path is dropped, since the log reports
			// the server address as empty.
			if (url.trim().equals("https:///cgi-bin/dynamic_parser.cgi")) {
				NsLog.d(tag, "server address is empty,return");
				return;
			}

			ContentResolver e = EmmCore.getContext().getContentResolver();
			ContentValues v = new ContentValues();
			v.put("REQUEST_COMMAND", command);
			v.put("REQUEST_URL", url);
			v.put("REQUEST_CONTENT", content);
			v.put("REQUEST_PROTOCAL_VERSION", protocolVersion);
			e.insert(ProviderUris.requestFailUri, v);
		} catch (Exception e) {
			NsLog.e(tag, "[insertRequestFail] exception:" + e);
		}

	}

	public void clearAll() {
		try {
			NsLog.d(tag, "delete all data in databases");
			ContentResolver e = EmmCore.getContext().getContentResolver();
			e.delete(ProviderUris.requestFailUri, null, null);
		} catch (Exception e) {
			NsLog.e(tag, "exception:" + e);
		}

	}

	public void resendFailedRequests() {
		if (resendRunning) {
			NsLog.i(tag, "[resendRequestFailItems] already running..");
			return;
		}

		resendRunning = true;
		new ResendTask().execute(new Void[0]);
	}

	class ResendTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<FailedRequest> records = loadFailedRequests();
			AccountProcessor p = new AccountProcessor(EmmCore.getContext());

			boolean result = false;
			for (FailedRequest record : records) {
				result = false;
				NsLog.d(FailedRequestStore.tag,
						"send failed request again:" + record.Command + ",content:"
								+ record.Content);
				// Only "V1" and "V2" have a resend path; a row with any other version keeps result
				// false and so stays in the table.
				if (record.ProtocolVersion.equals("V1")) {
					NsLog.d(FailedRequestStore.tag, "first protocal version retry:");
					result = p.sendFailedRecord(record.Command, record.Content);
				} else if (record.ProtocolVersion.equals("V2")) {
					NsLog.d(FailedRequestStore.tag, "second protocal version retry:");
					HttpRequestSender sender = new HttpRequestSender(EmmCore
							.getContext());
					result = sender.sendFailRequest(record.Command, record.Url, record.Content);
				}

				// A failed resend leaves the row in place for the next run.
				if (result) {
					deleteRequest(record.Id);
				}
			}

			return null;
		}

		@Override
		protected void onCancelled(Void result) {
			resendRunning = false;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			resendRunning = false;
		}
	}

	class FailedRequest {
		public int Id;
		public int Command;
		public String Url;
		public String Content;
		public String ProtocolVersion;
	}
}
