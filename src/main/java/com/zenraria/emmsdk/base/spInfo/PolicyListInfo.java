/*
 * Preference record of the policy-list upload: the time at which the device last sent its list of
 * installed policies to the server (push command 25).
 */
package com.zenraria.emmsdk.base.spInfo;

public class PolicyListInfo extends SharedPrefsBase {

    public static void setUploadTime(String uploadTime) {
        sharedPrefs.putString("policy_list_upload_time", uploadTime);
    }
}
