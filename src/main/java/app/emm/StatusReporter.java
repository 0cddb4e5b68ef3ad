/*
 * Keeps push results that could not be sent to the server, so they are not lost when the upload
 * queue of PushExecuteService goes away. reportStatus stores the result in the replay table
 * (REPLAY_INFO: flow number, command, result), one row per flow number. replayPending hands every
 * stored result back to PushExecuteService as a result upload marked replay_fail; once such a
 * replayed result has been sent, PushExecuteService calls reportFlowNum, which removes the row.
 */
package app.emm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;
import com.zenraria.emmsdk.service.PushExecuteService;

import java.util.ArrayList;
import java.util.List;

public class StatusReporter {
	private static final String TAG = "StatusReporter";

	private static final String COLUMN_FLOW_NUM = "FLOW_NUM";
	private static final String COLUMN_CMD = "CMD";
	private static final String COLUMN_RESULT = "RESULT";

	private final Context context;

	public StatusReporter(Context context) {
		this.context = context;
	}

	/**
	 * Stores a push result whose upload failed, replacing an earlier row of the same flow number.
	 */
	public void reportStatus(PushExecuteService.PushStatusEntry entry) {
		if (entry == null) {
			return;
		}
		try {
			ContentResolver resolver = context.getContentResolver();
			deleteFlowNum(resolver, entry.flowNum);
			ContentValues values = new ContentValues();
			values.put(COLUMN_FLOW_NUM, entry.flowNum);
			values.put(COLUMN_CMD, entry.cmd);
			values.put(COLUMN_RESULT, entry.result);
			resolver.insert(ProviderUris.replayInfoUri, values);
			NsLog.d(TAG, "push result kept for replay: " + entry.flowNum + "," + entry.cmd + "," + entry.result);
		} catch (Exception e) {
			NsLog.e(TAG, "reportStatus exception:" + e);
		}
	}

	/**
	 * A replayed push result reached the server: its stored row is removed.
	 */
	public void reportFlowNum(String flowNum) {
		try {
			int count = deleteFlowNum(context.getContentResolver(), flowNum);
			NsLog.d(TAG, "replayed push result delivered: " + flowNum + ", rows removed:" + count);
		} catch (Exception e) {
			NsLog.e(TAG, "reportFlowNum exception:" + e);
		}
	}

	/**
	 * Queues every stored push result for upload again, oldest first.
	 */
	public void replayPending() {
		List<PushExecuteService.PushStatusEntry> pending = new ArrayList<PushExecuteService.PushStatusEntry>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ProviderUris.replayInfoUri,
					new String[]{COLUMN_FLOW_NUM, COLUMN_CMD, COLUMN_RESULT}, null, null, "_id ASC");
			while (cursor != null && cursor.moveToNext()) {
				PushExecuteService.PushStatusEntry entry = new PushExecuteService.PushStatusEntry();
				entry.flowNum = cursor.getString(0);
				entry.cmd = cursor.getInt(1);
				entry.result = cursor.getInt(2);
				entry.replayFail = true;
				pending.add(entry);
			}
		} catch (Exception e) {
			NsLog.e(TAG, "replayPending exception:" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		NsLog.d(TAG, "push results to replay: " + pending.size());
		for (PushExecuteService.PushStatusEntry entry : pending) {
			Intent service = new Intent(context, PushExecuteService.class);
			service.putExtra("action", 2);
			service.putExtra("flowNum", entry.flowNum);
			service.putExtra("cmd", entry.cmd);
			service.putExtra("result", entry.result);
			service.putExtra("replay_fail", true);
			context.startService(service);
		}
	}

	private int deleteFlowNum(ContentResolver resolver, String flowNum) {
		if (flowNum == null) {
			return resolver.delete(ProviderUris.replayInfoUri, COLUMN_FLOW_NUM + " IS NULL", null);
		}
		return resolver.delete(ProviderUris.replayInfoUri, COLUMN_FLOW_NUM + "=?", new String[]{flowNum});
	}
}
