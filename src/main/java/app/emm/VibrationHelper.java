/*
 * Plays a short double vibration when the app holds the vibrate permission, and does nothing
 * otherwise.
 */
package app.emm;

import android.content.Context;
import android.os.Vibrator;

import com.zenraria.permission.Permissions;

public class VibrationHelper {

    public static final void vibrate2(Context context) {
        if(Permissions.hasPermissions(context, "android.permission.VIBRATE")){
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // 静止0毫秒 震动100毫秒 静止100毫秒 震动100毫秒
            long[] pattern = { 0, 100, 100, 100 };
            // A repeat index of -1 plays the pattern once instead of looping it.
            vibrator.vibrate(pattern, -1);
        }
    }

}
