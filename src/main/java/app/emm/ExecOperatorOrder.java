/*
 * Runs a "next action" as a server request: NextActionInfo.excuteFlag is the function code. The
 * request data is copied (so later changes by the caller do not reach a queued request), completed
 * by RequestBuilder.fillParams (flow number, user id, client and protocol versions) and handed to
 * the task that sends that code and handles its reply: InitDeviceTask, SyncTask, LocationTask,
 * CircleOperTask, EraseConfirmTask and the other upload tasks, or RequestTask for every other code.
 * The tasks run one after another on a single background thread that has a Looper, because
 * several of them create a Handler on the thread they run on.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class ExecOperatorOrder {
	private static final String TAG = "ExecOperatorOrder";

	private static Handler worker = null;

	public static void execute(Context context, NextActionInfo nextActionInfo) {
		execute(context, nextActionInfo, null, null);
	}

	public static void execute(Context context, NextActionInfo nextActionInfo, RequestData requestData) {
		execute(context, nextActionInfo, requestData, null);
	}

	/**
	 * @param handler receives the messages of the tasks that report to one (3002, 3101, 3115,
	 *                16002); may be null
	 */
	public static void execute(Context context, NextActionInfo nextActionInfo, RequestData requestData,
							   Handler handler) {
		if (context == null || nextActionInfo == null) {
			return;
		}
		int code = nextActionInfo.excuteFlag;
		if (code <= 0) {
			NsLog.d(TAG, "no action to execute: " + code);
			return;
		}
		RequestData request = RequestBuilder.fillParams(context, nextActionInfo, copyOf(requestData));
		Runnable task = createTask(context, code, request, handler);
		NsLog.d(TAG, "execute " + code + " with " + task.getClass().getSimpleName());
		getWorker().post(task);
	}

	private static Runnable createTask(Context context, int code, RequestData request, Handler handler) {
		switch (code) {
			case 3101:
				return new InitDeviceTask(context, code, request, handler);
			case 3002:
			case 3003:
			case 3004:
			case 3006:
				return new SyncTask(context, code, request, handler);
			case 3005:
				return new LocationTask(context, code, request);
			case 3017:
				return new InOutFenceTask(context, code, request);
			case 3030:
				return new RemoteControlStatusUploader(context, code, request);
			case 3110:
				return new CircleOperTask(context, request);
			case 3115:
				// ClientUpgradeTask posts the upgrade offer to its handler and needs one.
				return new ClientUpgradeTask(context, code, request,
						handler != null ? handler : new Handler(Looper.getMainLooper()));
			case 3119:
				return new EraseConfirmTask(context, code, request);
			case 3120:
				return new ExceptionEraseTask(context, code, request);
			case 12001:
			case 12002:
				return new SmsCallUploadTask(context, code, request);
			case 12003:
				return new DataUsageUploadTask(context, code, request);
			case 12006:
				return new SandboxAppStatusUploadTask(context, code, request);
			case 16002:
				return new AppDemotionConfigTask(context, code, request, handler);
			default:
				// 3010, 3102, 3111 and 3333 get their extra handling there, every other code is
				// sent as it is; replies 91, 92 and 93 remove or wipe the device.
				return new RequestTask(context, code, request);
		}
	}

	private static RequestData copyOf(RequestData data) {
		if (data == null) {
			return new RequestData();
		}
		RequestData copy = new RequestData(data.contentValues != null
				? new ContentValues(data.contentValues) : new ContentValues());
		if (data.extras != null) {
			copy.extras.putAll(data.extras);
		}
		if (data.appWarnings != null) {
			copy.appWarnings.addAll(data.appWarnings);
		}
		return copy;
	}

	private static synchronized Handler getWorker() {
		if (worker == null) {
			HandlerThread thread = new HandlerThread(TAG);
			thread.start();
			worker = new Handler(thread.getLooper());
		}
		return worker;
	}
}
