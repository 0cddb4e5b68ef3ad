/*
 * Tells the user that the app named by the packagename extra may not be started, and offers to
 * uninstall it or leave. The label is looked up through the package manager; when none is found,
 * the activity goes straight to the home screen without showing a dialog. The dialog ignores
 * outside taps. Every way out (the uninstall result, Cancel or Back) ends in goHome, which opens
 * the launcher and finishes this activity.
 */
package com.zenraria.emmsdk.component.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

public class DisableUseAlertActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        String packageName = intent.getStringExtra("packagename");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Null when the package is not installed, which makes the isEmpty check below choose
        // goHome.
        final String appName = getAppLabel(this, packageName);
        NsLog.d("DisableUseAlertActivity",
                "packageName=" + packageName + "  appName=" + appName);
        if (!TextUtils.isEmpty(appName)) {
            showUninstallDialog(packageName, appName);
        } else {
            goHome();
        }

    }

    private void showUninstallDialog(final String packageName, final String appName) {
        DialogInterface.OnClickListener uninstallListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Uri packageURI = Uri.parse("package:" + packageName);
                // The auto-uninstall broadcast is sent before the system uninstall screen opens.
                // Request code 1 is never checked, because onActivityResult sends the user home
                // for any result.
                AppUtil.sendAutoUninstallAppBroadcast(DisableUseAlertActivity.this);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                startActivityForResult(uninstallIntent, 1);
            }
        };
        DialogInterface.OnClickListener enndialogcancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                goHome();
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.zenraria_emm_admin_notify)
                .setMessage(getString(R.string.zenraria_disable_startup_app, appName))
                .setPositiveButton(R.string.zenraria_btn_uninstall, uninstallListener)
                .setNegativeButton(R.string.zenraria_btn_cancel, enndialogcancelListener)
                .create();

        // setCancelable(false) stops Back from closing the dialog on its own, so this listener
        // handles it. Returning false leaves the key event unconsumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    goHome();
                }
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        finish();
    }

    /**
     * Returns the user-visible label of an installed package, or null when the package manager
     * does not know that name. Public and static, so it needs only a context.
     */
    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        String label = null;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            label = pm.getApplicationLabel(appInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            NsLog.e("DisableUseAlertActivity", "getProgramNameByPackageName e=" + e.getMessage());
            e.printStackTrace();
        }
        return label;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        goHome();
    }
}
