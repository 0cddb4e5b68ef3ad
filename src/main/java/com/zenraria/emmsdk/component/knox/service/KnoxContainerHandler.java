/*
 * Handles container creation results (request type 3) in the handler chain. It reports selected
 * statuses on a background thread and always passes the original status to popKnoxInfo.
 */
package com.zenraria.emmsdk.component.knox.service;

import android.content.Context;

import app.emm.KnoxManager;

public class KnoxContainerHandler extends KnoxCreateHandler {

    public KnoxContainerHandler() {
        super(knox_container_create_request);
    }

    private void sendContainerStatus(final Context context, final int status) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                KnoxManager.reportContainerStatus(context, status);
            }
        }).start();
    }

    @Override
    protected void processCreateRequest(Context context, IKnoxCreator creator) {
        int status = creator.getStatus();
        // Codes 101, 201 and 501 are reported unchanged, and other codes are not reported at all.
        // For 401 the report says 101, while popKnoxInfo below still gets 401.
        if (status == 101 || status == 201) {
            sendContainerStatus(context, status);
        } else if (status == 401) {
            // 401 is reported as 101
            sendContainerStatus(context, 101);
        } else if (status == 501) {
            sendContainerStatus(context, status);
        }
        KnoxCreatorUtil.popKnoxInfo(context, KnoxManager.ProtectionType.KNOXCONTAINER, status);
    }
}
