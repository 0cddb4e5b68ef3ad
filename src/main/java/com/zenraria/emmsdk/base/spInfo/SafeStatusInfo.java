/*
 * Tracks Safe and Knox status in preferences: licenses, whether Knox creation ran, whether Knox
 * was removed, and whether each status was uploaded or injected. Every flag defaults to false when
 * its key is missing. resetAllStatus clears the injection, removal and upload flags together and
 * leaves the licenses and knox_create_executed unchanged.
 */
package com.zenraria.emmsdk.base.spInfo;

import com.zenraria.emmsdk.consts.NsLog;

/**
 * Status for Safe and Knox, kept at one place.
 */
public final class SafeStatusInfo extends SharedPrefsBase {
    /**
     * Log tag used by resetAllStatus.
     */
    private static final String TAG = "i";

    /**
     * License of safe
     */
    public static void setSafeLicense(final String license) {
        sharedPrefs.putString("safe_license", license);
    }

    public static String getSafeLicense() {
        return sharedPrefs.getString("safe_license");
    }

    /**
     * License of knox
     */
    public static void setKnoxLicense(final String license) {
        sharedPrefs.putString("knox_license", license);
    }

    public static String getKnoxLicense() {
        return sharedPrefs.getString("knox_license");
    }

    /**
     * Whether create knox container has executed.
     */
    public static void setKnoxCreateExecuted(final boolean hasInjected) {
        // The value is written to knox_create_executed and read back by isKnoxCreateExecuted.
        sharedPrefs.putBoolean("knox_create_executed", hasInjected);
    }

    public static boolean isKnoxCreateExecuted() {
        return sharedPrefs.getBoolean("knox_create_executed", false);
    }

    /**
     * Whether knox has removed
     */
    public static void setKnoxRemoved(final boolean hasRemoved) {
        sharedPrefs.putBoolean("knox_removed", hasRemoved);
    }

    public static boolean isKnoxRemoved() {
        return sharedPrefs.getBoolean("knox_removed", false);
    }

    /**
     * Whether emm status of safe uploaded to server.
     */
    public static void setSafeStatusUpload(final boolean done) {
        sharedPrefs.putBoolean("safe_status_upload", done);
    }

    public static boolean isSafeStatusUpload() {
        return sharedPrefs.getBoolean("safe_status_upload", false);
    }

    /**
     * Whether emm status of knox uploaded to server.
     */
    public static void setKnoxStatusUpload(final boolean done) {
        sharedPrefs.putBoolean("knox_status_upload", done);
    }

    public static boolean isKnoxStatusUpload() {
        return sharedPrefs.getBoolean("knox_status_upload", false);
    }

    /**
     * Whether status of knox container uploaded to server.
     */
    public static void setKnoxContainerStatusUpload(final boolean done) {
        // This class has no getter for knox_container_status_upload; resetAllStatus clears it.
        sharedPrefs.putBoolean("knox_container_status_upload", done);
    }

    /**
     * Whether knox has been injected
     */
    public static void setKnoxInjected(final boolean done) {
        sharedPrefs.putBoolean("knox_injected", done);
    }

    public static boolean isKnoxInjected() {
        return sharedPrefs.getBoolean("knox_injected", false);
    }

    /**
     * Whether safe has been injected
     */
    public static void setSafeInjected(final boolean done) {
        sharedPrefs.putBoolean("safe_injected", done);
    }

    public static boolean isSafeInjected() {
        return sharedPrefs.getBoolean("safe_injected", false);
    }

    /**
     * Afterwards every is* check here returns false except isKnoxCreateExecuted, which keeps its
     * stored value; both licenses are untouched.
     */
    public static void resetAllStatus() {
        NsLog.d(TAG, "resetAllStatus");
        setSafeInjected(false);
        setKnoxInjected(false);

        setKnoxRemoved(false);

        setSafeStatusUpload(false);
        setKnoxStatusUpload(false);
        setKnoxContainerStatusUpload(false);
    }
}
