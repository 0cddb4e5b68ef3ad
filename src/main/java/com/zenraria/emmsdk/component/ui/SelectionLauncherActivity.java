/*
 * Shows the launcher chooser as soon as the activity is created. When the user picks a launcher,
 * it hands the launching intent back to the caller with RESULT_OK and closes.
 */
package com.zenraria.emmsdk.component.ui;

import android.app.Activity;
import android.os.Bundle;

import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.api.SettingManager;

public class SelectionLauncherActivity extends Activity {

    private void showLauncherSelector() {
        EmmInternal.showSelectLauncher(getFragmentManager(), "SelectionLauncherActivity", false, new SettingManager.OnChooseLauncherListener() {
            @Override
            public void onChoose() {
                // If no choice is ever made, no result is set, so a caller waiting on this
                // activity gets the default RESULT_CANCELED.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLauncherSelector();
    }
}
