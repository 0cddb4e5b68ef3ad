/*
 * Reacts to screen broadcasts. On screen-on it asks KeyguardManager whether the lock screen is
 * still up. Only when no lock is showing does it reschedule the shell install, show forced-install
 * tips and queue a fence detection task on OperatorThread. User-present hands off to
 * StartupReceiver.gotoEmptyActivity2, and screen-off is only logged.
 */
package com.zenraria.emmsdk.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

import app.emm.EmmShellUtil;
import app.emm.FenceDetectTask;
import app.emm.OperatorThread;

/**
 * 手机锁屏和解屏的广播接收器
 */
public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // compareTo returning 0 means the strings are equal; a null action would throw here before
        // any branch runs.
        if(action.compareTo(Intent.ACTION_SCREEN_ON) == 0){//屏幕开启
            NsLog.d("ScreenReceiver", "ACTION_SCREEN_ON");
            onScreenOn(context);
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // True while the lock screen still needs input, so the screen is lit but not yet
            // unlocked; the unlock work waits for the other branch.
            if(km.inKeyguardRestrictedInputMode()){// 锁屏状态
                NsLog.d("ScreenReceiver", "屏幕点亮");
            }else{// 无锁屏状态
                NsLog.d("ScreenReceiver", "屏幕解锁");
                EmmShellUtil.scheduleInstall();
                AppUtil.forceAppInstallTip(context);
                OperatorThread.post(new FenceDetectTask(context));
            }
        }else if(action.compareTo(Intent.ACTION_SCREEN_OFF) == 0){
            NsLog.d("ScreenReceiver", "ACTION_SCREEN_OFF");
        } else if ( action.equals(Intent.ACTION_USER_PRESENT)) {
            NsLog.d("ScreenReceiver","屏幕解锁，进入桌面");
            StartupReceiver.gotoEmptyActivity2(context);
        }
    }

    /**
     * Empty body, called before the keyguard check on every screen-on.
     */
    private void onScreenOn(Context context) {

    }


}
