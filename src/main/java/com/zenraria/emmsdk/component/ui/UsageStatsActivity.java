/*
 * Asks the user to grant usage access. Tapping the open view starts the system usage-access
 * settings, and when that screen returns the activity reports whether access is now held and
 * closes. Back is ignored, so those are the ways out.
 */
package com.zenraria.emmsdk.component.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraria.emmsdk.R;

import app.emm.CommonUtil;
import app.emm.UsageStatsUtils;

public class UsageStatsActivity extends Activity {

    private void openUsageAccessSettings() {
        // On API levels below 21 the tap does nothing and the activity stays open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // If no settings screen can handle the intent, the activity closes without reporting
            // anything.
            if (intent.resolveActivity(getPackageManager()) != null) {
                // Request code 1000 must match the check in onActivityResult, or the grant would
                // never be reported.
                startActivityForResult(intent, 1000);
                Toast.makeText(UsageStatsActivity.this, CommonUtil.getAppString(R.string.zenraria_usage_stats_open_toast), Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenraria_activity_usagestats_show);
        TextView openTv = (TextView) findViewById(R.id.open);
        openTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openUsageAccessSettings();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            // Reports "1" when usage access is held on return and "0" otherwise, whatever
            // resultCode the settings screen gave.
            UsageStatsUtils.reportViolation(UsageStatsUtils.hasUsageAccess(this) ? "1" : "0", this);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

}
