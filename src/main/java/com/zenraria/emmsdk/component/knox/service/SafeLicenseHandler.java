/*
 * Handles the result of a safe license injection reported by an IKnoxCreator. On a zero status it
 * reports and shows the result, marks the safe license as injected, and starts Knox license
 * injection if that has not yet succeeded. On any other status it only shows the error code.
 */
package com.zenraria.emmsdk.component.knox.service;

import android.content.Context;

import com.zenraria.emmsdk.base.spInfo.SafeStatusInfo;
import com.zenraria.emmsdk.consts.NsLog;

import app.emm.KnoxManager;

public class SafeLicenseHandler extends KnoxCreateHandler {

    public SafeLicenseHandler() {
        super(1);
    }

    @Override
    protected void processCreateRequest(Context context, IKnoxCreator creator) {
        boolean safeHasUpload = SafeStatusInfo.isSafeStatusUpload();
        int errorCode = creator.getStatus();
        // 0 表示 safe license 注入成功
        if (errorCode == 0) {
            NsLog.d(TAG, "收到safe license注入成功消息");
            // The status upload and the popup happen only while the stored upload flag reads
            // false, and this method never sets that flag itself.
            if (!safeHasUpload) {
                KnoxCreatorUtil.uploadKnoxStatus(context, 202);
                KnoxCreatorUtil.popKnoxInfo(context, KnoxManager.ProtectionType.SAFE, errorCode);
            }
            SafeStatusInfo.setSafeInjected(true);
            if (!SafeStatusInfo.isKnoxInjected()) {
                String knoxLicense = SafeStatusInfo.getKnoxLicense();
                NsLog.d(TAG, "knox license未注入成功,开始注入knox license");
                KnoxManager.injectLicense(knoxLicense);
            }
        } else {
            KnoxCreatorUtil.popKnoxInfo(context, KnoxManager.ProtectionType.SAFE, errorCode);
        }
    }

}
