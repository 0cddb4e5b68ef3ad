/*
 * Android 9 compatibility step run at SDK init. The SDK reaches hidden platform members by
 * reflection (Reflector, WifiApUtil, ...), and Android 9 answers the first such access of a
 * debuggable app with a "Detected problems with API compatibility" dialog. apply marks that
 * warning as already shown in the current ActivityThread, so the host app shows no dialog. Any
 * reflection failure is logged and leaves everything as it was.
 */
package app.emm;

import android.os.Build;

import com.zenraria.emmsdk.consts.NsLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Sdk28Compat {
    private static final String TAG = "Sdk28Compat";

    public static void apply() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object thread = current.invoke(null);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            if (thread != null) {
                shown.setBoolean(thread, true);
            }
        } catch (Throwable e) {
            NsLog.d(TAG, "hidden api warning not suppressed:" + e);
        }
    }
}
