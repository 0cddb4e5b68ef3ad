/*
 * Handles Knox license injection results (request type 2). Status 0 marks Knox as injected and
 * creates the container two seconds later, while any other status is passed to popKnoxInfo.
 */
package com.zenraria.emmsdk.component.knox.service;

import android.content.Context;

import com.zenraria.emmsdk.base.spInfo.SafeStatusInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.Timer;
import java.util.TimerTask;

import app.emm.KnoxManager;

public class KnoxLicenseHandler extends KnoxCreateHandler {

    public KnoxLicenseHandler() {
        super(knox_license_inject_request);
    }

    @Override
    protected void processCreateRequest(final Context context, IKnoxCreator creator) {
        boolean statusUpload = SafeStatusInfo.isKnoxStatusUpload();
        int status = creator.getStatus();
        if (status == 0) {
            NsLog.d(TAG, "收到knox license注入成功消息,开始创建容器");
            // The 203 upload and the notice are skipped when a Knox status upload is already
            // recorded.
            if (!statusUpload) {
                KnoxCreatorUtil.uploadKnoxStatus(context, 203);
                //上报
                KnoxCreatorUtil.popKnoxInfo(
                    context, KnoxManager.ProtectionType.KNOX, status);
            }
            SafeStatusInfo.setKnoxInjected(true);

            // A one-shot Timer runs createContainer after 2000 ms on its own thread; cancelling
            // the timer inside the task lets that thread end.
            final Timer timer = new Timer();
            timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        KnoxManager.createContainer();
                        cancel();
                        timer.cancel();
                    }
                }, 2000);

        } else {
            KnoxCreatorUtil
                .popKnoxInfo(context, KnoxManager.ProtectionType.KNOX, status);
        }
    }
}
