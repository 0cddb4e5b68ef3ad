/*
 * Shows a non-cancellable notice asking the user either to turn off airplane mode or to turn on
 * location services, chosen by whether airplane mode is on when the dialog is built. Pressing OK
 * opens the matching system settings screen in a new task and then finishes this activity. That is
 * its only exit, since Back is ignored.
 */
package com.zenraria.emmsdk.component.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.zenraria.emmsdk.R;

import app.emm.AirplaneModeChecker;

/**
 * @Description: 打开GPS界面
 */
public class OpenGpsActivity extends Activity {


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    showGpsDialog();
  }

  /**
   * Holds the chosen message so the OK handler opens the settings screen that matches the text
   * shown.
   */
  private int messageResId = 0;

  private void showGpsDialog() {
    messageResId = AirplaneModeChecker.isAirplaneModeOn()
        ? R.string.zenraria_close_airplan_mode
        : R.string.zenraria_open_location_service;
    DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (messageResId == R.string.zenraria_close_airplan_mode) {
          openAirplaneSettings();
        } else {
          openLocationSettings();
        }
        OpenGpsActivity.this.finish();
      }
    };
    AlertDialog dialog = new AlertDialog.Builder(this)
        .setTitle(R.string.zenraria_emm_admin_notify)
        .setMessage(messageResId)
        .setPositiveButton(R.string.zenraria_btn_ok, okListener)
        .create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.show();
  }

  @Override
  public void onBackPressed() {
    // Back is ignored so the dialog must be confirmed.
  }


  public void openAirplaneSettings() {
    // A failure to start the settings screen, such as no activity handling the action, is printed
    // and ignored; the dialog still finishes.
    try {
      Intent settingsIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
      settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(settingsIntent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void openLocationSettings() {
    try {
      Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
      settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(settingsIntent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
