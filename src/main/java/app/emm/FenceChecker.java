/*
 * Gives one entry point for geo, time and mixed fence checks. Each method builds a fresh checker
 * of the matching kind with the stored context. It calls onEnter when no flow number is given and
 * processFence with the flow number otherwise. Every exception is logged and swallowed, so callers
 * get no failure signal, and no checker state survives between calls.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

public class FenceChecker {
    private static final String TAG = "b2";

    private Context context;

    public FenceChecker(Context context) {
        this.context = context;
    }

    public void checkGeoFence() {
        try {
            new FenceChecker2(context).onEnter();
        } catch (Exception e) {
            NsLog.d(TAG, "checkGeoFence error,exception info:" + e);
        }
    }

    /**
     * flowNum is passed through unchecked and also appears in the failure log line.
     */
    public void checkGeoFence(String flowNum) {
        try {
            new FenceChecker2(context).processFence(flowNum);
        } catch (Exception e) {
            NsLog.d(TAG, "checkGeoFence error,flowNum:" + flowNum + ",exception info:" + e);
        }
    }

    public void checkTimeFence() {
        try {
            new FenceChecker4(context).onEnter();
        } catch (Exception e) {
            NsLog.d(TAG, "checkTimeFence error,exception info:" + e);
        }
    }

    public void checkTimeFence(String flowNum) {
        try {
            new FenceChecker4(context).processFence(flowNum);
        } catch (Exception e) {
            NsLog.d(TAG, "checkTimeFence error,flowNum:" + flowNum + ",exception info:" + e);
        }
    }

    public void checkMixFence() {
        try {
            new FenceChecker3(context).onEnter();
        } catch (Exception e) {
            NsLog.d(TAG, "checkMixFence error,exception info:" + e);
        }
    }

    public void checkMixFence(String flowNum) {
        try {
            new FenceChecker3(context).processFence(flowNum);
        } catch (Exception e) {
            NsLog.d(TAG, "checkMixFence error,flowNum:" + flowNum + ",exception info:" + e);
        }
    }

}
