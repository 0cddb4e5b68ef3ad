/*
 * Uploads the last stored location. It holds a partial wake lock and reads latitude and longitude
 * from LocationInfo. These go into the request's contentValues together with the last fix time and
 * address, and the request is sent for the given cmd. Any next action in the reply is executed.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import com.zenraria.emmsdk.base.spInfo.LocationInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class LocationTask implements Runnable {

	private Context context;
	private RequestData params;
	private int cmd;

	public LocationTask(Context context, int cmd, RequestData params) {
		this.context = context;
		this.params = params;
		this.cmd = cmd;
	}

	private void uploadLocation(String longitude, String latitude) {
		AccountProcessor processor = new AccountProcessor(this.context);
		ContentValues value = params.contentValues;
		// Writes into the caller's RequestData, so its contentValues keep these location keys
		// after the task has run.
		value.put("longitude_key", longitude);
		value.put("latitude_key", latitude);
		value.put("location_last_time", LocationInfo.getLocationLastTime());
		value.put("location_last_addr", LocationInfo.getLocationLastAddr());
		value.put("latitude_key", latitude);

		params.contentValues = value;
		// new Handler() binds to the current thread's Looper, so run must execute on a thread that
		// has one.
		ReplyInfo reply = processor.sendRequest(cmd, params, new Handler());
		if(reply != null && reply.nextActionInfo != null){
			NsLog.d("TaskLocation","nextAction =" + reply.nextActionInfo.excuteFlag);
			ExecOperatorOrder.execute(context,reply.nextActionInfo);
		}
	}

	@Override
	public void run() {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = null;
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LocationTask.class.getCanonicalName());
		// Not reference-counted, so the single release frees the lock no matter how often it was
		// acquired.
		wakeLock.setReferenceCounted(false);
		// The 60 000 ms timeout frees the lock on its own if the upload does not return.
		wakeLock.acquire(60 * 1000L);
		String latitude = LocationInfo.getLatitude();
		String longitude = LocationInfo.getLongitude();
		NsLog.d("Location33","android:[" +latitude +","+ longitude +"]");
		uploadLocation(longitude, latitude);
		wakeLock.release();
	}

}
