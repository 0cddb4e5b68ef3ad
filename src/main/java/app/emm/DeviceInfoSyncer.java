/*
 * Keeps the client-side state that the device sync requests depend on. It hands RequestTask the
 * values those requests carry (the push token for 3010, the on-net and app strategy versions for
 * 3111), remembers the device facts last uploaded with a successful device update (3102) so that
 * needsSync can tell whether another upload is due, and tells the boot path whether this is a new
 * start of an enrolled device. isFeatureEnabled is true while the device is enrolled.
 */
package app.emm;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.spInfo.DeviceInfo;
import com.zenraria.emmsdk.base.spInfo.HpnsInfo;
import com.zenraria.emmsdk.base.spInfo.PushInfo2;
import com.zenraria.emmsdk.base.spInfo.StrategyInfo;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.emmsdk.consts.NsLog;

public class DeviceInfoSyncer {
	private static final String TAG = "DeviceInfoSyncer";

	/** Device facts sent with the last successful device update. */
	private static final String KEY_SYNCED_STATE = "device_info_synced_state";
	/** Start time (wall clock minus uptime) of the last boot handled. */
	private static final String KEY_LAST_BOOT = "device_info_last_boot";
	/** Two start times closer than this belong to the same boot. */
	private static final long BOOT_TOLERANCE_MS = 60 * 1000L;

	private static volatile DeviceInfoSyncer instance = null;

	private final Context context;

	private DeviceInfoSyncer(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static DeviceInfoSyncer getInstance(Context context) {
		if (instance == null) {
			synchronized (DeviceInfoSyncer.class) {
				if (instance == null) {
					instance = new DeviceInfoSyncer(context);
				}
			}
		}
		return instance;
	}

	private SharedPreferenceUtil prefs() {
		SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
		prefs.init(context);
		return prefs;
	}

	/** The push token to upload with 3010. */
	public String getToken() {
		return HpnsInfo.getHpnsToken();
	}

	/** Version of the on-net strategy held now, sent as the CircleOpero key with 3111. */
	public String getOnnetConfig() {
		return StrategyInfo.getStrategyVersion("onnet");
	}

	/** Version of the app strategy held now, sent as the AppliStra key with 3111. */
	public String getConfigText() {
		return StrategyInfo.getAppliStrategyVersion();
	}

	/** The server has the push token: the push status goes back to its initial value. */
	public void resetStatus() {
		HpnsInfo.setHpnsStatus(0);
	}

	/** A device update (3102) succeeded: the facts it carried count as synced. */
	public void syncAll() {
		String state = currentState();
		prefs().putString(KEY_SYNCED_STATE, state);
		NsLog.d(TAG, "device state synced");
	}

	/** True when the device facts differ from those of the last successful device update. */
	public boolean needsSync() {
		String synced = prefs().getString(KEY_SYNCED_STATE);
		return TextUtils.isEmpty(synced) || !synced.equals(currentState());
	}

	/** The Android push type the server assigned at enrollment. */
	public int getRetryCount() {
		return PushInfo2.getAndroidPushType();
	}

	/** True while the device is enrolled. */
	public boolean isFeatureEnabled() {
		return DeviceInfo.isRegisterDeviceComplete();
	}

	/**
	 * Compares a stored value with the current one. An empty stored value means nothing is bound
	 * yet (or the SIM check is in update mode), so it is no change; a bound value against another
	 * or an empty one is.
	 */
	public boolean isStringChanged(String old, String cur) {
		if (TextUtils.isEmpty(old)) {
			return false;
		}
		return !TextUtils.equals(old, cur);
	}

	/**
	 * True when the device is enrolled and this start has not been handled yet; the start time is
	 * recorded, so a repeated boot broadcast of the same start gives false.
	 */
	public boolean checkDeviceChange() {
		if (!isFeatureEnabled()) {
			return false;
		}
		long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
		SharedPreferenceUtil prefs = prefs();
		long lastBoot = prefs.getLong(KEY_LAST_BOOT);
		if (lastBoot != 0L && Math.abs(bootTime - lastBoot) < BOOT_TOLERANCE_MS) {
			return false;
		}
		prefs.putLong(KEY_LAST_BOOT, bootTime);
		return true;
	}

	private String currentState() {
		return DeviceUtil.getImsi(context) + "|" + DeviceUtil.getIpAddress() + "|"
				+ DeviceUtil.getSdTotalSize(context) + "|" + DevicePaths.osVersion;
	}
}
