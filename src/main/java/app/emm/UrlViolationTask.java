/*
 * Sends one request through AccountProcessor on the running thread and only logs the outcome. A
 * replayInfoModel whose result is 1 counts as success; anything else, including a missing model,
 * is logged as failure. A null reply logs nothing. There is no retry and no result is returned.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zenraria.emmsdk.base.model.ReplayInfoModel;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class UrlViolationTask implements Runnable {
	private static final String TAG = UrlViolationTask.class.getSimpleName();

	private Context context;
	private int taskType;
	private RequestData requestInfo;

	public UrlViolationTask(Context context, int taskType, RequestData info) {
		this.context = context;
		this.taskType = taskType;
		this.requestInfo = info;
	}

	@Override
	public void run() {
		ReplyInfo replyInfo = null;
		AccountProcessor processor = new AccountProcessor(this.context);
		replyInfo = processor.sendCommand(taskType, requestInfo,(Handler) null);
		if (replyInfo != null) {
			// Exceptions while reading the reply are logged with their stack trace rather than
			// thrown out of run.
			try {
				ReplayInfoModel replayInfoModel = replyInfo.replayInfoModel;
				if (replayInfoModel!=null && replayInfoModel.result == 1) {
					NsLog.d(TAG, "upload url violation log success");
				} else {
					NsLog.d(TAG, "upload url violation log fail");
				}
			} catch (Exception e) {
				NsLog.e(TAG, "error msg " + e.getMessage() + "******" + Log.getStackTraceString(e));
			}
		}

	}

}
