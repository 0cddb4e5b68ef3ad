/*
 * Reads the global airplane-mode setting. It also holds a self-rescheduling task on a Handler
 * bound to the main looper.
 */
package app.emm;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.spInfo.LocationInfo;
import com.zenraria.emmsdk.business.EmmCore;

public class AirplaneModeChecker {
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable activationCheckTask = new Runnable() {
        @Override
        public void run() {
            Boolean isActivated = EmmSDK.getActivationManager().isActivate();

            long locationTimeInterval = 0L;
            String locationTimeIntervalString = LocationInfo.getLocationTimeInterval();
            if (!TextUtils.isEmpty(locationTimeIntervalString)) {
                // The interval is in minutes. For example, "10" gives 10*60*1000 = 600000 ms
                // between runs, while an empty or non-positive value falls back to 300000 ms (5
                // minutes).
                locationTimeInterval = Long.valueOf(locationTimeIntervalString).longValue();
            }
            isActivated.booleanValue();
            // Each run posts the task again, so once posted it keeps repeating until it is removed
            // from the handler.
            handler.postDelayed(activationCheckTask,locationTimeInterval > 0 ? (locationTimeInterval * 60 * 1000) : 5*60*1000);
        }
    };


    @TargetApi(17)
    public static boolean isAirplaneModeOn() {
        boolean enabled = false;
        try {
            // Settings.Global exists from API 17, matching the annotation. Any Throwable, such as
            // a missing setting, leaves the result false.
            enabled = Settings.Global.getInt(EmmCore.getContext().getContentResolver(),
                    "airplane_mode_on") == 1;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return enabled;
    }

}
