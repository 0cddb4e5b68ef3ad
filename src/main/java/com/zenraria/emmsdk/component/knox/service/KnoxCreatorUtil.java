/*
 * Compares license values passed in by the caller with the stored injection state, registers or
 * injects licenses when needed, and reports statuses. popKnoxInfo and uploadKnoxStatus each start
 * a new thread per call, so the checks return without waiting for KnoxManager.
 */
package com.zenraria.emmsdk.component.knox.service;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.spInfo.SafeStatusInfo;
import com.zenraria.emmsdk.consts.NsLog;

import app.emm.KnoxManager;
import app.emm.SafeUtil;

public class KnoxCreatorUtil {
    private static String TAG = KnoxCreatorUtil.class.getSimpleName();

    public static void checkSafeStatus(Context context, String passedSafeLicense) {
        // An empty or null license returns before any status is read or uploaded.
        if (TextUtils.isEmpty(passedSafeLicense)) {
            NsLog.d(TAG, "current knox passedSafeLicense license empty,return");
            return;
        }

        boolean safeInjected = SafeStatusInfo.isSafeInjected();
        NsLog.d(TAG, "safe license是否已注入成功:" + safeInjected);

        // When already injected, 202 is uploaded on every check, and the license is registered
        // again only if it differs from the stored one; a stored null never equals a passed value,
        // so it forces registration.
        if (safeInjected) {
            uploadKnoxStatus(context, 202);

            String currentSafeLicense = SafeStatusInfo.getSafeLicense();

            if (passedSafeLicense.equals(currentSafeLicense)) {
                NsLog.d(
                    TAG, "safe license已注入成功,当前license与上次license一致,"
                        + "无需重新注入safe license");
            } else {
                if (!TextUtils.isEmpty(passedSafeLicense)) {
                    NsLog.d(TAG, "safe license已注入成功,但当前license与上次license不一致,"
                        + "需重新注入safe license");
                    SafeUtil.registerLicense(context, passedSafeLicense);
                }
            }
        } else {
            if (!TextUtils.isEmpty(passedSafeLicense)) {
                NsLog.d(TAG, "safe license未注入成功,开始注入safe license,");
                SafeUtil.registerLicense(context, passedSafeLicense);
            }
        }
    }

    public static void checkKnoxLicenseStatus(Context context, String passedKnoxLicense) {
        if (TextUtils.isEmpty(passedKnoxLicense)) {
            NsLog.d(TAG, "current knox license empty,return");
            return;
        }
        boolean knoxInjected = SafeStatusInfo.isKnoxInjected();
        NsLog.d(TAG, "knox license是否已注入成功:" + knoxInjected);

        boolean safeInjected = SafeStatusInfo.isSafeInjected();
        String currentKnoxLicense = SafeStatusInfo.getKnoxLicense();

        // This branch follows checkSafeStatus, uploading 203 instead of 202; the difference lies
        // in the not-injected branch.
        if (knoxInjected) {
            uploadKnoxStatus(context, 203);
            if (passedKnoxLicense.equals(currentKnoxLicense)) {
                NsLog.d(TAG,
                    "knox license已注入成功,当前license与上次license一致,"
                        + "无需重新注入knox license");
            } else {
                if (!TextUtils.isEmpty(passedKnoxLicense)) {
                    NsLog.d(TAG,
                        "knox license已注入成功,但当前license与上次license不一致,"
                            + "需重新注入knox license");
                    KnoxManager.injectLicense(passedKnoxLicense);
                }
            }

        } else {
            // Without Knox injection, a license is injected only once safe injection is done and
            // the passed license differs from the stored one. If the same license is stored but
            // not injected, nothing is retried here.
            if (safeInjected && !passedKnoxLicense.equals(currentKnoxLicense)) {
                NsLog.d(TAG, "knox license未注入成功,开始注入knox license");
                KnoxManager.injectLicense(passedKnoxLicense);
            }
        }

        //重新上报容器状态
        if (!TextUtils.isEmpty(passedKnoxLicense)) {
            // Statuses 101 and 501 are uploaded again on each check; other container statuses are
            // not.
            int containerStatus = KnoxManager.getContainerStatus();
            if (containerStatus == 101 || containerStatus == 501) {
                uploadKnoxStatus(context, containerStatus);
            }
        }
    }

    public static void popKnoxInfo(final Context context, final KnoxManager.ProtectionType
        errorTypeEnums,
        final int errorCode) {
        // Runs on a fresh thread, so the caller neither waits for handleEvent nor sees an
        // exception it throws.
        Thread thread = new Thread() {
            @Override
            public void run() {
                KnoxManager.handleEvent(context, errorTypeEnums, errorCode);
            }
        };
        thread.start();
    }

    public static void uploadKnoxStatus(final Context context, final int containerStatus) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                KnoxManager.reportContainerStatus(context, containerStatus);
            }
        };
        thread.start();
    }
}
