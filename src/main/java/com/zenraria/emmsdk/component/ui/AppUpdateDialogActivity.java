/*
 * Shows a non-cancellable notice that an app needs updating and, on confirmation, may open the
 * install flow for it. The app id, package name and version code come from the launching intent.
 * The app name is stored in shared preferences when the caller is pushExeUtil and is then always
 * read back from there, so other callers show the last name stored. The OK button reads domainType
 * and two install flags from preferences and starts the install activity only when domainType is 2
 * and both flags are true. The activity finishes either way.
 */
package com.zenraria.emmsdk.component.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

public class AppUpdateDialogActivity extends Activity {
  private SharedPreferenceUtil prefs;
  private String appId;
  private String appName;
  private String packageName;
  private int versionCode;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    prefs = SharedPreferenceUtil.getInstance();
    Intent intent = getIntent();
    appId = getIntent().getStringExtra("id");
    packageName = intent.getStringExtra("packageName");
    versionCode = getIntent().getIntExtra("versionCode", 0);
    if (intent.getStringExtra("where").equals("pushExeUtil")) {
      appName = intent.getStringExtra("appName");
      prefs.putString("appName", appName);
    }
    appName = prefs.getString("appName");
    showInstallDialog();
  }

  private  void showInstallDialog() {
    NsLog.d("AppUpdateDialogActivity", "showInstallDialog");
    AlertDialog dialog = new AlertDialog.Builder(this)
        .setTitle(R.string.zenraria_emm_admin_notify)
        .setMessage(String.format(getResources().getString(R.string.zenraria_update_app_dialog),
            appName))
        .setPositiveButton(R.string.zenraria_btn_ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            int domainType = prefs.getInt2("domainType");
            // Hard-coded true, so the inner check always passes and only domainType and the two
            // flags decide.
            boolean isNoUemContainerApp = true;
            boolean isNeedInstall = prefs.getBoolean("isNeedInstall", false);
            boolean isNeedUnInstall = prefs.getBoolean("isNeedUnInstall", false);
            boolean pushIsInstall = prefs.getBoolean("push_isInstall", false);
            NsLog.d("AppUpdateDialogActivity", "domainType: " + domainType
                + "；isNoUemContainerApp:" + isNoUemContainerApp + "；isNeedInstall:" + isNeedInstall
                + "；pushIsInstall:" + pushIsInstall
            );
            if (domainType == 2) {
              // 非容器应用安装
              if ( isNoUemContainerApp) {
                if (isNeedInstall && pushIsInstall) {
                  NsLog.d("AppUpdateDialogActivity", "application -----------need install ");
                  AppUtil.popAppInstallActivity(AppUpdateDialogActivity.this, appId,
                      packageName, versionCode);
                }
              }
            }
            AppUpdateDialogActivity.this.finish();
          }
        })
        .create();
    // Neither outside taps nor Back dismiss the dialog, so the only exit is the OK button, which
    // always finishes the activity.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.show();
  }


}
