/*
 * Broadcast receiver that dispatches on four sandbox actions. A config update stores the sender's
 * login id, common name and phone number, then saves and applies the config on a new thread. A
 * phone-number update stores the number and reloads and executes the policy. A clear action wipes
 * the local config and the share URLs. A share-URL action strips square brackets from the list and
 * saves it on a new thread. Any other action is ignored.
 */
package app.emm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class SandboxConfigReceiver extends BroadcastReceiver {
    private static final String TAG = "SandboxConfigReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        SecureLog.debug(TAG, "===onReceive===action:" + action);

        // getStringExtra yields null for a missing extra, and that null is passed on to put as it
        // is.
        if ("com.zenraria.sandbox.config".equals(action)) {
            //更新最新的策略
            final String sandboxConfig = intent.getStringExtra("KEY_SANDBOX_CONFIG");
            String loginId = intent.getStringExtra("loginId");
            String commonName = intent.getStringExtra("commonName");
            String userProfilePhoneNum = intent.getStringExtra("user_profile_phone_num");

            SandboxPreferences.getInstance().put("login_id", loginId);
            SandboxPreferences.getInstance().put("common_name_key", commonName);
            SandboxPreferences.getInstance().put("sandbox_user_profile_num", userProfilePhoneNum);

            SecureLog.debug(TAG, "===onReceive===sandboxConfig:" + sandboxConfig +
                    " user_profile_phone_num = " + userProfilePhoneNum +
                    " loginId = " + loginId + " commonName = " + commonName);

            // Saving runs before executeConfig on the same worker thread, so the config is stored
            // before it is applied, and the work stays off onReceive, which runs on the main
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ConfigManager.saveConfigToLocal(context, sandboxConfig);
                    ConfigManager.executeConfig(sandboxConfig, false);
                }
            }).start();
        } else if ("com.zenraria.sandbox.phone.last.num".equals(action)) {
            String userProfilePhoneNum = intent.getStringExtra("user_profile_phone_num");
            SandboxPreferences.getInstance().put("sandbox_user_profile_num", userProfilePhoneNum);
            SecureLog.debug(TAG, "===onReceive===:userProfilePhoneNum==" + userProfilePhoneNum);

            // Unlike the config action, this reload runs directly inside onReceive.
            ConfigManager.loadPolicyAndExecute(context);
        } else if ("com.zenraria.sandbox.clear.local.config".equals(action)) {
            //收到清空设备配置的广播时候，执行清除本地配置的操作
            ConfigManager.clearLocalConfig(context);
            ConfigManager.clearLocalShareUrls(context);
        }else if ("com.zenraria.sandbox.share_urls".equals(action)) {
            final String stringExtra = intent.getStringExtra("KEY_SENSITIVE_URLS");
            new Thread(new Runnable() {
                @Override
                public void run() {
                        // Only the bracket characters are removed, so text like ["a","b"] is
                        // stored as "a","b" with its quotes and commas kept; empty or missing text
                        // saves nothing.
                        if(!TextUtils.isEmpty(stringExtra)){
                            String urls = stringExtra.replace("[","");
                            urls = urls.replace("]","");
                            ConfigManager.saveShareUrlsToLocal(context,urls);
                        }
                }
            }).start();
        }
    }
}
