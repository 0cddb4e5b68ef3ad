/*
 * Holds a process-wide flag for whether screenshots are allowed. When the flag is off, FLAG_SECURE
 * is added to activity windows. setEnable stores the flag and reapplies it to H.finalActivity on
 * that activity's UI thread.
 */
package com.zenraria.sandbox.jni;

import android.app.Activity;
import android.view.WindowManager;

import com.zenraria.sandboxImpl.jni.H;

import app.emm.SecureLog;

public class ScreenshotGuard {
    private static boolean enabled = true;

    public static void setEnable(boolean enable) {
        SecureLog.debug("Screenshot","setEnable: " + enable);
        final boolean reenabled = enable && !enabled;
        enabled = enable;
        SecureLog.debug("Screenshot"," H.finalActivity = " + H.finalActivity);
        Activity finalActivity = H.finalActivity;
        if(finalActivity != null){
            // Window flags are changed on the UI thread, which is why runOnUiThread is used. The
            // Runnable reads H.finalActivity again at the moment it runs.
            finalActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Re-enabling clears the FLAG_SECURE that an earlier disable added.
                    if (reenabled) {
                        H.finalActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                    setWindowFlags(H.finalActivity);
                }
            });
        }
    }

    public static boolean isEnable() {
        SecureLog.debug("Screenshot","isEnable: " + enabled);
        return enabled;
    }

    private static void addFlagSecure(Object activityObj){
        if(activityObj instanceof Activity){
            try {
                ((Activity)activityObj).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setWindowFlags(Activity activity){
        SecureLog.debug("Screenshot","setWindowFlags: " + activity.getLocalClassName() + " - " + ScreenshotGuard.isEnable());
        // Only a false flag adds FLAG_SECURE. A true flag leaves the window flags as they are.
        if(!isEnable()){
            addFlagSecure(activity);
        }
    }
}
